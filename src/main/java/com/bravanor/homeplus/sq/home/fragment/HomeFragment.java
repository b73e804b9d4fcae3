/*
 * The home screen fragment shows a pager of ad banners and a set of tiles that open other screens,
 * filling the banners from a community response in JSON. When the fragment becomes visible, or
 * when the change-community broadcast arrives, checkCommunity and then reloadData run. reloadData
 * either asks communityService for fresh data, with requestListener receiving the reply, or
 * replays the JSON cached under Cst.FUNCTION_CODE; both paths end in parseFunctions. The
 * needRefreshData flag lets the cached JSON be parsed once until the next network reply arrives.
 * The receiver registered in onCreateView is unregistered in onDestroyView, which also drops any
 * pending handler message.
 */
package com.bravanor.homeplus.sq.home.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.ScreenUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.common.utils.ToastUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.HomeActivity;
import com.bravanor.homeplus.sq.home.adapter.AdViewAdapter;
import com.bravanor.homeplus.sq.home.model.Banner;
import com.bravanor.homeplus.sq.home.model.Function;
import com.bravanor.homeplus.sq.home.model.PropertyInfo;
import com.bravanor.homeplus.sq.home.response.CommunityResponse;
import com.bravanor.homeplus.sq.home.service.CommunityService;
import com.bravanor.homeplus.sq.maintain.HomePlusMaintainActivity;
import com.bravanor.homeplus.sq.maintain.PropertyRepairActivity;
import com.bravanor.homeplus.sq.notice.NoticeActivity;
import com.bravanor.homeplus.sq.study.StudyActivity;
import com.bravanor.homeplus.sq.user.CityActivity;
import com.bravanor.homeplus.sq.user.ShopCategoryActivity;
import com.bravanor.homeplus.sq.widget.NavigationBar;

import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Supplies the community id and the login state; it is assigned in onCreateView, so every
     * handler below assumes the view has been created.
     */
    private App app;
    private HomeActivity context;

    /**
     * Tiles that open other activities through onClick; they only work once the user is logged in.
     */
    private RelativeLayout announcementImage, maintainImage, studyImage;

    private ViewPager adBanner;

    private TextView bannerTitle, bannerCountText;

    /**
     * Set to the selected page index on each page change.
     */
    private int dotIndex = 0;

    private DisplayImageOptions options;

    /**
     * Null until a response with OK status has been parsed; it is replaced wholesale on each such
     * parse.
     */
    private List<Banner> bannerList;

    private List<Function> functions;

    private AdViewAdapter adViewAdapter;

    private LinearLayout repairImage, paintImage;

    /**
     * Created in onCreateView with the hosting activity and used by reloadData to request the
     * community info.
     */
    private CommunityService communityService;

    /**
     * Starts true so the first response is parsed. parseFunctions clears it and only
     * requestListener.onResponse sets it again, so the cached JSON is replayed at most once
     * between network replies.
     */
    private boolean needRefreshData = true;

    /**
     * Null until an OK response; it is passed as the "PropertyInfo" extra when the repair tile is
     * tapped.
     */
    private PropertyInfo propertyInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment_layout, null);
        context = (HomeActivity) getActivity();
        app = (App) context.getApplication();
        // Banner images get corners rounded by 4 dp converted to pixels.
        options = App.getDefaultRoundedImageLoaderOption(ScreenUtil.dip2px(4));
        announcementImage = (RelativeLayout) view
                .findViewById(R.id.announcementImage);
        maintainImage = (RelativeLayout) view
                .findViewById(R.id.maintainImage);
        repairImage = (LinearLayout) view.findViewById(R.id.repairImage);
        paintImage = (LinearLayout) view.findViewById(R.id.paintImage);
        studyImage = (RelativeLayout) view.findViewById(R.id.studyImage);
        bannerTitle = (TextView) view.findViewById(R.id.banner_title);
        bannerCountText = (TextView) view.findViewById(R.id.banner_count);
        announcementImage.setOnClickListener(this);
        maintainImage.setOnClickListener(this);
        repairImage.setOnClickListener(this);
        paintImage.setOnClickListener(this);
        studyImage.setOnClickListener(this);

        adBanner = (ViewPager) view.findViewById(R.id.ad_banner);
        adViewAdapter = new AdViewAdapter();
        adBanner.setAdapter(adViewAdapter);
        adBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Ignores positions the current list doesn't cover, for example position 3 when
                // the list holds 3 banners.
                if (bannerList.size() < 1 || bannerList.size() <= position)
                    return;
                // 切换时显示当前广告的名字和序号
                Banner banner = bannerList.get(position);
                bannerTitle.setText(banner.getName());
                // The label counts from one, so position 0 of 5 banners shows "1/5".
                bannerCountText.setText((position + 1) + "/"
                        + bannerList.size());
                dotIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        communityService = new CommunityService(context);

        // Kept registered for the whole life of the view and paired with the unregister call in
        // onDestroyView.
        getActivity().registerReceiver(changeCommunityReceiver,
                new IntentFilter("com.bravanor.homeplus.sq.ACTION_HOME_CHANGE_COMMUNITY"));

        return view;
    }

    /**
     * 首页 重新加载相关数据
     */
    private void reloadData() {
        // A network request is made only when the global flag asks for it and a community is
        // chosen: the id must be non-empty and not "-1". When the flag is set but no community is
        // chosen, nothing happens.
        if (App.isRefreshFunctionCode) {
            if (app != null && !StringUtil.isNullOrEmpty(app.getCommunityId())
                    && !app.getCommunityId().equals("-1")) {
                ((BaseActivity) getActivity()).showProgressDialog();
                communityService
                        .communityInfo(app.getCommunityId(), requestListener);
            }
        } else {
            // Replays the last raw response that parsed with OK status. If nothing has been
            // cached, parseFunctions returns at once because the string is empty.
            String json = SharedUtil.getString(context, Cst.FUNCTION_CODE);
            parseFunctions(json);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkCommunity();
            reloadData();
        }
    }

    /**
     * 检查是否有选择小区，未选择，弹框
     */
    private void checkCommunity() {
        // "-1" means no community has been chosen. The city chooser opens after a 500 ms delay
        // through message 1.
        if (app.getCommunityId().equals("-1")) {
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Any message opens the city chooser with "from" set to "home". onDestroyView removes a
     * pending message 1, so the chooser doesn't open after the view is gone.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 跳转到城市选择
            Intent intent = new Intent(context, CityActivity.class);
            intent.putExtra("from", "home");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.translate_in,
                    R.anim.translate_normal);
        };
    };

    @Override
    public void onClick(View v) {
        // Every tile needs a login. Without one the user sees a toast and is sent to login,
        // whichever tile was tapped.
        if (!app.isLogin()) {
            ToastUtil.showLongToast(context, Cst.LOGIN_TIPS);
            App.toLogin(getActivity());
        } else {
            switch (v.getId()) {
            case R.id.maintainImage:
                Intent intent = new Intent(context,
                        HomePlusMaintainActivity.class);
                startActivity(intent);
                break;
            case R.id.announcementImage:
                Intent noticeIntent = new Intent(context, NoticeActivity.class);
                startActivity(noticeIntent);
                break;
            case R.id.repairImage:
                Intent repairIntent = new Intent(context,
                        PropertyRepairActivity.class);
                // May be null if no OK response has arrived yet.
                repairIntent.putExtra("PropertyInfo", propertyInfo);
                startActivity(repairIntent);
                break;
            case R.id.paintImage:
                Intent shopIntent = new Intent(context,
                        ShopCategoryActivity.class);
                startActivity(shopIntent);
                break;
            case R.id.studyImage:
                Intent studyIntent = new Intent(context, StudyActivity.class);
                startActivity(studyIntent);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 解析功能码
     * 
     * @param response
     */
    private void parseFunctions(String response) {
        Log.e("TAG", "HomeFragment Response -> " + response);
        // Skips a response that has already been consumed, or one that is null or empty.
        if (!needRefreshData || StringUtil.isNullOrEmpty(response)) {
            return;
        }
        // Cleared before parsing, so a response whose JSON fails to convert is still not parsed
        // again until the next network reply.
        needRefreshData = false;
        CommunityResponse communityResponse = JacksonUtil
                .toObject(response, CommunityResponse.class);
        if (communityResponse != null) {
            // The navigation bar title takes the community name whatever the status is.
            if (communityResponse.getCommunity() != null) {
                ((BaseActivity) getActivity()).getNavigationBar()
                        .setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE,
                                communityResponse.getCommunity()
                                        .getCommunityName());
            }

            if (Status.OK.equals(communityResponse.getStatus())) {
                bannerList = communityResponse.getCommunity().getBannerList();
                if (bannerList != null && bannerList.size() > 0) {
                    // The labels are set for the first banner, matching what onPageSelected shows
                    // for position 0.
                    bannerCountText.setText("1" + "/" + bannerList.size());
                    Banner banner = bannerList.get(0);
                    bannerTitle.setText(banner.getName());
                    // The old pages are removed before rebuilding, so reloads don't stack
                    // duplicate banners.
                    adViewAdapter.getData().clear();
                    for (int i = 0; i < bannerList.size(); i++) {
                        // A final copy per iteration lets each page's click listener open that
                        // banner's own destination URL.
                        final Banner pageBanner = bannerList.get(i);
                        ImageView iv = new ImageView(context);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        iv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ((BaseActivity) getActivity()).forwardToActivity(
                                        pageBanner.getDesUrl(), true);
                            }
                        });
                        adViewAdapter.getData().add(iv);
                        // Image paths in the response are relative and are joined onto ROOT_URL.
                        ImageLoader.getInstance().displayImage(
                                UrlCst.ROOT_URL + pageBanner.getImgUrl(), iv,
                                options);
                    }
                    // The pager is notified once, after all pages are added.
                    adViewAdapter.notifyDataSetChanged();
                } else {
                    // A null or empty list clears both the pages and the title and counter labels.
                    adViewAdapter.getData().clear();
                    adViewAdapter.notifyDataSetChanged();
                    bannerCountText.setText(null);
                    bannerTitle.setText(null);
                }
                propertyInfo = communityResponse.getCommunity()
                        .getPropertyInfo();
                functions = communityResponse.getCommunity().getFunctions();
                // Only an OK response is cached, so the cache path in reloadData always replays
                // the last successful reply.
                SharedUtil.putString(context, Cst.FUNCTION_CODE, response);

            } else if (Status.TO_LOGIN.equals(communityResponse.getStatus())) {
                App.toLogin(context);
            }
            // Any non-empty server message is shown as an error, even when the status is OK.
            if (!StringUtil.isNullOrEmpty(communityResponse.getMessage())) {
                ((BaseActivity) getActivity()).showMessage(
                        communityResponse.getMessage(), BaseActivity.MessageType.error);
            }
        }
    }

    /**
     * On success it clears App.isRefreshFunctionCode, so later reloads use the cache, and resets
     * needRefreshData so this reply gets parsed. On error it sets the flag so the next reload
     * tries the network again. Both callbacks check getActivity because the reply can arrive after
     * the fragment has detached.
     */
    private StringResponseListener requestListener = new StringResponseListener() {

        @Override
        public void onResponse(String response) {
            App.isRefreshFunctionCode = false;
            needRefreshData = true;
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).dismissProgressDialog();
                parseFunctions(response);
            }
        }

        @Override
        public void onError(String errorMessage) {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).dismissProgressDialog();
            }
            App.isRefreshFunctionCode = true;
        }
    };

    /**
     * 切换小区也要及时刷新相应的页面
     */
    private BroadcastReceiver changeCommunityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Acts only on the change-community action, and only once a community has been chosen.
            if ("com.bravanor.homeplus.sq.ACTION_HOME_CHANGE_COMMUNITY".equals(action)
                    && !app.getCommunityId().equals("-1")) {
                checkCommunity();
                reloadData();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(changeCommunityReceiver);
        // Drops a pending city-chooser message, so it can't start an activity for a destroyed
        // view.
        handler.removeMessages(1);
    }

}
