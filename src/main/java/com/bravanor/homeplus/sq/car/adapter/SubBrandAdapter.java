/*
 * Lists the sub-brands of one expanded brand; each row holds a grid of that sub-brand's
 * categories, fed by its own CategoryAdapter. The brand's row position, given at construction, and
 * this row's position are passed to each CategoryAdapter, so every category carries both
 * positions. The item-click listener from BrandAdapter is set on every grid that has categories.
 */
package com.bravanor.homeplus.sq.car.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.car.model.Category;
import com.bravanor.homeplus.sq.car.model.SubBrand;

import java.util.List;

public class SubBrandAdapter extends AbstractBaseAdapter<SubBrand> {

    private CategoryAdapter categoryAdapter;

    /**
     * Row position of the owning brand in BrandAdapter's list.
     */
    private int itemPosition;

    private AdapterView.OnItemClickListener onItemClickListener;

    public SubBrandAdapter(Context ctx, AdapterView.OnItemClickListener onItemClickListener, int itemPosition) {
        super(ctx);
        this.onItemClickListener = onItemClickListener;
        this.itemPosition = itemPosition;
    }

    /**
     * Returns the CategoryAdapter from the most recent bind of a sub-brand that has categories, or
     * null if none has been bound.
     */
    public CategoryAdapter getCategoryAdapter() {
        return categoryAdapter;
    }

    @Override
    public IViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.subbrand_item;
    }

    private class ViewHolder implements IViewHolder<SubBrand> {

        TextView subBrandName;

        GridView gridView;

        View line;

        @Override
        public void initViews(View view, int position) {
            subBrandName = (TextView) view.findViewById(R.id.subbrand_name);
            gridView = (GridView) view.findViewById(R.id.subbrand_gridView);
            line = view.findViewById(R.id.subbrand_parent_line);
        }

        @Override
        public void updateData(SubBrand subBrand, int position) {
            subBrandName.setText(subBrand.getSubBrandName());
            List<Category> categoryList = subBrand.getCategoryList();
            // With a null or empty category list, the grid and divider are hidden and no adapter
            // is made.
            if (null != categoryList && categoryList.size() > 0) {
                gridView.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                // A fresh CategoryAdapter is made on each bind and replaces the shared field. For
                // example, brand row 3 and sub-brand row 1 give its categories positions 3 and 1.
                categoryAdapter = new CategoryAdapter(mContext, itemPosition, position);
                gridView.setAdapter(categoryAdapter);
                categoryAdapter.getData().addAll(subBrand.getCategoryList());
                categoryAdapter.notifyDataSetChanged();
                gridView.setOnItemClickListener(onItemClickListener);
            } else {
                gridView.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        }

    }

}
