/*
 * Fills a grid of car categories for one sub-brand, loading each category's image from the server
 * and labelling it with the category name. The adapter is built with the brand and sub-brand row
 * positions it sits under and stamps them onto every Category it binds. A tapped category, read
 * back from the name view's tag, can then be resolved by BrandAdapter.getBrand.
 */
package com.bravanor.homeplus.sq.car.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.car.model.Category;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;

public class CategoryAdapter extends AbstractBaseAdapter<Category> {

    private DisplayImageOptions carImageOptions;

    private Drawable arrowDown;

    private Drawable arrowUp;

    /**
     * Row position of the owning brand in BrandAdapter's list, written onto each bound Category.
     */
    private int brandPosition;

    /**
     * Row position of the owning sub-brand within that brand's sub-brand list, also written onto
     * each bound Category.
     */
    private int subBrandPosition;

    public CategoryAdapter(Context ctx, int brandPosition, int subBrandPosition) {
        super(ctx);
        arrowDown = mContext.getResources().getDrawable(R.drawable.arrow_down);
        arrowUp = mContext.getResources().getDrawable(R.drawable.arrow_up);
        arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
        arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
        this.brandPosition = brandPosition;
        this.subBrandPosition = subBrandPosition;
        // Image-loader display options that use car_logo as the default image.
        carImageOptions = App.getDefaultImageLoaderOption(R.drawable.car_logo);
    }

    @Override
    public IViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.category_item;
    }

    private class ViewHolder implements IViewHolder<Category> {

        ImageView categoryImage;

        TextView categoryName;

        @Override
        public void initViews(View view, int position) {
            categoryImage = (ImageView) view.findViewById(R.id.subbrand_category_image);
            categoryName = (TextView) view.findViewById(R.id.subbrand_category_name);
        }

        @Override
        public void updateData(Category category, int position) {
            // The positions are written onto the model object itself, so the Category keeps them
            // after its row view is reused.
            category.setBrandPosition(brandPosition);
            category.setSubBrandPosition(subBrandPosition);
            categoryName.setText(category.getCategoryName());
            // The whole Category is kept as the tag so that a click handler can pass it to
            // BrandAdapter.getBrand.
            categoryName.setTag(category);
            // The image path is appended directly to ROOT_URL; for example, a path of cars/a.png
            // becomes ROOT_URL followed by cars/a.png.
            ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + category.getCategoryImage(), categoryImage, carImageOptions);
        }

    }
}
