/*
 * Logs a user in with an 11-character phone number and a password of at least 6 characters. Two
 * TextWatchers keep the login button disabled, with the waiting background, until both fields meet
 * those lengths. onClick checks the fields again before calling UserService.login. On OK,
 * requestListener saves the reply, token and user status, sets the App refresh flags, closes the
 * screens App tracks and opens HomeActivity. Status 504 instead forwards the typed number and
 * password to RegisterPhoneActivity, the screen that registration and forgotten password also
 * open, told apart by the Cst.FROM extra.
 */
package com.bravanor.homeplus.sq.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.bravanor.homeplus.sq.home.HomeActivity;
import com.bravanor.homeplus.sq.user.response.UserResponse;
import com.bravanor.homeplus.sq.user.service.UserService;
import com.bravanor.homeplus.sq.widget.NavigationBar;
import com.bravanor.homeplus.sq.widget.NavigationBar.NavigationNode;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity implements OnClickListener {
    /**
     * 导航栏
     */
    private NavigationBar navigationBar;

    /**
     * 显示密码图标
     */
    private ImageView showPasswordIcon;

    /**
     * 用户名编辑框
     */
    private EditText userNameEdit;

    /**
     * 密码编辑框
     */
    private EditText pwdEdit;

    /**
     * 登陆按钮
     */
    private Button loginButton;

    /**
     * Fetched in onCreate, then fetched again on a successful login before its activity list is
     * used.
     */
    private App app;

    /**
     * 用户名密码服务
     */
    private UserService userService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        app = (App) getApplication();
        app.addActivity(this);

        // 导航栏获取实例
        navigationBar = (NavigationBar) findViewById(R.id.home_title_bar);
        // 设置中间节点内容
        navigationBar.setNodeText(NavigationNode.MIDDLE_NODE, "登陆");
        findViewById(R.id.login_forgetpwd).setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.login_login);
        // Starts disabled because both fields start empty, and only the watchers below turn it on.
        loginButton.setEnabled(false);
        loginButton.setBackgroundResource(R.drawable.waiting_button_bg);
        loginButton.setOnClickListener(this);
        userService = new UserService(this);
        // 编辑框
        userNameEdit = (EditText) findViewById(R.id.login_phone);
        pwdEdit = (EditText) findViewById(R.id.login_pwd);

        findViewById(R.id.registerLabel).setOnClickListener(this);

        showPasswordIcon = (ImageView) findViewById(R.id.show_password_icon);
        showPasswordIcon.setOnClickListener(this);
        // 默认密码框的文字显示为密码
        pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // eye_opened goes with hidden text, and the toggle in onClick swaps it with eye_closed.
        showPasswordIcon.setBackgroundResource(R.drawable.eye_opened);

        /**
         * 用户名改变监听
         */
        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enabled only when the phone is exactly 11 characters and the password at least
                // 6. A 10-character phone with an 8-character password stays disabled, and one
                // more digit enables it. A 12-character phone disables it again.
                if (!StringUtil.isNullOrEmpty(editable.toString()) && !StringUtil.isNullOrEmpty(pwdEdit.getText().toString())) {
                    if (editable.toString().length() == 11 && pwdEdit.getText().toString().length() >= 6) {
                        loginButton.setEnabled(true);
                        loginButton.setBackgroundResource(R.drawable.button_bg);
                    } else {
                        loginButton.setEnabled(false);
                        loginButton.setBackgroundResource(R.drawable.waiting_button_bg);
                    }
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundResource(R.drawable.waiting_button_bg);
                }
            }
        });

        /**
         * 密码改变监听
         */
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The same rule with the roles swapped, so editing either field re-evaluates the
                // button.
                if (!StringUtil.isNullOrEmpty(editable.toString()) && !StringUtil.isNullOrEmpty(userNameEdit.getText().toString())) {
                    if (editable.toString().length() >= 6 && userNameEdit.getText().toString().length() == 11) {
                        loginButton.setEnabled(true);
                        loginButton.setBackgroundResource(R.drawable.button_bg);
                    } else {
                        loginButton.setEnabled(false);
                        loginButton.setBackgroundResource(R.drawable.waiting_button_bg);
                    }
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundResource(R.drawable.waiting_button_bg);
                }
            }
        });
    }

    /**
     * 获取导航栏
     */
    @Override
    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.registerLabel:
            Intent regIntent = new Intent(this, RegisterPhoneActivity.class);
            // MODE_REG is 1 and MODE_FORGET_PWD is 0, declared below. The 504 branch in
            // requestListener sends 2.
            regIntent.putExtra(Cst.FROM, MODE_REG);
            // 跳转到注册界面
            startActivity(regIntent);
            break;
        case R.id.login_forgetpwd:
            Intent intent = new Intent(this, RegisterPhoneActivity.class);
            intent.putExtra(Cst.FROM, MODE_FORGET_PWD);
            startActivity(intent);
            break;
        case R.id.login_login:
            String userName = userNameEdit.getText().toString();
            String pwd = pwdEdit.getText().toString();

            if (StringUtil.isNullOrEmpty(userName)) {
                showMessage("请填写手机号码", BaseActivity.MessageType.error);
            } else {
                // Only numbers shorter than 11 are caught here. The button is enabled only at
                // exactly 11, so these checks mostly repeat the watchers' rules.
                if (userName.length() < 11) {
                    showMessage("手机号不足11位，请重新输入", BaseActivity.MessageType.error);
                } else {
                    if (StringUtil.isNullOrEmpty(pwd)) {
                        showMessage("请填写密码", BaseActivity.MessageType.error);
                    } else {
                        if (pwd.length() < 6) {
                            showMessage("密码不能少于6位，请重新输入", BaseActivity.MessageType.error);
                        } else {
                            try {
                                showProgressDialog();
                                // The reply goes to requestListener, which dismisses the dialog on
                                // both success and error.
                                userService.login(userName, pwd, true, requestListener);
                            } catch (Exception e) {
                                // An exception from login is only printed.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            break;
        case R.id.show_password_icon:
            TransformationMethod method = pwdEdit.getTransformationMethod();
            // HideReturnsTransformationMethod means the password is currently visible, so a tap
            // hides it; any other method makes it visible. Each branch moves the cursor to the end
            // of the text after the switch.
            if (method instanceof HideReturnsTransformationMethod) {
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPasswordIcon.setBackgroundResource(R.drawable.eye_opened);
                pwdEdit.setSelection(pwdEdit.getText().length());
            } else {
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPasswordIcon.setBackgroundResource(R.drawable.eye_closed);
                pwdEdit.setSelection(pwdEdit.getText().length());
            }
            break;
        default:
            break;
        }
    }

    /**
     * 注册页面
     */
    private final static int MODE_REG = 1;

    /**
     * 忘记密码页面
     */
    private final static int MODE_FORGET_PWD = 0;

    /**
     * 登录监听
     */
    private StringResponseListener requestListener = new StringResponseListener() {
        @Override
        public void onResponse(String response) {
            dismissProgressDialog();
            UserResponse userRespose = JacksonUtil.toObject(response, UserResponse.class);// 将JSON格式的String转化为实体类
            if (userRespose != null) {
                // On OK, both refresh flags are raised before App.reset runs. The full reply, the
                // token and the user status are then stored separately.
                if (Status.OK.equals(userRespose.getStatus())) {
                    LogUtil.debug("LoginActivity", "登录>>>" + userRespose.getData().getUserName());
                    App.isRefreshFunctionCode = true;
                    App.isRefreshSquare = true;
                    // 重置数据
                    App.reset();
                    // 存储信息
                    SharedUtil.putString(LoginActivity.this, "user", response);
                    SharedUtil.putString(LoginActivity.this, "token", userRespose.getToken());
                    SharedUtil.putString(LoginActivity.this, "user_status", userRespose.getData().getStatus().toString());
                    // 关闭其它页面
                    app = (App) getApplication();
                    // This screen is removed from the tracked list before closeActivity runs. It
                    // then finishes itself once HomeActivity has started.
                    app.deleteActivity(LoginActivity.this);
                    app.closeActivity();
                    // 返回到首页
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                } else if (Status.STATUS_504.equals(userRespose.getStatus())) {
                    // 跳转到注册手机页面
                    Intent intent = new Intent(LoginActivity.this, RegisterPhoneActivity.class);
                    intent.putExtra("phoneNumber", userNameEdit.getText().toString());
                    intent.putExtra("password", pwdEdit.getText().toString());
                    intent.putExtra(Cst.FROM, 2);
                    startActivity(intent);
                } else {
                    // Any other status clears both flags and shows the server's message.
                    App.isRefreshFunctionCode = false;
                    App.isRefreshSquare = false;
                    showMessage(userRespose.getMessage(), BaseActivity.MessageType.error);
                }
            }
        }

        @Override
        public void onError(String error) {
            dismissProgressDialog();
            // A failed request clears both flags, shows the generic error text and logs the
            // detail.
            App.isRefreshFunctionCode = false;
            App.isRefreshSquare = false;
            showMessage(getString(R.string.error_message), BaseActivity.MessageType.error);
            LogUtil.error("LoginActivity", "登录报错>>>" + error);
        }
    };
}
