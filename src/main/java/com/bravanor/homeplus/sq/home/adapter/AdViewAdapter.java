/*
 * Each page is the View object itself, added to the pager when shown and removed when dropped.
 */
package com.bravanor.homeplus.sq.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager: one page per view of getData().
 */
public class AdViewAdapter extends PagerAdapter {
	private final List<View> data = new ArrayList<View>();

	public List<View> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so edits to
		// getData() show up.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = data.get(position);
		// A view can have only one parent, so it must not already be attached elsewhere.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
