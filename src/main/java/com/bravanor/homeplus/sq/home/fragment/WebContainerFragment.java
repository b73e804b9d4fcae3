/*
 * Inflates a WebView layout, enables JavaScript and loads the page given in the fragment
 * arguments.
 */
package com.bravanor.homeplus.sq.home.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravanor.homeplus.sq.R;

/**
 * Shows the page of the "url" argument; links open in the same view.
 */
public class WebContainerFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web_container_fragment, container, false);
		WebView webView = (WebView) view.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A WebViewClient that overrides nothing is what keeps link navigation inside this view.
		webView.setWebViewClient(new WebViewClient());
		// Needs arguments holding "url"; without arguments getArguments() is null and this line
		// throws.
		webView.loadUrl(getArguments().getString("url"));
		return view;
	}
}
