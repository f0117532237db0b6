/*
 * Shows the user's saved collection in a list. onCreate binds the views, sends one GET request
 * keyed by MyDate.getMyVid(), and wires the listeners. The response listener turns each element of
 * the "data" array into a MyCollectionItem with Gson and appends it to fm1_list; only after that
 * does it create the adapter, so adapter stays null until a response parses. The edit button flips
 * the shared status flag and broadcasts it with action "MyCollectionActivity". Tapping a row reads
 * proid and series from fm1_list at that position and opens ZhongChouGaiActivity.
 */
package com.calvolia.alromex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.google.gson.Gson;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;
import com.alromex.adapter.MyCollectionAdapter;
import com.alromex.person.MyCollectionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity{
	
	protected ListView listView_mycollection;
    private RelativeLayout Ibtn_back;
    private TextView Mycollection_edit;
    private View view1;
    private MyCollectionAdapter adapter;
    private List<MyCollectionItem> fm1_list = new ArrayList<MyCollectionItem>();
    private ImageView Delete; 
    private ImageView Mycollection_delete;
    protected String TAG = "MyCollection";
    /**
     * Edit mode flag. It starts false, so the first tap on the edit button broadcasts true, the
     * second false, and so on.
     */
    private boolean status = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	 // Must run before setContentView, because window features cannot be requested once
    	 // content has been set.
    	 requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
         setContentView(R.layout.mycollection);
        
    	InitView();
    	
    	// The request is asynchronous, so InitEvent below runs before any data arrives; that is
    	// why the edit listener checks adapter for null.
    	getcollectionVolley();//请求收藏数据
    	 InitEvent();
    }
    /**
	 * 事件监听
	 */
	private void InitEvent() {	
		//返回上一页
		Ibtn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		

//		编辑，广播给adapter
		Mycollection_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
				intent.setAction("MyCollectionActivity");
				Bundle bundle = new Bundle();    
				if(status==true) {
					status =false;
					bundle.putBoolean("status",status);

				}else{
					status = true;
					bundle.putBoolean("status",status);				
				}
				
				  intent.putExtras(bundle);
				  context.sendBroadcast(intent);
				  // 数据未加载时适配器尚未创建
				  if (adapter != null) {
					  adapter.notifyDataSetChanged();
				  }
				 
			}
		});
		
		listView_mycollection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ZhongChouGaiActivity.class);
				// position indexes fm1_list directly. This matches the rows because the adapter is
				// built over this same list.
				intent.putExtra("proid", fm1_list.get(position).proid);
				intent.putExtra("series", fm1_list.get(position).series);
				startActivity(intent);
				
			}
			
		});
		
	}
	/**
	 * 初始化我的收藏接口
	 */
	private void getcollectionVolley() {
		String url = "http://api.travel.example/index.php/Person/collect?vid="+MyDate.getMyVid();
		Log.i(TAG,"vid"+MyDate.getMyVid());
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				Log.i(TAG,"GET请求成功"+result);	
				try {
					JSONObject jsonObject = new JSONObject(result);
					// When isnull is "1" the loop is skipped, but the adapter below is still
					// created over the empty list. If the isnull key is missing, getString throws
					// and control goes to the catch.
					if(jsonObject.getString("isnull").equals("1")){

						ToastTool.showToast(getApplicationContext(), "无收藏");
					}else{
					JSONArray array = jsonObject.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						//解析JSON
					Gson gson = new Gson();
				// A new Gson is built for each element. Items are appended, and the list is filled
				// only here, from the single request sent in onCreate.
				MyCollectionItem dataItem = gson.fromJson(json.toString(), 
							MyCollectionItem.class);
						// 将实体类存放到集合中
						fm1_list.add(dataItem);	
					}
					}
					// 为ListView添加适配器
					adapter = new MyCollectionAdapter(fm1_list,context);
					listView_mycollection.setAdapter(adapter);
				} catch (JSONException e) {
			Log.i(TAG,"JSON解析失败");
					e.printStackTrace();
				}
			}	
		},new Response.ErrorListener() {			
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				
			}
		});
		//设置TAG标签
		stringRequest.setTag("volleyget");
		//将请求添加到请求队列里面
		mRequestQueue.add(stringRequest);
		
	}
    private void InitView() {
    	listView_mycollection = (ListView) findViewById(R.id.mycollection_listView);
    	Ibtn_back = (RelativeLayout) findViewById(R.id.mycollection_back);
    	Mycollection_edit = (TextView) findViewById(R.id.mycollection_edit);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 数据未加载时适配器尚未创建
		if (adapter != null) {
			adapter.unregisterReceivers();
		}
	}
   
}
