/*
 * Shows city names for a list with sticky headers: each row puts the name into city_item, and both
 * the header id and the header text come from the first character of the name's pinyin from
 * PinyinUtils. Adjacent names with the same initial therefore share one header.
 */
package com.bravanor.homeplus.sq.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.PinyinUtils;
import com.bravanor.homeplus.sq.widget.stickylist.StickyListHeadersAdapter;

/**
 * 城市适配器: one row per city name, grouped under the first pinyin letter of the name.
 */
public class CityAdapter extends AbstractBaseAdapter<String> implements StickyListHeadersAdapter {

	public CityAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * Takes charAt(0) of getAlpha, so it needs a non-empty result; the char serves as header text
	 * and, widened to long, as header id, e.g. 'B' gives id 66.
	 */
	private char getLetter(int position) {
		return PinyinUtils.getInstance().getAlpha(getItem(position)).charAt(0);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sticky_header, parent, false);
		}
		((TextView) convertView.findViewById(R.id.header)).setText(String.valueOf(getLetter(position)));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return getLetter(position);
	}

	private class ViewHolder implements IViewHolder<String> {
		TextView cityName;

		@Override
		public void initViews(View view, int position) {
			cityName = (TextView) view.findViewById(R.id.community_name);
		}

		@Override
		public void updateData(String name, int position) {
			cityName.setText(name);
		}
	}

	@Override
	public IViewHolder<String> getViewHolder() {
		return new ViewHolder();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.city_item;
	}
}
