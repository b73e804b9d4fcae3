/*
 * Holds eight String values for one neighbour-news entry. They are filled either all at once
 * through the eight-argument constructor, or one by one through setters after the no-argument
 * constructor. Each getter returns exactly what was last stored, with no checks, copies or
 * conversion.
 */
package com.bravanor.homeplus.sq.square.model;

public class NeighNewsBean {

	private String friendsimg;//朋友邻居图像
	private String data;
	private String friendsname;//朋友邻居姓名
	private String friendscontends;//朋友邻居评论内容
	private String assist ;//点赞
	private String minename;//打赏金额
	private String minecontends;//邻里打赏原因
	private String mineimg;//打赏下面图像
	
	
	/**
	 * Arguments are assigned in the same order as the fields are declared. Since all eight are
	 * String, passing two of them in swapped order still compiles and simply stores each value in
	 * the wrong field.
	 */
	public NeighNewsBean(String mFriendsimg ,
							String mData,
							String mFriendsname,
							String mFriendscontends,
							String mAssist,
							String mMinename,
							String mMinecontends,
							String mMineimg
			){
		this.friendsimg = mFriendsimg;
		this.data = mData;
		this.friendsname = mFriendsname;
		this.friendscontends = mFriendscontends;
		this.assist = mAssist;
		this.minename = mMinename;
		this.minecontends = mMinecontends;
		this.mineimg = mMineimg;
}


	/**
	 * Leaves every field null until the matching setter is called.
	 */
	public NeighNewsBean(){
		super();
	}
		public String getFriendsimg() {
			return friendsimg;
		}

		public void setFriendsimg(String friendsimg) {
			this.friendsimg = friendsimg;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		public String getFriendsname() {
			return friendsname;
		}

		public void setFriendsname(String friendsname) {
			this.friendsname = friendsname;
		}

		public String getFriendscontends() {
			return friendscontends;
		}

		public void setFriendscontends(String friendscontends) {
			this.friendscontends = friendscontends;
		}

		public String getAssist() {
			return assist;
		}

		public void setAssist(String assist) {
			this.assist = assist;
		}

		public String getMinename() {
			return minename;
		}

		public void setMinename(String minename) {
			this.minename = minename;
		}

		public String getMinecontends() {
			return minecontends;
		}

		public void setMinecontends(String minecontends) {
			this.minecontends = minecontends;
		}

		public String getMineimg() {
			return mineimg;
		}

		public void setMineimg(String mineimg) {
			this.mineimg = mineimg;
		}

	
	
	
}
