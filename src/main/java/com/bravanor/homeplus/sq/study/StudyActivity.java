/*
 * Shows the study screen: it inflates the study layout, gives the navigation bar's middle node a
 * fixed title and makes its left node finish the activity. The bar is kept in a field so that
 * getNavigationBar can hand it to BaseActivity.
 */
package com.bravanor.homeplus.sq.study;

import android.os.Bundle;
import android.view.View;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.widget.NavigationBar;

/**
 * 政务学习
 */
public class StudyActivity extends BaseActivity {

    private NavigationBar mHomeTitleBar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_study);
        mHomeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
        mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "政务学习");
        mHomeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns the bar found in onCreate, so it is null if called before onCreate has run.
     */
    @Override
    public NavigationBar getNavigationBar() {
        return mHomeTitleBar;
    }
}
