/*
 * Grid adapter for Function items that maps each function code from "1" to "8" to an icon; codes
 * "6" and "7" share the same drawable. It supplies the function_item layout and a new ViewHolder
 * per row. Every holder applies one LayoutParams whose height is derived from the screen size in
 * the constructor. A code outside that set is logged as an error and leaves the image unchanged.
 */
package com.bravanor.homeplus.sq.home.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.ScreenUtil;
import com.bravanor.homeplus.sq.home.model.Function;

public class FunctionAdapter extends AbstractBaseAdapter<Function> {

    private Resources res;
    private int imageWidth;
    private int imageHeight;
    private RelativeLayout.LayoutParams params;

    public FunctionAdapter(Context context) {
        super(context);
        res = context.getResources();
        imageWidth = ScreenUtil.getScreenWidth() / 2;
        // One third of the screen height minus 68dp in pixels: on a 1920-pixel screen where 68dp
        // is 204 pixels, the height is 640 - 204 = 436.
        imageHeight = ScreenUtil.getScreenHeight() / 3 - ScreenUtil.dip2px(68);
        // The width matches the parent, so imageWidth plays no part in the layout.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight);
    }

    @Override
    public IViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.function_item;
    }

    private class ViewHolder implements IViewHolder<Function> {

        ImageView functionIc;

        @Override
        public void initViews(View layout, int position) {
            functionIc = (ImageView) layout.findViewById(R.id.function_ic);
            // FIT_XY stretches each icon to fill the cell, ignoring aspect ratio.
            functionIc.setScaleType(ImageView.ScaleType.FIT_XY);
            functionIc.setLayoutParams(params);
        }

        @Override
        public void updateData(Function function, int position) {
            String functionCode = function.getFunctionCode();
            // Zero means no icon was chosen; it is never a valid drawable id.
            int resourceId = 0;
            if ("5".equals(functionCode)) {
                resourceId = R.drawable.style;
            } else if ("8".equals(functionCode)) {
                resourceId = R.drawable.home_car;
            } else if ("4".equals(functionCode)) {
                resourceId = R.drawable.repair;
            } else if ("1".equals(functionCode)) {
                resourceId = R.drawable.maintenance;
            } else if ("2".equals(functionCode)) {
                resourceId = R.drawable.announcement;
            } else if ("3".equals(functionCode)) {
                resourceId = R.drawable.study;
            } else if ("6".equals(functionCode)) {
                resourceId = R.drawable.paint;
            } else if ("7".equals(functionCode)) {
                resourceId = R.drawable.paint;
            } else {
                // Unknown codes only log; the row keeps its previous drawable, and a null code
                // also lands here.
                LogUtil.error("FunctionAdapter", "未找到该功能的code，请同步 code = " + functionCode);
            }
            if (resourceId != 0) {
                functionIc.setImageResource(resourceId);
            }
        }
    }
}
