/*
 * Second step of password recovery: it submits a new password for the mobile number received in
 * the intent. onClick serves both the back node and the next button, and tells them apart by view
 * id. The next button checks that both password fields are filled and identical before calling
 * UserService.forgetPwd. On an OK status, requestListener opens ForgetPwdOkActivity and finishes
 * this screen; otherwise it shows the server message. onCreate adds the screen to the App activity
 * list.
 */
package com.bravanor.homeplus.sq.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.user.service.UserService;
import com.bravanor.homeplus.sq.widget.NavigationBar;
import com.bravanor.homeplus.sq.widget.NavigationBar.NavigationNode;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements OnClickListener {

    /**
     * 手机号码
     */
    private String mobile;

    /**
     * 密码
     */
    private EditText pwdEdit;

    /**
     * 再次输入的密码
     */
    private EditText repwdEdit;

    /**
     * 用户服务
     */
    private UserService userService;

    /**
     * 头部条
     */
    private NavigationBar homeTitleBar;
    /**
     * The App instance from getApplication, used here only to add this screen to its activity
     * list.
     */
    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd);

        app = (App) getApplication();
        app.addActivity(this);

        // Null when the extra is absent. It is passed unchanged to forgetPwd.
        mobile = getIntent().getStringExtra("mobile");

        findViewById(R.id.forget_pwd_next).setOnClickListener(this);
        pwdEdit = (EditText) findViewById(R.id.forget_pwd);
        repwdEdit = (EditText) findViewById(R.id.forget_repwd);

        userService = new UserService(this);

        homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
        homeTitleBar.setNodeText(NavigationNode.MIDDLE_NODE, "找回密码");

        // The activity itself handles the back node, and onClick matches it by the id
        // navigation_left_node.
        homeTitleBar.setNodeOnclickListener(NavigationNode.LEFT_NODE, this);
    }

    @Override
    public NavigationBar getNavigationBar() {
        return homeTitleBar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.navigation_left_node:
            finish();
            break;
        case R.id.forget_pwd_next:
            String pwd = pwdEdit.getText().toString();
            String repwd = repwdEdit.getText().toString();

            // Both fields must be non-empty and equal character for character, and no length rule
            // applies. For example, "abc" and "abc " differ, so they are rejected with the
            // mismatch message.
            if (!StringUtil.isNullOrEmpty(pwd) && !StringUtil.isNullOrEmpty(repwd)) {
                if (pwd.equals(repwd)) {
                    try {
                        // 提交新密码
                        userService.forgetPwd(mobile, pwd, requestListener);
                    } catch (Exception e) {
                        // An exception from forgetPwd is only printed, with no message to the
                        // user.
                        e.printStackTrace();
                    }
                } else {
                    showMessage("两次密码输入不相同，请重新输入", BaseActivity.MessageType.error);
                }
            } else {
                showMessage("请将密码填写完整", BaseActivity.MessageType.error);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 忘记密码响应监听
     */
    private StringResponseListener requestListener = new StringResponseListener() {
        @Override
        public void onResponse(String response) {
            String TAG = "ForgetPwdActivity";

            // 打印返回信息
            LogUtil.debug(TAG, "忘记密码>>>" + response);

            // 解析响应
            if (!StringUtil.isNullOrEmpty(response)) {
                // An empty response is skipped, so the user sees nothing happen.
                BaseResponse baseResponse = JacksonUtil.toObject(response, BaseResponse.class);
                if (baseResponse != null) {
                    if (Status.OK.equals(baseResponse.getStatus())) {
                        Intent intent = new Intent(ForgetPwdActivity.this, ForgetPwdOkActivity.class);
                        // Finishing after starting the next screen means back from it does not
                        // return to this form.
                        startActivity(intent);
                        finish();
                    } else {
                        // 出错提示信息
                        showMessage(baseResponse.getMessage(), BaseActivity.MessageType.error);
                    }
                }
            }
        }

        @Override
        public void onError(String error) {
            String TAG = "ForgetPwdActivity";

            // The user sees the generic error text; the error itself goes to the log.
            LogUtil.debug(TAG, "忘记密码错误>>>" + error);
            showMessage(getString(R.string.error_message), BaseActivity.MessageType.error);
        }
    };
}
