/*
 * Backs an accordion list of car brands in which expanding one brand collapses the one opened
 * before it. Each expanded brand row shows its sub-brands through a nested SubBrandAdapter, and
 * that adapter nests a CategoryAdapter for each sub-brand. Rows are toggled by
 * updateData(position), which flips the brand's show flag and redraws the list. Categories bound
 * in the nested grids carry their brand and sub-brand row positions. getBrand uses those positions
 * to walk back from a tapped Category to its Brand and SubBrand and build a BrandReq.
 */
package com.bravanor.homeplus.sq.car.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.car.model.Brand;
import com.bravanor.homeplus.sq.car.model.Category;
import com.bravanor.homeplus.sq.car.model.SubBrand;
import com.bravanor.homeplus.sq.car.request.BrandReq;
import com.bravanor.homeplus.sq.car.request.SubBrandReq;
import com.bravanor.homeplus.sq.widget.MeasureListView;

import java.util.List;

public class BrandAdapter extends AbstractBaseAdapter<Brand> {

    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Position of the last row toggled, or -1 before any toggle. It is used to collapse the
     * previously opened brand when a different one opens.
     */
    private int previousPosition = -1;

    private Drawable arrowDown;
    private Drawable arrowUp;
    private SubBrandAdapter subBrandAdapter;

    private View.OnClickListener onClickListener;

    public BrandAdapter(Context ctx) {
        super(ctx);
        arrowDown = ctx.getResources().getDrawable(R.drawable.arrow_down);
        arrowUp = ctx.getResources().getDrawable(R.drawable.arrow_up);
        // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws a drawable at its current bounds, which would otherwise be empty.
        arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
        arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
    }

    /**
     * Example: with row 2 open, tapping row 5 opens row 5, closes row 2 and sets previousPosition
     * to 5. Tapping row 5 again only closes it. position must be a valid index into the data list.
     */
    public void updateData(int position) {
        if (getData().get(position).isShow()) {
            getData().get(position).setShow(false);
        } else {
            getData().get(position).setShow(true);
            if (previousPosition != -1 && previousPosition != position) {
                getData().get(previousPosition).setShow(false);
            }
        }
        previousPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * Finds the brand and sub-brand from the row positions that CategoryAdapter stored on the
     * category, then searches that sub-brand's categories for one with the same id. Returns null
     * when none matches. The stored positions must still be valid for the current data, or the
     * lookups throw.
     */
    public BrandReq getBrand(Category category) {
        Brand brand = getItem(category.getBrandPosition());
        SubBrand subBrand = brand.getSubBrandList().get(category.getSubBrandPosition());
        List<Category> categoryList = subBrand.getCategoryList();
        for (Category c : categoryList) {
            if (c.getCategoryId() != category.getCategoryId()) {
                continue;
            }
            BrandReq br = new BrandReq();
            br.setBrandName(brand.getBrandName());
            SubBrandReq sb = new SubBrandReq();
            sb.setCategory(c);
            sb.setSubBrandName(subBrand.getSubBrandName());
            br.setSubBrand(sb);
            return br;
        }
        return null;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public IViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.brand_item;
    }

    /**
     * Returns the SubBrandAdapter created by the most recent bind of an expanded row, or null if
     * no expanded row has been bound yet.
     */
    public SubBrandAdapter getSubBrandAdapter() {
        return this.subBrandAdapter;
    }

    private class ViewHolder implements IViewHolder<Brand> {

        TextView brandName;
        MeasureListView subBrandList;
        View line;

        @Override
        public void initViews(View view, int position) {
            brandName = (TextView) view.findViewById(R.id.brand_name);
            subBrandList = (MeasureListView) view.findViewById(R.id.subbrand_list);
            line = view.findViewById(R.id.brand_line);
        }

        @Override
        public void updateData(Brand brand, int position) {
            // The brand name's click listener and position tag are only set when an item-click
            // listener was supplied. The tag lets the click listener tell which row was tapped.
            if (null != onItemClickListener) {
                brandName.setOnClickListener(onClickListener);
                brandName.setTag(position);
            }
            brandName.setText(brand.getBrandName());
            if (brand.isShow()) {
                brandName.setCompoundDrawables(null, null, arrowUp, null);
                line.setVisibility(View.VISIBLE);
                subBrandList.setVisibility(View.VISIBLE);
                // A new SubBrandAdapter is built on every bind of an expanded row and given this
                // row's position, so the categories below it can record their brand position. The
                // shared field is overwritten each time.
                subBrandAdapter = new SubBrandAdapter(mContext, onItemClickListener, position);
                subBrandList.setAdapter(subBrandAdapter);
                subBrandAdapter.getData().addAll(brand.getSubBrandList());
                subBrandAdapter.notifyDataSetChanged();
            } else {
                line.setVisibility(View.GONE);
                subBrandList.setVisibility(View.GONE);
                brandName.setCompoundDrawables(null, null, arrowDown, null);
            }
        }
    }
}
