/*
 * Final screen of password recovery, with a single confirm button. onCreate adds it to the App
 * activity list. Both the button and the back key call closeActivity on that App instance. The
 * button then opens login through App.toLogin, while back simply finishes this screen.
 */
package com.bravanor.homeplus.sq.user;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.widget.NavigationBar;
import com.bravanor.homeplus.sq.widget.NavigationBar.NavigationNode;

public class ForgetPwdOkActivity extends BaseActivity {

    /**
     * 导航栏
     */
    private NavigationBar mHomeTitleBar;

    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd_ok);

        app = (App) getApplication();
        app.addActivity(this);

        mHomeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
        // 设置中间节点内容
        mHomeTitleBar.setNodeText(NavigationNode.MIDDLE_NODE, "忘记密码");

        findViewById(R.id.car_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeActivity runs before toLogin, so the login screen is started after the
                // tracked screens are closed.
                app.closeActivity();
                App.toLogin(ForgetPwdOkActivity.this);
            }
        });
    }

    @Override
    public NavigationBar getNavigationBar() {
        return mHomeTitleBar;
    }

    @Override
    public void onBackPressed() {
        // Back closes the tracked screens without opening login.
        app.closeActivity();
        finish();
    }
}
