/*
 * Shows a list fetched from a server in a ListView. onCreate inflates the layout, finds the views,
 * makes the back control finish the activity, and then sends one GET through the inherited
 * mRequestQueue. Gson turns each element of the response's "data" array into a MyRecordItem, which
 * is appended to fm1_list; only then is the list handed to a new MyRecordAdapter. A failed request
 * or malformed JSON is only logged and leaves the list empty.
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
import com.alromex.adapter.MyRecordAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRecordActivity extends BaseActivity {
	private RelativeLayout myrecord_back;
	private ListView myrecord_listview;
	private List<MyRecordItem> fm1_list = new ArrayList<MyRecordItem>();
	private MyRecordAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myrecord);
		initView();
		initEvent();
		// Must follow initView, since the response handler sets the adapter on myrecord_listview.
		getRecordVolley();
		
	}
	protected String PLACE_TAG="getplaceVolley";
	protected String TAG ="getnearVolley";
	private void initView(){
		myrecord_back=(RelativeLayout) findViewById(R.id.myrecord_back);
		myrecord_listview=(ListView) findViewById(R.id.myrecord_listview);
	}
	private void initEvent(){
		myrecord_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	 private void getRecordVolley(){
	        // The vid from MyDate is appended to the query string as is, without URL encoding.
	        String url="http://api.tourshop.example/index.php/Person/my_strategy?vid="+MyDate.getMyVid();
	        StringRequest stringRequest=new StringRequest(Method.GET, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					JSONArray jsonArray;
					Log.i(TAG, "GET请求成功啦啦啦啦啦");
					try {
						// A reply that is not a top-level object holding a "data" array throws
						// JSONException, which is caught below, so nothing is shown.
						jsonArray = new JSONObject(response).getJSONArray("data");
						Log.d("jsontest", "data解析成功！");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObjectdata=jsonArray.getJSONObject(i);
		                	Gson gson = new Gson();
		                	MyRecordItem dataItem = gson.fromJson(jsonObjectdata.toString(), MyRecordItem.class);
		                	fm1_list.add(dataItem);
		                }
						// The adapter is created once, after all rows are parsed, using the
						// context field inherited from BaseActivity.
						adapter=new MyRecordAdapter(fm1_list, context);
						myrecord_listview.setAdapter(adapter);
					} catch (JSONException e) {
						Log.i(TAG, "JSON解析失败");
						e.printStackTrace();
					}
				}
	        }, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.i(TAG, "GET请求失败 -> "+error.toString());
				}
			});
	        // Tagging lets Volley cancel this request together with any others sharing the tag.
	        stringRequest.setTag("volleyget");
	        mRequestQueue.add(stringRequest);
	 }
}
