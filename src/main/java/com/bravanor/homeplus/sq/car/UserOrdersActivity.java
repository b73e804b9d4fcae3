/*
 * Shows the user's car-care bookings and lets them call a booking's store. onCreate sets up the
 * views in initWidget before CarService.userOrders starts the query, because the reply handler
 * writes into the adapter and the empty-state view. Orders from an OK reply are appended to the
 * OrderAdapter. This activity is given to that adapter as its click listener, and onClick dials
 * the phone number held in the clicked view's tag.
 */
package com.bravanor.homeplus.sq.car;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.car.adapter.OrderAdapter;
import com.bravanor.homeplus.sq.car.model.UserOrder;
import com.bravanor.homeplus.sq.car.response.UserOrdersResponse;
import com.bravanor.homeplus.sq.car.service.CarService;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.widget.NavigationBar;
import com.bravanor.homeplus.sq.widget.NavigationBar.NavigationNode;

import java.util.List;

public class UserOrdersActivity extends BaseActivity implements OnClickListener {
	private NavigationBar homeTitleBar;
	private ListView orderList;

	private View noOrders;
	private OrderAdapter orderAdapter;

	/**
	 * The empty-state view appears for an unparsable body or for an OK reply with a null or empty
	 * list.
	 */
	private StringResponseListener requestListener = new StringResponseListener() {

		@Override
		public void onResponse(String responseJson) {
			LogUtil.debug(UserOrdersActivity.class.getSimpleName(), "查询预约单>>>" + responseJson);
			UserOrdersResponse orderResponse = JacksonUtil.toObject(responseJson, UserOrdersResponse.class);
			if (orderResponse != null) {
				if (Status.OK.equals(orderResponse.getStatus())) {
					List<UserOrder> orders = orderResponse.getData();
					if (orders == null || orders.isEmpty()) {// 无订单
						noOrders.setVisibility(View.VISIBLE);
						// Returning here also skips the server message below.
						return;
					}
					orderAdapter.getData().addAll(orders);
					orderAdapter.notifyDataSetChanged();
				} else if (Status.TO_LOGIN.equals(orderResponse.getStatus())) {
					App.toLogin(UserOrdersActivity.this);
				}
				// Reached for OK replies with orders, for login redirects and for any other
				// status. The message always uses the error style.
				if (!StringUtil.isNullOrEmpty(orderResponse.getMessage())) {
					showMessage(orderResponse.getMessage(), BaseActivity.MessageType.error);
				}
			} else {
				noOrders.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onError(String errorString) {
			LogUtil.debug(UserOrdersActivity.class.getSimpleName(), "查询预约单errorMessage>>>" + errorString);
			// The raw error text is shown, and the list stays as it was, without the empty-state
			// view.
			showMessage(errorString, BaseActivity.MessageType.error);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_orders_layout);
		
		initWidget();

		CarService carService = new CarService(this);
		carService.userOrders(UrlCst.USER_ORDERS, requestListener);
	}

	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}

	private void initWidget() {
		noOrders = findViewById(R.id.car_no_order_parent);

		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		homeTitleBar.setNodeText(NavigationNode.MIDDLE_NODE, "我的养护预约");
		homeTitleBar.setNodeOnclickListener(NavigationNode.LEFT_NODE, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		orderList = (ListView) findViewById(R.id.user_orders_list);
		orderAdapter = new OrderAdapter(this);
		orderAdapter.setOnClickListener(this);
		orderList.setAdapter(orderAdapter);
	}

	@Override
	public void onClick(View v) {
		// Views with no tag are ignored. The tag's string form is taken as the phone number, so an
		// empty tag gives the message below; for example, tag 12345 dials tel:12345.
		if (v.getTag() != null) {
			String storePhone = v.getTag().toString();
			if (StringUtil.isNullOrEmpty(storePhone)) {
				showMessage("该门店未预留电话，我们会尽快完善，谢谢", BaseActivity.MessageType.error);
			} else {
				Intent callintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + storePhone));
				startActivity(callintent);
			}
		}
	}

}
