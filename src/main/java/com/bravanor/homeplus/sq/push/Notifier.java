/*
 * Builds and posts one system notification for a push payload. sendNotify parses the content as a
 * Message to choose where a tap leads and what text is shown. Content that yields no Message falls
 * back to opening LoadingActivity with a generic line. Every call uses NOTIFICATION_ID, so a new
 * post replaces the previous one.
 */
package com.bravanor.homeplus.sq.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.home.LoadingActivity;
import com.bravanor.homeplus.sq.message.MessageActivity;
import com.bravanor.homeplus.sq.message.model.Message;
import com.bravanor.homeplus.sq.notice.NoticeActivity;

public class Notifier {

	public static final int NOTIFICATION_ID = 0x1234;

	private Context context;

	public Notifier(Context context) {
		this.context = context;
	}

	public void sendNotify(String title, String content) {

		NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// This object only collects the icon, defaults, flags and time. It is replaced below by
		// one built with NotificationCompat from those same values.
		Notification notify = new Notification();
		notify.icon = R.drawable.icon;
		
		notify.defaults = Notification.DEFAULT_LIGHTS;
		notify.defaults |= Notification.DEFAULT_SOUND;
		notify.defaults |= Notification.DEFAULT_VIBRATE;
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		
		notify.when = System.currentTimeMillis();
		notify.tickerText = title;
		LogUtil.error(Notifier.class, "content" + content);
		
		Intent intent = new Intent(context, LoadingActivity.class);
		// Default target, kept when the message type matches none of the cases below; the "from"
		// extra marks the launch as coming from a push.
		intent.putExtra("from", "push");
		String contentText = "您有一条新消息";//通知内容
		//json数据解析	
		Message message = JacksonUtil.toObject(content, Message.class);
		if(message != null) {//2:单聊 1:群聊
			// Types "2" and "1" open MessageActivity with msgType copied across and the sender as
			// toId. Type "5" opens the notice list. Type "4" and any other type keep the
			// LoadingActivity target.
			if("2".equals(message.getMessageType())) {
				/** 推送跳转到单聊页面 */
				intent = new Intent(context, MessageActivity.class);
				/*单聊*/
				intent.putExtra("msgType", "2");
				intent.putExtra("toId", message.getFromUserId());
				intent.putExtra("nickName", message.getMessageName());
			} else if("1".equals(message.getMessageType())) {
				/** 推送跳转到群聊页面 */
				intent = new Intent(context, MessageActivity.class);
				/*群聊*/
				intent.putExtra("msgType", "1");
				intent.putExtra("toId", message.getFromUserId());
				intent.putExtra("nickName", message.getMessageName());
			} else if("5".equals(message.getMessageType())) {//直接打开小区通告
				intent = new Intent(context, NoticeActivity.class);
			} else if("4".equals(message.getMessageType())) {
			}
			// Category "2" shows a fixed voice-message label; every other category shows the
			// message content.
			if ("2".equals(message.getMsgCategory())) {
				contentText = "语音消息";
			} else if ("1".equals(message.getMsgCategory())) {
				contentText = message.getMessageContent();
			} else{
				contentText = message.getMessageContent();
			}
		}
		
		// Request code 0 with FLAG_UPDATE_CURRENT means each post overwrites the extras of the
		// same pending intent, so a tap follows the latest message.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notify = new NotificationCompat.Builder(context).setSmallIcon(notify.icon).setDefaults(notify.defaults)
				.setAutoCancel(true).setWhen(notify.when).setTicker(title).setContentTitle(title)
				.setContentText(contentText).setContentIntent(pendingIntent).build();
		mNM.notify(NOTIFICATION_ID, notify);
	}

}
