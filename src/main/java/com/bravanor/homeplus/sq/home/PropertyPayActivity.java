/*
 * Shows the property fee payment screen: it inflates the layout, sets the bar title and makes the
 * left node finish the activity. getNavigationBar returns the bar found in onCreate, so it is null
 * before onCreate runs.
 */
package com.bravanor.homeplus.sq.home;

import android.os.Bundle;
import android.view.View;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.widget.NavigationBar;

/**
 * 物业缴费
 * 
 */
public class PropertyPayActivity extends BaseActivity {

	private NavigationBar navigationBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_pay_activity);
		navigationBar = (NavigationBar) findViewById(R.id.home_title_bar);
		navigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "物业缴费");
		navigationBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PropertyPayActivity.this.finish();
			}
		});
	}
	
	@Override
	public NavigationBar getNavigationBar() {
		return navigationBar;
	}

}
