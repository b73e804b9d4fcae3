/*
 * Shows the community's notices in a pull-to-refresh list and opens the detail screen for a tapped
 * item. loadData resets to page one and calls NoticeService, and onLoadMore requests whatever page
 * pageNo holds. Both share requestListener, which stops the pull indicator and parses the JSON
 * into a NoticeResponse. On OK it replaces or extends the adapter's list and advances pageNo. The
 * isRefresh flag, set before each request, tells the listener which of the two calls it is
 * answering.
 */
package com.bravanor.homeplus.sq.notice.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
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
import com.bravanor.homeplus.sq.notice.NoticeDetailActivity;
import com.bravanor.homeplus.sq.notice.adapter.NoticeAdapter;
import com.bravanor.homeplus.sq.notice.model.Notice;
import com.bravanor.homeplus.sq.notice.response.NoticeResponse;
import com.bravanor.homeplus.sq.notice.service.NoticeService;

/**
 * 小区通告
 */
public class NoticeFragment extends Fragment{
	
	private Activity context;
	private NoticeService noticeService;
	private PullToRefreshListView noticeList;//公告 
	private NoticeAdapter noticeAdapter;//公告的适配器
	/**
	 * Kept as a string because it goes straight into the request form. The listener increments it
	 * only after a non-empty page arrives, so an empty or failed answer leaves the same page to be
	 * asked for again.
	 */
	private String pageNo = "1";//条目分页
	/**
	 * true from loadData and false from onLoadMore; the listener reads it to decide whether the
	 * old items are cleared.
	 */
	public boolean isRefresh = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.notice, null);
		
		context = getActivity();
		/*小区通告相关的类*/
		noticeService = new NoticeService(context);
		/*通告列表*/
		noticeList = (PullToRefreshListView) view.findViewById(R.id.noticeList);
		noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/*点击查看详情*/
				Notice notice = (Notice) parent.getItemAtPosition(position);
				/*跳转到详情页面*/
				Intent intent = new Intent(getActivity(),NoticeDetailActivity.class);
				/*把通告塞到详情页面*/
				intent.putExtra("Notice", notice);
				startActivity(intent);
			}
		});
		/*刷新接口*/
		noticeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		// Only pull-down from the top is enabled, so the list's own gesture triggers loadData and
		// never onLoadMore.
		noticeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//只允许刷新
		
		noticeAdapter = new NoticeAdapter(context);
		noticeList.setAdapter(noticeAdapter);
		/**加载数据*/
		if(!FunctionCodeUtil.checkFunctionCode(getActivity(), "2")){
			// Reached when function code "2" fails the check: the unavailable overlay is shown and
			// no request is made.
			View unavailableView = view.findViewById(R.id.unavailable);
			unavailableView.setVisibility(View.VISIBLE);
			unavailableView.setOnClickListener(null);
		} else{
			this.loadData();
		}
		return view;
	}
	
	public void loadData(){
		isRefresh = true;
		this.pageNo = "1"; // 条目分页从1开始计算
		/**加载数据*/
		noticeService.notice(pageNo, requestListener);
		// Offline the service calls no listener, so the pull indicator is stopped here.
		if (!NetUtil.isNetworkConnected(context)) {
			noticeList.onRefreshComplete();
		}
	}
	
	public void onLoadMore(){
		isRefresh = false;
		noticeService.notice(pageNo, requestListener);
	}
	
	private StringResponseListener requestListener = new StringResponseListener() {
		@Override
		public void onResponse(String json) {//模型转换
			noticeList.onRefreshComplete();
			LogUtil.debug("BrandActivity", "小区通告>>>" + json);
			NoticeResponse noticeResponse = JacksonUtil.toObject(json, NoticeResponse.class);
			if (noticeResponse != null && Status.OK.equals(noticeResponse.getStatus())) {
				if (noticeResponse.getNotices() != null && noticeResponse.getNotices().size() > 0) {
					if(isRefresh){
						// Clearing happens only once new items have arrived, so a refresh that
						// returns an empty list keeps the old items on screen.
						noticeAdapter.getData().clear();
					}
					// Worked example: loadData sets "1"; when page one arrives this becomes "2",
					// which is the page a following onLoadMore asks for.
					pageNo = String.valueOf(Integer.valueOf(pageNo) + 1);
					noticeAdapter.getData().addAll(noticeResponse.getNotices());
					noticeAdapter.notifyDataSetChanged();
				} else if (getActivity() != null) {
					((BaseActivity) getActivity()).showMessage("没有更多通告了", BaseActivity.MessageType.error);
				}
			} else if (noticeResponse != null && getActivity() != null) {
				((BaseActivity) getActivity()).showMessage(noticeResponse.getMessage(), BaseActivity.MessageType.error);
			}
		}

		@Override
		public void onError(String errorMessage) {
			// The indicator is stopped on error as well, so the pull header does not keep
			// spinning; the list itself is left unchanged.
			noticeList.onRefreshComplete();
			LogUtil.debug("NoticeFragment", "小区通告>>>" + errorMessage);
		}
	};
	
}
