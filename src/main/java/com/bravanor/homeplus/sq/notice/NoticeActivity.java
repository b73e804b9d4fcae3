/*
 * Hosts the community notice screen: it inflates the notice layout, titles the navigation bar,
 * makes the bar's left node close the activity, and returns that bar to the base class through
 * getNavigationBar.
 */
package com.bravanor.homeplus.sq.notice;

import android.os.Bundle;
import android.view.View;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.widget.NavigationBar;

/**
 * 小区通告
 */
public class NoticeActivity extends BaseActivity {
	
	private NavigationBar homeTitleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_activity_layout);
		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		
		/*标题名*/
		homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "小区通告");
		/*返回键*/
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public NavigationBar getNavigationBar() {
		// Null until onCreate has assigned the bar from the layout.
		return homeTitleBar;
	}
		
}
