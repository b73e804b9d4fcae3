/*
 * Shows a list of study notices, fetched page by page from StudyService. onCreateView wires the
 * pull-to-refresh list, the adapter and item taps. It then fetches the first page if the function
 * code "3" check passes; otherwise it reveals an unavailable overlay. Pulling down resets pageNo
 * to "1" and sets isRefresh, while pulling up keeps pageNo and clears isRefresh. Both go through
 * the shared requestListener, which replaces or appends items according to isRefresh and advances
 * pageNo after each non-empty page. Tapping an item opens StudyDetailActivity with that Notice.
 */
package com.bravanor.homeplus.sq.study.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.FunctionCodeUtil;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.NetUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.notice.model.Notice;
import com.bravanor.homeplus.sq.notice.response.NoticeResponse;
import com.bravanor.homeplus.sq.study.StudyDetailActivity;
import com.bravanor.homeplus.sq.study.adapter.StudyAdapter;
import com.bravanor.homeplus.sq.study.service.StudyService;

/**
 * 政务学习fragment
 */
public class StudyFragment extends Fragment {

    private Activity context;

    private StudyService studyService;

    /**
     * Next page to request, held as a decimal string because it is sent as a form field. It
     * advances only after a page with items arrives.
     */
    private String pageNo = "1";

    private PullToRefreshListView newsListView;
    private StudyAdapter studyAdapter;

    /**
     * Tells requestListener whether a reply replaces the list (true) or is appended to it (false).
     * It is set just before each fetch, and a single flag is shared by all requests.
     */
    public boolean isRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.study_fragment, null);
        context = getActivity();
        studyService = new StudyService(context);
        newsListView = (PullToRefreshListView) view.findViewById(R.id.noticeList);
        // Pulling down refreshes the first page; pulling up loads the next one.
        newsListView.setMode(PullToRefreshBase.Mode.BOTH);
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Notice notice = (Notice) adapterView.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), StudyDetailActivity.class);
                intent.putExtra("Notice", notice);
                // The Notice goes as a Serializable extra under "Notice", the key
                // StudyDetailActivity reads.
                startActivity(intent);
            }
        });
        newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                onLoadMore();
            }
        });
        studyAdapter = new StudyAdapter(getActivity());
        newsListView.setAdapter(studyAdapter);
        // When the check fails, no request is sent and the list stays empty behind the overlay.
        if(FunctionCodeUtil.checkFunctionCode(getActivity(), "3")) {
            studyService.fetchStudyList(pageNo, requestListener);
        }else{
            View unavailableView = view.findViewById(R.id.unavailable);
            unavailableView.setVisibility(View.VISIBLE);
            // Setting even a null listener makes the overlay clickable, so it absorbs taps instead
            // of passing them to the list below.
            unavailableView.setOnClickListener(null);
        }
        return view;
    }

    public void onRefresh() {
        isRefresh = true;
        // Restarting at page 1 means a successful reply clears the adapter before adding, and
        // pageNo then becomes "2".
        pageNo = "1";
        studyService.fetchStudyList(pageNo, requestListener);
        // Offline the service calls no listener, so the pull indicator is stopped here.
        if (!NetUtil.isNetworkConnected(context)) {
            newsListView.onRefreshComplete();
        }
    }

    public void onLoadMore() {
        isRefresh = false;
        // Requests the page after the last one loaded: after pages 1 and 2 have arrived, pageNo is
        // "3". If that reply is empty, pageNo stays the same, so the next pull asks for the same
        // page again.
        studyService.fetchStudyList(pageNo, requestListener);
        // Offline the service calls no listener, so the pull indicator is stopped here.
        if (!NetUtil.isNetworkConnected(context)) {
            newsListView.onRefreshComplete();
        }
    }

    /**
     * Clears any message that requestListener showed through the host BaseActivity once this view
     * is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("TAG", "onDestroyView)(");
        ((BaseActivity) getActivity()).dismissMessage();
    }

    /**
     * Shared by every fetch. Each reply first stops the pull indicator, then the JSON body is
     * parsed into a NoticeResponse.
     */
    private StringResponseListener requestListener = new StringResponseListener() {
        @Override
        public void onResponse(String response) {
            newsListView.onRefreshComplete();
            LogUtil.debug("BrandActivity", "小区通告>>>" + response);
            NoticeResponse noticeResponse = JacksonUtil.toObject(response, NoticeResponse.class);
            // A failed parse or a status other than Status.OK gets the same no-more-data message
            // as an empty page.
            if (noticeResponse != null && Status.OK.equals(noticeResponse.getStatus())) {
                if (noticeResponse.getNotices() != null && noticeResponse.getNotices().size() > 0) {
                    if (isRefresh) {
                        studyAdapter.getData().clear();
                    }
                    // pageNo advances only here, after a non-empty page: "1" becomes "2". It is
                    // only ever set to digit strings, so Integer.valueOf can parse it.
                    pageNo = String.valueOf(Integer.valueOf(pageNo) + 1);
                    // On refresh the clear above runs first, so page 1 replaces the old rows
                    // rather than being added after them.
                    studyAdapter.getData().addAll(noticeResponse.getNotices());
                    studyAdapter.notifyDataSetChanged();
                } else if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showMessage("没有更多信息了", BaseActivity.MessageType.error);
                }
            } else if (getActivity() != null) {
                ((BaseActivity) getActivity()).showMessage("没有更多信息了", BaseActivity.MessageType.error);
            }
        }

        @Override
        public void onError(String error) {
            newsListView.onRefreshComplete();
            // The reply can come after the fragment has left its activity.
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).showMessage(error, BaseActivity.MessageType.error);
            }
        }
    };
}
