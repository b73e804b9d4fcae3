/*
 * Shows a swipeable full-screen gallery of the image paths passed in the launching Intent, with a
 * row of dot indicators marking the current page. onCreate reads the extras mode, imageType, data
 * and index, fills PreviewPictureAdapter with one ImageView per path, and wires the navigation
 * bar's left node (leave) and right node (delete the current image). currentIdx is shared by the
 * page listener, the delete handler and addDot, so the focused dot and the deleted item both
 * follow the last selected page. Back, the left node and deleting the last image all leave through
 * finishPreview, which returns the possibly shortened list under the "data" extra.
 */
package com.bravanor.homeplus.sq.square.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.ScreenUtil;
import com.bravanor.homeplus.sq.square.adapter.PreviewPictureAdapter;
import com.bravanor.homeplus.sq.widget.NavigationBar;

import java.io.Serializable;
import java.util.List;

public class PreviewPictureActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private PreviewPictureAdapter previewAdapter;
    /**
     * One indicator view per image, indexed like data; onPageSelected restyles it by page position
     * and addDot refills it.
     */
    private ImageView[] dotArray;

    // 模式(修改、查看)
    private int mode;
    // 本地地址、远程地址
    private int imageType;
    /**
     * The caller's list of image paths; deletion removes from it in place and finishPreview hands
     * the same list back.
     */
    private List<String> data;

    // 当前图片索引
    private int currentIdx;

    public interface Mode {
        // 修改、查看
        public final static int MODE_MODIFY = 1000; // 可删除,显示导航栏
        public final static int MODE_PREVIEW = 1001; // 仅查看,点击返回、长按保存
    }

    public interface ImageType {
        public final static int LOCAL = 1002; // 本地地址
        public final static int REMOTE = 1003; // 远程地址
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);

        // Missing extras fall back to modify mode, local paths and index 0.
        mode = this.getIntent().getIntExtra("mode", Mode.MODE_MODIFY);
        imageType = this.getIntent().getIntExtra("imageType", ImageType.LOCAL);
        // 图片数据
        data = (List<String>) this.getIntent().getSerializableExtra("data");
        // 当前图片索引
        currentIdx = this.getIntent().getIntExtra("index", 0);

        // 返回
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPreview();
            }
        });
        if (mode == Mode.MODE_MODIFY) {
            navigationBar.setVisibility(View.VISIBLE);
        } else if (mode == Mode.MODE_PREVIEW) {
            // 预览模式不显示导航栏
            navigationBar.setVisibility(View.GONE);
        } else {
            // A mode value other than the two known ones is treated like modify mode and keeps the
            // bar visible.
            navigationBar.setVisibility(View.VISIBLE);
        }
        // 删除
        navigationBar.setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no images there is nothing to delete, so the click is ignored.
                if (data == null || data.isEmpty()) {
                    return;
                }

                // 记录被删除图片下标
                int idx = currentIdx;

                // 删除
                previewAdapter.getData().clear();
                // The adapter's page list is cleared and the pager notified before the path is
                // removed, then rebuilt from the remaining paths, so every page afterwards is a
                // newly built ImageView; because the adapter answers POSITION_NONE, each notify
                // makes the pager drop all old pages.
                previewAdapter.notifyDataSetChanged();
                data.remove(idx);
                for (String pic : data) {
                    previewAdapter.getData().add(previewAdapter.getImageView(pic, imageType));
                }
                previewAdapter.notifyDataSetChanged();

                // 跳转到相邻图片
                if (idx == 0) {
                    // Example: deleting index 0 of three images stays on index 0, now the former
                    // second image; deleting index 2 moves back to index 1, the page before it.
                    viewPager.setCurrentItem(idx);
                } else {
                    viewPager.setCurrentItem(idx - 1);
                }
                // 更新dot
                dotLayout.removeAllViews();
                // Dots are rebuilt from scratch for the shorter list; dotArray keeps its original
                // length and only its first data.size() slots are overwritten.
                addDot(data);

                // 图片删空了,退出
                if (data.isEmpty()) {
                    // Deleting the last image returns the now empty list to the caller.
                    finishPreview();
                }
            }
        });

        // ViewPager 初始化
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        previewAdapter = new PreviewPictureAdapter(this, mode);
        // The delete handler above uses previewAdapter and viewPager, which are only assigned
        // here; it can run only after onCreate has finished.
        viewPager.setAdapter(previewAdapter);
        if (data != null) {
            for (String pic : data) {
                previewAdapter.getData().add(previewAdapter.getImageView(pic, imageType));
            }
            previewAdapter.notifyDataSetChanged();
            // Jumps to the page the caller asked for once all pages have been added.
            viewPager.setCurrentItem(currentIdx);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int idx) {
                // Records the page for later deletes and addDot, then resets every dot and focuses
                // the one at the new index.
                currentIdx = idx;
                for (ImageView image : dotArray) {
                    image.setBackgroundResource(R.drawable.dot);
                }
                dotArray[idx].setBackgroundResource(R.drawable.dot_focus);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // Dot 初始化
        dotLayout = (LinearLayout) findViewById(R.id.dot_container);
        if (data != null) {
            // Sized once to the initial list; addDot fills it.
            dotArray = new ImageView[data.size()];
            addDot(data);
        }
    }

    /**
     * Returns RESULT_OK with the current list under "data" whether or not anything was deleted,
     * then closes the activity.
     */
    private void finishPreview() {
        Intent intent = new Intent();
        intent.putExtra("data", (Serializable) data);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onBackPressed() {
        // Back reports the list too, so deletions reach the caller.
        finishPreview();
    }

    /**
     * 根据图片数据新加dot.
     *
     * @param data 图片数据
     */
    private void addDot(List<String> data) {
        // Adds one 10dp dot per path to dotLayout and highlights the one at currentIdx; the
        // margins are raw pixels, not dp.
        for (int i = 0; i < data.size(); ++i) {
            ImageView image = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(10), ScreenUtil.dip2px(10));
            params.setMargins(10, 10, 10, 10);
            image.setLayoutParams(params);
            if (i == currentIdx) {
                image.setBackgroundResource(R.drawable.dot_focus);
            } else {
                image.setBackgroundResource(R.drawable.dot);
            }
            image.setLayoutParams(params);
            dotLayout.addView(image);
            dotArray[i] = image;
        }
    }

    @Override
    public NavigationBar getNavigationBar() {
        return navigationBar;
    }
}
