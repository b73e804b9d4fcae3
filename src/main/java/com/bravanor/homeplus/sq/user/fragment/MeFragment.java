/*
 * Shows the signed-in user's profile (name, a city/community line and an avatar) and sends taps on
 * its rows to settings screens, an order web page or logout. onCreateView inflates the layout,
 * keeps the views it fills later and makes this fragment the click handler for six rows. The
 * profile is filled in onHiddenChanged from the "user" JSON in shared storage, so the fields are
 * set when the fragment is revealed through a hide/show change, not when it is created. Logout
 * sends a request, clears stored data and resets App, then opens the login screen and finishes the
 * host activity.
 */
package com.bravanor.homeplus.sq.user.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.WebContainerActivity;
import com.bravanor.homeplus.sq.setting.SettingActivity;
import com.bravanor.homeplus.sq.user.LoginActivity;
import com.bravanor.homeplus.sq.user.response.UserResponse;
import com.bravanor.homeplus.sq.user.service.UserService;
import com.bravanor.homeplus.sq.widget.CircleImageView;

public class MeFragment extends Fragment implements View.OnClickListener {
	private TextView userName;
	private TextView address;
	private CircleImageView usericon;
	private Activity context;
	private App app;
	/**
	 * Listener for the logout request. Both outcomes are only logged, because onClick clears the
	 * local session right away without waiting for the reply.
	 */
	private StringResponseListener requestListener = new StringResponseListener() {
		@Override
		public void onResponse(String json) {
			LogUtil.error("TAG", "退出登陆 " + json);
		}

		@Override
		public void onError(String errorMessage) {
			LogUtil.error("TAG", "退出登陆请求发送失败 " + errorMessage);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.me_fragment_layout, null);
		// app supplies the current user id for the order URL. context is the host activity, used
		// for intents, shared storage and finishing on logout.
		app=(App)getActivity().getApplication();
		context = getActivity();
		userName = (TextView) view.findViewById(R.id.me_username);
		address = (TextView) view.findViewById(R.id.me_address);
		usericon = (CircleImageView) view.findViewById(R.id.me_usericon);
		
		// All six rows share this fragment's onClick, which picks the action by the tapped view's
		// id.
		view.findViewById(R.id.me_modify_userinfo).setOnClickListener(this);
		view.findViewById(R.id.me_modify_pwd).setOnClickListener(this);
		view.findViewById(R.id.me_about).setOnClickListener(this);
		view.findViewById(R.id.me_quit).setOnClickListener(this);
		view.findViewById(R.id.home_plus_barcode).setOnClickListener(this);
		view.findViewById(R.id.my_order).setOnClickListener(this);
        return view;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// hidden is false when the fragment is being shown, so the profile is reloaded only on
		// reveal and not on hide.
		if (!hidden) {
			String userInfo=SharedUtil.getString(context,"user");
			// A missing or empty "user" entry skips the update, leaving whatever the views already
			// show.
			if (!StringUtil.isNullOrEmpty(userInfo)) {
				UserResponse userResponse = JacksonUtil.toObject(userInfo,
						UserResponse.class);
				String cityName = userResponse.getData().getCityName();
				userName.setText(userResponse.getData().getUserName());
				// City comes from the nested data object, while the community name comes from the
				// top-level response. For example, "Springfield" and "Oak Court" give
				// "Springfield/Oak Court".
				String userAddress = cityName + "/" + userResponse.getCommunityName();
				// The stored avatar value is appended to ROOT_URL to form the image address. The
				// loader options are built around the user_default drawable.
				ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + userResponse.getData().getAvatar(), usericon,
						App.getDefaultImageLoaderOption(R.drawable.user_default));
				address.setText(userAddress);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The four settings rows open the same SettingActivity and differ only in settingType: 1
		// for edit info, 2 for password, 3 for about and 4 for the barcode row.
		switch (v.getId()) {
		case R.id.me_modify_userinfo:
			Intent intent;
			intent = new Intent(context, SettingActivity.class);
			intent.putExtra("settingType", 1);
			startActivity(intent);
			break;
		case R.id.me_modify_pwd:
			intent = new Intent(context, SettingActivity.class);
			intent.putExtra("settingType", 2);
			startActivity(intent);
			break;
		case R.id.my_order:
			intent = new Intent(context, WebContainerActivity.class);
			// The order page gets the current user id as a query value. For example, id 42 gives
			// ROOT_URL + "/mobileh5/buyings.html?uid=42".
			intent.putExtra("url", UrlCst.ROOT_URL+"/mobileh5/buyings.html?uid="+app.getCurrentUserId());
			startActivity(intent);
			break;
		case R.id.me_about:
			intent = new Intent(context, SettingActivity.class);
			intent.putExtra("settingType", 3);
			startActivity(intent);
			break;
		case R.id.home_plus_barcode:
			intent = new Intent(context, SettingActivity.class);
			intent.putExtra("settingType", 4);
			startActivity(intent);
			break;
		case R.id.me_quit:
			// loginOut reads the token and user id from App when it is called, so it runs before
			// SharedUtil.clear and App.reset wipe local state.
			new UserService(context).loginOut(requestListener);
			SharedUtil.clear(context);
			App.reset();
			intent = new Intent(context, LoginActivity.class);
			getActivity().startActivity(intent);
			// Finishing the host activity removes the signed-in screen from the back stack behind
			// the login screen.
			context.finish();
			break;
		default:
			break;
		}
	}

}
