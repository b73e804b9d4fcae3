/*
 * Adapter for community rows, where each item is either a district heading or a community name,
 * with a checkmark on selected items. The selection is stored on the Community models themselves.
 * updateData(int) flips one item's flag and redraws the list, and the view holder reads that flag
 * each time it binds a row.
 */
package com.bravanor.homeplus.sq.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.user.model.Community;

/**
 * 小区适配器
 */
public class CommunityAdapter extends AbstractBaseAdapter<Community> {

    public CommunityAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Flips only the item at position, so several items can be selected at once; position must be
     * a valid index into getData().
     */
    public void updateData(int position) {
        if (getData().get(position).isSelected()) {
            getData().get(position).setSelected(false);
        } else {
            getData().get(position).setSelected(true);
        }
        notifyDataSetChanged();
    }

    private class ViewHolder implements IViewHolder<Community> {
        TextView communityName;
        TextView districtName;
        View parent;
        ImageView state;

        @Override
        public void initViews(View view, int position) {
            communityName = (TextView) view.findViewById(R.id.community_name);
            districtName = (TextView) view.findViewById(R.id.community_district_name);
            parent = view.findViewById(R.id.community_name_parent);
            state = (ImageView) view.findViewById(R.id.community_state);
        }

        @Override
        public void updateData(Community model, int position) {
            // A district entry shows only the district label and hides the community name
            // container, and other entries do the reverse, so one view never shows both.
            if (model.isDistrict()) {
                districtName.setVisibility(View.VISIBLE);
                parent.setVisibility(View.GONE);
                districtName.setText(model.getDistrictName());
            } else {
                districtName.setVisibility(View.GONE);
                parent.setVisibility(View.VISIBLE);
                communityName.setText(model.getCommunityName());
            }
            if (model.isSelected()) {
                state.setBackgroundResource(R.drawable.checked);
            } else {
                // Cleared explicitly so a view last bound to a selected item does not keep the
                // checkmark when bound to an unselected one.
                state.setBackground(null);
            }
        }
    }

    @Override
    public IViewHolder<Community> getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.community_item;
    }

}
