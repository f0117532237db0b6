/*
 * Builds a discovery screen with two sections: a nearby-places list (listview_fm3 over fm1_list)
 * and a popular-places grid (gridView1 over fm1_list1). onActivityCreated binds views, settles the
 * current city in MyDate, and registers a broadcast receiver. For each section it then either
 * parses JSON cached in the "finddata" preferences or fetches it with Volley; successful fetches
 * write the raw response back under the same key that the cache read uses. Pull-to-refresh empties
 * both backing lists and fetches both sections again. Item taps pass the tapped item's proid to
 * CommonProjectActivity.
 */
package com.alromex.find;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.calvolia.alromex.BaseFragment;
import com.calvolia.alromex.CommonProjectActivity;
import com.calvolia.alromex.SearchActivity;
import com.google.gson.Gson;
import com.alromex.Tool.ListViewForScrollView;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.UploadScrollView;
import com.alromex.adapter.FindTravelAdapter;
import com.alromex.adapter.NearbyAdapter;
import com.alromex.home.MipcaActivityCapture;
import com.alromex.liveaddress.AddChooseCityActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends BaseFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener
{
   /**
    * Nearby-places list; its adapter wraps fm1_list, so row positions index that list.
    */
   private ListViewForScrollView listview_fm3; 
   private NearbyAdapter adapter;
   private TextView talent22;
   private UploadScrollView sv;
private TextView City1;
private TextView text_notuse1;//遮盖层
  private GridView gridView1;
  private FindTravelAdapter adapter1;
 private LinearLayout linear_findtravel;
 private String TAG = "FindFragMent";
 private LinearLayout findnear_Linear;
private ImageView img_scan1;
private Button title_edit_search1;
private SwipeRefreshLayout swipeRefreshLayout;
private RelativeLayout City_click1;
private ImageView img_search1;
private String  city;

/**
 * Request code for the scan screen; onActivityResult only acts on code 2, the city picker.
 */
private static final int SCANNIN_GREQUEST_CODE = 1;
private LinearLayout Project;
SharedPreferences sp;
/**
 * Raw JSON strings read from preferences at start; an empty string means nothing is cached for
 * that section.
 */
String nearbyCache,placeCache;

/**
 * Action string that findBroadcastReceiver is registered for in InitDate.
 */
public static final String BROADCAST_ACTION = "FindFragment";
private BroadcastReceiver mBroadcastReceiver;

/**
 * fm1_list1 backs the popular grid and fm1_list backs the nearby list. Parse loops only append to
 * them and only refresh() empties them, so click positions stay valid indexes.
 */
private List<FindTravelItem> fm1_list1 = new ArrayList<FindTravelItem>();
private List<NearbyItem> fm1_list = new ArrayList<NearbyItem>();
		


@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
{
	View view = inflater.inflate(R.layout.find_fragment, null);
	return view;

}

@Override
public void onActivityCreated(Bundle savedInstanceState) 
{
		super.onActivityCreated(savedInstanceState);
		// One preferences file holds both caches: "findgridview" for nearby and "findlistview" for
		// popular places.
		sp = getActivity().getSharedPreferences("finddata",Context.MODE_PRIVATE);
		initView();
		// Must run after initView, because its else branch calls City1.setText without a guard.
		InitDate();
		
		nearbyCache= sp.getString("findgridview", "");
		placeCache= sp.getString("findlistview", "");

		// Every load path below cancels thisDialog when parsing ends, whether parsing succeeds or
		// fails.
		initDialog();
		
		//使用本地缓存数据
		if (!nearbyCache.equals("")) {
			localdataload(1);
		}
		else{
		  // The request URL uses MyDate's city, which InitDate has just made non-empty.
		  getnearbyVolley();
		}
		
		if (!placeCache.equals("")) {
			localdataload(2);
		}
		else{
		  getplaceVolley();
		}
		
		// Wired last, after the views exist and any cached adapters are in place.
		initEvent();

	}
private String TAG2 = "FindCity";
/**
 * 使用拿到的缓存数据生成界面
 */
private void localdataload(int section) {
	switch (section) {
	//附近景点数据
	case 1:
		JSONObject jsonObject;
		
		try {
			
			jsonObject = new JSONObject(nearbyCache);
			// Throws JSONException if "data" is missing or not an array, which sends control to
			// the catch and leaves the list without an adapter.
			JSONArray jsonArray = jsonObject.getJSONArray("data");
					Log.d("jsontest", "data解析成功！");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject itemData = jsonArray.getJSONObject(i);
						Gson gson = new Gson();
						NearbyItem dataItem = gson.fromJson(itemData.toString(), NearbyItem.class);
						fm1_list.add(dataItem);
					}
		     adapter = new NearbyAdapter(fm1_list,getActivity());
		     listview_fm3.setAdapter(adapter);
		     thisDialog.cancel();	
		} 
		catch (JSONException e) 
		{
			
			Log.i(TAG, "JSON解析失败");
			thisDialog.cancel();
			e.printStackTrace();
		}
		break;
        //热门地点数据
	case 2:
		JSONObject jsonObject1;
		
		try {
			
				jsonObject1 = new JSONObject(placeCache);
				 // Only a result of "1001" fills the grid; any other code skips the section.
				 if( (jsonObject1.getString("result")).equals("1001"))
			     {
					  try 
					  {
					JSONArray jsonArray = jsonObject1.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject itemData = jsonArray.getJSONObject(i);
						Gson gson = new Gson();
						FindTravelItem dataItem = gson.fromJson(itemData.toString(), FindTravelItem.class);
						fm1_list1.add(dataItem);
					}
				  
					//把解析出来的数据传给adapter
					 adapter1 = new FindTravelAdapter(fm1_list1,context);
					 gridView1.setAdapter(adapter1);
					 thisDialog.cancel();
					  } catch (JSONException e) {
						   thisDialog.cancel();
					 }
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				thisDialog.cancel();

			}
		
		break;

	default:
		break;
	}
	
}

    //初始化数据
	private void InitDate()  {
		
	    //设定城市
	    
		if (MyDate.getCity().equals("")) 
		{
			// Falls back to 温州 when no city is stored; a failure to set the label is swallowed by
			// the empty catch.
			MyDate.setCity("温州");							
							try {
								City1.setText("温州");							
							} catch (Exception e) {
							}
						} 
		else
		{
		// In this branch the city is already known to be non-empty, so g1 is always true; the
		// label is set only when the city is not 温州, otherwise it keeps the layout's text.
		boolean g1=!(MyDate.getCity().equals(""));//组合非空
		boolean g2=!(MyDate.getCity().equals("温州"));//组合非温州
		if (g1&g2) {
			    City1.setText(MyDate.getCity());
		}
		
		}
		
		//注册广播
		mBroadcastReceiver = new findBroadcastReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(BROADCAST_ACTION);
        // Registered on context and undone in onDestroyView; each onActivityCreated registers
        // once, so the two calls stay paired.
        context.registerReceiver(mBroadcastReceiver, mFilter);
	     				
			}
	
	/**
	 * On each BROADCAST_ACTION broadcast, copies MyDate's city into the city field, defaulting
	 * MyDate to 温州 when empty. It does not reload either list.
	 */
	private class findBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
	    
		city = MyDate.getCity();
	    if (MyDate.getCity().equals("")) 
		{
			  MyDate.setCity("温州");							
							try {
								City1.setText("温州");					
							} catch (Exception e) 
							{
							}
		}
	    
	  
	    else
		{
	    	city = MyDate.getCity();
		}
	  Log.i("city是", city);

		}

	}
	
	
	//获取选择城市的返回数据
	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) 
			{
			super.onActivityResult(requestCode, resultCode, data);
				 // Code 2 comes from the City_click1 listener. The label is read from MyDate, not
				 // from the Intent, so the chosen city must already be stored there when RESULT_OK
				 // arrives.
				 switch (requestCode) 
					{ 
					case 2:if (resultCode == Activity.RESULT_OK) 
						{
							City1.setText(MyDate.getCity());
						}
				
					 break;
					}
		    
			}


	private void initEvent() {

		//添加刷新监听器
		swipeRefreshLayout.setOnRefreshListener(this);

			City_click1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							AddChooseCityActivity.class);
					// Request code 2 routes the result to the matching case in onActivityResult.
					startActivityForResult(intent,2);

				}
			});
			
			 // The scan icon goes through this fragment's onClick switch rather than its own
			 // listener.
			 img_scan1.setOnClickListener(this);
			 findnear_Linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), FindNearActivity.class);
					startActivity(intent);
				}
			});
        title_edit_search1.setOnClickListener(new View.OnClickListener() {
        	    public void onClick(View v) {

    								Intent intent = new Intent(getActivity(),SearchActivity.class);
									startActivity(intent);
	
	                             }
                                 });

//	列表点击
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) 
			{
				 
				 Intent intent = new Intent(context, CommonProjectActivity.class);
				 // position indexes fm1_list1 directly, which holds while the grid adapter wraps
				 // that same list.
				 intent.putExtra("proid",fm1_list1.get(position).proid);
				 startActivity(intent);

			}
		});
		
		listview_fm3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

					 Intent intent = new Intent(context, CommonProjectActivity.class);
					 intent.putExtra("proid",fm1_list.get(position).proid);
					 startActivity(intent);
				
				}
		});
	
				 	img_scan1.setOnClickListener(this);
					linear_findtravel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),FindTravelActivity.class);
							
							startActivity(intent);
						}
					});
	}

	//附近景点Volley
		private void getnearbyVolley() {

			String url = "http://api.example/index.php/Discovery/nearby?address="+Uri.encode(MyDate.getCity());

			StringRequest request = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							JSONObject jsonObject;
							Log.i(TAG, "GET请求成功啦啦啦啦啦"+city);
							try {
								if (adapter!= null) {
									adapter.notifyDataSetChanged();
								}
								
								jsonObject = new JSONObject(result);
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								Log.d("jsontest", "data解析成功！");
								//缓存数据
								SharedPreferences.Editor editor = sp.edit();
								//存入json串
								editor.putString("findgridview", result);
								//提交修改
								editor.commit();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject itemData = jsonArray.getJSONObject(i);
									Gson gson = new Gson();
									NearbyItem dataItem = gson.fromJson(itemData.toString(), NearbyItem.class);
									fm1_list.add(dataItem);
								}

								 // The adapter is null on the first fetch when no cache was used;
								 // after that, the existing adapter over the same list is
								 // notified.
								 if (adapter == null) 
								 {
									   
									  adapter = new NearbyAdapter(fm1_list,getActivity());
									  listview_fm3.setAdapter(adapter);
								 }else{
									 Log.d("bbbbb", "adapter.notifyDataSetChanged();");
									 adapter.notifyDataSetChanged();
								 }
								thisDialog.cancel();	
							} 
							catch (JSONException e) {
								Log.i(TAG, "JSON解析失败");
								e.printStackTrace();
								thisDialog.cancel();

							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Log.i(TAG, "GET请求失败 -> " + volleyError.toString());
							  // On network failure the lists stay as they were; only the refresh
							  // indicator and thisDialog are cleared.
							  swipeRefreshLayout.setRefreshing(false);
							  thisDialog.cancel();
							
						}
					});
			// getplaceVolley uses the same tag, so cancelling mRequestQueue by "volleyget" stops
			// both requests.
			request.setTag("volleyget");
			mRequestQueue.add(request);
		}


    //  热门地点 Volley
	
		private void getplaceVolley() {

			String url = "http://api.example/index.php/Discovery/index";
			StringRequest request = new StringRequest(Request.Method.POST, url, 
					
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.i(TAG, "POST请求成功-->" + response);
					try {

						JSONObject jsonObject = new JSONObject(response);
					     if( (jsonObject.getString("result")).equals("1001"))
					     {
							  try 
							  {
							      JSONArray jsonArray = jsonObject.getJSONArray("data");
								//缓存数据
								SharedPreferences.Editor editor = sp.edit();
								//存入json串
								editor.putString("findlistview", response);
								//提交修改
								editor.commit();
								for (int i = 0; i < jsonArray.length(); i++) 
								{
									JSONObject itemData = jsonArray.getJSONObject(i);
									Gson gson = new Gson();
									FindTravelItem dataItem = gson.fromJson(itemData.toString(), FindTravelItem.class);
									fm1_list1.add(dataItem);
									thisDialog.cancel();	
									Log.i(TAG, "data数据");
								}
							  
								//把解析出来的数据传给adapter
								 adapter1 = new FindTravelAdapter(fm1_list1,context);
								 gridView1.setAdapter(adapter1);
								 Log.i(TAG, "adapter");
							  } catch (JSONException e) 
							  {
								Log.i(TAG, "data无数据");
				           }
						}
					} catch (JSONException e) {
						Log.i(TAG, "JSON解析失败"	+ response);
						e.printStackTrace();
					}
				}
			}, 
			new Response.ErrorListener() {
				public void onErrorResponse(VolleyError volleyError) {
					Log.i(TAG, "POST请求失败-->" + volleyError.toString());
					swipeRefreshLayout.setRefreshing(false);

				}
			}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Sent as the form body of the POST; Volley calls getParams when it encodes
					// the request.
					Map<String, String> map = new HashMap<String, String>();
					map.put("q", "3");
					return map;
				}
			};
			request.setTag("volleyget");
			mRequestQueue.add(request);
		}
	
   /**
    * Needs getView() to be non-null, which holds from onActivityCreated onward. text_notuse1 and
    * swipeRefreshLayout are looked up in the host activity, not the fragment view, so the activity
    * layout must contain those ids.
    */
   private void initView()
   {
	    talent22 = (TextView)getView().findViewById(R.id.talent22);
		sv = (UploadScrollView)getView().findViewById(R.id.mainView3);
		// Starts the scroll view at its top.
		sv.smoothScrollTo(0, 0);
		gridView1 = (GridView)getView().findViewById(R.id.gridView1);
		listview_fm3 = (ListViewForScrollView)getView().findViewById(R.id.list_view3);
		linear_findtravel = (LinearLayout)getView().findViewById(R.id.linear_findtravel);
        findnear_Linear = (LinearLayout)getView().findViewById(R.id.linear_findnear);
        
        img_scan1 = (ImageView)getView().findViewById(R.id.img_scan1);
        text_notuse1= (TextView)getActivity().findViewById(R.id.text_notuse1);
        City_click1=(RelativeLayout) getView().findViewById(R.id.city_click1);
        City1=(TextView) getView().findViewById(R.id.city1);
        title_edit_search1=(Button) getView().findViewById(R.id.title_edit_search1);
        img_search1=(ImageView) getView().findViewById(R.id.img_search1);
        swipeRefreshLayout=(SwipeRefreshLayout) getActivity().findViewById(R.id.swipeRefreshLayout_find);
		//设置四个刷新颜色
        swipeRefreshLayout.setColorScheme(R.color.theme_blbl, R.color.theme_blbl,R.color.theme_blbl,R.color.theme_blbl);
   }
   

	//刷新列表
	@Override
	public void onRefresh() {
		refresh();
	}
	
	//下拉刷新，重新读取网络数据
	private void refresh() {
		//清空已经缓存的数据
		fm1_list1.removeAll(fm1_list1);
		fm1_list.removeAll(fm1_list);
		// 通知列表数据已清空
		if (adapter1 != null) {
			adapter1.notifyDataSetChanged();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		if (MyDate.getCity().equals("")) 
		{
			MyDate.setCity("温州");							
				try {
				City1.setText("温州");							
				} 
				catch (Exception e) 
				{
				}
			} 
		
		getnearbyVolley();//附近景点
		getplaceVolley();//热门地点
		
		Log.i("city是", MyDate.getCity()+"1");
		City1.setText(MyDate.getCity());
		//加载完后记得设置false
		swipeRefreshLayout.setRefreshing(false);

	}
   

	//实现点击事件监听接口
	@Override
	public void onClick(View v) 
	{
		// Only the scan icon's id is handled; other views that share this listener do nothing.
		switch (v.getId()) 
		{
		case R.id.img_scan1:
			Intent intent = new Intent(context, MipcaActivityCapture.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the scan activity in the task
			// instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		default:
			break;
		}		
	}

	//注销广播
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registerReceiver call in InitDate.
		context.unregisterReceiver(mBroadcastReceiver);
	}

	//读取城市
	@Override
	public void onResume() 
	{
		
		super.onResume();
		
		// Re-reads MyDate when the fragment returns to the foreground, so a city changed on
		// another screen shows up. An empty city leaves the label unchanged.
		if (!MyDate.getCity().equals("")) {
		   City1.setText(MyDate.getCity());
		}
		
		}

}
