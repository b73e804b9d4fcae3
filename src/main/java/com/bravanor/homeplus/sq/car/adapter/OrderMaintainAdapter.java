/*
 * Lists the maintenance items of an order as read-only rows of name, brand and price. It keeps a
 * selected flag per item, with the same toggle and collect methods as MaintainAdapter, although
 * its rows show no selection state.
 */
package com.bravanor.homeplus.sq.car.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.car.model.Maintain;

import java.util.ArrayList;
import java.util.List;

public class OrderMaintainAdapter extends AbstractBaseAdapter<Maintain> {
    public OrderMaintainAdapter(Context context) {
        super(context);
    }

    /**
     * Flips the selected flag of the item at position and redraws. position must index the data
     * list.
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
     * Returns null for a null or empty data list. Otherwise it returns the selected items in list
     * order, which may be none.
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
        return R.layout.order_maintain_item;
    }

    private class ViewHolder implements IViewHolder<Maintain> {
        TextView name;
        TextView brand;
        TextView price;

        @Override
        public void initViews(View view, int position) {
            name = (TextView) view.findViewById(R.id.maintain_name);
            brand = (TextView) view.findViewById(R.id.maintain_brand);
            price = (TextView) view.findViewById(R.id.maintain_price);
        }

        @Override
        public void updateData(Maintain maintain, int position) {
            name.setText(maintain.getItemName());
            brand.setText(maintain.getItemBrand());
            // Uses the same price format as MaintainAdapter: a yuan sign, two spaces, then the
            // price.
            price.setText("￥  " + maintain.getItemPrice());
        }
    }
}
