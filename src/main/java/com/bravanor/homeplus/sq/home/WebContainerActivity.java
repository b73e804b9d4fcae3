/*
 * Shows a web page inside a WebContainerFragment. The url extra from the starting intent is passed
 * in the fragment's arguments, and the bundled error page is used when the extra is null or empty.
 * getNavigationBar returns the bar found in onCreate.
 */
package com.bravanor.homeplus.sq.home;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.home.fragment.WebContainerFragment;
import com.bravanor.homeplus.sq.widget.NavigationBar;

public class WebContainerActivity extends BaseActivity {

	/**
	 * Bundled asset page loaded when the intent carries no url.
	 */
	public static final String DEFAULT_URL = "file:///android_asset/error.html";
	private NavigationBar navigationBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_container);
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);

		String url = getIntent().getStringExtra("url");
		if (StringUtil.isNullOrEmpty(url)) {
			url = DEFAULT_URL;
		}

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		WebContainerFragment fragment = new WebContainerFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		// replace removes any fragment already in the container, such as one restored after
		// recreation, so only one page is shown.
		fragmentTransaction.replace(R.id.webContainer, fragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}

	@Override
	public NavigationBar getNavigationBar() {
		return navigationBar;
	}

}
