/*
 * Grid adapter for Function items that sets an icon only for function codes "1" and "8". It
 * supplies the function_item layout and a new ViewHolder per row. Each row's image uses one
 * LayoutParams, sized from the screen in the constructor and shared by all holders.
 */
package com.bravanor.homeplus.sq.home.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.ScreenUtil;
import com.bravanor.homeplus.sq.home.model.Function;

public class EncyclopediaFunctionAdapter extends AbstractBaseAdapter<Function> {

    private Resources res;
    private int imageWidth;
    private int imageHeight;
    private RelativeLayout.LayoutParams params;

    public EncyclopediaFunctionAdapter(Context context) {
        super(context);
        res = context.getResources();
        imageWidth = ScreenUtil.getScreenWidth() / 2;
        // One third of the screen height minus 68dp in pixels: on a 1920-pixel screen where 68dp
        // is 204 pixels, that is 640 - 204 = 436.
        imageHeight = ScreenUtil.getScreenHeight() / 3 - ScreenUtil.dip2px(68);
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
            // FIT_XY stretches the drawable to the full width and fixed height, ignoring its
            // aspect ratio.
            functionIc.setScaleType(ImageView.ScaleType.FIT_XY);
            functionIc.setLayoutParams(params);
        }

        @Override
        public void updateData(Function function, int position) {
            String functionCode = function.getFunctionCode();
            // Zero marks an unmatched code; the ImageView then keeps whatever drawable it already
            // had.
            int resourceId = 0;
            if ("1".equals(functionCode)) {
                resourceId = R.drawable.maintenance;
            } else if ("8".equals(functionCode)) {
                resourceId = R.drawable.home_car;
            }
            if (resourceId != 0) {
                functionIc.setImageResource(resourceId);
            }
        }
    }
}
