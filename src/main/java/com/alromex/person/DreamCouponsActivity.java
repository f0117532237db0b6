/*
 * Lists the current vid's dream coupons. onCreate binds the back button and the list view, then
 * sends one GET. When isnull is "1" the response shows a toast; otherwise it maps each element of
 * data through Gson into DreamCouponsItem rows. In both cases a DreamCouponsAdapter is then set
 * over fm1_list. Rows are appended and never cleared, so the list holds what one fetch per
 * activity instance returned.
 */
package com.alromex.person;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.calvolia.alromex.BaseActivity;
import com.google.gson.Gson;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;
import com.alromex.adapter.DreamCouponsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DreamCouponsActivity extends BaseActivity {

	private RelativeLayout dreamcoupons_back;
	protected String TAG = "cityVolley";
	private ListView dreamcoupons_listView;
	/**
	 * Filled only by the response callback and shared with the adapter that displays it.
	 */
	private List<DreamCouponsItem> fm1_list = new ArrayList<DreamCouponsItem>();
	private DreamCouponsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dreamcoupons);
		initView();
		initEvent();
		getdream();
	}

	private void getdream() {

		String url = "http://api.tourapp.example/index.php/Order/dream?vid="
				+ MyDate.getMyVid();
		StringRequest postRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i(TAG, "GET请求成功" + response);

						try {
							JSONObject o = new JSONObject(response);
							// Any isnull value other than "1" is taken to mean data is present. A
							// missing data key then throws, and the catch logs it.
							if (o.getString("isnull").equals("1")) {
								ToastTool.showToast(context,
										"无梦想券");
							} else {
								JSONArray arr = o.getJSONArray("data");

								Log.d("jsontest", "data解析成功！");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject res = arr.getJSONObject(i);
									Gson gson = new Gson();
									DreamCouponsItem item = gson.fromJson(
											res.toString(), DreamCouponsItem.class);
									fm1_list.add(item);
								}
							}
							for (int i = 0; i < fm1_list.size(); i++) {

							}

							// Also set after the toast path, so the list view gets an adapter over
							// an empty list.
							adapter = new DreamCouponsAdapter(fm1_list,
									context);
							dreamcoupons_listView.setAdapter(adapter);

						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败");
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "GET请求失败 -> " + error.toString());
					}
				});

		postRequest.setTag("volleyget");
		mRequestQueue.add(postRequest);

	}

	private void initEvent() {

		dreamcoupons_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Must run before initEvent, which dereferences dreamcoupons_back.
	 */
	private void initView() {

		dreamcoupons_back = (RelativeLayout) findViewById(R.id.dreamcoupons_back);
		dreamcoupons_listView = (ListView) findViewById(R.id.dreamcoupons_listView);

	}
}
