/*
 * Binds message-notification items to list rows through AbstractBaseAdapter's layout and holder
 * hooks. Each row shows who acted and when, the comment text, whether the action was a comment
 * (type "1") or a like (any other type), and the related post's author and content. Two images are
 * optional: the actor's avatar in a round view, falling back to a default drawable, and the
 * related post's small picture, which is hidden when absent.
 */
package com.bravanor.homeplus.sq.square.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.square.model.SquareMessageItem;
import com.bravanor.homeplus.sq.widget.CircleImageView;

public class NeighborNewAdapter extends AbstractBaseAdapter<SquareMessageItem> {
	/**
	 * Default image for actor avatars; shopImageOptions plays the same role for the related post's
	 * picture.
	 */
	private DisplayImageOptions userImageOptions = App.getDefaultImageLoaderOption(R.drawable.user_default);
	private DisplayImageOptions shopImageOptions = App.getDefaultImageLoaderOption(R.drawable.square_item_default);

	public NeighborNewAdapter(Context context) {
		super(context);
	}

	@Override
	public IViewHolder getViewHolder() {

		return new ViewHolder();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.neighbornews_assist_item;
	}

	private class ViewHolder implements IViewHolder<SquareMessageItem> {
		CircleImageView circleImageView;
		ImageView neigh3_3;
		TextView shop_name;
		TextView neight_news_time;
		TextView neight_news_con;
		TextView shop_desc;
		TextView shop_address;
		TextView neigh;

		@Override
		public void initViews(View view, int position) {
			circleImageView = (CircleImageView) view.findViewById(R.id.shop_ic);
			neigh3_3 = (ImageView) view.findViewById(R.id.neigh3_3);
			shop_name = (TextView) view.findViewById(R.id.shop_name);
			neight_news_time = (TextView) view.findViewById(R.id.neight_news_time);
			neight_news_con = (TextView) view.findViewById(R.id.neight_news_con);
			neigh = (TextView) view.findViewById(R.id.neigh);
			shop_desc = (TextView) view.findViewById(R.id.shop_desc);
			shop_address = (TextView) view.findViewById(R.id.shop_address);
		}

		@Override
		public void updateData(SquareMessageItem squareMessageitem, int position) {
			shop_name.setText(squareMessageitem.getNickName());
			neight_news_time.setText(squareMessageitem.getCreateTime());
			neight_news_con.setText(squareMessageitem.getCommentContent());
			String relationContent = squareMessageitem.getRelationContent();
			String relationNickName = squareMessageitem.getRelationNickName();
			
			// A full-width colon is appended to the author name only when there is related
			// content, so the two read as name then content. Example: nickname "A" with content
			// "hi" shows "A：" beside "hi"; with empty content it shows just "A".
			if (!StringUtil.isNullOrEmpty(relationContent)) {
				relationNickName += "：";
			}
			
			shop_address.setText(squareMessageitem.getRelationContent());
			shop_desc.setText(relationNickName);
			
			// Only the exact string "1" counts as a comment; null and every other value read as a
			// like.
			if ("1".equals(squareMessageitem.getType())) {
				neigh.setText("评论了这条消息");
			} else {
				neigh.setText("赞了这条消息");
			}
			String picUrl = squareMessageitem.getAvatar();
			// Relative paths get ROOT_URL prefixed; an empty avatar path falls back to
			// user_default without a network load.
			if (!StringUtil.isNullOrEmpty(picUrl)) {
				ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + picUrl, circleImageView, userImageOptions);
			} else {
				circleImageView.setImageResource(R.drawable.user_default);
			}
			picUrl = squareMessageitem.getRelationSmallPic();
			// The post thumbnail is hidden when absent rather than showing a placeholder, and made
			// visible again for an item that has one.
			if (!StringUtil.isNullOrEmpty(picUrl)) {
				neigh3_3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + picUrl, neigh3_3, shopImageOptions);
			} else {
				neigh3_3.setVisibility(View.GONE);
			}
		}
	}
}
