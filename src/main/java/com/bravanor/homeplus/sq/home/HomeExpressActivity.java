/*
 * Shows the express delivery detail screen by inflating its layout; it keeps no state and handles
 * no input.
 */
package com.bravanor.homeplus.sq.home;

import android.app.Activity;
import android.os.Bundle;

import com.bravanor.homeplus.sq.R;

/**
 * 快递详情
 * 
 */
public class HomeExpressActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_express);
	}

}
