/*
 * Subclasses supply the row layout and a fresh IViewHolder. getView inflates a row only when the
 * list has none to recycle, keeps the holder in the row's tag, and rebinds that holder to the
 * current item on every call. The rows shown follow the live list returned by getData().
 */
package com.bravanor.homeplus.sq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over getData(): each row is inflated from getLayoutResourceId() once, its views are
 * found by its IViewHolder, and the holder is given the item on every bind.
 */
public abstract class AbstractBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	private final List<T> data = new ArrayList<T>();

	public AbstractBaseAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * initViews runs once per inflated row, with the position that row was first shown at;
	 * updateData runs on every bind, so per-item state belongs there.
	 */
	public interface IViewHolder<T> {
		void initViews(View layout, int position);

		void updateData(T item, int position);
	}

	public abstract IViewHolder<T> getViewHolder();

	public abstract int getLayoutResourceId();

	public List<T> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IViewHolder<T> holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(getLayoutResourceId(), parent, false);
			holder = getViewHolder();
			holder.initViews(convertView, position);
			convertView.setTag(holder);
		} else {
			// This cast relies on every recycled row coming from this adapter, whose rows always
			// carry a holder in their tag.
			holder = (IViewHolder<T>) convertView.getTag();
		}
		holder.updateData(getItem(position), position);
		return convertView;
	}
}
