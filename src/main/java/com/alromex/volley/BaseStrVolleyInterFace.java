/*
 * Base for Volley string callbacks: a subclass implements onMySuccess and onMyError, and
 * loadingListener and errorListener each build a new Volley listener that forwards the response or
 * error to those methods, so one instance can serve several requests. The context is kept for
 * subclasses to use.
 */
package com.alromex.volley;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * BaseVolleyRequest的回调：每个实例有自己的监听器，转到onMySuccess/onMyError
 */
public abstract class BaseStrVolleyInterFace {
	public static Response.Listener<String> mListener;
	public static Response.ErrorListener mErrorListener;
	protected Context mContext;

	// listener参数是本类的静态字段（null），不使用
	public BaseStrVolleyInterFace(Context context, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this.mContext = context;
	}

	public abstract void onMySuccess(String result);

	public abstract void onMyError(VolleyError error);

	public Response.Listener<String> loadingListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onMySuccess(response);
			}
		};
	}

	public Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onMyError(error);
			}
		};
	}
}
