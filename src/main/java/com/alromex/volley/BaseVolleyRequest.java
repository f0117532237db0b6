/*
 * Builds Volley string requests on the application's shared queue, POST with form fields from the
 * given map or GET, wired to the success and error listeners of a BaseStrVolleyInterFace. Each
 * call first cancels queued requests with the same tag, so per tag only the newest request stays
 * live.
 */
package com.alromex.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.calvolia.alromex.MyApplication;

import java.util.Map;

/**
 * @去请求网络数据
 */

public class BaseVolleyRequest {

	public static void StringRequestPost(Context mContext, String url,
			String tag, final Map<String, String> params,
			BaseStrVolleyInterFace vif) {

		MyApplication.getHttpQueues().cancelAll(tag);
		StringRequest stringrequest = new StringRequest(Method.POST, url,
				vif.loadingListener(), vif.errorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		stringrequest.setTag(tag);
		MyApplication.getHttpQueues().add(stringrequest);
	}

	public static void StringRequestGet(Context mContext, String url,
			String tag, BaseStrVolleyInterFace vif) {

		MyApplication.getHttpQueues().cancelAll(tag);
		StringRequest stringrequest = new StringRequest(Method.GET, url,
				vif.loadingListener(), vif.errorListener());

		stringrequest.setTag(tag);
		MyApplication.getHttpQueues().add(stringrequest);
	}
}
