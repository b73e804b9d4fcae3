/*
 * Shows shop categories in a grid and opens the shop list for the tapped category. onCreateView
 * creates and attaches the adapter first. Then, only if function code "6" passes the check, it
 * asks UserService for the category list; otherwise it reveals an "unavailable" view instead. The
 * response listener parses the reply into ShopCategoryRespose. On OK it appends the categories to
 * the adapter, on TO_LOGIN it sends the user to login, and on any other parsed status it shows the
 * server message through the host BaseActivity.
 */
package com.bravanor.homeplus.sq.user.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.FunctionCodeUtil;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.user.ShopListActivity;
import com.bravanor.homeplus.sq.user.adapter.ShopCategoryAdapter;
import com.bravanor.homeplus.sq.user.model.MerchantTypeModel;
import com.bravanor.homeplus.sq.user.response.ShopCategoryRespose;
import com.bravanor.homeplus.sq.user.service.UserService;

public class ShopCategoryFragment extends Fragment {
	
	private Activity context;
	private GridView shopCategoryList;
	private boolean isAvailable = false;
	private ShopCategoryAdapter shopCategoryAdapter;

	/**
	 * The reply's status picks one of three branches. If the JSON does not parse to an object, the
	 * reply is only logged.
	 */
	private StringResponseListener requestListener = new StringResponseListener() {

		@Override
		public void onResponse(String json) {
			LogUtil.debug("ShopCategoryFragment", "商家分类列表>>>" + json);
			ShopCategoryRespose shopCategoryRespose = JacksonUtil.toObject(json,
					ShopCategoryRespose.class);
			if (shopCategoryRespose != null && Status.OK.equals(shopCategoryRespose.getStatus())) {

				if (shopCategoryRespose.getData() != null && shopCategoryRespose.getData().size() > 0) {
					// New entries are appended, not swapped in, so each reply adds to what the
					// adapter already holds. A null or empty list leaves the grid as it is.
					shopCategoryAdapter.getData().addAll(shopCategoryRespose.getData());
					shopCategoryAdapter.notifyDataSetChanged();
				}

			} else if (shopCategoryRespose != null && Status.TO_LOGIN.equals(shopCategoryRespose.getStatus())) {
				// The server reported that the session needs a new login, so the user is routed to
				// the login flow.
				App.toLogin(context);
			} else if (shopCategoryRespose != null && getActivity() != null) {
				((BaseActivity) getActivity()).showMessage(shopCategoryRespose.getMessage(), BaseActivity.MessageType.error);
			}
		}

		@Override
		public void onError(String errorMessage) {
			// The error can come after the fragment has left its activity.
			if (getActivity() != null) {
				((BaseActivity) getActivity()).showMessage(errorMessage, BaseActivity.MessageType.error);
			}
			// The raw error is also logged, whether or not the message could be shown.
			LogUtil.debug("ShopCategoryFragment", "错误>>>" + errorMessage);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_category, null);
		context = getActivity();
		shopCategoryList = (GridView) view.findViewById(R.id.shop_category_gridview);
		// Tapping a category passes its id and display name to ShopListActivity. A category with
		// an empty or null id opens nothing.
		shopCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MerchantTypeModel merchantTypeModel=shopCategoryAdapter.getItem(position);
				String shopTypeId=merchantTypeModel.getShopTypeId();
				if(merchantTypeModel!=null&&!StringUtil.isNullOrEmpty(shopTypeId)){
					Intent intent=new Intent(context,ShopListActivity.class);
					intent.putExtra("shopTypeId", shopTypeId);
					intent.putExtra("shopTypeName", merchantTypeModel.getShopTypeName());
					startActivity(intent);
				}
			}

		});
		// The adapter is attached before the request is sent, so the listener always has an
		// adapter to fill when the reply arrives.
		shopCategoryAdapter=new ShopCategoryAdapter(context);
		shopCategoryList.setAdapter(shopCategoryAdapter);
		
		// When the check fails, no request is sent and the grid stays empty behind the unavailable
		// view.
		if (FunctionCodeUtil.checkFunctionCode(context, "6")) {
			new UserService(context).shopCategoryList(requestListener);
		} else {
			View unavailableView = view.findViewById(R.id.unavailable);
			unavailableView.setVisibility(View.VISIBLE);
			// Setting a null click listener still marks the view clickable, so it absorbs taps
			// instead of letting them reach views behind it.
			unavailableView.setOnClickListener(null);
		}
		return view;
	}

}
