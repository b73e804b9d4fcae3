/*
 * Builds one full-screen ImageView per picture path up front and hands those prebuilt views to a
 * ViewPager. Each image is fetched asynchronously with Universal Image Loader from UrlCst.ROOT_URL
 * followed by the path. setPicPaths must run before the pager asks for getCount, because the view
 * array only exists after it. When the context is a BaseActivity, the progress dialog is shown as
 * each load starts and dismissed when it fails, completes or is cancelled. getItemPosition answers
 * POSITION_NONE, so every notifyDataSetChanged makes the pager rebuild its pages.
 */
package com.bravanor.homeplus.sq.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.cst.UrlCst;

import java.util.List;

public class BigPicAdapter extends PagerAdapter {
    private ImageView[] mImageViews;
    private List<String> picPaths;
    private Context context;
    /**
     * Null unless the constructor's context is a BaseActivity; every dialog call below is skipped
     * in that case.
     */
    private BaseActivity baseActivity;

    public BigPicAdapter(Context context) {
        this.context = context;
        if (context instanceof BaseActivity) {
            this.baseActivity = (BaseActivity) context;
        }
    }

    public void setPicPaths(List<String> picPaths) {
        this.picPaths = picPaths;
        // The array is rebuilt on each call, one slot per path, so an empty list gives a pager
        // with zero pages.
        mImageViews = new ImageView[picPaths.size()];
        // A single LayoutParams instance is shared by all the image views built in the loop.
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.width = ViewPager.LayoutParams.MATCH_PARENT;
        params.height = ViewPager.LayoutParams.MATCH_PARENT;
        for (int i = 0; i < picPaths.size(); i++) {
            final ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            // The URL is plain concatenation: for a path "a.jpg" it is ROOT_URL + "a.jpg".
            ImageLoader.getInstance().displayImage(
                    UrlCst.ROOT_URL + picPaths.get(i),
                    imageView,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            if (baseActivity != null) {
                                Log.e("TAG", "onLoadingStarted");
                                baseActivity.showProgressDialog();
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (baseActivity != null) {
                                baseActivity.dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            imageView.setImageBitmap(loadedImage);
                            // With getItemPosition returning POSITION_NONE, this makes the pager
                            // drop and re-instantiate its pages so the new bitmap is attached.
                            notifyDataSetChanged();
                            if (baseActivity != null) {
                                baseActivity.dismissProgressDialog();
                                Log.e("TAG", "onLoadingComplete");
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            if (baseActivity != null) {
                                baseActivity.dismissProgressDialog();
                            }
                        }
                    });
            mImageViews[i] = imageView;
        }
    }

    @Override
    public int getCount() {
        return mImageViews.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * The page key returned is the ImageView itself, which is why isViewFromObject can compare by
     * identity.
     */
    @Override
    public Object instantiateItem(View view, int position) {
        ((ViewPager) view).addView(mImageViews[position], 0);
        return mImageViews[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every item as gone forces a full rebuild on each data change instead of
        // keeping existing pages.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView(mImageViews[position]);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Nothing is persisted, so restoreState has nothing to read back.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }


    public ImageView getImageItem(int position) {
        return mImageViews[position];
    }

    /**
     * Same value as getCount.
     */
    public int getMaxValue() {
        return mImageViews.length;
    }

    /**
     * Detaches the prebuilt view from the pager without discarding it, so a later instantiateItem
     * can add it again.
     */
    public void removeView(View container, int position) {
        ((ViewPager) container).removeView(mImageViews[position]);
    }
}
