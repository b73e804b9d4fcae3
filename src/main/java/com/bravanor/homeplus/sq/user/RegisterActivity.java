/*
 * Registration screen: the phone number arrives as an intent extra, and the user enters a
 * nickname, the password twice and a community picked through CityActivity. Clicking next checks
 * the inputs in order and calls UserService.register. When the server replies OK, the code logs in
 * with the same phone number and password. A successful login stores the raw response and its
 * token in shared preferences, sets the App refresh flags, opens RegisterGenderActivity and closes
 * this screen. Each request shows a progress dialog that its callbacks dismiss.
 */
package com.bravanor.homeplus.sq.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.user.model.Community;
import com.bravanor.homeplus.sq.user.response.UserResponse;
import com.bravanor.homeplus.sq.user.service.UserService;
import com.bravanor.homeplus.sq.widget.NavigationBar;

/**
 *注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText nickNameEdit;
	/**
	 * Phone number from the Cst.PHONE_NUMBER extra, used as the account name for both register and
	 * login; it is null if the extra is absent.
	 */
	private String userName;
	private EditText pwdEdit;
	private EditText rePwdEdit;
	private TextView communityEdit;
	private NavigationBar homeTitleBar;
	private UserService userService;
	/**
	 * Set only in onActivityResult, so it stays null until a community is picked, and submission
	 * is refused while it is null.
	 */
	private Community community;
	/**
	 * Kept as a field because the register callback reuses it for the follow-up login; it is
	 * overwritten on every next click.
	 */
	private String pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		this.nickNameEdit = (EditText)findViewById(R.id.reg_nickName);
		this.userName = getIntent().getStringExtra(Cst.PHONE_NUMBER);
		findViewById(R.id.reg_next).setOnClickListener(this);
		this.pwdEdit = (EditText)findViewById(R.id.reg_phone_pwd);
		this.rePwdEdit = (EditText)findViewById(R.id.reg_phone_repwd);
		this.communityEdit = (TextView)findViewById(R.id.reg_community);
		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		setNavigationBar();
		userService = new UserService(this);
		communityEdit.setOnClickListener(this);
	}
	
	private void setNavigationBar() {
		this.homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, getString(R.string.reg));
		this.homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public NavigationBar getNavigationBar(){
		return this.homeTitleBar;
	}

	private StringResponseListener requestListener = new StringResponseListener() {
		
		public void onResponse(String json) {
			dismissProgressDialog();
			LogUtil.debug("RegisterActivity", "注册>>>" + json);
			// The parsed result goes into the userResponse field; if parsing returns null, nothing
			// is shown after the dialog closes.
			userResponse = JacksonUtil.toObject(json, UserResponse.class);
			if (userResponse != null) {
					if (Status.OK.equals(userResponse.getStatus()) ) {
						try {
							// The dialog is shown again so that it stays up during the login call
							// that follows.
							showProgressDialog();
							// Logs in with the userName and pwd captured at submit time, so a
							// successful registration goes straight into a login.
							userService.login(userName, pwd, false, loginListener);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				// Any non-empty server message is shown as an error, even when the status was OK.
				if (!StringUtil.isNullOrEmpty(userResponse.getMessage())) {
					showMessage(userResponse.getMessage(), BaseActivity.MessageType.error);
				}
			}
		}

		public void onError(String errorMessage) {
			dismissProgressDialog();
			LogUtil.debug("RegisterActivity", "注册>>>" + errorMessage);
			showMessage(errorMessage, BaseActivity.MessageType.error);

		}
	};
	
	UserResponse userResponse;
	
	private StringResponseListener loginListener = new StringResponseListener() {
		
		public void onResponse(String json) {
			dismissProgressDialog();
			LogUtil.debug("RegisterActivity", "登录>>>");
			final UserResponse userRespose = JacksonUtil.toObject(json, UserResponse.class);
			if (userRespose != null) {
					if (Status.OK.equals(userRespose.getStatus()) ) {
						LogUtil.debug("RegisterActivity", "登录>>>"+userRespose.getData().getUserName());
						// Both refresh flags are set true only on a successful login; every
						// failure path below resets them to false.
						App.isRefreshFunctionCode = true;
						App.isRefreshSquare = true;
						// The whole login JSON is stored under "user", the key
						// RegisterInfoActivity reads to prefill the community.
						SharedUtil.putString(RegisterActivity.this, "user", json);
						SharedUtil.putString(RegisterActivity.this, "token", userRespose.getToken());
						Intent intent = new Intent(RegisterActivity.this, RegisterGenderActivity.class);
						startActivity(intent);
						// Finishing keeps the back button from returning to the registration form.
						finish();
					} else {
						App.isRefreshFunctionCode = false;
						App.isRefreshSquare = false;
						showMessage(userRespose.getMessage(), BaseActivity.MessageType.error); 
					}  
			}
		}

		public void onError(String errorMessage) {
			dismissProgressDialog();
			App.isRefreshFunctionCode = false;
			App.isRefreshSquare = false;
			// The user sees a fixed text; the actual errorMessage is only logged.
			showMessage("注册失败", BaseActivity.MessageType.error);
			LogUtil.debug("RegisterActivity", "注册出错>>" + errorMessage);
		}
	};
	
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.reg_next:
			pwd  = pwdEdit.getText().toString();
			String rePwd  = rePwdEdit.getText().toString();
			// Checks run as passwords, then nickname, then community, and only the first failing
			// check is reported.
			if (StringUtil.isNullOrEmpty(pwd) || StringUtil.isNullOrEmpty(rePwd)) {
				showMessage("请您填写密码", BaseActivity.MessageType.error);
			} else if (!pwd.equals(rePwd)) {
				showMessage("两次输入密码不同，请重新输入", BaseActivity.MessageType.error);
			}  else {
				String nickName = nickNameEdit.getText().toString();
				if (StringUtil.isNullOrEmpty(nickName)) {
					showMessage("请您填写昵称", BaseActivity.MessageType.error);
				} else if (community==null || community.getCommunityId() == 0) {
					showMessage("请您选择小区", BaseActivity.MessageType.error);
				} else {
					try {
						showProgressDialog();
						userService.register(community.getCommunityId(), userName, nickName, pwd, requestListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.reg_community:
			intent = new Intent(this, CityActivity.class);
			// Request code 100 must match the check in onActivityResult.
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned data with code 100 replaces community; if it
		// lacks the extra, community becomes null while the label keeps its old text.
		if (data != null &&  100 == requestCode) {
			community = (Community) data.getSerializableExtra("community");
			if (community != null) {
				communityEdit.setText(community.getCommunityName());
			}
		}
	}
}
