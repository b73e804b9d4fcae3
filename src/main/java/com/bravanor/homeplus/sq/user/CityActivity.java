/*
 * Lets the user pick a city from a pinyin-sorted sticky-header list, then opens CommunityActivity
 * and relays its outcome. onCreate derives isBackEnabled from the "from" extra before initViews,
 * which shows or hides the back node according to it. The sorted names then fill CityAdapter.
 * Touching a SideBar letter flashes that letter and scrolls to the first city whose pinyin initial
 * matches. onActivityResult finishes on RESULT_OK. For any other non-cancel result of request 200,
 * it passes the chosen Community back to its own caller with result code 200.
 */
package com.bravanor.homeplus.sq.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.PinyinUtils;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.user.adapter.CityAdapter;
import com.bravanor.homeplus.sq.user.model.City;
import com.bravanor.homeplus.sq.user.model.Community;
import com.bravanor.homeplus.sq.widget.NavigationBar;
import com.bravanor.homeplus.sq.widget.stickylist.PinyinComparator;
import com.bravanor.homeplus.sq.widget.stickylist.SideBar;
import com.bravanor.homeplus.sq.widget.stickylist.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Arrays;

public class CityActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        SideBar.OnTouchingLetterChangedListener {

    private TextView show;
    private SideBar sideBar;
    private StickyListHeadersListView mStickyList;
    private NavigationBar mHomeTitleBar;

    private CityAdapter cityAdapter;

    /**
     * With this single name, alphaIndexer can only return 0, so a side-bar touch never scrolls the
     * list.
     */
    private String data[] = {"西安"};
    private ArrayList<String> dataList;
    /**
     * False when the activity is opened from home. The back node is then hidden, the back key is
     * ignored, and "from" = "home" is forwarded to CommunityActivity.
     */
    private boolean isBackEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_layout);
        String from = getIntent().getStringExtra("from");
        // A missing "from" value, or any value other than "home", keeps back enabled. This must
        // run before initViews, which reads the flag.
        isBackEnabled = StringUtil.isNullOrEmpty(from) || !from.equals("home");
        initViews();
        setListener();

        // Orders the names with PinyinComparator so the list order follows the pinyin letters the
        // side bar uses.
        Arrays.sort(data, new PinyinComparator());
        dataList = new ArrayList<String>();
        for (int i = 0; i < data.length; i++) {
            City model = new City();
            model.setCityId(i);
            model.setCityName(data[i]);
            dataList.add(data[i]);
        }
        cityAdapter = new CityAdapter(this);
        mStickyList.setAdapter(cityAdapter);
        // The names are added to the adapter's own list after it is attached, and
        // notifyDataSetChanged then makes the list draw them.
        cityAdapter.getData().addAll(dataList);
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public NavigationBar getNavigationBar() {
        return mHomeTitleBar;
    }

    private void initViews() {
        show = (TextView) findViewById(R.id.show);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        mStickyList = (StickyListHeadersListView) findViewById(R.id.city_list);
        mHomeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
        mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "选择小区");
        if (isBackEnabled) {
            mHomeTitleBar.setNodeVisibility(NavigationBar.NavigationNode.LEFT_NODE, View.VISIBLE);
            mHomeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            mHomeTitleBar.setNodeVisibility(NavigationBar.NavigationNode.LEFT_NODE, View.GONE);
        }
    }

    private void setListener() {
        sideBar.setOnTouchingLetterChangedListener(this);
        mStickyList.setOnItemClickListener(this);
    }

    /**
     * stickyListHeadersListView的子项点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String cityName = cityAdapter.getItem(position);
        Intent cityIntent = new Intent(CityActivity.this, CommunityActivity.class);
        cityIntent.putExtra("cityName", cityName);
        if (!isBackEnabled) {
            cityIntent.putExtra("from", "home");
        }
        // Request code 200 is the value onActivityResult checks before reading the community
        // extra.
        startActivityForResult(cityIntent, 200);
    }

    /**
     * StickyListHeadersListView设置字母导航
     */
    @Override
    public void onTouchingLetterChanged(final String s) {
        if (!"".equals(s) && s != null) {
            show.setVisibility(View.VISIBLE);
            show.setText(s);
            // Hides the letter overlay 1500 ms after each touch; every touch posts its own delayed
            // hide.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    show.setVisibility(View.GONE);
                }
            }, 1500);
            int position = alphaIndexer(s);
            // 0 means either no match or a match in the first row, and neither case calls
            // setSelection.
            if (position > 0) {
                mStickyList.setSelection(position);
            }
        }
    }

    //用于判断点击A-Z后要跳转的位置
    public int alphaIndexer(String s) {
        int position = 0;
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                String st = dataList.get(i).toString().trim();
                if (!"".equals(st) && st != null) {
                    String firstLetter = PinyinUtils.getInstance().getAlpha(st);
                    if (firstLetter.startsWith(s)) {
                        position = i;
                        break;
                    }
                }
            }
        }
        return position;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK closes this screen without setting a result of its own.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        } else if (resultCode != Activity.RESULT_CANCELED && 200 == requestCode) {
            // For this branch, data must be non-null and hold a "community" extra. It is forwarded
            // under result code 200 rather than RESULT_OK.
            Community community = (Community) data.getSerializableExtra("community");
            Intent intent = new Intent();
            intent.putExtra("community", community);
            setResult(200, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When back is disabled, returning false for the back key skips super.onKeyDown, so back
        // does not close the activity. Other keys are handled normally.
        if (!isBackEnabled) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
