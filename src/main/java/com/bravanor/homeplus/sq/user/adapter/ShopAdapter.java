/*
 * Binds shop models to rows with name, description, address, a logo, up to two thumbnails, and
 * phone and voice buttons. The adapter handles no clicks itself. The listener given to
 * setOnClickListener goes on the phone, voice and picture views of each row. Each row's position
 * is stored as a tag on the pictures' container and on the phone container, so the listener can
 * look the shop up. Images load through the shared ImageLoader from ROOT_URL plus the model's
 * paths, with separate placeholder options for logos and thumbnails.
 */
package com.bravanor.homeplus.sq.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.ScreenUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.user.model.Shop;

import java.util.List;

/**
 * 商城适配器
 */
public class ShopAdapter extends AbstractBaseAdapter<Shop> {
    private DisplayImageOptions shopOptions;
    private DisplayImageOptions imageOptions;
    /**
     * Label put before every shop's address text.
     */
    private static String address = "地址:";
    private View.OnClickListener onClickListener;
    private LinearLayout.LayoutParams singleParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(120),
            ScreenUtil.dip2px(150));

    public ShopAdapter(Context ctx) {
        super(ctx);
        int screenWidth = ScreenUtil.getScreenWidth();
        // Half the screen width less 20 is passed to dip2px; a width of 1080 gives 520 before
        // conversion, and the resulting square params replace the 120x150 defaults.
        int iamgeWidth = screenWidth / 2 - 20;
        int iamgeWidthRealDpi = ScreenUtil.dip2px(iamgeWidth);
        singleParams = new LinearLayout.LayoutParams(iamgeWidthRealDpi, iamgeWidthRealDpi);
        shopOptions = App.getDefaultImageLoaderOption(R.drawable.msg_shop_default);
        imageOptions = App.getDefaultImageLoaderOption(R.drawable.default_iamge);
    }

    /**
     * Must be called before rows are bound, because each bind attaches whatever listener is stored
     * at that moment; ShopListActivity calls it before setAdapter.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private class ViewHolder implements IViewHolder<Shop> {
        TextView shopName;
        ImageView shopIc;
        TextView shopDesc;
        TextView shopAddress;
        View phoneParent;
        View phone;
        View voice;
        ImageView firstImage;
        ImageView secondImage;
        LinearLayout shopImages;

        @Override
        public void initViews(View view, int position) {
            shopName = (TextView) view.findViewById(R.id.shop_name);
            shopIc = (ImageView) view.findViewById(R.id.shop_ic);
            shopDesc = (TextView) view.findViewById(R.id.shop_desc);
            shopAddress = (TextView) view.findViewById(R.id.shop_address);
            phoneParent = view.findViewById(R.id.shop_item_phone_parent);
            phone = view.findViewById(R.id.shop_item_phone);
            voice = view.findViewById(R.id.shop_item_voice);
            firstImage = (ImageView) view.findViewById(R.id.shop_pic_one);
            secondImage = (ImageView) view.findViewById(R.id.shop_pic_two);
            shopImages = (LinearLayout) view.findViewById(R.id.shop_pics);

        }

        @Override
        public void updateData(Shop model, int position) {
            // Set on every bind so that a reused view carries the current row's position; the
            // click listener reads it from the clicked view's parent.
            shopImages.setTag(position);
            phoneParent.setTag(position);
            shopName.setText(model.getShopName());
            shopDesc.setText(model.getShopDesc());
            shopAddress.setText(address + model.getShopAddress());
            phone.setOnClickListener(onClickListener);
            voice.setOnClickListener(onClickListener);
            firstImage.setOnClickListener(onClickListener);
            secondImage.setOnClickListener(onClickListener);
            // A null or empty logo path uses the default drawable directly instead of requesting a
            // URL.
            if (!StringUtil.isNullOrEmpty(model.getShopIc())) {
                ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + model.getShopIc(), shopIc, shopOptions);
            } else {
                shopIc.setImageResource(R.drawable.msg_shop_default);
            }
            // At most the first two small images are shown: with none both thumbnails are hidden,
            // and with one only the second is hidden. Each URL gets a picType query for the small
            // size.
            List<String> pics = model.getSmallImageList();
            if (pics == null || pics.isEmpty()) {
                firstImage.setVisibility(View.GONE);
                secondImage.setVisibility(View.GONE);
            } else {
                firstImage.setVisibility(View.VISIBLE);
                if (pics.size() == 1) {
                    ImageLoader.getInstance().displayImage(
                            UrlCst.ROOT_URL + pics.get(0) + "?picType=" + Cst.SMALL_PIC, firstImage, imageOptions);
                    secondImage.setVisibility(View.GONE);
                } else {
                    secondImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(
                            UrlCst.ROOT_URL + pics.get(0) + "?picType=" + Cst.SMALL_PIC, firstImage, imageOptions);
                    ImageLoader.getInstance().displayImage(
                            UrlCst.ROOT_URL + pics.get(1) + "?picType=" + Cst.SMALL_PIC, secondImage, imageOptions);
                }

            }
            // Shops without voice enabled get a disabled voice button, which then delivers no
            // clicks.
            if (model.isVoiceEnable()) {
                voice.setEnabled(true);
            } else {
                voice.setEnabled(false);
            }
        }
    }

    @Override
    public IViewHolder<Shop> getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.shop_item;
    }

}
