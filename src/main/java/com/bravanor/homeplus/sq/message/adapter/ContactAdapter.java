/*
 * Binds each Contact to a recycled row of the message list. The base adapter asks this class for a
 * ViewHolder and a layout id, the holder looks up the row's views once in initViews, and
 * updateData then fills in the name, time, summary text, unread badge and icon for the current
 * position. Icons load through the shared image loader with the app's default options. Message
 * type "6" is the exception: it gets a fixed drawable and a visible arrow instead.
 */
package com.bravanor.homeplus.sq.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.message.model.Contact;
import com.bravanor.homeplus.sq.widget.CircleImageView;

public class ContactAdapter extends AbstractBaseAdapter<Contact> {
	/**
	 * Display options come from App once per adapter and are reused for every row's icon request.
	 */
	private DisplayImageOptions options = App.getDefaultImageLoaderOption();
	public ContactAdapter (Context ctx) {
		super(ctx);
	}
	@Override
	public IViewHolder<Contact> getViewHolder() {
		return new ViewHolder();
	}
	@Override
	public int getLayoutResourceId() {
		return R.layout.message_item;
	}
	
	private class ViewHolder implements IViewHolder<Contact> {
		TextView message_name;
		TextView message_time;
		TextView message_content;
		CircleImageView message_ic;
		TextView msg_count;
		View arraw;
		@Override
		public void initViews(View view, int position) {
			message_name = (TextView) view.findViewById(R.id.message_name);
			message_time = (TextView) view.findViewById(R.id.message_time);
			message_content = (TextView) view.findViewById(R.id.message_content);
			message_ic = (CircleImageView) view.findViewById(R.id.message_ic);
			msg_count = (TextView) view.findViewById(R.id.msg_count);
			arraw = view.findViewById(R.id.message_content_arraw);
		}

		@Override
		public void updateData(final Contact contact, int position) {
			message_name.setText(contact.getMessageName());
			message_time.setText(contact.getMessageTime());
			message_content.setText(contact.getMessageContent());
			
			// The badge hides only for the exact string "0"; a null count or any other value, such
			// as "3", leaves it visible.
			if("0".equals(contact.getNewMessageNum())) {
				msg_count.setVisibility(View.GONE);
			} else {
				msg_count.setVisibility(View.VISIBLE);
			}
			String messageIc = contact.getMessageIc();
			// A null or empty relative path becomes null rather than a request for the bare
			// ROOT_URL; a path like "a.png" becomes ROOT_URL + "a.png".
			messageIc = StringUtil.isNullOrEmpty(messageIc) ? null : UrlCst.ROOT_URL + messageIc;	
			// Category "2" overwrites the text set above with a fixed voice-message label.
			if("2".equals(contact.getMsgCategory())) {
				message_content.setText("语音消息");
			} else {
				message_content.setText(contact.getMessageContent());
			}
			
			if("6".equals(contact.getMessageType())) {
				arraw.setVisibility(View.VISIBLE);
				// A recycled row may still be loading an earlier contact's icon; cancel it.
				ImageLoader.getInstance().cancelDisplayTask(message_ic);
				message_ic.setImageResource(R.drawable.square_message_ic);
			} else {
				// The listener captures this row's contact. On failure, types "1" and "4" get a
				// type-specific background and other types keep what the options supply. On
				// success the bitmap is set explicitly.
				ImageLoader.getInstance().displayImage(messageIc, message_ic, options,new SimpleImageLoadingListener(){
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						String messageType = contact.getMessageType();
						ImageView imageView = (ImageView) view;
						if("1".equals(messageType)) {
							imageView.setBackgroundResource(R.drawable.wuye);
						} else if ("4".equals(messageType)) {
							imageView.setBackgroundResource(R.drawable.system_msg);
						}
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						ImageView imageView = (ImageView) view;
						imageView.setImageBitmap(loadedImage);
					}
				});
				// Hiding the arrow matters because a recycled row may have been showing a type "6"
				// contact before.
				arraw.setVisibility(View.GONE);
			}
		}
	}
}
