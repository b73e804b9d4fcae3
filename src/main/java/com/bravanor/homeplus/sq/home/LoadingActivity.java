/*
 * Launch screen that routes the user onward after checking the network and the app version.
 * onCreate marks function codes and the square for refresh. When offline, it toasts and sends
 * handler message 100, which opens HomeActivity after three seconds. When online, it initialises
 * the HTTP queue, requests the user status and starts DownloadService. It then requests version
 * info, and updateListener picks the next step. A forced update opens a dialog with no cancel
 * button. An optional update posts a notification and calls handleIntent, and every other answer
 * calls handleIntent. handleIntent opens Home or Login after one second.
 */
package com.bravanor.homeplus.sq.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.NetUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.common.utils.ToastUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.model.Update;
import com.bravanor.homeplus.sq.home.response.UpdateResp;
import com.bravanor.homeplus.sq.home.service.CommunityService;
import com.bravanor.homeplus.sq.home.service.DownloadService;
import com.bravanor.homeplus.sq.setting.SettingActivity;
import com.bravanor.homeplus.sq.user.LoginActivity;
import com.bravanor.homeplus.sq.user.service.UserService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页：检查网络、更新用户状态并检测新版本
 * 
 */
public class LoadingActivity extends Activity {
	/**
	 * Only message 100 is handled. It opens HomeActivity after three seconds without checking
	 * login, and is used both when offline and when the version check fails.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// onTick is empty; only onFinish matters, and it fires once after 3000 ms.
				new CountDownTimer(3000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
						finish();
					}
				}.start();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		// Both flags are set on every launch before the network branch, so they hold on the
		// offline path too.
		App.isRefreshFunctionCode = true;
		App.isRefreshSquare = true;
		if (!NetUtil.isNetworkConnected(LoadingActivity.this)) {
			ToastUtil.showLongToast(getApplicationContext(), "您的设备未连接网络，请先连接网络");
			handler.sendEmptyMessage(100);
			return;
		} else {
			// 初始化网络请求部分
			HttpRequestQueueManager.getRequestQueueManager().init(getApplicationContext());
			updateUserStatus();
			Intent intent = new Intent(LoadingActivity.this, DownloadService.class);
			this.startService(intent);
			checkNewVersion();
		}
	}

	/**
	 * 版本升级
	 */
	private void checkNewVersion() {
		CommunityService service = new CommunityService(this);
		service.apkUpdate(updateListener);
	}

	private void updateUserStatus() {

		UserService service = new UserService(LoadingActivity.this);
		// user_status is saved only when status equals Status.OK. Malformed JSON or a missing key
		// throws JSONException, which is only printed, leaving the stored value as it was.
		service.checkUserStatus(new StringResponseListener() {
			@Override
			public void onResponse(String response) {
				Log.e("TAG", "aaaaaaaa + " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.getString("status");
					if (status.equals(Status.OK)) {
						String userStatus = jsonObject.getString("userStatus");
						SharedUtil.putString(LoadingActivity.this, "user_status", userStatus);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {
				// Errors are only logged; navigation does not wait on this request.
				Log.e("TAG", "UpdateUserStatus error => " + error);
			}
		});
	}

	/**
	 * 版本更新
	 */
	private StringResponseListener updateListener = new StringResponseListener() {

		// On failure it toasts, then sends message 100, which goes to HomeActivity after three
		// seconds without the login check that handleIntent makes.
		@Override
		public void onError(String error) {
			ToastUtil.showLongToast(LoadingActivity.this, "无法链接服务器，请检查网络");
			LogUtil.debug("LoadingActivity", "检测新版本出错" + error);
			handler.sendEmptyMessage(100);
		}

		@Override
		public void onResponse(String response) {
			LogUtil.debug("LoadingActivity", "检测新版本>>>" + response);
			// An empty response, one that cannot be parsed into UpdateResp (giving null), or a
			// status other than OK all lead to handleIntent, the same as when there is no update.
			if (StringUtil.isNullOrEmpty(response)) {
				handleIntent();
			} else {
				UpdateResp resp = JacksonUtil.toObject(response, UpdateResp.class);
				if ((resp == null) || (!Status.OK.equals(resp.getStatus()))) {
					handleIntent();
				} else {
					if (resp.getData().isUpdate()) {
						if (resp.getData().isForceUpdate()) {
							// The forced path does not call handleIntent, so the screen stays on
							// the dialog until its button is pressed.
							showSystemOutDialog(resp.getData(), true);
						} else {
							// 提示更新
							Intent in = new Intent(LoadingActivity.this, SettingActivity.class);
							in.putExtra("settingType", 3);
							Notification notification = new NotificationCompat.Builder(LoadingActivity.this)
									.setAutoCancel(false)
									.setSmallIcon(R.drawable.icon)
									.setContentIntent(
											PendingIntent.getActivity(LoadingActivity.this, 1000, in, 0))
									.setTicker("有新版本更新").setContentText("有新版本更新").build();
							NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							manager.notify(1, notification);
							handleIntent();
						}

					} else {
						handleIntent();
					}
				}
			}
		}
	};

	/**
	 * Both branches wait 1000 ms, start the target and finish, so the loading screen does not stay
	 * in the back stack. The target is HomeActivity when logged in and LoginActivity otherwise.
	 */
	private void handleIntent() {
		App app = (App) this.getApplication();
		if (app.isLogin()) {
			new CountDownTimer(1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					Intent intent = new Intent(LoadingActivity.this, HomeActivity.class);
					LoadingActivity.this.startActivity(intent);
					finish();
				}
			}.start();
		} else {
			new CountDownTimer(1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
					LoadingActivity.this.startActivity(intent);
					finish();
				}
			}.start();
		}
	}

	/**
	 * The dialog cannot be closed by touching outside it or by pressing back, so only its buttons
	 * close it. OK prefixes UrlCst.ROOT_URL to the app URL, trims the result and passes it to
	 * DownloadService. It then dismisses the dialog and finishes without opening another screen.
	 */
	public void showSystemOutDialog(final Update update, final boolean isForce) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		// show() comes first, because AlertDialog sets up its own content when shown, which would
		// replace a layout set on the window earlier.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.update_dialog);
		TextView centerText = (TextView) window.findViewById(R.id.message_dialog_centerText);
		TextView titleText = (TextView) window.findViewById(R.id.message_dialog_title);
		titleText.setText("发现新版本，现在下载？");
		centerText.setText(update.getUpdateComment());
		Button okBtn = (Button) window.findViewById(R.id.message_dialog_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String downUrl = UrlCst.ROOT_URL + update.getAppUrl();
				LogUtil.debug("LoadingActivity", "下载地址>>>" + downUrl);
				DownloadService.downNewFile(downUrl.trim(), "家加");
				dlg.dismiss();
				finish();
			}
		});
		Button cancelBtn = (Button) window.findViewById(R.id.message_dialog_cancel);
		// When forced, the cancel button is hidden with no listener. The listener below is
		// installed only when isForce is false, so it dismisses the dialog and continues with
		// handleIntent.
		if (isForce) {
			cancelBtn.setVisibility(View.GONE);
			cancelBtn.setOnClickListener(null);
		} else {
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isForce) {
						finish();
					} else {
						dlg.dismiss();
						handleIntent();
					}
				}
			});
		}
	}

}
