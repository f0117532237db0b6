/*
 * Shows a list of entries fetched from the server and opens a detail screen for a tapped entry.
 * onCreate binds the views, wires the back button and list clicks, then sends one GET. Gson turns
 * each element of the response's "data" array into a YiYouKaItem, and YiYouKaAdapter displays
 * them. fm1_list is shared by the adapter and the click handler, so list positions map straight to
 * items.
 */
package com.alromex.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.calvolia.alromex.BaseActivity;
import com.calvolia.alromex.YiYouKaDetailsActivity;
import com.google.gson.Gson;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;
import com.alromex.adapter.YiYouKaAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忆游卡界面Activity
 */
public class YiYouKaActivity extends BaseActivity { 
	private RelativeLayout yiyouka_back;
	private ListView yiyouka_listView;
	private YiYouKaAdapter adapter;

	private ImageButton changecity_back;
	private ImageButton about_back;
	private ImageButton dreamcoupons_back;
	private ListView dreamcoupons_listView;
	// 声明变量
	protected String TAG = "cityVolley";

	/**
	 * Backing list for the adapter; each response appends to it and nothing clears it.
	 */
	private List<YiYouKaItem> fm1_list = new ArrayList<YiYouKaItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除主界面title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yiyouka);
		initView();
		initEvent();
		getyiyouka();

	}

	/**
	 * 获取忆游卡数据
	 */
	private void getyiyouka() {
		String url = "http://api.tourapp.example/index.php/Order/card?vid="+MyDate.getMyVid();
		StringRequest stringRequest = new StringRequest(
				com.android.volley.Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "GET请求成功" + response);
						try {
							JSONObject json = new JSONObject(response);
							// When isnull is "1", the server's resulttext is shown as a toast, but
							// parsing still continues. If "data" is then absent, getJSONArray
							// throws and the list stays empty.
							if(json.getString("isnull").equals("1")){
								ToastTool.showToast(getApplicationContext(), json.getString("resulttext"));
							}
							JSONArray jsonarry = json.getJSONArray("data");
							Log.d("jsontest", "data解析成功！");
							for (int i = 0; i < jsonarry.length(); i++) {
								JSONObject jsondata = jsonarry.getJSONObject(i);
								// Gson maps each array element by field name onto YiYouKaItem's
								// public fields (type, name, endtime, orderid). Unknown keys are
								// ignored and missing ones stay null.
								Gson gson = new Gson();
								YiYouKaItem item = gson.fromJson(
										jsondata.toString(),
										YiYouKaItem.class);
								fm1_list.add(item);
							}

							for (int j = 0; j < fm1_list.size(); j++) {

							}

							// A new adapter is built over the same list after every response;
							// context is inherited.
							adapter = new YiYouKaAdapter(fm1_list, context);
							yiyouka_listView.setAdapter(adapter);

						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i(TAG, "GET请求失败 -> " + volleyError.toString());
					}
				});
		stringRequest.setTag("volleyget");
		mRequestQueue.add(stringRequest);
	}

	private void initEvent() {
		yiyouka_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		yiyouka_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
						Intent intent = new Intent(context,YiYouKaDetailsActivity.class);
						// position indexes fm1_list directly, which works because the adapter was
						// built from that same list; orderid is passed on as a string extra.
						intent.putExtra("orderid", fm1_list.get(position).orderid);
						Log.d("bbbbb", "orderid"+ fm1_list.get(position).orderid);
						startActivity(intent);
			}
			
		});
	}

	private void initView() {
		yiyouka_back = (RelativeLayout) findViewById(R.id.yiyouka_back);
		yiyouka_listView = (ListView) findViewById(R.id.yiyouka_listView);
	}
}
