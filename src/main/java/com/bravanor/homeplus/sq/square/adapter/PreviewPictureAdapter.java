/*
 * Serves a list of prebuilt ImageViews to a ViewPager, one page per image, and builds those views
 * in getImageView. getImageView turns a path into a file or server URI, starts an asynchronous
 * Universal Image Loader request that keeps the activity's progress dialog up until the load
 * completes, fails or is cancelled, and in preview mode adds tap-to-close and long-press-to-save.
 * The adapter owns the page list, but the caller fills and clears it through getData and then
 * calls notifyDataSetChanged. getItemPosition answers POSITION_NONE, so each notify makes the
 * pager discard and re-instantiate its pages from the current list.
 */
package com.bravanor.homeplus.sq.square.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.common.utils.FilePathUtil;
import com.bravanor.homeplus.sq.common.utils.ToastUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.square.activity.PreviewPictureActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PreviewPictureAdapter extends PagerAdapter {
    private Context mContext;
    private ViewPager.LayoutParams params = new ViewPager.LayoutParams();
    private List<ImageView> data;
    private int mode;
    private String imageDir;
    private BaseActivity baseActivity;

    public PreviewPictureAdapter(Context context, int mode) {
        mContext = context;
        // The context must be a BaseActivity or this cast throws ClassCastException; that activity
        // drives the progress dialog and the close action.
        baseActivity = (BaseActivity) context;
        this.data = new ArrayList<>();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Directory that the long-press save writes into.
        this.imageDir = FilePathUtil.getDefaultImagePath(mContext);
        this.mode = mode;
    }

    public ImageView getImageView(String pic, int imageType) {
        final ImageView mImage = new ImageView(mContext);
        String uri = "";
        if (imageType == PreviewPictureActivity.ImageType.LOCAL) {
            uri = "file://" + pic;
        } else if (imageType == PreviewPictureActivity.ImageType.REMOTE) {
            uri = UrlCst.ROOT_URL + pic;
        }

        // The dialog is shown when loading starts and dismissed on completion, failure or cancel;
        // on completion the bitmap is also set on the view directly.
        ImageLoader.getInstance().displayImage(uri, mImage, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mImage.setImageBitmap(loadedImage);
                if (baseActivity != null) {
                    baseActivity.dismissProgressDialog();
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (baseActivity != null) {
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
            public void onLoadingCancelled(String imageUri, View view) {
                if (baseActivity != null) {
                    baseActivity.dismissProgressDialog();
                }
            }
        });
        // Only preview mode gets touch handlers; in other modes both listeners are cleared and
        // deletion is driven by the activity's navigation bar.
        if (mode == PreviewPictureActivity.Mode.MODE_PREVIEW) {
            // 点击返回，长按保存
            mImage.setOnClickListener(new View.OnClickListener() {
                // A tap closes the activity with finish directly, so no result is set and the
                // activity's finishPreview is not run.
                @Override
                public void onClick(View v) {
                    ((BaseActivity)mContext).finish();
                }
            });
            // A long press opens a one-item dialog whose entry saves the bitmap currently shown;
            // returning true consumes the long press so the tap handler does not also fire.
            mImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(mContext).setItems(new String[]{"保存"}, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Drawable drawable = mImage.getDrawable();
                                    // Nothing is saved before an image is shown; the cast below
                                    // relies on setImageBitmap in onLoadingComplete, which
                                    // installs a BitmapDrawable.
                                    if (drawable == null) {
                                        return;
                                    }
                                    BitmapDrawable bd = (BitmapDrawable) drawable;
                                    // The file is named after the current time in milliseconds,
                                    // giving <imageDir>/<millis>.jpg.
                                    String imagePath = imageDir + "/" + new Date().getTime() + ".jpg";

                                    Bitmap bm = bd.getBitmap();
                                    BufferedOutputStream bos = null;
                                    try {
                                        bos = new BufferedOutputStream(new FileOutputStream(new File(imagePath)));
                                        // Encoded as JPEG at quality 100 into the buffered file
                                        // stream; a path that cannot be opened lands in the
                                        // FileNotFoundException branch, with no toast.
                                        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                        ToastUtil.showShortToast(mContext, "保存成功");
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Flushing and closing in finally pushes the buffered
                                        // bytes to the file and releases it on both success and
                                        // failure.
                                        if (bos != null) {
                                            try {
                                                bos.flush();
                                                bos.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }).create().show();

                    return true;
                }
            });
        } else {
            mImage.setOnLongClickListener(null);
            mImage.setOnClickListener(null);
        }

        return mImage;
    }

    public List<ImageView> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // The page count follows the list the activity fills through getData.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key is the ImageView itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The stored ImageView itself is added as the page and returned as its key.
        ImageView image = data.get(position);
        container.addView(image);
        return image;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every existing page is treated as gone on notifyDataSetChanged, so the pages are rebuilt
        // after a delete.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After the caller clears the list, position no longer indexes into data, so every view is
        // removed from the container instead.
        if (data.size() == 0) {
            container.removeAllViews();
        } else {
            container.removeView(data.get(position));
        }
    }
}
