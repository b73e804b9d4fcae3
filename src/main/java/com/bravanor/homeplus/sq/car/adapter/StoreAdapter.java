/*
 * Binds a store list in which district headings and stores share one row layout. District rows
 * show only the district name, and store rows show the store's name and address.
 */
package com.bravanor.homeplus.sq.car.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.car.model.Store;

public class StoreAdapter extends AbstractBaseAdapter<Store> {
    public StoreAdapter(Context context) {
        super(context);
    }

    @Override
    public IViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.store_item;
    }

    private class ViewHolder implements IViewHolder<Store> {
        TextView storeName;
        TextView storeAddress;
        TextView districtName;
        View parent;

        @Override
        public void initViews(View view, int position) {
            storeName = (TextView) view.findViewById(R.id.store_name);
            storeAddress = (TextView) view.findViewById(R.id.store_name_adress);
            districtName = (TextView) view.findViewById(R.id.store_district_name);
            parent = view.findViewById(R.id.store_name_parent);
        }

        @Override
        public void updateData(Store store, int position) {
            // Both visibilities are set in each branch because a reused row may last have shown
            // the other kind. The text views of the unused kind keep their old text but stay
            // hidden.
            if (store.isDistrict()) {
                districtName.setVisibility(View.VISIBLE);
                parent.setVisibility(View.GONE);
                districtName.setText(store.getDistrictName());
            } else {
                districtName.setVisibility(View.GONE);
                parent.setVisibility(View.VISIBLE);
                storeName.setText(store.getStoreName());
                storeAddress.setText(store.getStoreAddress());
            }
        }
    }
}
