/*
 * Base for the app's screens: each subclass returns its NavigationBar, or null, from
 * getNavigationBar, and the shared helpers show banners, titles and one progress dialog on it,
 * mostly only while the activity is not finishing. From onCreate to onDestroy each instance is
 * registered with App and listens for bind and message broadcasts. A forced-logout message or a
 * bind broadcast opens a blocking dialog whose OK clears stored data, resets App and opens
 * LoginActivity. Between onResume and onPause it also tracks connectivity to show or clear an
 * offline banner, and forwardToActivity routes a URL to a web page or a native screen.
 */
package com.bravanor.homeplus.sq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.bravanor.homeplus.sq.buy.HomePlusBuyActivity;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.WebContainerActivity;
import com.bravanor.homeplus.sq.maintain.HomePlusMaintainActivity;
import com.bravanor.homeplus.sq.message.model.Message;
import com.bravanor.homeplus.sq.user.LoginActivity;
import com.bravanor.homeplus.sq.widget.NavigationBar;
import com.bravanor.homeplus.sq.widget.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends Activity {

	protected App application;

	/**
	 * Kinds of banner message, passed unchanged to NavigationBar.showMessage.
	 */
	public static interface MessageType {
		int error = 1000;
		int normal = 1001;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because the dialog's OK handler and onDestroy both use application.
		application = (App) getApplication();
		application.addActivity(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.bravanor.homeplus.bind.action");
		intentFilter.addAction("com.bravanor.homeplus.message.action");
		// Only senders holding the GetuiService permission can deliver these broadcasts; this
		// registration stays until onDestroy.
		registerReceiver(newMessageReceiver, intentFilter, Manifest.permission.GetuiService, null);
	}

	/**
	 * Field initializers run at construction, so this receiver exists before onCreate registers
	 * it.
	 */
	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.bravanor.homeplus.message.action")) {
				String data = intent.getStringExtra("messageContent");
				if (!StringUtil.isNullOrEmpty(data)) {
					Message message = JacksonUtil.toObject(data, Message.class);
					// message type "4" means a forced logout
					if (message.getMessageType().equals("4")) {
						showExitDialog("您的帐号在别的设备登录!");
					} else {
						if (getNavigationBar() != null) {
							if (getNavigationBar().isNodeShown(NavigationBar.NavigationNode.RIGHT_NODE_02)) {
								getNavigationBar().setNodeVisibility(NavigationBar.NavigationNode.RIGHT_NODE_02, View.VISIBLE);
							} else {
								getNavigationBar().setNodeVisibility(NavigationBar.NavigationNode.RIGHT_NODE_02, View.GONE);
							}
						}
					}
				}
			} else if (action.equals("com.bravanor.homeplus.bind.action")) {
				showExitDialog("账号异常，请重新登陆!");
			}
		}
	};

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// A null result means no active network; any non-null network clears the banner,
				// even one that is not yet connected.
				NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				if (mNetworkInfo != null) {
					if (!isFinishing() && getNavigationBar() != null) {
						getNavigationBar().dismissMessage();
					}
				} else {
					if (!isFinishing() && getNavigationBar() != null) {
						getNavigationBar().showMessage("您的设备未连接网络，请先连接网络", MessageType.normal);
					}
				}
			}
		}
	};

	public abstract NavigationBar getNavigationBar();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.deleteActivity(this);
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(newMessageReceiver);
		dismissMessage();
		// A dialog left showing when the activity is destroyed would leak its window.
		dismissProgressDialog();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pairs with the registration in onResume, so the offline banner is only updated while
		// this screen is in front.
		unregisterReceiver(networkReceiver);
		dismissMessage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void showMessage(String message, int messageType) {
		if (!isFinishing() && getNavigationBar() != null) {
			getNavigationBar().showMessage(message, messageType);
		}
	}

	public void dismissMessage() {
		if (!isFinishing() && getNavigationBar() != null) {
			getNavigationBar().dismissMessage();
		}
	}

	public void setNavigationTitle(String title) {
		if (getNavigationBar() != null) {
			getNavigationBar().setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, title);
		}
	}

	private ProgressDialog progressDialog;

	/**
	 * A dialog that is already showing is cancelled and replaced, so the field refers to the
	 * newest dialog; a null or empty message falls back to the default text.
	 */
	public void showProgressDialog(String message) {
		if (!isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			progressDialog = ProgressDialog.createDialog(this, false);
			if (StringUtil.isNullOrEmpty(message)) {
				progressDialog.setMessage("请稍候...");
			} else {
				progressDialog.setMessage(message);
			}
			progressDialog.show();
		}
	}

    /**
     * Same replacement rule, but with an empty message and not cancelable, so the user cannot
     * dismiss it; code must call dismissProgressDialog.
     */
    public void showProgressDialog() {
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            progressDialog = ProgressDialog.createDialog(this, false);
            progressDialog.setMessage("");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	// kept so that repeated broadcasts reuse a single dialog
	private AlertDialog alertDialog;

	/**
	 * The message is fixed when the dialog is first built; later calls only show that same dialog
	 * again if it is hidden, so a second reason keeps the first text.
	 */
	private void showExitDialog(String message) {
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Stored data and App state are cleared before the tracked activities close
					// and the login screen opens.
					SharedUtil.clear(BaseActivity.this);
					App.reset();
					application.closeActivity();
					Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}).create();
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
		}
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

    public void forwardToActivity(String url, boolean pushToStack) {
        if (url.contains("http://") || url.contains("https://")) {
            Intent intent = new Intent(this, WebContainerActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (url.contains("view://")) {
            String temp = url.replaceAll("view://", "");
            if (!StringUtil.isNullOrEmpty(temp)) {
            	String activity;
            	Map<String, String> extra = new HashMap<String, String>();
            	if (temp.contains("?")) {
        			String[] array = temp.split("\\?", -1);
        			activity = array[0];
        			String[] paramArray = array[1].split("&");
        			for (String s : paramArray) {
        				String[] pArray = s.split("=");
        				// "a=b=c" stores a→b, and a repeated key keeps its last value.
        				if (pArray.length > 1) {
        					extra.put(pArray[0], pArray[1]);
        				}
        			}
        		} else {
        			activity = temp;
        		}
            	
                if (!StringUtil.isNullOrEmpty(activity) && (activity.equals("maintain"))) {
                    Intent intent = new Intent(this, HomePlusMaintainActivity.class);
                    for (Map.Entry<String, String> entry : extra.entrySet()) {
                    	intent.putExtra(entry.getKey(), entry.getValue());
                    }
                    startActivity(intent);
                } if (!StringUtil.isNullOrEmpty(activity) && (activity.equals("eBuy"))) {
                    Intent intent = new Intent(this, HomePlusBuyActivity.class);
                    for (Map.Entry<String, String> entry : extra.entrySet()) {
                    	intent.putExtra(entry.getKey(), entry.getValue());
                    }
                    startActivity(intent);
                }
            }
        } else {
            Intent intent = new Intent(this, WebContainerActivity.class);
            intent.putExtra("url", UrlCst.ROOT_URL + url);
            startActivity(intent);
        }
        // With pushToStack false this activity finishes after starting the target, so Back does
        // not return to it.
        if (!pushToStack) {
            finish();
        }
    }

}
