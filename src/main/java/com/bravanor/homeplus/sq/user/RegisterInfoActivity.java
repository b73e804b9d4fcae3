/*
 * Owner-information screen: it collects real name, car number, building, unit and door numbers and
 * a community, prefilling the community from the "user" JSON stored in preferences. Submitting
 * requires a community and all three address parts. These are joined with commas into the user's
 * house number and sent through UserService.modifyUserInfo. An OK reply overwrites the stored
 * "user" JSON and opens HomeActivity. The navigation bar's left node closes the screen, and its
 * right node goes to HomeActivity without saving.
 */
package com.bravanor.homeplus.sq.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.HomeActivity;
import com.bravanor.homeplus.sq.user.model.Community;
import com.bravanor.homeplus.sq.user.model.User;
import com.bravanor.homeplus.sq.user.response.UserResponse;
import com.bravanor.homeplus.sq.user.service.UserService;
import com.bravanor.homeplus.sq.widget.NavigationBar;

/**
 * 业主身份认证
 */

public class RegisterInfoActivity extends BaseActivity implements View.OnClickListener {
	private EditText realNameEdit;
	private EditText carNumEdit;
	private EditText communityNumEdit;
	private EditText communityUnityEdit;
	private EditText communityDoorEdit;
	private EditText communityEdit;
	/**
	 * Taken from the Cst.USER extra or created empty; onClick writes the form values into it
	 * before sending.
	 */
	private User user;
	private NavigationBar homeTitleBar;
	private UserService userService;
	/**
	 * Filled from stored preferences or from the CommunityActivity result; while it is null,
	 * submission stops with a message.
	 */
	private Community community;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_info);
		userService = new UserService(this);
		user = (User) getIntent().getSerializableExtra(Cst.USER);
		this.realNameEdit = (EditText)findViewById(R.id.reg_realName);
		this.carNumEdit = (EditText)findViewById(R.id.reg_carnum);
		this.communityEdit = (EditText)findViewById(R.id.reg_community);
		this.communityNumEdit = (EditText)findViewById(R.id.reg_community_num);
		this.communityUnityEdit = (EditText)findViewById(R.id.reg_community_unity);
		this.communityDoorEdit = (EditText)findViewById(R.id.reg_community_door_num);
		communityEdit.setOnClickListener(this);
		findViewById(R.id.reg_info_next).setOnClickListener(this);
		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		setNavigationBar();
		// Guarantees a non-null user for the setters in onClick and onActivityResult.
		if (user == null) {
			user = new User();
		}
		String userInfo = SharedUtil.getString(this, "user");
		if (!StringUtil.isNullOrEmpty(userInfo)) {
			UserResponse userRespose = JacksonUtil.toObject(userInfo, UserResponse.class);
			if (userRespose != null) {
				communityEdit.setText(userRespose.getCommunityName());
				// The stored id is a string; a community is built only when it is non-empty, and
				// Long.valueOf throws if it is not numeric. The name label is set even without an
				// id.
				if (!StringUtil.isNullOrEmpty(userRespose.getCommunityId())) {
					community = new Community();
					community.setCommunityId(Long.valueOf(userRespose.getCommunityId()));
					community.setCommunityName(userRespose.getCommunityName());
				}
			}
		}
	}
	
	@Override
	public NavigationBar getNavigationBar() {
		return this.homeTitleBar;
	}
	
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The left and right navigation nodes reach this listener because setNavigationBar
		// registers this activity for both.
		case R.id.navigation_left_node:
			finish();
			break;
		case R.id.navigation_right_node1:
			// Skips the form entirely: HomeActivity opens without anything being sent.
			intent = new Intent(this,HomeActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.reg_community:
			intent = new Intent(this, CommunityActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.reg_info_next:
			if (community == null) {
				showMessage("请选择您所居住的小区", BaseActivity.MessageType.error);
				return;
			}
			String realName = realNameEdit.getText().toString();
			String communityNum = communityNumEdit.getText().toString();
			String communityUnity = communityUnityEdit.getText().toString();
			String communityDoor = communityDoorEdit.getText().toString();
			String carNum = this.carNumEdit.getText().toString();
			// These three values are written into user before the address checks, so a failed
			// check leaves them set on the object.
			this.user.setCarNumber(carNum);
			this.user.setCommunityId(String.valueOf(community.getCommunityId()));
			this.user.setRealName(realName);
			// Each of the three checks requires that if one part is filled, the other two are
			// filled too. For example, num "3", unit "" and door "101" fails here, and break
			// leaves the switch without a request.
			if (!StringUtil.isNullOrEmpty(communityNum)) {
				if (StringUtil.isNullOrEmpty(communityUnity) || StringUtil.isNullOrEmpty(communityDoor)) {
					showMessage("请将您居住的单元楼号门牌号填写完整", BaseActivity.MessageType.error);
					break;
				}
			}
			if (!StringUtil.isNullOrEmpty(communityUnity)) {
				if (StringUtil.isNullOrEmpty(communityNum) || StringUtil.isNullOrEmpty(communityDoor)) {
					showMessage("请将您居住的单元楼号门牌号填写完整", BaseActivity.MessageType.error);
					break;
				}
			}
			if (!StringUtil.isNullOrEmpty(communityDoor)) {
				if (StringUtil.isNullOrEmpty(communityNum) || StringUtil.isNullOrEmpty(communityUnity)) {
					showMessage("请将您居住的单元楼号门牌号填写完整", BaseActivity.MessageType.error);
					break;
				}
			}
			// At this point the parts are either all filled or all empty; all empty falls to the
			// else branch, so the address is mandatory. Parts "3", "2" and "101" become "3,2,101".
			if (!StringUtil.isNullOrEmpty(communityNum) && !StringUtil.isNullOrEmpty(communityUnity) && !StringUtil.isNullOrEmpty(communityDoor)) {
				this.user.setHouseNumber(communityNum + "," + communityUnity + "," + communityDoor);
				try {
					showProgressDialog();
					userService.modifyUserInfo(user, requestListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showMessage("请将您居住的单元楼号门牌号填写完整", BaseActivity.MessageType.error);
			}
			
			break;
		default:
			break;
		}
	}
	
	private void setNavigationBar() {
		this.homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "完善业主信息");
		this.homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, this);
		this.homeTitleBar.setNodeBackground(NavigationBar.NavigationNode.RIGHT_NODE_01, R.drawable.car_jump);
		this.homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, this);
	}
	
	private StringResponseListener requestListener = new StringResponseListener() {

		@Override
		public void onResponse(String json) {
			dismissProgressDialog();
			LogUtil.debug("RegisterInfoActivity", "完善注册信息>>>" + json);
			UserResponse userRespose = JacksonUtil.toObject(json, UserResponse.class);
			if (userRespose != null) {
				if (Status.OK.equals(userRespose.getStatus()) ) {
					// Replaces the "user" JSON saved at login with this response, which later
					// prefills read.
					SharedUtil.putString(RegisterInfoActivity.this, "user", json);
					Intent intent = new Intent(RegisterInfoActivity.this, HomeActivity.class);
					startActivity(intent);
					finish();
				} else {
					showMessage(userRespose.getMessage(), BaseActivity.MessageType.error);
				}
			}
		}
		
		@Override
		public void onError(String errorMessage) {
			dismissProgressDialog();
			showMessage(errorMessage, BaseActivity.MessageType.error);
			LogUtil.error("RegisterInfoActivity", "完善注册信息报错>>>" + errorMessage);
		}
	}; 
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is ignored and community is replaced even with null; user's community id
		// changes only for a non-null pick, and it is set again from community on submit.
		if (data != null &&  100 == requestCode) {
			community = (Community) data.getSerializableExtra("community");
			if (community != null) {
				user.setCommunityId(String.valueOf(community.getCommunityId()));
				communityEdit.setText(community.getCommunityName());
			}
		}
	}
}
