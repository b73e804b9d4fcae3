/*
 * Shows a paged list of neighbor-circle messages for the notice id passed in the launching intent.
 * onCreate sets up the title bar, the pull-to-refresh list and item clicks, then requests the
 * first page. Pull-down and pull-up both send the same request through the shared requestListener.
 * The fields pageNo and isRefresh are set before each request and read when its response arrives:
 * they decide which page comes next and whether the response replaces or extends the list.
 */
package com.bravanor.homeplus.sq.square.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.square.adapter.NeighborNewAdapter;
import com.bravanor.homeplus.sq.square.model.SquareMessageItem;
import com.bravanor.homeplus.sq.square.response.SquareMessageResponse;
import com.bravanor.homeplus.sq.square.service.SquareService;
import com.bravanor.homeplus.sq.widget.NavigationBar;

import java.util.List;

public class NeighborNewsActivity extends BaseActivity {
	private SquareService squareService;
	private NavigationBar navigationBar;
	private PullToRefreshListView neighborNewListView;
	private NeighborNewAdapter myadapter;
	private String squareNoticeId;
	/**
	 * Holds the next page to request, as a decimal string; it only moves forward after a page that
	 * holds items, e.g. "3" becomes "4".
	 */
	private String pageNo = "1";
	/**
	 * When true, the next successful response replaces the adapter's data instead of appending to
	 * it.
	 */
	private boolean isRefresh = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighbornews_list_activity_layout);
		
		// This id is sent unchanged with every message request, on the first load, refresh and
		// load-more alike.
		squareNoticeId = getIntent().getStringExtra("id");
		
		navigationBar = (NavigationBar) findViewById(R.id.home_title_bar);
		navigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "邻居圈消息");
		navigationBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NeighborNewsActivity.this.finish();
			}
		});
		
		neighborNewListView = (PullToRefreshListView) findViewById(R.id.neighnewsList);
		// BOTH allows pull-down refresh and pull-up load-more; the response handler narrows this
		// to pull-down only once a page comes back empty.
		neighborNewListView.setMode(PullToRefreshBase.Mode.BOTH);
		neighborNewListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				onRefresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				onLoadMore();
			}
		});
		
		neighborNewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SquareMessageItem squareItem = (SquareMessageItem) parent.getItemAtPosition(position);
				 Intent intent = new Intent(NeighborNewsActivity.this,DetailsSquareActivity.class);
				 // The detail screen receives only the post id, converted to a string.
				 intent.putExtra("squareItem", String.valueOf(squareItem.getPostId()));
				 startActivity(intent);
			}
		});
		
		myadapter = new NeighborNewAdapter(this);
		neighborNewListView.setAdapter(myadapter);
		//拉取消息列表
		squareService =  new SquareService(this);
		// The first load relies on the field defaults, page "1" with isRefresh true, so the first
		// non-empty response fills the adapter.
		squareService.squareMessage(squareNoticeId,pageNo,requestListener);
	}
	
	@Override
	public NavigationBar getNavigationBar() {
		return navigationBar;
	}
	
	/**
	 * 下拉刷新
	 */
	public  void onRefresh() {
		isRefresh = true;
		// Restarting at page 1 means a successful refresh response advances pageNo to "2" for the
		// next load-more.
		pageNo = "1";
		LogUtil.debug("NeighborNewsActivity", "pageNo>>>>>" +pageNo);
		squareService.squareMessage(squareNoticeId,pageNo,requestListener);
	}
	
	/**
	 * 上拉加载更多
	 */
	public  void onLoadMore() {
		if(null != myadapter){
			isRefresh = false;
			LogUtil.debug("NeighborNewsActivity", "pageNo>>>>>" +pageNo);
			// Sends the stored pageNo, which already points one page past the last page that was
			// loaded.
			squareService.squareMessage(squareNoticeId,pageNo,requestListener);
		}
	}
	
	private  StringResponseListener requestListener = new StringResponseListener() {
		@Override
		public void onResponse(String response) {
			// Stopping the refresh indicator first ensures it ends even when the response is empty
			// or unparsable and the method returns early.
			neighborNewListView.onRefreshComplete();
			LogUtil.debug("SquareFragment", "随手拍列表>>>" + response);
			if (StringUtil.isNullOrEmpty(response))
				return;
			SquareMessageResponse squareResponse = JacksonUtil.toObject(response, SquareMessageResponse.class);
			if (squareResponse == null)
				return;
			if (Status.OK.equals(squareResponse.getStatus())) {
				List<SquareMessageItem> squareItems = squareResponse.getSquareMessageItem();
			    if(squareItems!=null && squareItems.size()!=0){
			    	pageNo = String.valueOf(Integer.valueOf(pageNo) + 1);
			    	LogUtil.debug("SquareFragment", "isRefresh>>>>" + isRefresh);
			    	// A refresh replaces the list, and a load-more appends to it. The flag is set
			    	// by whichever request was sent last. A refresh also turns pull-up back on,
			    	// which the last page may have switched off.
			    	if(isRefresh){
			    		neighborNewListView.setMode(PullToRefreshBase.Mode.BOTH);
			    		myadapter.getData().clear();
			    	}
					myadapter.getData().addAll(squareItems);
					myadapter.notifyDataSetChanged();
			    }else{
			    	LogUtil.debug("SquareFragment", "没有更多了");
			    	// An empty page leaves pageNo and the list unchanged, so a refresh that finds
			    	// nothing keeps the old items shown.
			    	neighborNewListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			    }
			}
			else if (Status.TO_LOGIN.equals(squareResponse.getStatus()))
				App.toLogin(NeighborNewsActivity.this);
			else 
				showMessage(squareResponse.getMessage(), BaseActivity.MessageType.error);		
		}

		@Override
		public void onError(String errorMessage) {
			// On failure pageNo and isRefresh stay as they were, so pulling again repeats the same
			// page request.
			neighborNewListView.onRefreshComplete();
			LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);
			showMessage(errorMessage, BaseActivity.MessageType.error);	
		}
	};
}
