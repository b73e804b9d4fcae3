/*
 * Shows the shop category layout under a fixed title; the back node of the navigation bar finishes
 * the screen, and getNavigationBar gives that bar to BaseActivity.
 */
package com.bravanor.homeplus.sq.user;

import android.os.Bundle;
import android.view.View;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.widget.NavigationBar;

public class ShopCategoryActivity extends BaseActivity {
    private NavigationBar mHomeTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_category_activity_layout);

        mHomeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
        mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "书画工艺");

        // The back node simply finishes this screen, with no result set.
        mHomeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public NavigationBar getNavigationBar() {
        return mHomeTitleBar;
    }
}
