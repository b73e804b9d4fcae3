/*
 * Binds shop type models to cells that show the type name and an icon loaded from ROOT_URL plus
 * the model's image path, with the default category drawable as placeholder.
 */
package com.bravanor.homeplus.sq.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.user.model.MerchantTypeModel;

/**
 * 商家类型适配器
 */
public class ShopCategoryAdapter extends AbstractBaseAdapter<MerchantTypeModel> {

    private DisplayImageOptions options;

    public ShopCategoryAdapter(Context ctx) {
        super(ctx);
        // Built once and shared by every row this adapter binds.
        options = App.getDefaultImageLoaderOption(R.drawable.shop_category_default);
    }

    private class ViewHolder implements IViewHolder<MerchantTypeModel> {

        TextView categoryName;
        ImageView categoryIc;

        @Override
        public void initViews(View view, int position) {
            categoryName = (TextView) view.findViewById(R.id.shop_category_name);
            categoryIc = (ImageView) view.findViewById(R.id.shop_category_ic);
        }

        @Override
        public void updateData(MerchantTypeModel model, int position) {
            categoryName.setText(model.getShopTypeName());
            // The image path is appended to ROOT_URL as it is, with no check for null or empty.
            ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + model.getShopTypeImage(), categoryIc, options);
        }

    }

    @Override
    public IViewHolder<MerchantTypeModel> getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.shop_category_item;
    }

}
