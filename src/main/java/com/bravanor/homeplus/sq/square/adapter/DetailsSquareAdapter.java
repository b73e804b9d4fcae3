/*
 * Binds comment items to list rows through AbstractBaseAdapter's hooks: getLayoutResourceId
 * supplies the row layout, and getViewHolder supplies a holder whose initViews finds the row's
 * views and whose updateData fills them from one CommentItem. Each row shows nickname, content,
 * creation time and an avatar loaded by Universal Image Loader, plus a functions label that is
 * visible only when the item's isPanduan flag is true.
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
import com.bravanor.homeplus.sq.square.model.CommentItem;

public class DetailsSquareAdapter extends AbstractBaseAdapter<CommentItem> {

	/**
	 * Shared display options for every avatar, with square_default_avatar as the loader's default
	 * image.
	 */
	private DisplayImageOptions options = App.getDefaultImageLoaderOption(R.drawable.square_default_avatar);

	public DetailsSquareAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public IViewHolder getViewHolder() {
		return new ViewHolder();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.details_adapter;
	}

	private class ViewHolder implements IViewHolder<CommentItem> {
		public TextView people;
		public TextView time;
		public TextView name;
		public ImageView details_squareinfomation_imagetop;
		public TextView functions;

		@Override
		public void initViews(View convertView, int position) {
			this.details_squareinfomation_imagetop = (ImageView) convertView
					.findViewById(R.id.details_squareinfomation_imagetop);
			this.name = (TextView) convertView.findViewById(R.id.name);
			this.people = (TextView) convertView.findViewById(R.id.people);
			this.time = (TextView) convertView.findViewById(R.id.time);
			this.functions = (TextView) convertView.findViewById(R.id.tv_functions);
		}

		@Override
		public void updateData(CommentItem item, int position) {
			name.setText(item.getNickName());
			people.setText(item.getContent());
			time.setText(item.getCreateTime());
			String picUrl = item.getAvatar();
			// Both branches set visibility, so the result never depends on the row's earlier
			// state.
			if(item.isPanduan()){
				functions.setVisibility(View.VISIBLE);
			}
			else{
				functions.setVisibility(View.GONE);
			}
			// Avatar paths are relative and get UrlCst.ROOT_URL prefixed; a null or empty path
			// shows the default avatar directly, without starting a load.
			if (!StringUtil.isNullOrEmpty(picUrl)) {
				ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + picUrl, details_squareinfomation_imagetop,
						options);
			} else {
				details_squareinfomation_imagetop.setImageResource(R.drawable.square_default_avatar);
			}
		}
	}
}
