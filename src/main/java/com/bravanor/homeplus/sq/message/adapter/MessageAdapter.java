/*
 * Renders a chat as left or right bubbles, chosen by whether each Message came from the other
 * side, and plays voice messages when they are tapped. The updateData overloads replace the list,
 * prepend an earlier page, or append one message, then notify the list. getView tags the content
 * and send-fail views with the row position. The shared click listener reads that tag back to find
 * the Message and either plays a local file or downloads it first. A single MusicPlayer created in
 * the constructor serves every row.
 */
package com.bravanor.homeplus.sq.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.download.DownLoadFileTask;
import com.bravanor.homeplus.sq.common.download.OnFileLoadListener;
import com.bravanor.homeplus.sq.common.utils.FilePathUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.message.model.Message;
import com.bravanor.homeplus.sq.message.service.MusicPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<Message> messages;
	/**
	 * Must equal the number of IMsgViewType constants, so the list keeps separate recycled views
	 * for left and right bubbles.
	 */
	private static final int ITEMCOUNT = 2;
	private DisplayImageOptions options;
	private MusicPlayer musicPlayer;
	/**
	 * Set by the caller and null until then; the value "1" switches the fallback icon for incoming
	 * messages to another drawable.
	 */
	private String messageType;
	
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public MessageAdapter (Context ctx, List<Message> messages) {
		context = ctx;
		this.messages = messages;
		mInflater = LayoutInflater.from(ctx);
		musicPlayer = new MusicPlayer(ctx);
	}
	
	/**
	 * Reads index 0, which is where paged messages are prepended; a null or empty list gives an
	 * empty string.
	 */
	public String getLastId() {
		Message message = getItem(0);
		return message == null ? "" : message.getMessageId();
	}
	
	/**
	 * On refresh the given list reference is used as is, and null gives a count of 0. Otherwise
	 * the page goes in front: existing [c,d] plus page [a,b] gives [a,b,c,d]. A null or empty page
	 * returns without notifying.
	 */
	public void updateData(boolean isRefresh, List<Message> messages) {
		List<Message> msgs = new ArrayList<Message>();
		if (isRefresh) {
			this.messages = messages;
		} else {
			if (messages == null || messages.isEmpty()) {
				return;
			}
			msgs.addAll(messages);
			if (this.messages != null) {
				msgs.addAll(this.messages);
			}
			this.messages = msgs;
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends to the end of the current list object, which may be the caller's own list; with a
	 * null list the message is dropped, but the list is still notified.
	 */
	public void updateData(Message message) {
		if (this.messages != null && message != null) {
			this.messages.add(message);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Assumes a non-null list and an in-range position, which getCount guarantees for calls from
	 * the list itself.
	 */
	public int getItemViewType(int position) {
		Message entity = messages.get(position);
		return entity.isComMeg() ? IMsgViewType.IMVT_COM_MSG : IMsgViewType.IMVT_TO_MSG;
	}

	public int getViewTypeCount() {
		return ITEMCOUNT;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Message getItem(int position) {
		// Guards only against a null or empty list; an out-of-range position still throws from
		// List.get.
		return messages != null && !messages.isEmpty() ? messages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message message = getItem(position);
		boolean isComMsg = message.isComMeg();
		ViewHolder holder;
		// Because getItemViewType separates incoming from outgoing rows, a recycled convertView
		// already has the layout that matches isComMsg.
		if (convertView == null) {
			if (isComMsg) {
				convertView = mInflater.inflate(R.layout.msg_item_left, null);
			} else {
				convertView = mInflater.inflate(R.layout.msg_item_right, null);
			}
			holder = new ViewHolder();
			holder.message_time = (TextView) convertView.findViewById(R.id.message_time);
			holder.message_content = (TextView) convertView.findViewById(R.id.message_content);
			holder.message_ic = (ImageView) convertView.findViewById(R.id.message_ic);
			holder.sendFail = (TextView)convertView.findViewById(R.id.message_send_fail);
			// One listener instance serves every row and dispatches on the clicked view's id.
			holder.sendFail.setOnClickListener(onClickListener);
			holder.message_content.setOnClickListener(onClickListener);
			holder.voiceIc = (ImageView) convertView.findViewById(R.id.message_voice_ic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Tags are reset on every bind because recycled views move between positions; the click
		// listener casts them back to Integer.
		holder.message_content.setTag(position);
		holder.sendFail.setTag(position);
		holder.message_time.setText(message.getMessageTime());
		String messageIc = message.getMessageIc();
		// This fallback applies to incoming messages; outgoing messages without an icon path use
		// the user default instead.
		int defaultIc = R.drawable.msg_shop_default;
		if("1".equals(messageType)) {
			defaultIc = R.drawable.wuye;
		}
		final int defaultResId = defaultIc;
		if(StringUtil.isNullOrEmpty(messageIc)) {
			if(isComMsg) {
				holder.message_ic.setImageResource(defaultIc);
			} else {
				holder.message_ic.setImageResource(R.drawable.msg_user_default);
			}
		} else {
			// Both the loading-started and loading-failed callbacks show defaultResId, so a
			// recycled row never keeps the previous picture while loading, for outgoing rows as
			// well.
			ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + messageIc, holder.message_ic, options,new SimpleImageLoadingListener(){
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					ImageView imageView = (ImageView) view;
					imageView.setImageResource(defaultResId);
				}
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {

					ImageView imageView = (ImageView) view;
					imageView.setImageResource(defaultResId);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					ImageView imageView = (ImageView) view;
					imageView.setImageBitmap(loadedImage);
				}
			});
		}
		// Voice messages show only the voice icon. For them the content field holds the server
		// path of the audio, which downVoice appends to ROOT_URL.
		if("2".equals(message.getMsgCategory())) {
			holder.voiceIc.setVisibility(View.VISIBLE);
			holder.message_content.setText("");
		}else{
			holder.voiceIc.setVisibility(View.GONE);
			holder.message_content.setText(message.getMessageContent());
		}
		return convertView;
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.message_content:
//				获得播放状态
				if(!musicPlayer.isPlay()) {
					LogUtil.debug("onItemClick", "onItemClick>>" + v.getTag());
					Message message = getItem((Integer)v.getTag());
					if("2".equals(message.getMsgCategory())) {
						LogUtil.debug("onItemClick", "播放语音文件");
						String path = message.getPath();
						LogUtil.debug("onItemClick", "播放语音文件地址" + path);
						if(StringUtil.isNullOrEmpty(path)) {
//							为空，去下载
							downVoice(message);
						} else {
//							去判断文件是否存在
							File voiceFile = new File(path);
							// A cached path is played only if the file still exists on disk;
							// otherwise the audio is downloaded again.
							if(voiceFile.exists()) {
								musicPlayer.playBgSound(path);
							} else {
								downVoice(message);
							}
						}
					}
				}
				break;
			case R.id.message_send_fail:
				break;
			}
		}

		// Downloads ROOT_URL plus the message content into the default voice directory. When it
		// finishes, it plays the file and stores the local path on the Message, so later taps play
		// from disk.
		private void downVoice(final Message message) {
			DownLoadFileTask downLoadFileTask = new DownLoadFileTask(context, UrlCst.ROOT_URL 
					+ message.getMessageContent(), FilePathUtil.getDefaultVoicePath(context));
			downLoadFileTask.execute();
			downLoadFileTask.setOnFileLoadListener(new OnFileLoadListener() {
				@Override
				public void onLoad(String path) {
					LogUtil.debug("DownLoadFileTask", "DownLoadFileTask 下载完成开始播放");
					musicPlayer.playBgSound(path);
					message.setPath(path);
				}
			});
		}
	};
	
	class ViewHolder {
		TextView message_time;
		TextView message_name;
		TextView message_content;
		ImageView message_ic;
		ImageView voiceIc;
		TextView sendFail;
	}

	/**
	 * Values returned by getItemViewType; BaseAdapter needs them in the range 0 to
	 * getViewTypeCount() - 1, here 0 and 1.
	 */
	public interface IMsgViewType {
		// 对方发来的消息
		int IMVT_COM_MSG = 0;
		// 自己发出的消息
		int IMVT_TO_MSG = 1;
	}
}
