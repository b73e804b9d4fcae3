/*
 * Binds square feed posts to list rows: each row shows the author, date, optional text, praise and
 * comment counts, an avatar, and a block of thumbnails built from the post's comma-separated
 * small-picture paths. The constructor reads the stored user record and the application's current
 * user id once, and these decide for each row whether the delete menu is offered. Thumbnails open
 * a preview screen that gets the row's big-picture list. A successful delete request removes the
 * post from the adapter's list and refreshes it. Row, praise and comment taps all go to the one
 * listener given through setOnClickListener.
 */
package com.bravanor.homeplus.sq.square.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.ScreenUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.square.activity.PreviewPictureActivity;
import com.bravanor.homeplus.sq.square.model.SquareItem;
import com.bravanor.homeplus.sq.square.service.SquareService;
import com.bravanor.homeplus.sq.user.response.UserResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SquareAdapter extends AbstractBaseAdapter<SquareItem> {

    private final SquareService squareService;
    private View.OnClickListener onClickListener;
    /**
     * Side in px of each grid thumbnail. It is set in the constructor and stays 0 before that.
     */
    private int imageWidth = 0;
    private int screenWidth = ScreenUtil.getScreenWidth() - 20;
    private DisplayImageOptions userImageOptions = null;
    /**
     * Placeholder options for post pictures. userImageOptions does the same for avatars with an
     * avatar placeholder.
     */
    private DisplayImageOptions imageOptions = App.getDefaultImageLoaderOption(R.drawable.square_item_default_bg);
    private LinearLayout.LayoutParams params;

    /**
     * Both values are read once in the constructor, so a login change after that is not seen by
     * this adapter.
     */
    private final String currentUserId;
    private boolean isAdministrator;

    public SquareAdapter(Context ctx) {
        super(ctx);
        userImageOptions = App.getDefaultImageLoaderOption(R.drawable.square_default_avatar);
        String userName = "";
        // The user record is stored as JSON under "user". When it is absent or empty, userName
        // stays "" and the admin check below is false.
        String userInfo = SharedUtil.getString(ctx, "user");//获取用户信息
        if (!StringUtil.isNullOrEmpty(userInfo)) {
            UserResponse userRespose = JacksonUtil.toObject(userInfo, UserResponse.class);
            userName = userRespose.getData().getUserName();
        }
        // ctx must be a BaseActivity whose Application is App, or these casts throw
        // ClassCastException.
        App app = ((App) ((BaseActivity) ctx).getApplication());
        currentUserId = app.getCurrentUserId();

        // Either of these two fixed user names counts as administrator, and an administrator sees
        // the delete menu on every post, not only their own.
        isAdministrator = "10000000001".equals(userName) || "10000000002".equals(userName);
        squareService = new SquareService(ctx);
        // 网格中每张图片的边长
        imageWidth = (ScreenUtil.getScreenWidth() - 20 - ScreenUtil.dip2px(40)) / 4;
        // One LayoutParams instance is shared by every grid thumbnail, giving each a square of
        // imageWidth plus 5 px margins.
        params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        // Each thumbnail takes imageWidth + 10 px across. If dip2px(40) returns 120 on a 1080 px
        // screen, imageWidth is (1080 - 20 - 120) / 4 = 235, so a row of three takes 3 × 245 = 735
        // px.
        params.setMargins(5, 5, 5, 5);
    }

    /**
     * initViews reads this field when it wires a row. Set it before rows are created, because
     * holders already built keep the listener they were given.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public IViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.square_item;
    }

    /**
     * Holds one row's views and the big-picture paths of the post last bound to it. Because the
     * holder is reused, the picture block and the list are rebuilt on every bind.
     */
    private class ViewHolder implements IViewHolder<SquareItem> {

        private TextView nickName;
        private TextView createDate;
        private TextView content;
        private ImageView userPic;
        private ImageView operateIcon;
        private LinearLayout imageContainer;
        private CheckBox praise;
        private CheckBox comment;

        /**
         * Big-picture paths in the same order as the thumbnails, so a thumbnail's index is its
         * page in the preview.
         */
        private List<String> data;

        @Override
        public void initViews(View view, int position) {
            // The root view, the praise box and the comment box share one listener. That listener
            // tells rows apart by the position tag set on content in updateData.
            view.setOnClickListener(onClickListener);
            nickName = (TextView) view.findViewById(R.id.square_user_name);
            userPic = (ImageView) view.findViewById(R.id.square_user_ic);
            createDate = (TextView) view.findViewById(R.id.square_item_date);
            content = (TextView) view.findViewById(R.id.square_item_content);
            imageContainer = (LinearLayout) view.findViewById(R.id.image_container);
            operateIcon = (ImageView) view.findViewById(R.id.operate_icon);
            praise = (CheckBox) view.findViewById(R.id.square_item_praise);
            praise.setOnClickListener(onClickListener);

            comment = (CheckBox) view.findViewById(R.id.square_item_comment);
            comment.setOnClickListener(onClickListener);
            data = new ArrayList<>();
        }

        @Override
        public void updateData(final SquareItem squareItem, int position) {
            nickName.setText(squareItem.getNickName());
            createDate.setText(squareItem.getCreateTime());
            // Empty or null text hides the content view entirely, so no blank gap is left.
            if (!StringUtil.isNullOrEmpty(squareItem.getContent())) {
                content.setVisibility(View.VISIBLE);
                content.setText(squareItem.getContent());
            } else {
                content.setVisibility(View.GONE);
            }
            praise.setText(squareItem.getPraiseCount());
            comment.setText(squareItem.getCommentCount());
            // The position is reset on every bind, because a recycled row would otherwise report
            // its previous item.
            content.setTag(Integer.valueOf(position));

            String picUrl = squareItem.getAvatar();
            ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + picUrl, userPic, userImageOptions);
            initSubImageViewContainer(squareItem);
            //点赞图标状态
            if ("0".equals(squareItem.getHasPraise())) {
                // Only "0" counts as not praised. Any other value, null included, takes the else
                // branch and checks the box. The tag holds the same state as 0 or 1 for the click
                // listener.
                praise.setChecked(false);
                praise.setTag(0);
            } else {
                praise.setChecked(true);
                praise.setTag(1);
            }

            // The user id is compared as a string with currentUserId. Only the post's author or an
            // administrator gets the operate icon and its delete menu.
            if (String.valueOf(squareItem.getUserId()).equals(currentUserId) || isAdministrator) {
                operateIcon.setVisibility(View.VISIBLE);
                operateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog has a single item, so which is 0 for delete, and any other
                        // value does nothing.
                        new AlertDialog.Builder(mContext).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                switch (which) {
                                    case 0:
                                        squareService.deletePost(String.valueOf(squareItem.getPostId()), new StringResponseListener() {
                                            @Override
                                            public void onResponse(String response) {
                                                LogUtil.debug("DetailsSquareActivity", "详情>>>" + response);
                                                if (!StringUtil.isNullOrEmpty(response)) {
                                                    BaseResponse baseResponse = JacksonUtil.toObject(response, BaseResponse.class);
                                                    // On OK, the same SquareItem object is removed from
                                                    // the adapter's list and the list is redrawn. Any
                                                    // other status shows the server's message. An empty
                                                    // response changes nothing.
                                                    if (Status.OK.equals(baseResponse.getStatus())) {
                                                        getData().remove(squareItem);
                                                        notifyDataSetChanged();
                                                    } else {
                                                        ((BaseActivity) mContext).showMessage(baseResponse.getMessage(), BaseActivity.MessageType.error);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(String error) {
                                                LogUtil.debug("TAG", "SquareAdapter" + error);
                                                ((BaseActivity) mContext).showMessage(error, BaseActivity.MessageType.error);
                                            }
                                        });
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).create().show();
                    }
                });
            } else {
                // INVISIBLE keeps the icon's space in the layout. Clearing the listener stops a
                // recycled row from still deleting the post it showed before.
                operateIcon.setVisibility(View.INVISIBLE);
                operateIcon.setOnClickListener(null);
            }
        }

        /**
         * 加载广场动态中的图片列表
         */
        private void initSubImageViewContainer(SquareItem square) {
            // 加载动态中图片
            data.clear();
            // Views and paths from the previous bind are dropped first, so a reused row never
            // shows or previews another post's pictures.
            imageContainer.removeAllViews();
            final String pic = square.getSmallPic();
            final String bigPic = square.getBigPic();
            if (!StringUtil.isNullOrEmpty(pic)) {
                // 当大于一个图片的时候，就是用网格布局
                if (pic.contains(",")) {
                    // The small and big path lists are split on the same comma, so entry i in each
                    // describes the same picture.
                    String[] imagePaths = pic.split(",");
                    String[] bigPicPath = bigPic.split(",");
                    LinearLayout layout = null;
                    // Thumbnails are grouped three per horizontal row. With 5 paths, i = 0 and i =
                    // 3 each start a new row, giving rows [0, 1, 2] and [3, 4].
                    for (int i = 0; i < imagePaths.length; i++) {
                        final String path = imagePaths[i];
                        // The big path is added before the thumbnail is built, so data index i
                        // matches the index passed to getImageView.
                        data.add(bigPicPath[i]);
                        if ((i % 3) == 0) {
                            layout = new LinearLayout(mContext);
                            imageContainer.addView(layout);
                            ImageView imageView = getImageView(path, i);
                            layout.addView(imageView);
                        } else {
                            ImageView imageView = getImageView(path, i);
                            layout.addView(imageView);
                        }

                    }
                } else {
                    //处理单个图片
                    data.add(bigPic);
                    // The single picture sits in its own LinearLayout, like the grid rows, before
                    // going into imageContainer.
                    LinearLayout layout = new LinearLayout(mContext);
                    final ImageView imageView = new ImageView(mContext);
                    // A single image has no fixed LayoutParams. It is at least imageWidth square,
                    // capped at 100 dp high and 440 dp wide, and opens the preview at index 0.
                    // The caps hold only when the view bounds follow the picture.
                    imageView.setAdjustViewBounds(true);
                    imageView.setMaxHeight(ScreenUtil.dip2px(100));
                    imageView.setMaxWidth(ScreenUtil.dip2px(440));
                    imageView.setMinimumWidth(imageWidth);
                    imageView.setMinimumHeight(imageWidth);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageResource(R.drawable.square_item_default_bg);
                    ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + pic, imageView, imageOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // A picture becomes clickable only after it loads. A failed load
                            // leaves only the placeholder and no preview.
                            imageView.setOnClickListener(null);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, PreviewPictureActivity.class);
                                    // The preview opens in preview mode at the first page, for
                                    // remote images, with the whole big-picture list.
                                    intent.putExtra("mode", PreviewPictureActivity.Mode.MODE_PREVIEW);
                                    intent.putExtra("index", 0);
                                    intent.putExtra("imageType", PreviewPictureActivity.ImageType.REMOTE);
                                    intent.putExtra("data", (Serializable) data);
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                    });
                    // The image is added to its row before the row goes into the container.
                    layout.addView(imageView);
                    imageContainer.addView(layout);
                }
            }
        }

        /**
         * Builds one grid thumbnail, a square of imageWidth side. index is its position in data and
         * becomes the preview's starting page.
         */
        private ImageView getImageView(String path, final int index) {
            final ImageView imageView = new ImageView(mContext);
            // Max and min are both imageWidth, so the thumbnail is a fixed square. The shared
            // params add the 5 px margins.
            imageView.setMaxHeight(imageWidth);
            imageView.setMaxWidth(imageWidth);
            imageView.setMinimumHeight(imageWidth);
            imageView.setMinimumWidth(imageWidth);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);
            // The placeholder shows until ImageLoader replaces it with the loaded picture.
            imageView.setImageResource(R.drawable.square_item_default_bg);
            ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + path, imageView, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    imageView.setOnClickListener(null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The click is wired only on a successful load. index picks the page the
                    // preview opens on within the shared data list.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, PreviewPictureActivity.class);
                            intent.putExtra("mode", PreviewPictureActivity.Mode.MODE_PREVIEW);
                            intent.putExtra("index", index);
                            intent.putExtra("imageType", PreviewPictureActivity.ImageType.REMOTE);
                            intent.putExtra("data", (Serializable) data);
                            mContext.startActivity(intent);
                        }
                    });
                }
            });
            return imageView;
        }
    }
}
