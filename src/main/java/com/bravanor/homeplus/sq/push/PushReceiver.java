/*
 * Handles broadcasts from the Getui push SDK by branching on the bundle's action code. For a
 * pass-through message (10001) it sends a receipt back to the SDK and decides whether to show a
 * local notification through a lazily created Notifier. It then rebroadcasts the raw payload under
 * the app's message action. For a client ID (10002) it binds that ID through CommunityService and
 * broadcasts the bind action when the server's status equals Status.TO_LOGIN.
 */
package com.bravanor.homeplus.sq.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.service.CommunityService;
import com.bravanor.homeplus.sq.message.model.Contact;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	
	private Notifier notifier;

	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

			switch (bundle.getInt("action")) {
			// 获取透传消息
			case 10001:
				byte[] payload = bundle.getByteArray("payload");
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");

				// 第三方回执调用接口
				boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

				System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

				if (payload != null) {
					// The payload bytes are decoded with the platform default charset.
					String data = new String(payload);
					Log.d("GetuiSdkDemo", "Got Payload:" + data);
					if (null == notifier) {
						notifier = new Notifier(context);
					}
					
					// A notification is shown when no chat partner is recorded in App.toUserId,
					// when App.isShowNotification is set, or when the payload is not a Contact or
					// comes from someone else. Only a message from the recorded partner, with
					// notifications off, is silenced.
					Contact contact = JacksonUtil.toObject(data, Contact.class);
					
					/*未在与发送者聊天，或允许显示通知时，才显示本地通知*/
					if (StringUtil.isNullOrEmpty(App.toUserId)) {
						notifier.sendNotify("家加", data);
					} else if (App.isShowNotification){
						notifier.sendNotify("家加", data);
					} else if (contact == null || !App.toUserId.equals(contact.getFromUserId())) {
						notifier.sendNotify("家加", data);
					}
					
					// 发送接受消息广播
					Intent msg = new Intent();
					// This broadcast is sent for every non-null payload, whatever the notification
					// decision was.
					msg.setAction("com.bravanor.homeplus.message.action");
					msg.putExtra("messageContent", data);
					context.sendBroadcast(msg);
				}
				break;
			// 获取ClientID(CID)
			case 10002:
				String clientid = bundle.getString("clientid");
				Log.e("TAG", "Client ID => " + clientid);
				new CommunityService(context).bindingUserId(clientid, new StringResponseListener() {
					
					@Override
					public void onResponse(String json) {
						LogUtil.error("TAG", "json>>>>" + json);
						// An empty body is ignored, and a body that is not JSON is only logged by
						// the catch.
						if(!StringUtil.isNullOrEmpty(json)) {
							JSONObject jsObject;
							try {
								jsObject = new JSONObject(json);
								String status = jsObject.optString("status");
								if(Status.TO_LOGIN.equals(status)){
									context.sendBroadcast(new Intent("com.bravanor.homeplus.bind.action"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public void onError(String errorMessage) {
						LogUtil.debug("bindingUserId", "绑定账号出错" + errorMessage);
					}
				});
				break;
			default:
				break;
			}
		}
	}

}
