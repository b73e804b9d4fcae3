/*
 * Collects the maintenance items for a car-care booking and submits it. The OrderReq built on
 * earlier screens arrives in the launching Intent, and its store fills the name and address views.
 * The commit button copies the entered text into that request before CarService sends it, with the
 * reply going to requestListener. A successful reply closes registered screens other than
 * CarActivity and HomeActivity, then hands the order, now carrying the server's order number, to
 * CarOkActivity. The phone button calls the chosen store directly.
 */
package com.bravanor.homeplus.sq.car;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.car.model.Store;
import com.bravanor.homeplus.sq.car.request.OrderReq;
import com.bravanor.homeplus.sq.car.response.CommitResponse;
import com.bravanor.homeplus.sq.car.service.CarService;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.common.utils.ToastUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.HomeActivity;
import com.bravanor.homeplus.sq.widget.NavigationBar;
import com.bravanor.homeplus.sq.widget.NavigationBar.NavigationNode;

import java.util.List;

public class MaintainActivity extends BaseActivity implements OnClickListener {
	private NavigationBar homeTitleBar;
	private EditText maintainEdit;
	private TextView storeName, storeAddress;
	private OrderReq orderReq;
	/**
	 * Handles the commit reply. A body that JacksonUtil cannot turn into a CommitResponse comes
	 * back null and is dropped with no message.
	 */
	private StringResponseListener requestListener = new StringResponseListener() {

		@Override
		public void onResponse(String responseJson) {
			LogUtil.debug(MaintainActivity.class.getSimpleName(), "提交预约单>>>" + responseJson);
			CommitResponse commitResponse = JacksonUtil.toObject(responseJson, CommitResponse.class);
			if (commitResponse != null) {
				if (Status.OK.equals(commitResponse.getStatus())) {
					// 跳转成功页面
					finishActivity();
					Intent okIntent = new Intent(MaintainActivity.this, CarOkActivity.class);
					// The order number is set before the request is attached, so CarOkActivity
					// receives it.
					orderReq.setOrderNum(commitResponse.getOrderNumber());
					okIntent.putExtra(Cst.ORDER_REQ, orderReq);
					startActivity(okIntent);
				} else if (Status.TO_LOGIN.equals(commitResponse.getStatus())) {
					App.toLogin(MaintainActivity.this);
				}
				// This runs after either status branch, so a server message is toasted even after
				// success or a login redirect. The toast goes through the application context
				// rather than this activity, which may already have been finished above.
				if (!StringUtil.isNullOrEmpty(commitResponse.getMessage())) {
					ToastUtil.showLongToast(getApplicationContext(), commitResponse.getMessage());
				}
			}
		}

		// Shows the raw error text from the HTTP layer with the error style.
		@Override
		public void onError(String errorString) {
			LogUtil.debug(MaintainActivity.class.getSimpleName(), "MaintainActivity>>>" + errorString);
			showMessage(errorString, BaseActivity.MessageType.error);
		}

		/**
		 * 预约车保完成， 关闭没用的Activity
		 */
		private void finishActivity() {
			App app = (App) getApplication();
			// 关闭不需要的activity
			List<Activity> activitys = app.getActivityList();
			// Null entries are skipped. Every other activity in the App list is finished unless it
			// is a CarActivity or HomeActivity, so this screen is finished too if the list holds
			// it.
			for (Activity activity : activitys) {
				if (activity == null) {
					continue;
				}
				if (activity instanceof CarActivity || activity instanceof HomeActivity) {
					continue;
				} else {
					activity.finish();
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintain_layout);
		App app = (App) getApplication();
		app.addActivity(this);

		// The Intent must carry an OrderReq under Cst.ORDER_REQ, because getStore() is called on
		// it right away.
		orderReq = (OrderReq) getIntent().getSerializableExtra(Cst.ORDER_REQ);

		findViewById(R.id.commit_order).setOnClickListener(this);
		findViewById(R.id.store_phone).setOnClickListener(this);

		maintainEdit = (EditText) findViewById(R.id.maintain_content);
		storeName = (TextView) findViewById(R.id.store_name);
		storeAddress = (TextView) findViewById(R.id.store_name_adress);
		Store store = orderReq.getStore();
		// With no store, the two text views keep their layout text.
		if (store != null) {
			storeName.setText(store.getStoreName());
			storeAddress.setText(store.getStoreAddress());
		}

		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		setNavigationTitle("填写订单");
		homeTitleBar.setNodeOnclickListener(NavigationNode.LEFT_NODE, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_order:
			// 提交预约单
			String maintainString = maintainEdit.getText().toString();
			// An empty entry stops the submit with an error, so no request is sent without
			// maintenance items.
			if (StringUtil.isNullOrEmpty(maintainString)) {
				showMessage("请填写保养项目", BaseActivity.MessageType.error);
				break;
			}
			orderReq.setCarOrderMaintain(maintainString);
			new CarService(this).commit(orderReq, requestListener);
			break;
		case R.id.store_phone:
			// Gives null when no store is set, which leads to the same message as an empty phone
			// number.
			String storePhone = orderReq.getStore() == null ? null : orderReq.getStore().getStorePhone();
			if (StringUtil.isNullOrEmpty(storePhone)) {
				showMessage("该门店未预留电话，我们会尽快完善，谢谢", BaseActivity.MessageType.error);
				break;
			}
			// ACTION_CALL places the call at once instead of opening the dialer; for example,
			// phone 12345 becomes the URI tel:12345.
			Intent callintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + storePhone));
			startActivity(callintent);
			break;
		default:
			break;
		}
	}

}
