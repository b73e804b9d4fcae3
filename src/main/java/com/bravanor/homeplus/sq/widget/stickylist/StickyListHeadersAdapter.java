package com.bravanor.homeplus.sq.widget.stickylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adds a header view and header id for each item position to an ordinary ListAdapter; positions
 * are the same item positions the list uses.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * 获取header's view.
	 * 
	 * @param position
	 *            The position index of the item
	 * @param convertView
	 *            The old view to reuse, if possible.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return A View for the header at the specified position.
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * Returns any long identifying the corresponding header.
	 * 
	 * @param position
	 *            The position of the desired item inside the adapters full set
	 * @return The identifying id of the header.
	 */
	public long getHeaderId(int position);

}
