/*
 * Lists car-care stores and lets the user pick one to start a booking. onCreate makes an empty
 * OrderReq, sets up the list and title bar in initWidget, then asks CarService for stores.
 * requestListener appends the reply to the StoreAdapter. Tapping a row that is not a district
 * entry puts that store in the OrderReq and opens CommitActivity with the request.
 */
package com.bravanor.homeplus.sq.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.car.adapter.StoreAdapter;
import com.bravanor.homeplus.sq.car.model.Store;
import com.bravanor.homeplus.sq.car.request.OrderReq;
import com.bravanor.homeplus.sq.car.response.StoreResponse;
import com.bravanor.homeplus.sq.car.service.CarService;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.widget.NavigationBar;
import com.bravanor.homeplus.sq.widget.NavigationBar.NavigationNode;

public class StoreActivity extends BaseActivity {
	private NavigationBar homeTitleBar;
	private ListView storeList;

	private StoreAdapter storeAdapter;
	private OrderReq orderReq;
	/**
	 * A body that cannot be parsed into a StoreResponse is ignored without any message.
	 */
	private StringResponseListener requestListener = new StringResponseListener() {

		@Override
		public void onResponse(String responseJson) {
			LogUtil.debug(StoreActivity.class.getSimpleName(), "门店>>>" + responseJson);
			StoreResponse storeResponse = JacksonUtil.toObject(responseJson, StoreResponse.class);
			if (storeResponse != null) {
				if (Status.OK.equals(storeResponse.getStatus())) {
					// Stores are appended, not replaced. onCreate makes only one request, so the
					// list starts empty; for example, a reply with three stores shows three rows.
					if (storeResponse.getStore() != null && storeResponse.getStore().size() > 0) {
						storeAdapter.getData().addAll(storeResponse.getStore());
						storeAdapter.notifyDataSetChanged();
					}
				} else if (Status.TO_LOGIN.equals(storeResponse.getStatus())) {
					App.toLogin(StoreActivity.this);
				}
				// Any server message is shown with the error style, even on OK.
				if (!StringUtil.isNullOrEmpty(storeResponse.getMessage())) {
					showMessage(storeResponse.getMessage(), BaseActivity.MessageType.error);
				}
			}
		}

		@Override
		public void onError(String errorString) {
			// The user sees fixed text about the network, and the raw error goes only to the log.
			showMessage("无法链接服务器，请检查网络", BaseActivity.MessageType.error);
			LogUtil.debug(StoreActivity.class.getSimpleName(), "CarModelActivity>>>" + errorString);

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_layout);
		App app = (App) getApplication();
		app.addActivity(this);
		orderReq = new OrderReq();
		initWidget();

		storeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Store store = storeAdapter.getItem(position);
				// Tapping a district row does nothing. The one OrderReq is reused, so each tap
				// overwrites its store before it is attached to the Intent.
				if (!store.isDistrict()) {
					orderReq.setStore(store);
					Intent intent = new Intent(StoreActivity.this, CommitActivity.class);
					intent.putExtra(Cst.ORDER_REQ, orderReq);
					startActivity(intent);
				}
			}
		});

		CarService carService = new CarService(this);
		carService.store(requestListener);
	}

	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}

	private void initWidget() {
		// The store screen reuses the brand layout and its list id.
		storeList = (ListView) findViewById(R.id.brand_list);
		storeAdapter = new StoreAdapter(this);
		storeList.setAdapter(storeAdapter);

		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		homeTitleBar.setNodeText(NavigationNode.MIDDLE_NODE, "选择养护门店");
		homeTitleBar.setNodeOnclickListener(NavigationNode.LEFT_NODE, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
