/*
 * Shows the full nearby-places list for the city MyDate holds when the screen opens. onCreate
 * binds views, wires the back button and item taps, then issues one GET. Its "data" array is
 * parsed into fm1_list and shown through NearbyAdapter, and tapping a row opens
 * CommonProjectActivity with that item's proid. Nothing is cached and there is no refresh.
 */
package com.alromex.find;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.calvolia.alromex.BaseActivity;
import com.calvolia.alromex.CommonProjectActivity;
import com.google.gson.Gson;
import com.alromex.Tool.ListViewForScrollView;
import com.alromex.Tool.MyDate;
import com.alromex.adapter.NearbyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindNearActivity extends BaseActivity{
	
	private ListViewForScrollView listview_fm4; 
	private RelativeLayout findnear_back;
	private ImageButton findtravel_back;
	private NearbyAdapter adapter;
	/**
	 * Captured once in initView; later changes to MyDate are not seen by this instance.
	 */
	private String city;
	
	 private List<NearbyItem> fm1_list = new ArrayList<NearbyItem>();
	     protected String PLACE_TAG = "getplaceVolley";
	protected String TAG = "getnearVolley";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.findnear);
		initView();
		initEvent();
		// Must follow initView, because the request URL is built from city.
		getnearVolley();

	}

	private void initView() 
	{
		findnear_back = (RelativeLayout)findViewById(R.id.findnear_back);
		listview_fm4 = (ListViewForScrollView)findViewById(R.id.list_view4);
		city = MyDate.getCity();
		
	}

	private void initEvent() 
	{
		findnear_back.setOnClickListener(new View.OnClickListener() {
	    @Override
		public void onClick(View v) {
			FindNearActivity.this.finish();
			
		}
	});
		
		listview_fm4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

					 Intent intent = new Intent(context, CommonProjectActivity.class);
					 // position indexes fm1_list, the same list the adapter wraps.
					 intent.putExtra("proid",fm1_list.get(position).proid);
					 startActivity(intent);
				
				}
		});
	}
	
//	附近景点Volley
	private void getnearVolley() {

		// This screen queries a different host from FindFragment.
		String url = "http://api-one.example/index.php/Discovery/nearby?address=" +Uri.encode(city) ;

		// Uri.encode percent-encodes the city so non-ASCII names survive in the query string.
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						JSONObject jsonObject;
						Log.i(TAG, "GET请求成功啦啦啦啦啦");
						try {
							jsonObject = new JSONObject(result);
							// A reply without an array "data" goes to the catch below, leaving the
							// list empty with only a log entry.
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							Log.d("jsontest", "data解析成功！");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject itemData = jsonArray.getJSONObject(i);
								Gson gson = new Gson();
								NearbyItem dataItem = gson.fromJson(itemData.toString(), NearbyItem.class);
								fm1_list.add(dataItem);
							}
							 adapter = new NearbyAdapter(fm1_list,context);
						     listview_fm4.setAdapter(adapter);
						     	
						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败");
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network failures are only logged; the list stays empty.
						Log.i(TAG, "GET请求失败 -> " + volleyError.toString());
						
					}
				});
		request.setTag("volleyget");
		mRequestQueue.add(request);
	}
	
}
