/*
 * stringRequest sends every request through one queue that is made lazily; init and release swap
 * that queue under the same lock. Each request is a form POST with no retries and no response
 * caching, and the body is always read as UTF-8.
 */
package com.bravanor.homeplus.sq.common.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's one request queue: form POSTs whose callbacks run on the main thread. Until init(Context)
 * gives it a disk cache, a queue without cache serves the requests.
 */
public class HttpRequestQueueManager {
	private static final HttpRequestQueueManager INSTANCE = new HttpRequestQueueManager();
	private RequestQueue requestQueue;

	public static HttpRequestQueueManager getRequestQueueManager() {
		return INSTANCE;
	}

	public synchronized void init(Context context) {
		// Only the first queue counts: if a request has already made the cacheless queue, init
		// keeps that one.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
	}

	public synchronized void release() {
		if (requestQueue != null) {
			requestQueue.stop();
			// After release, the next request builds and starts a new cacheless queue.
			requestQueue = null;
		}
	}

	private synchronized RequestQueue getQueue() {
		if (requestQueue == null) {
			requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
			requestQueue.start();
		}
		return requestQueue;
	}

	public void stringRequest(String url, Map<String, String> params, final StringResponseListener listener) {
		final Map<String, String> form = new HashMap<String, String>();
		// Copies params at call time and drops null values; for example, {a=1, b=null} is sent as
		// a=1 only. Later changes to params don't reach the request.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				form.put(entry.getKey(), entry.getValue());
			}
		}
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onResponse(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The listener gets a single text: a fixed prefix followed by the error's
				// toString.
				listener.onError("网络请求失败：" + error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return form;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// Decodes the body as UTF-8 whatever charset the headers name.
				return Response.success(new String(response.data, StandardCharsets.UTF_8),
						HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		// 15 s timeout, zero retries and backoff multiplier 1, so a request fails after one
		// attempt.
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
		request.setShouldCache(false);
		getQueue().add(request);
	}
}
