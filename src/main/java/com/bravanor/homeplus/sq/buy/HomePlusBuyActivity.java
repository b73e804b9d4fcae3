/*
 * Shows a static description screen: it sets the title, makes the left node close the activity,
 * and fills the description from a string resource run through StringUtil.toDBC. It returns its
 * bar from getNavigationBar, so BaseActivity's message and offline banners appear on it.
 */
package com.bravanor.homeplus.sq.buy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.widget.NavigationBar;

public class HomePlusBuyActivity extends BaseActivity {

    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeplus_buy);
        // Assigned here, after super.onCreate, and used by every BaseActivity helper from then on.
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "家加易买");
        navigationBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(StringUtil.toDBC(getString(R.string.home_plus_buy_desc)));
    }

    @Override
    public NavigationBar getNavigationBar() {
        return navigationBar;
    }
}
