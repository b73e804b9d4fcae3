/*
 * Shows maintenance items as rows with a checkbox, name, brand and price, and keeps the user's
 * picks in each Maintain's selected flag. updateData(position) flips one item's flag and redraws,
 * and getSelected collects the flagged items.
 */
package com.bravanor.homeplus.sq.car.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.car.model.Maintain;

import java.util.ArrayList;
import java.util.List;

public class MaintainAdapter extends AbstractBaseAdapter<Maintain> {
    public MaintainAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Toggles one item without touching the others. position must index the data list.
     */
    public void updateData(int position) {
        if (getData().get(position).isSelected()) {
            getData().get(position).setSelected(false);
        } else {
            getData().get(position).setSelected(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null when the data list is null or empty, but returns an empty list when items exist
     * and none is selected, so callers must check for both cases.
     */
    public List<Maintain> getSelected() {
        List<Maintain> selectedList = new ArrayList<>();
        if (getData() != null && !getData().isEmpty()) {
            for (Maintain m : getData()) {
                if (m.isSelected()) {
                    selectedList.add(m);
                }
            }
        } else {
            selectedList = null;
        }
        return selectedList;
    }

    @Override
    public IViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.maintain_item;
    }

    private class ViewHolder implements IViewHolder<Maintain> {
        TextView name;
        TextView brand;
        TextView price;
        CheckBox state;

        @Override
        public void initViews(View view, int position) {
            name = (TextView) view.findViewById(R.id.maintain_name);
            brand = (TextView) view.findViewById(R.id.maintain_brand);
            price = (TextView) view.findViewById(R.id.maintain_price);
            state = (CheckBox) view.findViewById(R.id.maintain_state);
        }

        @Override
        public void updateData(Maintain maintain, int position) {
            // The checkbox is set from the model on every bind, so the flag, not the checkbox,
            // holds the selection, and reused rows show the correct state.
            if (maintain.isSelected()) {
                state.setChecked(true);
            } else {
                state.setChecked(false);
            }
            name.setText(maintain.getItemName());
            brand.setText(maintain.getItemBrand());
            // The price is shown after a yuan sign and two spaces; for example, 120 becomes ￥
            // 120.
            price.setText("￥  " + maintain.getItemPrice());
        }
    }
}
