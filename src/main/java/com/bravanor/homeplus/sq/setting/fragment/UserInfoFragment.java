/*
 * Fills the edit form from the saved "user" JSON and submits the edited profile through
 * UserService.modifyUserInfo. The community field holds the current choice. It is seeded from the
 * saved session, replaced by each picker broadcast, and required before saving. On an OK reply the
 * reply JSON becomes the saved session, the refresh flags on App are set, home is told by
 * broadcast, and the activity closes. The receiver lives from onCreateView to onDestroyView.
 */
package com.bravanor.homeplus.sq.setting.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.common.utils.ToastUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.user.CityActivity;
import com.bravanor.homeplus.sq.user.model.Community;
import com.bravanor.homeplus.sq.user.model.User;
import com.bravanor.homeplus.sq.user.response.UserResponse;
import com.bravanor.homeplus.sq.user.service.UserService;

/**
 * 编辑资料. The fields of the owner form (RegisterInfoActivity), filled from the saved "user" JSON.
 * The community is picked through CityActivity, whose CommunityActivity answers with the
 * ACTION_USER_CHANGE_COMMUNITY broadcast. Leaving unsaved is confirmed by SettingActivity.
 */
public class UserInfoFragment extends Fragment {

    private EditText realNameEdit;
    private EditText carNumEdit;
    private EditText communityNumEdit;
    private EditText communityUnityEdit;
    private EditText communityDoorEdit;
    private TextView communityText;

    /**
     * The selected community. It stays null until the saved session has a community id or a pick
     * arrives, and saving is refused while it is null.
     */
    private Community community;

    /**
     * Captured in onCreateView and used by both listeners, the receiver registration and
     * onDestroyView.
     */
    private Activity context;

    private UserService userService;

    /**
     * Takes the Community extra from the picker's broadcast. A broadcast without that extra leaves
     * both the current choice and the label untouched.
     */
    private BroadcastReceiver changeCommunityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Community picked = (Community) intent.getSerializableExtra("community");
            if (picked != null) {
                community = picked;
                communityText.setText(community.getCommunityName());
            }
        }
    };

    /**
     * Handles the modify reply. The progress dialog closes first while the fragment is attached,
     * then the status chooses between success, re-login and showing the server's message.
     */
    private StringResponseListener requestListener = new StringResponseListener() {

        @Override
        public void onResponse(String json) {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).dismissProgressDialog();
            }
            LogUtil.debug("UserInfoFragment", "修改个人信息>>>" + json);
            UserResponse userRespose = JacksonUtil.toObject(json, UserResponse.class);
            // A null parse result falls through with nothing shown.
            if (userRespose != null) {
                if (Status.OK.equals(userRespose.getStatus())) {
                    // The reply replaces the saved session, as after login; home reloads for a
                    // changed community.
                    App.reset();
                    // The new session is saved before the broadcast goes out, so any receiver
                    // reading "user" sees the updated data.
                    SharedUtil.putString(context, "user", json);
                    App.isRefreshFunctionCode = true;
                    App.isRefreshSquare = true;
                    context.sendBroadcast(new Intent("com.bravanor.homeplus.sq.ACTION_HOME_CHANGE_COMMUNITY"));
                    ToastUtil.showShortToast(context, "修改成功");
                    context.finish();
                } else if (Status.TO_LOGIN.equals(userRespose.getStatus())) {
                    // A TO_LOGIN status hands control to App.toLogin instead of showing a message.
                    App.toLogin(context);
                } else if (!StringUtil.isNullOrEmpty(userRespose.getMessage())) {
                    ((BaseActivity) context).showMessage(userRespose.getMessage(), BaseActivity.MessageType.error);
                }
            }
        }

        @Override
        public void onError(String errorMessage) {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).dismissProgressDialog();
                ((BaseActivity) getActivity()).showMessage(getActivity().getString(R.string.error_message), BaseActivity.MessageType.error);
            }
            LogUtil.error("UserInfoFragment", "修改个人信息报错>>>" + errorMessage);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_user_info, null);

        realNameEdit = (EditText) view.findViewById(R.id.setting_relaName);
        carNumEdit = (EditText) view.findViewById(R.id.setting_carnum);
        communityNumEdit = (EditText) view.findViewById(R.id.reg_community_num);
        communityUnityEdit = (EditText) view.findViewById(R.id.reg_community_unity);
        communityDoorEdit = (EditText) view.findViewById(R.id.reg_community_door_num);
        communityText = (TextView) view.findViewById(R.id.setting_community);

        // Taken before UserService is built and the saved session is read, since both need a
        // Context.
        context = this.getActivity();
        userService = new UserService(context);

        // The saved "user" entry parses as UserResponse. The community id and name sit on the
        // response itself, and the person's fields sit on its data.
        UserResponse userRespose = JacksonUtil.toObject(SharedUtil.getString(context, "user"),
            UserResponse.class);
        if (userRespose != null) {
            communityText.setText(userRespose.getCommunityName());
            // Without a community id no Community is built. The label can then show a name while
            // saving still asks for a pick.
            if (!StringUtil.isNullOrEmpty(userRespose.getCommunityId())) {
                community = new Community();
                // The id is a String in the session but a Long on Community; saving converts it
                // back with String.valueOf.
                community.setCommunityId(Long.valueOf(userRespose.getCommunityId()));
                community.setCommunityName(userRespose.getCommunityName());
            }
            User user = userRespose.getData();
            if (user != null) {
                realNameEdit.setText(user.getRealName());
                carNumEdit.setText(user.getCarNumber());
                // houseNumber reads "building,unit,door"
                if (!StringUtil.isNullOrEmpty(user.getHouseNumber())) {
                    String[] house = user.getHouseNumber().split(",");
                    // Any other shape leaves all three fields empty. For example "3,2" fills
                    // nothing, while "3,2,501" fills building 3, unit 2 and door 501.
                    if (house.length == 3) {
                        communityNumEdit.setText(house[0]);
                        communityUnityEdit.setText(house[1]);
                        communityDoorEdit.setText(house[2]);
                    }
                }
            }
        }

        communityText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The picker answers by broadcast rather than by activity result, so a plain
                // startActivity is enough.
                startActivity(new Intent(context, CityActivity.class));
            }
        });

        view.findViewById(R.id.setting_save).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The checks run in order, community first and then the three house fields, so
                // only one message shows at a time.
                if (community == null) {
                    ((BaseActivity) context).showMessage("请选择您所居住的小区", BaseActivity.MessageType.error);
                    return;
                }
                String communityNum = communityNumEdit.getText().toString();
                String communityUnity = communityUnityEdit.getText().toString();
                String communityDoor = communityDoorEdit.getText().toString();
                // Building, unit and door are all required, as on the owner form.
                if (StringUtil.isNullOrEmpty(communityNum) || StringUtil.isNullOrEmpty(communityUnity)
                    || StringUtil.isNullOrEmpty(communityDoor)) {
                    ((BaseActivity) context).showMessage("请将您居住的单元楼号门牌号填写完整", BaseActivity.MessageType.error);
                    return;
                }
                // A fresh User carries only the four edited fields rather than the whole saved
                // record.
                User user = new User();
                user.setRealName(realNameEdit.getText().toString());
                user.setCarNumber(carNumEdit.getText().toString());
                user.setCommunityId(String.valueOf(community.getCommunityId()));
                // Rebuilt in the same building,unit,door shape that onCreateView splits. For
                // example, 3, 2 and 501 become "3,2,501".
                user.setHouseNumber(communityNum + "," + communityUnity + "," + communityDoor);
                // The dialog opens before the request so that the listener's dismissProgressDialog
                // pairs with it.
                try {
                    ((BaseActivity) context).showProgressDialog();
                    userService.modifyUserInfo(user, requestListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Registered here and unregistered in onDestroyView, as HomeFragment does.
        context.registerReceiver(changeCommunityReceiver,
            new IntentFilter("com.bravanor.homeplus.sq.ACTION_USER_CHANGE_COMMUNITY"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, on the same activity instance.
        context.unregisterReceiver(changeCommunityReceiver);
    }
}
