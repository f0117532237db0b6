/*
 * Lists the orders with status 1 for the vid from MyDate and opens a detail screen for a tapped
 * row. After the activity exists, the list view is looked up, a GET request is queued and the
 * click listener is set. The reply rebuilds fm1_list from up to three JSON groups, tags each row
 * with its group number as type, and binds a new ArriveAdapter. The click listener indexes the
 * same list, so rows and positions line up.
 */
package com.alromex.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.calvolia.alromex.BaseFragment;
import com.calvolia.alromex.YiYouKaDetailsActivity;
import com.calvolia.alromex.ZhongChouActivity;
import com.google.gson.Gson;
import com.alromex.Tool.MyDate;
import com.alromex.adapter.ArriveAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArriveFragment extends BaseFragment {
	private ArriveAdapter adapter;
	private ListView listview_fm;
	/**
	 * Shared by the response handler, which fills it, and the click listener, which reads it by
	 * adapter position.
	 */
	private List<ArriveDataItem> fm1_list = new ArrayList<ArriveDataItem>();
	protected String TAG = "PayFragment";
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.arrive_fragment, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView comes first because getView() only returns the layout after onCreateView;
		// Volley delivers the reply later on the main thread, so setting the listener after
		// queuing the request is still in time.
		initView();
		initData();
		getArriveVolley();
		initEvent();
	}

	private void initEvent() {
		listview_fm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ArriveDataItem dataItem=fm1_list.get(position);
				// Types 1 and 2 open the same screen with pid as proid plus the series; a row with
				// any other type opens nothing.
				if (dataItem.type==1) {
					Intent intent = new Intent(context,ZhongChouActivity.class);
					intent.putExtra("proid",fm1_list.get(position).pid);
					intent.putExtra("series",fm1_list.get(position).series);
					startActivity(intent);
				}
				if (dataItem.type==2) {
					Intent intent=new Intent(context,ZhongChouActivity.class);
					intent.putExtra("proid",fm1_list.get(position).pid);
					intent.putExtra("series",fm1_list.get(position).series);
					startActivity(intent);
				}
				if (dataItem.type==3) {
					Intent intent = new Intent(context,YiYouKaDetailsActivity.class);
					// Type 3 rows pass comment_id, not order_id, under the orderid key.
					intent.putExtra("orderid",fm1_list.get(position).comment_id);
					startActivity(intent);
				}
			}
		});
	}
	private void initData() {	
	}

	private void getArriveVolley() {

		// The number 1 is appended as text, giving status=1 after the vid.
		String url = "https://api.tourbook.example/index.php/Order/order?vid="+ MyDate.getMyVid() + "&status=" +1;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "GET请求成功" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.d("jsontest", "data解析成功！");							
							// A fetch run again, as when the view is made anew, replaces the rows.
							fm1_list.clear();
							// A group is read only when its isnull flag is the string 0; a missing
							// flag or group throws JSONException, which stops parsing and skips
							// the adapter update below.
							if (jsonObject.getString("data1isnull").equals("0")) {
							JSONArray data = jsonObject.getJSONArray("data1");
							for (int i = 0; i < data.length(); i++) {
								JSONObject role_data = data.getJSONObject(i);
								Gson gson = new Gson();
								ArriveDataItem dataitem = gson.fromJson(role_data.toString(), ArriveDataItem.class);
								// Set after parsing, so it overrides whatever Gson put in type.
								dataitem.type=1;
								// Rows append in data1, data2, data3 order.
								fm1_list.add(dataitem);}} 
							if (jsonObject.getString("data2isnull").equals("0")) {
							JSONArray data = jsonObject.getJSONArray("data2");
							for (int i = 0; i < data.length(); i++) {
								JSONObject role_data = data.getJSONObject(i);
								Gson gson = new Gson();
								ArriveDataItem dataitem = gson.fromJson(role_data.toString(), ArriveDataItem.class);
								dataitem.type=2;
								
								fm1_list.add(dataitem);}} 
							if (jsonObject.getString("data3isnull").equals("0")) {
							JSONArray data = jsonObject.getJSONArray("data3");
							for (int i = 0; i < data.length(); i++) {
								JSONObject role_data = data.getJSONObject(i);
								Gson gson = new Gson();
								ArriveDataItem dataitem = gson.fromJson(role_data.toString(), ArriveDataItem.class);
								dataitem.type=3;
								
								fm1_list.add(dataitem);}} 
							// A fresh adapter over the same list is bound on every reply.
							adapter = new ArriveAdapter(fm1_list, getActivity());
							listview_fm.setAdapter(adapter);
						} catch (JSONException e) {
							// Rows added before the failure stay in fm1_list, but no new adapter
							// is bound.
							Log.i(TAG, "JSON解析失败");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

				});
		// The tag lets the queue cancel this request together with others tagged volleyget.
		stringRequest.setTag("volleyget");
		mRequestQueue.add(stringRequest);
	}
	private void initView() {
		listview_fm = (ListView) getView().findViewById(R.id.arrive_listview);
	}

}
