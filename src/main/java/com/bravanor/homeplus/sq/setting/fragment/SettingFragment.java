/*
 * Main settings menu. onCreateView registers this fragment as the click listener for five rows,
 * and onClick either opens SettingActivity with settingType 1, 2 or 3 for profile, password and
 * about, or asks UserService to log out. The logout reply arrives in requestListener, which on an
 * OK status clears the SharedUtil cache, resets App, starts LoginActivity and finishes the current
 * activity. The activity is captured in context when the view is created, and the intents and the
 * logout service both use it.
 */
package com.bravanor.homeplus.sq.setting.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.setting.SettingActivity;
import com.bravanor.homeplus.sq.user.LoginActivity;
import com.bravanor.homeplus.sq.user.service.UserService;

public class SettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView; onClick and requestListener both use it, so they depend on the view
     * having been created first.
     */
    private Activity context = null;

    private StringResponseListener requestListener = new StringResponseListener() {

        @Override
        public void onResponse(String json) {
            LogUtil.debug("SettingFragment", "退出登录>>>" + json);

            LogUtil.debug("LoginActivity", "登录>>>" + json);
            BaseResponse baseRespose = JacksonUtil.toObject(json, BaseResponse.class);

            if (baseRespose != null) {

                // Local state is cleared and App is reset before LoginActivity starts, and the
                // current activity is then finished, so back does not return to it.
                if (Status.OK.equals(baseRespose.getStatus())) {

                    // 清空缓存的内容
                    SharedUtil.clear(context);

                    App.reset();

                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    context.finish();
                }

                // Any non-empty server message is shown whatever the status, while the fragment
                // is still attached.
                if (!StringUtil.isNullOrEmpty(baseRespose.getMessage()) && getActivity() != null) {
                    ((BaseActivity) getActivity()).showMessage(baseRespose.getMessage(), BaseActivity.MessageType.error);
                }
            }
        }

        @Override
        public void onError(String errorMessage) {
            LogUtil.error("SettingFragment", "errorMessage>>>" + errorMessage);
            // The error can come after the fragment has left its activity.
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).showMessage(errorMessage, BaseActivity.MessageType.error);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.setting, null);

        context = this.getActivity();

        view.findViewById(R.id.setting_quit).setOnClickListener(this);
        view.findViewById(R.id.setting_user).setOnClickListener(this);
        view.findViewById(R.id.setting_pwd).setOnClickListener(this);
        view.findViewById(R.id.setting_about).setOnClickListener(this);
        view.findViewById(R.id.setting_clear).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        // Each settings row reuses SettingActivity, and the extra picks its page, so these numbers
        // must match the cases in SettingActivity.onCreate.
        switch (v.getId()) {

        // 编辑资料
        case R.id.setting_user:
            intent = new Intent(context, SettingActivity.class);
            intent.putExtra("settingType", 1);
            startActivity(intent);
            break;

        // 修改密码
        case R.id.setting_pwd:
            intent = new Intent(context, SettingActivity.class);
            intent.putExtra("settingType", 2);
            startActivity(intent);
            break;

        // 关于
        case R.id.setting_about:
            intent = new Intent(context, SettingActivity.class);
            intent.putExtra("settingType", 3);
            startActivity(intent);
            break;

        // 退出登录
        case R.id.setting_quit:
            // A new UserService is created for each logout tap; the result comes back through
            // requestListener, not here.
            new UserService(context).loginOut(requestListener);
            break;

        default:
            break;
        }
    }

}
