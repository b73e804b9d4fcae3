/*
 * Lets the user pick one community from a list loaded for the city name passed in the intent, then
 * confirms that choice in one of two ways. onCreate requests the list through CommunityService,
 * and requestListener fills the adapter when the reply status is OK. Tapping a row marks only that
 * community as selected and keeps it in selectedCommunity. When the "from" extra is "home", the
 * confirm node saves the community to the user profile through UserService and
 * updateCommunityListener handles the reply. Otherwise it hands the community back to open
 * CityActivity screens and broadcasts it. The static App refresh flags are raised or cleared
 * depending on how the save ends.
 */
package com.bravanor.homeplus.sq.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.service.CommunityService;
import com.bravanor.homeplus.sq.user.adapter.CommunityAdapter;
import com.bravanor.homeplus.sq.user.model.Community;
import com.bravanor.homeplus.sq.user.model.User;
import com.bravanor.homeplus.sq.user.response.UserCommunityRespose;
import com.bravanor.homeplus.sq.user.response.UserResponse;
import com.bravanor.homeplus.sq.user.service.UserService;
import com.bravanor.homeplus.sq.widget.NavigationBar;
import com.bravanor.homeplus.sq.widget.NavigationBar.NavigationNode;

import java.util.List;

/**
 * 小区列表
 */
public class CommunityActivity extends BaseActivity {

    /**
     * 小区列表
     */
    private ListView communityList;

    /**
     * 小区列表适配器
     */
    private CommunityAdapter communityAdapter;

    /**
     * 导航栏
     */
    private NavigationBar homeTitleBar;

    /**
     * 当前选中的小区
     */
    private Community selectedCommunity = null;

    /**
     * 用户服务
     */
    private UserService userService;

    /**
     * 是否从首页进入的
     */
    private boolean isFromHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_layout);

        // 接收参数
        String cityName = getIntent().getStringExtra("cityName");

        // Created before any click can arrive, since the confirm handler relies on it for the home
        // path.
        userService = new UserService(this);

        // 获取实例
        communityList = (ListView) findViewById(R.id.community_list);
        homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
        homeTitleBar.setNodeText(NavigationNode.MIDDLE_NODE, "选择小区");
        homeTitleBar.setNodeText(NavigationNode.RIGHT_NODE_01, "完成");

        String from = getIntent().getStringExtra("from");
        // True only when the extra is exactly "home". A missing, empty or different value sends
        // confirm down the broadcast path.
        isFromHome = (!StringUtil.isNullOrEmpty(from) && from.equals("home")) ? true : false;

        communityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every item first keeps at most one community marked. For example,
                // tapping row 2 after row 0 unmarks row 0 before row 2 is marked.
                for (int i = 0; i < parent.getCount(); i++) {
                    ((Community) parent.getItemAtPosition(i)).setSelected(false);
                }
                selectedCommunity = (Community) parent.getItemAtPosition(position);
                selectedCommunity.setSelected(true);
                // The adapter must be told so the rows redraw with their new selected flags.
                communityAdapter.notifyDataSetChanged();
            }
        });

        // 设置适配器
        communityAdapter = new CommunityAdapter(this);
        // The item listener above reads communityAdapter, which is set here. Taps can only arrive
        // after onCreate returns, so it is already assigned by then.
        communityList.setAdapter(communityAdapter);

        homeTitleBar.setNodeOnclickListener(NavigationNode.LEFT_NODE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        homeTitleBar.setNodeOnclickListener(NavigationNode.RIGHT_NODE_01, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with nothing tapped only shows an error message and leaves the screen
                // open.
                if (selectedCommunity != null) {
                    if (isFromHome) {
                        // A fresh User carries only the community id, converted with
                        // String.valueOf. The reply goes to updateCommunityListener, which
                        // dismisses the progress dialog.
                        User user = new User();
                        user.setCommunityId(String.valueOf(selectedCommunity.getCommunityId()));
                        showProgressDialog();
                        try {
                            userService.modifyUserInfo(user, updateCommunityListener);
                        } catch (Exception e) {
                            // An exception from modifyUserInfo is only printed.
                            e.printStackTrace();
                        }
                    } else {
                        // Closes every open CityActivity along with this screen, each with the
                        // community as its result. Null entries in the list are skipped.
                        List<Activity> activityList = application.getActivityList();

                        for (Activity activity : activityList) {
                            if (activity != null) {
                                if (activity instanceof CityActivity) {
                                    // Each CityActivity gets result code 200 with the community
                                    // under the "community" extra.
                                    activity.setResult(200, new Intent().putExtra("community", selectedCommunity));
                                    activity.finish();
                                }
                            }
                        }

                        // The same community is broadcast under this action. The same intent then
                        // becomes this screen's own result, with code 200.
                        Intent changeCommunity = new Intent("com.bravanor.homeplus.sq.ACTION_USER_CHANGE_COMMUNITY");
                        changeCommunity.putExtra("community", selectedCommunity);
                        sendBroadcast(changeCommunity);

                        setResult(200, changeCommunity);
                        finish();
                    }
                } else {
                    showMessage("请选择小区", BaseActivity.MessageType.error);
                }
            }
        });

        // The dialog stays up until requestListener's onResponse or onError dismisses it.
        showProgressDialog();
        // cityName is taken straight from the "cityName" extra, so it is null when the caller did
        // not set it.
        new CommunityService(this).communityList(cityName, requestListener);
    }

    /**
     * 请求列表监听
     */
    private StringResponseListener requestListener = new StringResponseListener() {
        @Override
        public void onResponse(String response) {
            // Dismissed first, so the dialog closes on every reply, including one that does not
            // parse.
            dismissProgressDialog();
            LogUtil.debug("CommunityActivity", "小区列表>>>" + response);
            UserCommunityRespose userCommunityRespose = JacksonUtil.toObject(response,
                    UserCommunityRespose.class);
            // A reply that parses to null is dropped without any message.
            if (userCommunityRespose != null) {

                // 响应成功
                if (Status.OK.equals(userCommunityRespose.getStatus())) {

                    List<Community> communityList = userCommunityRespose.getData();
                    // An empty or missing list returns early. The rows already shown stay in
                    // place, and the message below is skipped.
                    if (communityList == null || communityList.isEmpty()) {
                        return;
                    }

                    // Clearing before adding replaces the rows instead of appending to them.
                    communityAdapter.getData().clear();
                    communityAdapter.getData().addAll(communityList);
                    communityAdapter.notifyDataSetChanged();
                }

                // 提示信息
                if (!StringUtil.isNullOrEmpty(userCommunityRespose.getMessage())) {
                    // Any text the server sends is shown as an error-type message, even after a
                    // successful load.
                    showMessage(userCommunityRespose.getMessage(), BaseActivity.MessageType.error);
                }
            }
        }

        @Override
        public void onError(String error) {
            dismissProgressDialog();
            showMessage(getString(R.string.error_message), BaseActivity.MessageType.error);
            LogUtil.debug("CommunityActivity", "CommunityActivity>>>" + error);
        }
    };

    @Override
    public NavigationBar getNavigationBar() {
        // Returns the bar looked up in onCreate.
        return homeTitleBar;
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED. The confirm path outside home sets result 200.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 修改个人信息监听器
     */
    private StringResponseListener updateCommunityListener = new StringResponseListener() {
        @Override
        public void onResponse(String response) {
            dismissProgressDialog();
            LogUtil.debug("UserInfoFragment", "修改个人信息>>>" + response);
            UserResponse userRespose = JacksonUtil.toObject(response, UserResponse.class);
            if (userRespose != null) {
                if (Status.OK.equals(userRespose.getStatus())) {
                    // On OK, App state is reset first. The whole reply JSON then replaces the
                    // saved "user" entry, and both refresh flags are raised.
                    App.reset();
                    SharedUtil.putString(CommunityActivity.this, "user", response);
                    App.isRefreshFunctionCode = true;
                    App.isRefreshSquare = true;
                    List<Activity> activityList = application.getActivityList();

                    // Only CityActivity screens are finished. Any other tracked activity stays
                    // open.
                    for (Activity activity : activityList) {
                        if (activity != null) {
                            if (activity instanceof CityActivity) {
                                activity.finish();
                            }
                        }
                    }
                    finish();
                    // The home broadcast is sent after finish(). The exit animation is then set
                    // for this screen's closing.
                    sendBroadcast(new Intent("com.bravanor.homeplus.sq.ACTION_HOME_CHANGE_COMMUNITY"));
                    overridePendingTransition(R.anim.translate_normal, R.anim.translate_out);
                } else if (Status.TO_LOGIN.equals(userRespose.getStatus())) {
                    // A TO_LOGIN status opens login through App, and any message is still shown
                    // below.
                    App.toLogin(CommunityActivity.this);
                }

                // Any non-empty message is shown. It clears both refresh flags only when the save
                // failed, so a successful save keeps the flags it just set.
                if (!StringUtil.isNullOrEmpty(userRespose.getMessage())) {
                    if (!Status.OK.equals(userRespose.getStatus())) {
                        App.isRefreshFunctionCode = false;
                        App.isRefreshSquare = false;
                    }
                    showMessage(userRespose.getMessage(), BaseActivity.MessageType.error);
                }
            } else {
                // A reply that does not parse raises both refresh flags and shows no message.
                App.isRefreshFunctionCode = true;
                App.isRefreshSquare = true;
            }
        }

        @Override
        public void onError(String error) {
            dismissProgressDialog();
            showMessage(getString(R.string.error_message), BaseActivity.MessageType.error);
            // A failed request clears both flags and shows the generic error text.
            App.isRefreshFunctionCode = false;
            App.isRefreshSquare = false;
            LogUtil.error("UserInfoFragment", "修改个人信息报错>>>" + error);
        }
    };
}
