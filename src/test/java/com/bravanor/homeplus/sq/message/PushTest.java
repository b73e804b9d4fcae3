/*
 * Simulates the push SDK by broadcasting its intent with a payload, then checks how the app
 * reacts. A message from the open chat's partner is appended to that chat. Other messages post
 * notifications whose tap targets depend on type and category. Type "4" or a re-login elsewhere
 * ends the session with a dialog. Helpers read notifications from the shadow NotificationManager
 * and text from the latest alert dialog.
 */
package com.bravanor.homeplus.sq.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.bravanor.homeplus.sq.home.LoadingActivity;
import com.bravanor.homeplus.sq.notice.NoticeActivity;
import com.bravanor.homeplus.sq.user.LoginActivity;
import com.bravanor.homeplus.sq.user.service.UserService;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class PushTest extends ChatTestBase {

	/** A payload as the push SDK hands it to the app's receiver. */
	private void push(String payload) {
		// The action code, payload bytes and the task and message ids are the extras this
		// broadcast gives the receiver; setPackage limits delivery to this app.
		app.sendBroadcast(new Intent(PushManager.ACTION).setPackage(app.getPackageName()).putExtra("action", 10001)
				.putExtra("payload", payload.getBytes()).putExtra("taskid", "t1").putExtra("messageid", "m1"));
	}

	private static String message(String from, String type, String category, String text) {
		// The JSON is built by concatenation without escaping, so callers must pass values without
		// quotes or backslashes.
		return "{\"fromUserId\":\"" + from + "\",\"messageType\":\"" + type + "\",\"msgCategory\":\"" + category
				+ "\",\"messageContent\":\"" + text + "\",\"messageName\":\"店家\",\"comMeg\":true}";
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Intent tapTarget() {
		// Reads the intent saved in the content PendingIntent of the notification at index 0.
		return shadowOf(notifications().get(0).contentIntent).getSavedIntent();
	}

	private String dialogText() {
		// The dialog is shown asynchronously, so the test waits until one exists and is showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void clientIdIsBoundAndAnEndedSessionAsksToLogInAgain() {
		signInAs(RESIDENT);
		launch(ContactActivity.class, new Intent(app, ContactActivity.class).putExtra("msgType", "2"));
		call(l -> {
			try {
				// Logging the same account in again replaces the session the app holds.
				new UserService(app).login(RESIDENT, "pw" + RESIDENT, false, l); // logged in on another phone
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// Initializing push binds the client id, and with the replaced session the app asks the
		// user to log in again.
		PushManager.getInstance().initialize(app);
		assertEquals("账号异常，请重新登陆!", dialogText());
	}

	@Test
	public void payloadsAreNotifiedAppendedToTheirChatOrEndTheSession() {
		signInAs(RESIDENT);
		cacheCommunity("1");
		MessageActivity chat = openChat(MERCHANT_ID, "2", "好邻居超市");
		// A message from the open chat's partner is appended to the chat, and no notification is
		// posted.
		push(message(MERCHANT_ID, "2", "1", "马上送到"));
		waitFor(() -> rows(chat).size() == 1);
		assertEquals("马上送到", rows(chat).get(0).getMessageContent());
		assertTrue(notifications().isEmpty());

		// another sender: notified, not appended
		push(message("1", "2", "1", "物业通知"));
		waitFor(() -> !notifications().isEmpty());
		// Idling lets any pending append run before the test asserts that the chat still has one
		// row.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows(chat).size());
		assertEquals("物业通知", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification opens the chat with the sender.
		assertEquals("1", tapTarget().getStringExtra("toId"));

		// type "4": logged in elsewhere
		push(message("0", "4", "1", "下线"));
		assertEquals("您的帐号在别的设备登录!", dialogText());
		// Confirming the dialog signs the user out and opens the login screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForStarted(LoginActivity.class);
		assertFalse(app.isLogin());
	}

	@Test
	public void aChatPausedAndResumedAppendsAPushOnceAndAnUnavailableChatIgnoresIt() {
		signInAs(RESIDENT);
		// The chat is opened before the community is cached, so it is unavailable and must ignore
		// the push.
		openChat(MERCHANT_ID, "2", "好邻居超市"); // no function code yet: unavailable
		push(message(MERCHANT_ID, "2", "1", "在吗"));
		shadowOf(Looper.getMainLooper()).idle();

		cacheCommunity("1");
		// The chat is built through a controller so it can be paused and resumed.
		ActivityController<MessageActivity> chat = Robolectric.buildActivity(MessageActivity.class,
				new Intent(app, MessageActivity.class).putExtra("toId", MERCHANT_ID).putExtra("msgType", "2")).setup();
		// After a pause and resume, one push must yield exactly one row, not one per registration.
		chat.pause().resume();
		push(message(MERCHANT_ID, "2", "1", "马上送到"));
		waitFor(() -> !rows(chat.get()).isEmpty());
		// Idling before the count lets any duplicate delivery show up.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows(chat.get()).size());
	}

	@Test
	public void tappingTheNotificationOpensChatNoticesOrTheApp() {
		// A category "2" payload is notified with the voice text instead of its path, and tapping
		// it opens the chat with msgType "1".
		push(message("1", "1", "2", "/upload/voice/1.amr"));
		waitFor(() -> !notifications().isEmpty());
		assertEquals("语音消息", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MessageActivity.class.getName(), tapTarget().getComponent().getClassName());
		assertEquals("1", tapTarget().getStringExtra("msgType"));

		push(message("1", "5", "1", "停水通知"));
		// The test waits until the tap target changes, because a type "5" message targets
		// NoticeActivity.
		waitFor(() -> NoticeActivity.class.getName().equals(tapTarget().getComponent().getClassName()));

		// A payload that is not JSON still posts a notification, which opens the loading screen
		// with from set to push.
		push("not a message");
		waitFor(() -> LoadingActivity.class.getName().equals(tapTarget().getComponent().getClassName()));
		assertEquals("push", tapTarget().getStringExtra("from"));
	}
}
