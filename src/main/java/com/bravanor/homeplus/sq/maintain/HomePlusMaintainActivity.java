/*
 * Shows the network-management screen, titles the middle node of its navigation bar, and closes
 * the activity when the left node is tapped.
 */
package com.bravanor.homeplus.sq.maintain;

import android.os.Bundle;
import android.view.View;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.widget.NavigationBar;

public class HomePlusMaintainActivity extends BaseActivity {

	private NavigationBar mHomeTitleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_plus_maintain);
		
		// The lookup must follow setContentView, or there is no bar to find.
		mHomeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "网络管家");
		mHomeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}
	@Override
	public NavigationBar getNavigationBar() {
		// Exposes the bar found in onCreate, and is null before it.
		return mHomeTitleBar;
	}
}
