/*
 * Runs LoadingActivity from the launcher intent and checks where it leads. A signed-in user
 * reaches home after the status check, and a signed-out user reaches login. The tests also pass
 * through a forced or optional update, an empty update reply and a missing network.
 * server.update() shapes the update reply the app receives. Notifications are read by id from the
 * shadow NotificationManager: 1 for the optional-update note and 2 for the finished download.
 */
package com.bravanor.homeplus.sq.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.sq.JobTestBase;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.service.DownloadService;
import com.bravanor.homeplus.sq.setting.SettingActivity;
import com.bravanor.homeplus.sq.user.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

/** The launcher: user status, the update check and the way on. */
public class StartTest extends JobTestBase {

	private LoadingActivity start() {
		return launch(LoadingActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void loggedInStartChecksStatusAndOpensHome() {
		signIn("13700000011", "123456");
		// Clearing the stored status means the final value 1 must come from the status check made
		// on start.
		SharedUtil.putString(app, "user_status", "");
		LoadingActivity loading = start();
		waitForStarted(HomeActivity.class);
		assertTrue(loading.isFinishing());
		assertEquals("1", SharedUtil.getString(app, "user_status"));
	}

	@Test
	public void forcedUpdateCannotBeDismissedAndDownloads() {
		server.update().put("version", "9.9").put("forceUpdate", true).put("updateComment", "修复若干问题");
		LoadingActivity loading = start();
		// Robolectric records started services without running them, so the DownloadService the
		// launcher asked for is created by hand.
		Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// A forced-update dialog cannot be cancelled and hides its cancel button, leaving only OK.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.message_dialog_centerText)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.message_dialog_cancel).getVisibility());
		dialog.findViewById(R.id.message_dialog_ok).performClick();
		assertTrue(loading.isFinishing());
		// A one-element array lets the lambda store the intent it finds.
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		// The install intent views the downloaded file, whose path ends in homeplus.apk.
		assertTrue(install[0].getData().getPath().endsWith("homeplus.apk"));
		Notification done = shadowOf(notifications()).getNotification(2);
		assertEquals("下载完成，点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void optionalUpdateNotifiesAndGoesOn() {
		// A newer version without forceUpdate lets the launcher go on to login and leave a
		// notification behind.
		server.update().put("version", "9.9");
		start();
		waitForStarted(LoginActivity.class);
		Notification note = shadowOf(notifications()).getNotification(1);
		// The notification's pending intent opens SettingActivity in its about mode, settingType
		// 3.
		Intent settings = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(3, settings.getIntExtra("settingType", 0));
	}

	@Test
	public void emptyUpdateReplyGoesOn() throws Exception {
		// Answers every request with an empty 200, so the update check gets no JSON body and the
		// launcher must still go on.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", ex -> {
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		empty.start();
		UrlCst.UPDATE = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
		try {
			start();
			waitForStarted(LoginActivity.class);
		} finally {
			empty.stop(0);
		}
	}

	@Test
	public void offlineStartLeavesTheSplashScreen() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the launcher shows a toast, still goes on to home and finishes
		// the splash screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoadingActivity loading = start();
		assertEquals("您的设备未连接网络，请先连接网络", ShadowToast.getTextOfLatestToast());
		waitForStarted(HomeActivity.class);
		assertTrue(loading.isFinishing());
	}
}
