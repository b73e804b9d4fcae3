/*
 * Hosts the community-appearance page: a title bar with a fixed title, a left node that closes the
 * activity, and a double-click detector on the whole bar that notifies the
 * TitleBarDoubleClickCallback registered through setTitleBarDoubleClickCallback.
 */
package com.bravanor.homeplus.sq.square.activity;

import android.os.Bundle;
import android.view.View;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.widget.NavigationBar;

/**
 * 小区风貌页面.
 */
public class SquareActivity extends BaseActivity {

    private NavigationBar mHomeTitleBar;

    /**
     * Time of the previous title-bar click in milliseconds; 0 means there has been no click yet.
     */
    private long firstClickTime = 0;
    private TitleBarDoubleClickCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_square);

        // 主页标题栏
        mHomeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
        mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "小区风貌");
        mHomeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 一秒内两次点击标题栏视为双击
        mHomeTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click within 1000 ms of the previous one fires the callback, and every click
                // after the first resets the timestamp to itself. Example: clicks at 5000, 5600
                // and 6100 ms fire twice, since 600 and 500 are both at most 1000.
                if (firstClickTime == 0) {
                    firstClickTime = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - firstClickTime <= 1000) {
                        // With no callback registered, double-clicks are detected but ignored.
                        if (callback != null) {
                            callback.onTitleBarDoubleClick();
                        }
                    }
                    firstClickTime = System.currentTimeMillis();
                }
            }
        });
    }

    @Override
    public NavigationBar getNavigationBar() {
        return mHomeTitleBar;
    }

    /**
     * Holds a single callback; a later call replaces the earlier one, and passing null disables
     * notification.
     */
    public void setTitleBarDoubleClickCallback(TitleBarDoubleClickCallback callback) {
        this.callback = callback;
    }

    public interface TitleBarDoubleClickCallback {
        void onTitleBarDoubleClick();
    }

}
