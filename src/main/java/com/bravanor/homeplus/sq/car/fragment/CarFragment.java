/*
 * Builds the car service home screen and decides whether the service is offered in the current
 * community. It reads a saved JSON text under Cst.FUNCTION_CODE, parses it into a
 * CommunityResponse and looks for the code "8" in the community's comma-separated function codes.
 * With that code the service panel is shown; without it an unavailable panel with a description is
 * shown instead. The two buttons open the store list or the user's order list.
 */
package com.bravanor.homeplus.sq.car.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.car.StoreActivity;
import com.bravanor.homeplus.sq.car.UserOrdersActivity;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.home.response.CommunityResponse;

/**
 * 汽车服务首页
 */
public class CarFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Host activity captured in onCreateView; onClick uses it to build intents, which works
	 * because the click listeners are attached only after it is set.
	 */
	private Activity context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.car_fragment_layout, null);
		context = this.getActivity();
		
		v.findViewById(R.id.car_order).setOnClickListener(this);
		v.findViewById(R.id.car_look_order).setOnClickListener(this);
		
		// 功能码中包含 "8" 时才开放汽车服务
		boolean show = false;
		// If nothing usable is parsed and communityResponse is null, show stays false and the
		// unavailable panel appears.
		String functionCodeJson = SharedUtil.getString(context, Cst.FUNCTION_CODE);
		CommunityResponse  communityResponse = JacksonUtil.toObject(functionCodeJson, CommunityResponse.class);
		if (communityResponse != null) {
			String functionCodes = communityResponse.getCommunity().getFunctionCodes();
			if (!StringUtil.isNullOrEmpty(functionCodes)) {
				// Each code is trimmed and must match exactly, so "3, 8 ,12" enables the service
				// while "18" or "80" alone do not.
				String[] codes = functionCodes.split(",");
				for (String s : codes) {
					if ("8".equals(s.trim())) {
						show = true;
						break;
					}
				}
			}
		}
		
		View unavailable = v.findViewById(R.id.unavailable);
		View relativeLay = v.findViewById(R.id.relativeLayout);
		
		// The two panels are exclusive: exactly one of relativeLayout and unavailable is visible
		// after this branch.
		if (!show) {
			relativeLay.setVisibility(View.GONE);
			unavailable.setVisibility(View.VISIBLE);
			TextView tv = (TextView) v.findViewById(R.id.desc);
			String desc = getString(R.string.car_service_desc);
			// The description text is passed through StringUtil.toDBC before it is shown.
			desc = StringUtil.toDBC(desc);
			tv.setText(desc);
		} else {
			unavailable.setVisibility(View.GONE);
			relativeLay.setVisibility(View.VISIBLE);
		}
		
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_order:
			Intent storeIntent=new Intent(context,StoreActivity.class);
			startActivity(storeIntent);
			break;
		case R.id.car_look_order:
			Intent ordersIntent=new Intent(context,UserOrdersActivity.class);
			startActivity(ordersIntent);
			break;
		default:
			break;
		}
	}
}
