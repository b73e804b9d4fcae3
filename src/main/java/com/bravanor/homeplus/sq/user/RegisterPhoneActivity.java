/*
 * Runs one screen that takes a phone number, an SMS verification code and a password, and then
 * signs the user up or resets the password depending on the integer passed under Cst.FROM (0
 * reset, 1 sign-up, 2 sign-up with the number and password filled in from the intent). Three text
 * watchers keep the submit button enabled only while all three fields pass their length rules.
 * Tapping the code button asks UserService for a code, and a successful reply starts a one-second
 * Timer that posts to mHandler to count the button down. Submitting first checks the code, and
 * codeListener then calls either register followed by login, or forgetPwd. The progress dialog
 * stays up along that chain and is closed by whichever listener ends it. A successful login stores
 * the raw reply and token in SharedUtil and opens HomeActivity.
 */
package com.bravanor.homeplus.sq.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bravanor.homeplus.sq.home.HomeActivity;
import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.user.response.UserResponse;
import com.bravanor.homeplus.sq.user.service.UserService;
import com.bravanor.homeplus.sq.widget.NavigationBar;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterPhoneActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBar homeTitleBar;
    private EditText phoneNumber;
    private EditText vCode;
    private Button captchaBut; // 获取验证码按钮
    private EditText passwordEdit;
    private ImageView showPasswordIcon;
    private LinearLayout tipLayout;
    private TextView tipMessage;

    private Button completeButton;
    /**
     * Screen mode read from the intent in onCreate; onClick also uses it to choose where the phone
     * comes from, and codeListener uses it to choose between register and forgetPwd.
     */
    private int flag;
    /**
     * Number passed in by the intent in mode 2; onClick sends it instead of the field text,
     * because the field is hidden in that mode.
     */
    private String phoneNumberStr;

    private UserService userService;
    private App app;
    /**
     * Value shown on the code button; mHandler shows it and then decrements it on each tick.
     */
    private int seconds = 60; // 倒计时60秒
    /**
     * The countdown stops when seconds reaches this value. The text is set before the decrement,
     * so with 0 the button shows 60 down to 1 over 60 ticks and then re-enables.
     */
    private int minTime = 0;
    /**
     * A new Timer is created for each successful code request; it is cancelled when the countdown
     * ends and in onDestroy.
     */
    private Timer timer;
    /**
     * First argument to getVerificationCode: "2" in reset mode and "1" otherwise; any flag other
     * than 0, 1 or 2 keeps this default.
     */
    private String differ = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_phone);

        app = (App) getApplication();
        app.addActivity(this);

        userService = new UserService(this);
        homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);

        completeButton = (Button) findViewById(R.id.reg_phone_next);
        completeButton.setOnClickListener(this);
        // Starts disabled; only the text watchers below enable it, once every field qualifies.
        completeButton.setBackgroundResource(R.drawable.waiting_button_bg);
        completeButton.setEnabled(false);

        captchaBut = (Button) findViewById(R.id.reg_vcode);
        captchaBut.setOnClickListener(this);

        phoneNumber = (EditText) findViewById(R.id.reg_phone);
        vCode = (EditText) findViewById(R.id.reg_phone_code);
        passwordEdit = (EditText) findViewById(R.id.reg_password);
        tipLayout = (LinearLayout) findViewById(R.id.tip_layout);
        tipMessage = (TextView) findViewById(R.id.tip_message);

        homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, this);

        showPasswordIcon = (ImageView) findViewById(R.id.show_password_icon);
        showPasswordIcon.setOnClickListener(this);

        // The password starts masked, and eye_opened goes with the masked state; onClick swaps the
        // two together.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showPasswordIcon.setBackgroundResource(R.drawable.eye_opened);

        // Defaults to 1 (sign-up) when the launching intent carries no Cst.FROM extra.
        flag = getIntent().getIntExtra(Cst.FROM, 1);

        if (flag == 0) {
            differ = "2";
            homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "忘记密码");
            tipLayout.setVisibility(View.GONE);
            phoneNumber.setVisibility(View.VISIBLE);
        } else if (flag == 1) {
            differ = "1";
            homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "注册");
            tipLayout.setVisibility(View.GONE);
            phoneNumber.setVisibility(View.VISIBLE);
        } else if (flag == 2) {
            differ = "1";
            homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "注册");
            tipLayout.setVisibility(View.VISIBLE);

            phoneNumberStr = getIntent().getStringExtra("phoneNumber");
            String password = getIntent().getStringExtra("password");

            // This setText runs before the watchers are attached below, so a prefilled password
            // does not enable the button on its own.
            if (!StringUtil.isNullOrEmpty(password)) {
                passwordEdit.setText(password);
            }

            String highlightedNumber = "";
            if (!StringUtil.isNullOrEmpty(phoneNumberStr)) {
                // Wrapped in a red font tag so that Html.fromHtml renders it highlighted inside
                // register_tip_desc; with no number, the placeholder gets an empty string.
                highlightedNumber = "<font color='#ff0000'>" + phoneNumberStr + "</font>";
            }

            tipMessage.setText(Html.fromHtml(getString(R.string.register_tip_desc, highlightedNumber)));
            phoneNumber.setVisibility(View.GONE);
            // The field is hidden but still receives the number, because the watchers'
            // 11-character check and the later register and login calls read the field text.
            phoneNumber.setText(phoneNumberStr);
        }

        // All three watchers apply the same rule, each seen from its own field: phone exactly 11
        // characters, code non-empty, password at least 6 characters. Example: an 11-digit phone,
        // code "1234" and a 5-character password keep the button disabled, and one more password
        // character enables it.
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                if (!StringUtil.isNullOrEmpty(editable.toString()) &&
                        !StringUtil.isNullOrEmpty(vCode.getText().toString()) &&
                        !StringUtil.isNullOrEmpty(passwordEdit.getText().toString()) &&
                        editable.toString().length() == 11 &&
                        passwordEdit.getText().toString().length() >= 6) {
                    completeButton.setBackgroundResource(R.drawable.button_bg);
                    completeButton.setEnabled(true);
                } else {
                    completeButton.setBackgroundResource(R.drawable.waiting_button_bg);
                    completeButton.setEnabled(false);
                }
            }
        });

        // Same enabling rule, checked again when the code changes.
        vCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                if (!StringUtil.isNullOrEmpty(editable.toString()) &&
                        !StringUtil.isNullOrEmpty(phoneNumber.getText().toString()) &&
                        !StringUtil.isNullOrEmpty(passwordEdit.getText().toString()) &&
                        phoneNumber.getText().toString().length() == 11 &&
                        passwordEdit.getText().toString().length() >= 6) {
                    completeButton.setBackgroundResource(R.drawable.button_bg);
                    completeButton.setEnabled(true);
                } else {
                    completeButton.setBackgroundResource(R.drawable.waiting_button_bg);
                    completeButton.setEnabled(false);
                }
            }
        });

        // Same enabling rule, checked again when the password changes.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                if (!StringUtil.isNullOrEmpty(editable.toString()) &&
                        !StringUtil.isNullOrEmpty(vCode.getText().toString()) &&
                        !StringUtil.isNullOrEmpty(phoneNumber.getText().toString()) &&
                        editable.toString().length() >= 6 &&
                        phoneNumber.getText().toString().length() == 11) {
                    completeButton.setBackgroundResource(R.drawable.button_bg);
                    completeButton.setEnabled(true);
                } else {
                    completeButton.setBackgroundResource(R.drawable.waiting_button_bg);
                    completeButton.setEnabled(false);
                }
            }
        });

    }

    @Override
    public NavigationBar getNavigationBar() {
        // Gives BaseActivity the title bar found in onCreate.
        return this.homeTitleBar;
    }

    @Override
    public void onClick(View view) {
        String phone = phoneNumber.getText().toString();
        // In mode 2 the number comes from the intent, not from the hidden field.
        if (flag == 2) {
            phone = phoneNumberStr;
        }
        String password = passwordEdit.getText().toString();

        switch (view.getId()) {
            case R.id.show_password_icon:
                TransformationMethod passwordMethod = passwordEdit.getTransformationMethod();
                // The current transformation decides the toggle: plain text is masked again, and
                // anything else is shown plainly.
                if (passwordMethod instanceof HideReturnsTransformationMethod) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPasswordIcon.setBackgroundResource(R.drawable.eye_opened);
                    // Puts the cursor back at the end of the text after the transformation is
                    // swapped.
                    passwordEdit.setSelection(passwordEdit.getText().length());
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPasswordIcon.setBackgroundResource(R.drawable.eye_closed);
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
                break;
            // Back node of the title bar, wired to this listener in onCreate.
            case R.id.navigation_left_node:
                finish();
                break;
            case R.id.reg_vcode:
                if (StringUtil.isNullOrEmpty(phone)) {
                    showMessage("请填写手机号", BaseActivity.MessageType.error);
                    return;
                }
                // Only a number that is too short is rejected here; the watchers separately
                // require exactly 11 characters for submit.
                if (phone.length() < 11) {
                    showMessage("手机号不足11位，请重新输入", BaseActivity.MessageType.error);
                    return;
                }

                // This dialog is dismissed by getVerifyCodeListener on every reply and on error.
                showProgressDialog();
                userService.getVerificationCode(differ, phone, getVerifyCodeListener);
                break;
            // Repeats the watchers' rules, each with its own message, in the order phone, code,
            // password.
            case R.id.reg_phone_next:
                String code = vCode.getText().toString();
                if (StringUtil.isNullOrEmpty(phone)) {
                    showMessage("请您填写手机号", BaseActivity.MessageType.error);
                    return;
                }
                if (phone.length() < 11) {
                    showMessage("手机号不足11位，请重新输入", BaseActivity.MessageType.error);
                    return;
                }

                if (StringUtil.isNullOrEmpty(code)) {
                    showMessage("请您填写验证码", BaseActivity.MessageType.error);
                    return;
                }

                if (StringUtil.isNullOrEmpty(password)) {
                    showMessage("请您填写密码", BaseActivity.MessageType.error);
                    return;
                }
                if (password.length() < 6) {
                    showMessage("密码不能少于6位，请重新输入", BaseActivity.MessageType.error);
                    return;
                }

                // Only the code is checked here; codeListener goes on to the mode's request, and
                // the dialog stays up across that step.
                showProgressDialog();
                userService.checkCode(phone, code, codeListener);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown, so its ticks no longer reach the finished screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Second step of submit. On an OK status it starts the mode's next request and leaves the
     * progress dialog open for the next listener to close.
     */
    private StringResponseListener codeListener = new StringResponseListener() {
        @Override
        public void onResponse(String json) {
            LogUtil.debug("json", json);
            if (!StringUtil.isNullOrEmpty(json)) {
                BaseResponse baseResponse = JacksonUtil.toObject(json, BaseResponse.class);
                if (baseResponse != null && Status.OK.equals(baseResponse.getStatus())) {
                    if (flag == 1) {
                        String username = phoneNumber.getText().toString();
                        // Masks the middle four digits for the display name, e.g. 13812345678
                        // becomes 138****5678; text with no run of eleven digits passes through
                        // unchanged.
                        String formatUserName = username.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");

                        try {
                            userService.register(-1L, username, formatUserName,
                                    passwordEdit.getText().toString(), registerListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (flag == 2) {
                        // Mode 2 uses the intent's number rather than the field text.
                        String formatUserName = phoneNumberStr.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");

                        try {
                            userService.register(-1L, phoneNumberStr, formatUserName,
                                    passwordEdit.getText().toString(), registerListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if(flag == 0) {
                        // Reset mode sends the field's number and the new password; no display
                        // name is built.
                        String userName = phoneNumber.getText().toString();
                        try {
                            userService.forgetPwd(userName,
                                    passwordEdit.getText().toString(), resetPasswordListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A rejected or unreadable check ends the chain here, so the dialog is
                    // dismissed on this path.
                    dismissProgressDialog();
                    // A body that does not parse shows no message; only the dialog closes.
                    if (baseResponse != null) {
                        showMessage(baseResponse.getMessage(), BaseActivity.MessageType.error);
                    }
                }
            } else {
                // An empty body closes the dialog without any message.
                dismissProgressDialog();
            }
        }

        @Override
        public void onError(String errorMessage) {
            // Network failure at the code check closes the dialog and shows the generic error
            // string.
            dismissProgressDialog();
            LogUtil.error("RegisterPhoneActivity", "errorMessage>>>" + errorMessage);
            showMessage(getString(R.string.error_message), BaseActivity.MessageType.error);
        }
    };

    /**
     * Handles the register reply; on OK it opens the progress dialog again and logs in with the
     * same phone and password, passing on to loginListener.
     */
    private StringResponseListener registerListener = new StringResponseListener() {
        @Override
        public void onResponse(String json) {
            // Closed first so that each outcome starts from no dialog; the OK path opens it again
            // for login.
            dismissProgressDialog();

            LogUtil.debug("RegisterActivity", "注册>>>" + json);
            UserResponse response = JacksonUtil.toObject(json, UserResponse.class);
            if (response != null) {
                if (Status.OK.equals(response.getStatus())) {
                    try {
                        showProgressDialog();
                        // Reads the field, which in mode 2 holds the intent's number written in
                        // onCreate.
                        String username = phoneNumber.getText().toString();
                        userService.login(username, passwordEdit.getText().toString(), false, loginListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs after the status check, so a server message also appears on success, while
                // login is already under way.
                if (!StringUtil.isNullOrEmpty(response.getMessage())) {
                    showMessage(response.getMessage(), BaseActivity.MessageType.error);
                }
            }
        }

        @Override
        public void onError(String errorMessage) {
            dismissProgressDialog();
            LogUtil.debug("RegisterActivity", "注册>>>" + errorMessage);
            showMessage(getString(R.string.error_message), BaseActivity.MessageType.error);
        }
    };

    /**
     * Ends the reset chain: the dialog is closed on every path, and an empty or unparseable body
     * ends without a message.
     */
    private StringResponseListener resetPasswordListener = new StringResponseListener() {
        @Override
        public void onResponse(String json) {
            dismissProgressDialog();
            LogUtil.debug("ForgetPwdActivity", "忘记密码>>>" + json);

            if (!StringUtil.isNullOrEmpty(json)) {
                BaseResponse response = JacksonUtil.toObject(json, BaseResponse.class);
                if (response != null) {
                    if (Status.OK.equals(response.getStatus())) {
                        AlertDialog dialog = new AlertDialog.Builder(RegisterPhoneActivity.this)
                                .setMessage("密码重置成功!")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        finish();
                                    }
                                }).create();
                        // The confirmation can't be dismissed by back or an outside touch; its
                        // button is the only way out, and it finishes this screen.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        showMessage(response.getMessage(), BaseActivity.MessageType.error);
                    }
                }
            }
        }

        @Override
        public void onError(String errorMessage) {
            dismissProgressDialog();
            LogUtil.debug("ForgetPwdActivity", "忘记密码错误>>>" + errorMessage);
            showMessage(getString(R.string.error_message), BaseActivity.MessageType.error);
        }
    };

    /**
     * Last step of sign-up: an OK login saves the session and leaves for the home screen.
     */
    private StringResponseListener loginListener = new StringResponseListener() {
        @Override
        public void onResponse(String json) {
            dismissProgressDialog();
            // the response carries the session token, so it is not logged
            LogUtil.debug("RegisterActivity", "登录>>>");
            UserResponse userRespose = JacksonUtil.toObject(json, UserResponse.class);
            if (userRespose != null) {
                if (Status.OK.equals(userRespose.getStatus())) {
                    // getData() is read only after the OK status check.
                    LogUtil.debug("RegisterActivity", "登录>>>" + userRespose.getData().getUserName());
                    // Both static App flags are set true only here, and set false on a rejected or
                    // failed login.
                    App.isRefreshFunctionCode = true;
                    App.isRefreshSquare = true;

                    // Stores the whole raw reply under "user" and the token separately under
                    // "token" before leaving.
                    SharedUtil.putString(RegisterPhoneActivity.this, "user", json);
                    SharedUtil.putString(RegisterPhoneActivity.this, "token", userRespose.getToken());

                    // Starts HomeActivity and finishes this screen, so back does not return to the
                    // form.
                    Intent intent = new Intent(RegisterPhoneActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    App.isRefreshFunctionCode = false;
                    App.isRefreshSquare = false;

                    showMessage(userRespose.getMessage(), BaseActivity.MessageType.error);
                }
            }
        }

        @Override
        public void onError(String errorMessage) {
            dismissProgressDialog();
            App.isRefreshFunctionCode = false;
            App.isRefreshSquare = false;

            showMessage(getString(R.string.error_message), BaseActivity.MessageType.error);
            LogUtil.debug("RegisterActivity", "注册出错>>" + errorMessage);
        }
    };

    // 获取验证码结果处理
    private StringResponseListener getVerifyCodeListener = new StringResponseListener() {
        @Override
        public void onResponse(String response) {
            // Closes the dialog opened in onClick before any branch, so no reply leaves it
            // showing.
            dismissProgressDialog();
            LogUtil.debug("json", response);

            if (!StringUtil.isNullOrEmpty(response)) {
                // 解析json
                BaseResponse baseResponse = JacksonUtil.toObject(response, BaseResponse.class);
                if (baseResponse != null) {
                    if (Status.OK.equals(baseResponse.getStatus())) {
                        showMessage("验证码已用短信发送到手机,请注意查收！", BaseActivity.MessageType.error);

                        // The button stays disabled until the countdown ends. Ticks start one
                        // second after this reply and repeat every second.
                        captchaBut.setEnabled(false);
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The Timer runs on its own thread, so each tick only posts
                                // message 3, and mHandler changes the button on its own thread.
                                Message msg = mHandler.obtainMessage(3);
                                msg.sendToTarget();
                            }
                        }, 1000L, 1000L);
                    } else if (Status.STATUS_504.equals(baseResponse.getStatus())) {
                        // No dialog or message is shown once the activity is finishing.
                        if (!isFinishing()) {
                            if (flag != 0) {
                                AlertDialog dialog = new AlertDialog.Builder(RegisterPhoneActivity.this)
                                    .setMessage("您的手机号码 " + phoneNumber.getText().toString() + " 已注册")
                                    .setPositiveButton("立即登陆", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // The positive button finishes this screen; the
                                            // negative button leaves the form open.
                                            finish();
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .create();
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            } else {
                                showMessage(baseResponse.getMessage(), BaseActivity.MessageType.error);
                            }
                        }
                    } else {
                        showMessage(baseResponse.getMessage(), BaseActivity.MessageType.error);
                    }
                }
            }
        }

        @Override
        public void onError(String errorMessage) {
            dismissProgressDialog();
            showMessage(getString(R.string.error_message), BaseActivity.MessageType.error);
        }
    };

    /**
     * Created with the activity on the main thread, so it runs the Timer's ticks there and can
     * update the button.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                //验证码倒计时
                case 3:
                    // Trace: the first tick shows 60 and leaves 59; the sixtieth shows 1 and
                    // leaves 0, which equals minTime.
                    captchaBut.setText("获取验证码" + seconds);
                    --seconds;
                    if (seconds == minTime)
                    {
                        LogUtil.debug("TimerTask", "60s is over!!!!!!");
                        captchaBut.setEnabled(true);
                        captchaBut.setText("获取验证码");
                        // Cancelling stops further ticks, and resetting to 60 prepares the next
                        // request, which builds a new Timer.
                        timer.cancel();
                        seconds = 60;
                    }
                    break;
                default:
                    // Any message other than 3 goes to the default Handler behaviour.
                    super.handleMessage(msg);
            }

        }
    };

}
