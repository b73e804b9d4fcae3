/*
 * Shows a paged feed of square items in a pull-to-refresh list and keeps it in step with the
 * server. Pull-down (refreshData) and pull-up (onLoadMore) both send SquareService.squareList
 * requests that requestListener handles. That handler relies on the shared pageNo and isRefresh
 * fields to decide whether to replace or append rows and when to turn load-more off. It saves the
 * raw JSON of page 1 under "square" and sets the static App.isRefreshSquare flag that
 * loadDataIfNoCache reads on the next visible check. Row clicks record the clicked adapter index
 * in position, which the praise response and the detail screen's result both rely on. A
 * function-code check ("5") decides whether the feed or an unavailable overlay is shown, and
 * whether the post button appears.
 */
package com.bravanor.homeplus.sq.square.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.FunctionCodeUtil;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.common.utils.ToastUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.square.activity.DetailsSquareActivity;
import com.bravanor.homeplus.sq.square.activity.PostMessageActivity;
import com.bravanor.homeplus.sq.square.activity.SquareActivity;
import com.bravanor.homeplus.sq.square.adapter.SquareAdapter;
import com.bravanor.homeplus.sq.square.model.SquareItem;
import com.bravanor.homeplus.sq.square.response.SquareResponse;
import com.bravanor.homeplus.sq.square.service.SquareService;
import com.bravanor.homeplus.sq.widget.NavigationBar;

import java.util.List;

/**
 * The fragment is its own click listener, given to the adapter, so row, praise and comment clicks
 * from every list item arrive at onClick.
 */
public class SquareFragment extends Fragment implements View.OnClickListener {
    private PullToRefreshListView mHomeListView;
    private Activity context;
    private SquareAdapter squareAdapter;
    /**
     * True when the pending list request replaces the list (pull-down), false when its items are
     * appended (pull-up).
     */
    private boolean isRefresh = true;
    /**
     * Next page to request, kept as a string. It starts at "1", goes back to "1" on refresh and is
     * advanced only after an OK page with items.
     */
    private String pageNo = "1";
    private SquareService squareService;
    private List<SquareItem> squareItems;
    /**
     * Adapter index of the last clicked row, -1 until the first click. It is shared by the praise
     * response and onActivityResult, so a later click overwrites the row they update.
     */
    private Integer position=-1;
    //UI
    private View currentView;//当前点赞按钮
    private View unavailableView;//不可用view

    /**
     * Time of the previous navigation bar click, 0 until the first click.
     */
    private long firstClickTime = 0;
    private App app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (App) getActivity().getApplication();
        View view = inflater.inflate(R.layout.square_fragment_layout, null);

        context = getActivity();
        mHomeListView = (PullToRefreshListView) view.findViewById(R.id.square_listview);
        unavailableView = view.findViewById(R.id.unavailable);
        squareAdapter = new SquareAdapter(context);
        squareAdapter.setOnClickListener(this);

        mHomeListView.setAdapter(squareAdapter);
        // The double-click hook is set only when the host is SquareActivity. The scroll is posted
        // so it runs on the list's own message queue rather than inside the callback.
        if (context != null && context instanceof SquareActivity) {
            ((SquareActivity) context).setTitleBarDoubleClickCallback(new SquareActivity.TitleBarDoubleClickCallback() {
                @Override
                public void onTitleBarDoubleClick() {
                    mHomeListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mHomeListView.getRefreshableView().smoothScrollToPosition(0);
                        }
                    });
                }
            });
        }
        // OnRefreshListener2 gives pull-down and pull-up separate callbacks, so page 1 and the
        // next page take different paths.
        mHomeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoadMore();
            }
        });
        squareService = new SquareService(context);
        return view;
    }

    /**
     * The host's navigation bar exists only once the host's onCreate has run, which for a fragment
     * in the host's layout (SquareActivity) is after onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity)getActivity()).getNavigationBar().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The first click only records its time. Each later click scrolls to the
                        // top if it comes within 1000 ms of the previous one, then restamps. For
                        // clicks at t=0, 600 and 1900 ms, the click at 600 scrolls (600 ≤ 1000)
                        // and the one at 1900 does not (1300 > 1000).
                        if (firstClickTime == 0) {
                            firstClickTime = System.currentTimeMillis();
                        } else {
                            if (System.currentTimeMillis() - firstClickTime <= 1000) {
                                mHomeListView.getRefreshableView().smoothScrollToPosition(0);
                            }
                            firstClickTime = System.currentTimeMillis();
                        }
                    }
                });
    }

    /**
     * A refresh starts when the square flag asks for one or the list is empty. The isRefreshing
     * check keeps a second request from starting while one is running. setRefreshing(true) only
     * shows the header (it calls no refresh listener), so refreshData is called here.
     */
    private void loadDataIfNoCache() {
        // App.isRefreshSquare is set after any failed load or a finished post and cleared by an OK
        // response. Otherwise a load starts only when the list holds no rows.
        if (App.isRefreshSquare) {
            if (!mHomeListView.isRefreshing()) {
                mHomeListView.setShowViewWhileRefreshing(true);
                mHomeListView.setRefreshing(true);
                refreshData();
            }
        } else if (squareAdapter.getData().isEmpty()) {
            if (!mHomeListView.isRefreshing()) {
                mHomeListView.setShowViewWhileRefreshing(true);
                mHomeListView.setRefreshing(true);
                refreshData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A visible feed also checks on coming back to its screen (e.g. after a post was deleted
        // in the detail) and when shown in its host's layout, which sends no onHiddenChanged.
        if (!isHidden()) {
            checkFunctionCode();
        }
    }

    /**
     * 下啦刷新listView的数据
     */
    private void refreshData() {
        // The adapter is emptied before the request returns, so the list shows no rows while page
        // 1 loads. The response then fills it again.
        isRefresh = true;
        pageNo = "1";
        squareAdapter.getData().clear();
        squareAdapter.notifyDataSetChanged();
        squareService.squareList(pageNo, requestListener);
    }

    /**
     * 获取随手拍列表的请求接口监听
     */
    private StringResponseListener requestListener = new StringResponseListener() {
        @Override
        public void onResponse(String responseResult) {
            // The refresh header is closed first, so it is hidden whatever the outcome. An empty
            // response changes nothing else, not even the refresh flag.
            mHomeListView.onRefreshComplete();
            LogUtil.debug("SquareFragment", "随手拍列表>>>" + responseResult);
            if (!StringUtil.isNullOrEmpty(responseResult)) {
                SquareResponse squareResponse = JacksonUtil.toObject(responseResult, SquareResponse.class);
                if (squareResponse != null) {
                    if (Status.OK.equals(squareResponse.getStatus())) {
                        App.isRefreshSquare = false;
                        squareItems = squareResponse.getSquareItems();
                        // Only page 1's raw JSON is cached. Pages loaded by pull-up never
                        // overwrite it.
                        if (pageNo.equals("1")) {
                            SharedUtil.putString(context, "square", responseResult);
                        }
                        // An OK page with no items ends paging: the mode drops to pull-down only,
                        // and pageNo is not advanced.
                        if (squareItems != null && squareItems.size() != 0) {
                            LogUtil.debug("SquareFragment", "responseResult pageNo=" + pageNo);
                            LogUtil.debug("SquareFragment", "isRefresh>>>>" + isRefresh);
                            // A refreshed first page turns pull-up back on, which an earlier last
                            // page may have turned off.
                            if (isRefresh) {
                                mHomeListView.setMode(PullToRefreshBase.Mode.BOTH);
                                squareAdapter.getData().clear();
                            }
                            squareAdapter.getData().addAll(squareItems);
                            squareAdapter.notifyDataSetChanged();
                            // Page count, rounded up, from a total of 20 items per page. For count
                            // 41 it is 40/20+1 = 3; for count 40 it is 39/20+1 = 2.
                            int totalPage = (squareResponse.getCount() - 1) / 20 + 1;
                            int pageIndex = Integer.valueOf(pageNo);
                            // On the last page pull-up is turned off, so onLoadMore cannot request
                            // a page past the end.
                            if (pageIndex >= totalPage) {
                                mHomeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            // pageNo moves on only here. After an error or a non-OK status, the
                            // next pull-up asks for the same page again.
                            pageNo = String.valueOf(Integer.valueOf(pageNo) + 1);
                        } else {
                            LogUtil.debug("SquareFragment", "没有更多了");
                            mHomeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else if (Status.TO_LOGIN.equals(squareResponse.getStatus())) {
                        App.toLogin(context);
                    } else {
                        // Any other status leaves the flag set, so the next visible check reloads
                        // page 1.
                        App.isRefreshSquare = true;
                        ((BaseActivity) getActivity()).showMessage(squareResponse.getMessage(), BaseActivity.MessageType.error);
                    }
                }else{
                    App.isRefreshSquare = true;
                }
            }

        }

        @Override
        public void onError(String errorMessage) {
            mHomeListView.onRefreshComplete();
            LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);
            // A failed request also sets the flag, so returning to the feed retries the load.
            App.isRefreshSquare = true;
            ((BaseActivity) getActivity()).showMessage("获取数据失败", BaseActivity.MessageType.error);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.square_item_parent:
                // The row's adapter index is read from the tag on its content view. It is kept in
                // position so the detail screen's result can be copied back to this row.
                position = (Integer) view.findViewById(R.id.square_item_content).getTag();
                LogUtil.debug("SquareFragment position== ", position+"");
                SquareItem squareItem = squareAdapter.getItem(position);
                Intent intent = new Intent(context, DetailsSquareActivity.class);
                intent.putExtra("squareItem",String.valueOf(squareItem.getPostId()));
                // Request code 1 is matched in onActivityResult to copy praise and comment state
                // back from the detail screen.
                startActivityForResult(intent, 1);
                break;
            case R.id.square_item_praise:
                currentView = view;
                // The praise button reaches its row's content view through its parent. The button
                // is kept in currentView because praiseListener reads its tag and text when the
                // reply arrives.
                position = (Integer) ((View) view.getParent()).findViewById(R.id.square_item_content).getTag();
                int postId = squareAdapter.getItem(position).getPostId();
                squareService.praise(String.valueOf(postId), praiseListener);
                break;
            case R.id.square_item_comment:
                position = (Integer) ((View) view.getParent()).findViewById(R.id.square_item_content).getTag();
                SquareItem detail = squareAdapter.getItem(position);
                Intent comment = new Intent(context, DetailsSquareActivity.class);
                comment.putExtra("squareItem", String.valueOf(detail.getPostId()));
                comment.putExtra("showKeyboard", true);
                // The comment path uses startActivity without a result, so changes made there
                // reach the list only through a later reload.
                startActivity(comment);
                break;

        }
    }


    /**
     * 点赞请求接口监听
     */
    private StringResponseListener praiseListener = new StringResponseListener() {
        @Override
        public void onResponse(String responseResult) {
            LogUtil.debug("SquareFragment", "随手拍列表 praise>>>" + responseResult);
            if (!StringUtil.isNullOrEmpty(responseResult)) {
                BaseResponse baseResponse = JacksonUtil.toObject(responseResult, BaseResponse.class);
                if (baseResponse != null) {
                    if (Status.OK.equals(baseResponse.getStatus())) {
                        //成功
                        CheckBox view = (CheckBox) currentView;
                        // Tag 0 means not yet praised. An OK reply flips the tag and moves the
                        // count by one: for text "5" and tag 0, the tag becomes 1, hasPraise "1"
                        // and praiseCount "6".
                        int tag = (Integer) view.getTag();
                        String praiseCount = view.getText().toString();
                        int count = Integer.valueOf(praiseCount);
                        if (position != -1) {
                            if (tag == 0) {
                                currentView.setTag(1);
                                squareAdapter.getItem(position).setHasPraise("1");
                                squareAdapter.getItem(position).setPraiseCount(String.valueOf(count + 1));
                            } else {
                                currentView.setTag(0);
                                squareAdapter.getItem(position).setHasPraise("0");
                                squareAdapter.getItem(position).setPraiseCount(String.valueOf(count - 1));
                            }
                            // The model is changed rather than the button, so the count and state
                            // survive the row being rebound.
                            squareAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showLongToast(context, baseResponse.getMessage());
                    }
                }
            }

        }

        @Override
        public void onError(String errorMessage) {
            LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);
            ((BaseActivity) getActivity()).showMessage("操作失败", BaseActivity.MessageType.error);
        }
    };


    /***
     * 底部加载更多
     **/
    public void onLoadMore() {
        // Load-more appends to the list, using the pageNo left by the previous OK page.
        isRefresh = false;
        LogUtil.debug("SquareFragment", "onLoadMore pageNo=" + pageNo);
        squareService.squareList(pageNo, requestListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 2 from the detail screen (request 1) copies state back. It updates
        // the row recorded in position when the row was clicked.
        if (1 == requestCode) {
            if (resultCode == 2) {
                SquareItem squareitem = (SquareItem) data.getSerializableExtra("squareitem");
                if (squareitem != null) {
                    SquareItem item = squareAdapter.getData().get(position);
                    item.setPraiseCount(squareitem.getPraiseCount());
                    item.setCommentCount(squareitem.getCommentCount());
                    item.setHasPraise(squareitem.getHasPraise());
                    squareAdapter.notifyDataSetChanged();
                    // The list shows the copied values at once. The silent reload only renews the
                    // cached page 1, so the cache does not keep the old counts.
                    refreshListViewInSilence();
                }
            }
        } else if (1000==requestCode){
            // Request 1000 comes from the post button, and RESULT_OK marks a finished post.
            if (Activity.RESULT_OK==resultCode){
                // onResume, which follows, reloads the feed.
                App.isRefreshSquare = true;
            }
        }
    }

    /**
     * 静默刷新第一页的缓存数据
     */
    private void refreshListViewInSilence() {
        // An independent listener loads page 1 for the cache only. It leaves pageNo, isRefresh,
        // the adapter and the refresh header as they are, and it ignores errors.
        squareService.squareList("1", new StringResponseListener() {
            @Override
            public void onResponse(String responseResult) {
                LogUtil.debug("SquareFragment", "随手拍列表>>>" + responseResult);
                if (!StringUtil.isNullOrEmpty(responseResult)) {
                    SquareResponse squareResponse = JacksonUtil.toObject(responseResult, SquareResponse.class);
                    // This is always the first page, whatever page the list has reached.
                    if (squareResponse != null && Status.OK.equals(squareResponse.getStatus())) {
                        SharedUtil.putString(context, "square", responseResult);
                    }
                }

            }
            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * 切换到当前页
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//可见
            checkFunctionCode();
        }
    }

    /**
     * 检测功能号
     */
    private void checkFunctionCode() {
        // When function code "5" fails, the overlay covers the list and the post button is
        // removed. No load is started.
        if (!FunctionCodeUtil.checkFunctionCode(getActivity(), "5")) {
            unavailableView.setVisibility(View.VISIBLE);
            unavailableView.setOnClickListener(null);
            showNavigateButton(false);
        } else {
            unavailableView.setVisibility(View.GONE);
            // The load check runs only when the feature is available, each time the fragment
            // becomes visible.
            loadDataIfNoCache();
            showNavigateButton(true);
        }
    }

    /**
     * 顶部标题栏 显示发布按钮
     */
    public void showNavigateButton(boolean needShow) {
        // The post button needs both a visible feed and an audited user. Otherwise it is hidden
        // and its listener is cleared, so a stale listener cannot open the post screen.
        if (needShow && app.isUserHasAudited()) {
            ((BaseActivity)getActivity()).getNavigationBar().setNodeVisibility(NavigationBar.NavigationNode.RIGHT_NODE_01, View.VISIBLE);
            ((BaseActivity)getActivity()).getNavigationBar().setNodeBackground(NavigationBar.NavigationNode.RIGHT_NODE_01, R.drawable.send_fresh);
            ((BaseActivity)getActivity()).getNavigationBar().setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, new View.OnClickListener() {
                @Override
                public void onClick(View view) {//发布消息
                    Intent squareIntent = new Intent(getActivity(), PostMessageActivity.class);
                    // Request code 1000 lets onActivityResult mark the feed for reload after a
                    // post.
                    startActivityForResult(squareIntent,1000);
                }
            });
        }else{
            ((BaseActivity)getActivity()).getNavigationBar().setNodeVisibility(NavigationBar.NavigationNode.RIGHT_NODE_01, View.GONE);
            ((BaseActivity)getActivity()).getNavigationBar().setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, null);
        }
    }


}
