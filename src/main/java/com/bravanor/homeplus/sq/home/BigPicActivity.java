/*
 * Reads the path list and start index from the launch intent and hands them to a BigPicAdapter in
 * a ViewPager.
 */
package com.bravanor.homeplus.sq.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.home.adapter.BigPicAdapter;
import com.bravanor.homeplus.sq.widget.NavigationBar;

/**
 * Full-size pictures ("picPaths", relative to the server), opened at "position".
 */
public class BigPicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic);
		ViewPager pager = (ViewPager) findViewById(R.id.big_pic);
		BigPicAdapter adapter = new BigPicAdapter(this);
		adapter.setPicPaths(getIntent().getStringArrayListExtra("picPaths"));
		pager.setAdapter(adapter);
		// Set after the adapter, because the pager has no pages before that; a missing extra
		// starts at 0.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	public NavigationBar getNavigationBar() {
		// Gives no navigation bar for this screen.
		return null;
	}
}
