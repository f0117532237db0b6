/*
 * Shows the orders fetched with status 2 for the current vid in a list. onActivityCreated binds
 * the list view to an empty adapter and then sends a GET through the shared Volley queue. In the
 * response, the groups data1, data2 and data3 are parsed with Gson into ArriveDataItem rows, and a
 * new ArriveAdapter is set over the same fm1_list. The rows are only rebuilt inside that callback,
 * so the list stays empty until the server answers.
 */
package com.alromex.person;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.calvolia.alromex.BaseFragment;
import com.google.gson.Gson;
import com.alromex.Tool.MyDate;
import com.alromex.adapter.ArriveAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompleteFragment extends BaseFragment {
	private ListView listview_fm;
	/**
	 * Backing rows shared by every adapter this fragment creates; the response callback clears and
	 * refills them.
	 */
	private List<ArriveDataItem> fm1_list = new ArrayList<ArriveDataItem>();
	private ArriveAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so no layout params from the container are applied. The list
		// view is looked up later in initView, once getView() returns this view.
		View v = inflater.inflate(R.layout.complete_fragment, null);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initView must run first because initEvent and the response callback both
		// use listview_fm.
		initView();
		initEvent();
		getCompleteVolley();
	}
	private void initEvent() {
		listview_fm.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the tapped row by position, which matches fm1_list because every adapter
				// here is built over that same list.
				String pay_money=fm1_list.get(position).money;
				
			}
		});
	}
	protected String TAG = "PayFragment";

	private void getCompleteVolley() {

		// The vid is read from MyDate when the request is built and is appended to the query
		// as-is.
		String url = "http://api.tourapp.example/index.php/Order/order?vid="+MyDate.getMyVid()+"&status=2";
		StringRequest postRequest = new StringRequest(Method.GET, url, 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i(TAG, "GET请求成功" + response);

						try {
							// A parse failure here or at any later getString or getJSONArray jumps
							// to the catch and skips the adapter reset below.
							JSONObject o = new JSONObject(response);

							Log.d("jsontest", "data解析成功！");
							// a fetch run again, as when the view is made anew, replaces the rows
							fm1_list.clear();
							// each non-empty group data1..data3 is tagged with its group number as type
							if(o.getString("data1isnull").equals("0")){
								
							
							// Only the exact string "0" lets a group in. For example, data1 with
							// two rows, data2isnull "1" and data3 with one row give three rows
							// typed 1, 1, 3, in that order.
							JSONArray arr = o.getJSONArray("data1");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject res = arr.getJSONObject(i);
								// A new Gson is made per row, and each row's JSON is re-serialized
								// and mapped onto ArriveDataItem fields by name.
								Gson gson = new Gson();
								ArriveDataItem data = gson.fromJson(
										res.toString(),
										ArriveDataItem.class);
								data.type=1;
								fm1_list.add(data);
							}
							}
							if(o.getString("data2isnull").equals("0")){
								
								
								JSONArray arr2 = o.getJSONArray("data2");
								for (int i = 0; i < arr2.length(); i++) {
									JSONObject res = arr2.getJSONObject(i);
									Gson gson = new Gson();
									ArriveDataItem data = gson.fromJson(
											res.toString(),
											ArriveDataItem.class);
									data.type=2;
									fm1_list.add(data);
								}
								}
							if(o.getString("data3isnull").equals("0")){
								
								
								JSONArray arr3 = o.getJSONArray("data3");
								for (int i = 0; i < arr3.length(); i++) {
									JSONObject res = arr3.getJSONObject(i);
									Gson gson = new Gson();
									ArriveDataItem data = gson.fromJson(
											res.toString(),
											ArriveDataItem.class);
									data.type=3;
									fm1_list.add(data);
								}
								}
							// Setting a fresh adapter over the refilled list makes the ListView
							// redraw with the new rows.
							adapter =new ArriveAdapter(fm1_list,getActivity());
							listview_fm.setAdapter(adapter);
						
						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败");
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}

				});
		// The tag lets every request tagged volleyget be cancelled together through the queue's
		// cancelAll.
		postRequest.setTag("volleyget");
		mRequestQueue.add(postRequest);
	}

	private void initView() {
		
	
		listview_fm=(ListView)getView().findViewById(R.id.complete_listview);
		// Starts over the empty list, so the view has an adapter before the request answers.
		adapter =new ArriveAdapter(fm1_list,getActivity());
		listview_fm.setAdapter(adapter);
		
	}
	

}
