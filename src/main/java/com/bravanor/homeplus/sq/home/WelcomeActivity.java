/*
 * Entry screen with four tappable views. Login and register open their screens, and the browse
 * text opens CityActivity for a result. The logo opens a dialog that changes the API root URL.
 * onActivityResult takes the chosen community, stores its id in App, flags function codes for
 * refresh, opens HomeActivity and finishes. onCreate also registers the activity through
 * App.addActivity.
 */
package com.bravanor.homeplus.sq.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.user.CityActivity;
import com.bravanor.homeplus.sq.user.LoginActivity;
import com.bravanor.homeplus.sq.user.RegisterPhoneActivity;
import com.bravanor.homeplus.sq.user.model.Community;

public class WelcomeActivity extends Activity implements View.OnClickListener {

	// ~构造
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		findViewById(R.id.wel_reg_button).setOnClickListener(this);
		findViewById(R.id.wel_login_button).setOnClickListener(this);
		findViewById(R.id.wel_to_main_page_text_view).setOnClickListener(this);
		findViewById(R.id.wel_logo).setOnClickListener(this);

		App app = (App) this.getApplication();
		app.addActivity(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wel_logo:
			// dialog 输入服务器地址，切换接口根地址
			final EditText inputServer = new EditText(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(inputServer)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String inputValue = inputServer.getText().toString();
							if (!StringUtil.isNullOrEmpty(inputValue)) {
								if (inputValue.contains("http://") || inputValue.contains("https://")) {
									UrlCst.ROOT_URL = inputValue;
								} else {
									UrlCst.ROOT_URL = "http://" + inputValue;
								}
								UrlCst.updateAPIUrl();
							}
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
			builder.setCancelable(false).setTitle("输入服务器地址及端口").create().show();
			break;
		case R.id.wel_login_button:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.wel_reg_button:
			Intent registerIntent = new Intent(this, RegisterPhoneActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.wel_to_main_page_text_view:
			Intent in = new Intent(this, CityActivity.class);
			// Request code 100 matches the check in onActivityResult.
			startActivityForResult(in, 100);
			break;
		}
	}

	// 返回选中的小区的ID
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.debug("WelcomeActivity", "onActivityResult");
		// resultCode is not checked: any result with data, code 100 and a community extra goes on
		// to Home. A result without data leaves the welcome screen open.
		if ((data != null) && (100 == requestCode)) {
			Community community = (Community) data.getSerializableExtra("community");
			if (community != null) {
				Intent in = new Intent(WelcomeActivity.this, HomeActivity.class);
				// The id is turned into a string by concatenating it with an empty string.
				App.communityId = community.getCommunityId() + "";
				App.isRefreshFunctionCode = true;
				startActivity(in);
				finish();
			}
		}
	}

}
