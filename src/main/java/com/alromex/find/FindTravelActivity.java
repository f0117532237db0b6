/*
 * Shows a grid of travel items fetched from a server and opens a project screen for the tapped
 * item. onCreate binds the views, wires the listeners, then sends one POST to the Discovery
 * endpoint through the inherited request queue. The response handler turns each entry of the
 * "data" array into a FindTravelItem with Gson and appends it to fm1_list. It then sets a new
 * adapter on the grid. The item click handler reads the same list by grid position, so list order
 * must match the grid's order.
 */
package com.alromex.find;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.calvolia.alromex.BaseActivity;
import com.calvolia.alromex.CommonProjectActivity;
import com.google.gson.Gson;
import com.alromex.adapter.FindTravelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindTravelActivity extends BaseActivity {

	private GridView gridView;
	private RelativeLayout findtravel_back;
	/**
	 * Filled only by the response callback. The click listener indexes it by grid position, so a
	 * tap before any data arrives has no item to open.
	 */
	private List<FindTravelItem> fm1_list=new ArrayList<FindTravelItem>();
	private FindTravelAdapter adapter;
	protected String PLACE_TAG="getplaceVolley";
	protected String TAG="getplaceVolley";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findtravel);
		
		// initView must run first, because initEvent dereferences gridView and findtravel_back;
		// the request is sent last, once the grid exists to receive the adapter.
		initView();
		initEvent();
		getplaceVolley();
	}

	private void initEvent() {
		findtravel_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent=new Intent(context,CommonProjectActivity.class);
				// Passes the tapped item's proid string under the "proid" key to
				// CommonProjectActivity.
				intent.putExtra("proid", fm1_list.get(pos).proid);
				startActivity(intent);
			}
		});
		
	}

	private void initView() {
		gridView=(GridView) findViewById(R.id.gridView);
		findtravel_back=(RelativeLayout) findViewById(R.id.findtravel_back);
	}
	
	private void getplaceVolley(){
		String url="http://api.tour.example/index.php/Discovery/index";		
		StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response){
				Log.i(TAG, "POST请求成功-->"+response);
				try {					
					JSONObject jsonObject=new JSONObject(response);
					// Only a "result" of "1001" fills the grid; any other code leaves it empty
					// without a log. A missing "result" key throws and lands in the outer catch.
					if(jsonObject.getString("result").equals("1001")){
						// This catch handles a missing or malformed "data" array. Items parsed
						// before the failure stay in fm1_list, but no adapter is set.
						try{
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								Gson gson = new Gson();
								// Gson fills fields whose names match the JSON keys (proid, title,
								// money, img); absent keys leave those fields null.
								FindTravelItem dataItem = gson.fromJson(item.toString(), FindTravelItem.class);
								// 将dataItem添加到集合中，再交给适配器
								fm1_list.add(dataItem);
								Log.i(TAG, "data数据");
							}
							// Built after the loop, so the grid receives the complete list in one
							// step.
							adapter = new FindTravelAdapter(fm1_list, context);
							gridView.setAdapter(adapter);
						}catch(JSONException e){							
							Log.i(TAG, "data无数据");
						}
					}
				} catch (JSONException e) {
					Log.i(TAG, "JSON解析失败"+response);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error){
					Log.i(TAG, "POST请求失败-->"+error.toString());
			}
		}){
	          @Override
	          protected Map<String, String> getParams() throws AuthFailureError {
	              Map<String, String> map = new HashMap<String, String>();
	              map.put("q", "3");
	              return map;
	          }
		};
		// Volley can cancel every queued request carrying this tag in one call.
		request.setTag("volleyget");
		mRequestQueue.add(request);
	}	
}
