/*
 * Combines an inner ListView and a floating header in one FrameLayout. WrapperAdapter stacks each
 * adapter row under its header and shows that header only where the header id differs from the
 * previous position's. onScroll keeps a separate pinned header on top for the first visible
 * position and fetches a new header view only when the id changes or the pinned header was hidden.
 */
package com.bravanor.homeplus.sq.widget.stickylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView whose rows show their section header above the first row of each section, with the
 * header of the top visible row kept pinned over the list. List positions are adapter positions.
 */
public class StickyListHeadersListView extends FrameLayout implements AbsListView.OnScrollListener {

	private final ListView mList;
	private StickyListHeadersAdapter mAdapter;
	private View mHeader;
	/**
	 * Header id of the pinned header, compared in onScroll so that scrolling within one section
	 * does not rebuild it.
	 */
	private long mHeaderId;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mList = new ListView(context);
		mList.setOnScrollListener(this);
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		mList.setAdapter(new WrapperAdapter());
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	public void setSelection(int position) {
		mList.setSelection(position);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With no adapter or no rows the pinned header is hidden, and because it is then not
		// visible, the next scroll with rows rebuilds it.
		if (mAdapter == null || totalItemCount == 0) {
			if (mHeader != null) {
				mHeader.setVisibility(View.GONE);
			}
			return;
		}
		long headerId = mAdapter.getHeaderId(firstVisibleItem);
		if (mHeader == null || mHeader.getVisibility() != View.VISIBLE || headerId != mHeaderId) {
			// The current pinned view is passed as convertView, so an adapter that reuses it
			// returns the same object, and it is neither removed nor added again.
			View header = mAdapter.getHeaderView(firstVisibleItem, mHeader, this);
			if (header != mHeader) {
				removeView(mHeader);
				mHeader = header;
				// Added after the list, so it is drawn on top of it at the top of the frame.
				addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			mHeaderId = headerId;
			mHeader.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** Each row is a vertical pair: the header (shown only on a section's first row), then the item. */
	private class WrapperAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go straight to the wrapped adapter, so its notifyDataSetChanged refreshes
			// the ListView directly.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.VERTICAL);
			}
			// Reuses the old row's children as convertViews, index 0 being the header and 1 the
			// item in the order they are added below; on a new row both are null.
			View header = mAdapter.getHeaderView(position, row.getChildAt(0), row);
			View item = mAdapter.getView(position, row.getChildAt(1), row);
			// The adapter may return new views rather than the ones passed in, so the row is
			// emptied and refilled each time to hold exactly the two views returned.
			row.removeAllViews();
			row.addView(header);
			row.addView(item);
			// E.g. with header ids A, A, B at positions 0 to 2, rows 0 and 2 show their header and
			// row 1 hides it; position 0 always shows one.
			boolean first = position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
			header.setVisibility(first ? View.VISIBLE : View.GONE);
			return row;
		}
	}
}
