/*
 * Shows a paged list of type 3 items from a remote list endpoint and opens a detail screen when a
 * row is tapped. On start it fills the list from the first page cached in the "homepub"
 * preferences, or requests page 0 from the network if nothing is cached. After that,
 * "home_publish" broadcasts drive loading: a "refresh" key clears the list and starts again at
 * page 0, and any other key fetches the next page. The isload flag keeps these requests from
 * overlapping, and most outcomes are reported back with a "HomeFragment" broadcast. fm1_list is
 * the one list shared by parsing, the adapter and the click handler.
 */
package com.alromex.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.calvolia.alromex.BaseFragment;
import com.calvolia.alromex.ZhongChouGaiActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.alromex.Tool.ListViewForScrollView;
import com.alromex.adapter.HomeNewDataAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePublishFragment extends BaseFragment{
	private ImageButton zan;
	private ListViewForScrollView listview_fm1;
	private String TAG="HomePublishFragment";
	private List<Map<String, Object>> listItems;
	/**
	 * Pages are appended here in order, and the adapter shows this same list object, so row
	 * positions index straight into it.
	 */
	private List<NewItem> fm1_list=new ArrayList<NewItem>();
	/**
	 * Created on the first successful fill; later fills only call notifyDataSetChanged on it.
	 */
	private HomeNewDataAdapter adapter;
	private TextView homepage_publish_tv;
	private Boolean status=false;
	BroadcastReceiver home_publish_receiver;
	SharedPreferences sp;
	/**
	 * Raw JSON text of the cached first page, or "" when nothing has been cached yet.
	 */
	String homepubdata;
	
	/**
	 * True while a broadcast-triggered request is in flight; every outcome of getNewVolley sets it
	 * back to false so the next broadcast can load.
	 */
	private boolean isload=false;
	// the page a "load" broadcast fetches next; a refresh starts again at 0
	private int page=0;
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	        View view = inflater.inflate(R.layout.homepage_publish_fragment, null);
	        return view;
	    }
	 @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The same preferences file is written by getNewVolley when page 0 arrives.
		sp=getActivity().getSharedPreferences("homepub", Context.MODE_PRIVATE);
		configImageLoader();
		// initView has to run before initEnvent and before the cache is parsed, because both use
		// listview_fm1.
		initView();
		initEnvent();
		homepubdata=sp.getString("homepubdata", "");
		if(!homepubdata.equals("")){//有数据
			try {
				JSONObject jsonObject=new JSONObject(homepubdata);
					// Only result "1001" fills the list; any other cached code leaves the list
					// empty and sends no request.
					if(jsonObject.getString("result").equals("1001")){
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject item=jsonArray.getJSONObject(i);
							Gson gson = new Gson();//谷歌的jaso数据解析库，可以自动转换成对象
							//gson 把jsonobject转换成自己封装的对象
							NewItem dataItem = gson.fromJson(
									item.toString(), NewItem.class);
							fm1_list.add(dataItem);
						}
						for(int i=0;i<fm1_list.size();i++)
						{
							Log.d(TAG, "fm1_list."+i+":"+fm1_list.get(i).icon);
						}
						// the cache holds the first page
						page = 1;
						isload = false;
						// On the first fill the adapter is attached; on later fills the adapter is
						// notified and the host is told with a "HomeFragment" broadcast carrying
						// num "2".
						if (adapter == null) {
							adapter = new HomeNewDataAdapter(fm1_list, getActivity());
							listview_fm1.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
							Intent intent=new Intent();
							intent.putExtra("num","2");
							intent.setAction("HomeFragment");
							context.sendBroadcast(intent);
						}
					}
			} catch (JSONException e) {
				e.printStackTrace();
				isload=false;
				Intent intent=new Intent();
				intent.putExtra("num","2");
				intent.setAction("HomeFragment");
				context.sendBroadcast(intent);
			}
		}else {
			//没数据，走网络
			getNewVolley();
		}
		
		// The receiver is registered only after the initial load has started, and it must stay
		// paired with the unregister in onDestroyView.
		initReceiver();
	}
	 private void initReceiver() {
		 home_publish_receiver=new HomePublishReceiver();
			
	        IntentFilter intentFilter = new IntentFilter();  
	        // 指定BroadcastReceiver监听的Action  
	        intentFilter.addAction("home_publish");  
	        // 注册BroadcastReceiver  
	        context.registerReceiver(home_publish_receiver, intentFilter); 
	}
	 @Override
	public void onDestroyView() {
		super.onDestroyView();
		context.unregisterReceiver(home_publish_receiver);
	}
		private class HomePublishReceiver extends BroadcastReceiver
		{
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Both branches are ignored while isload is true, so a broadcast that arrives
				// during a request is dropped rather than queued.
				if(intent.getExtras().getString("key").equals("refresh") && !isload)
				{
					Log.d("bbbbb", "2收到广播 执行加载");
					// Passing the list to removeAll empties it in place, so the adapter keeps
					// pointing at the same object.
					fm1_list.removeAll(fm1_list);
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					// With page back at 0, the next response is stored again as the cached first
					// page.
					page = 0;
					getNewVolley();
					// Volley calls the listeners later on the main thread, so this flag is already
					// set when the response is handled.
					isload = true;

				}else if(!isload){
					getNewVolley();
					isload=true;
				}
			}
			
		}
	/**
	 * A tap passes the tapped item's proid and series to ZhongChouGaiActivity, read from fm1_list
	 * at the tapped position.
	 */
	private void initEnvent() {
		listview_fm1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Intent intent=new Intent(context,ZhongChouGaiActivity.class);
					intent.putExtra("proid", fm1_list.get(position).proid);
					intent.putExtra("series", fm1_list.get(position).series);
					startActivity(intent);
					
			}
		});
	}

	/**
	 * getView() is only non-null after onCreateView, which is why this is called from
	 * onActivityCreated.
	 */
	private void initView() {
		zan=(ImageButton) getView().findViewById(R.id.zan);
		listview_fm1=(ListViewForScrollView) getView().findViewById(R.id.list_view_publish);
		homepage_publish_tv=(TextView) getView().findViewById(R.id.homepage_publish_tv);
	}

	/**
	 * Fetches page "page" of type 3 items and appends them to fm1_list. Only a first page that was
	 * read is cached for the next start.
	 */
	private void getNewVolley(){

		// For example, with page at 2 the query ends in "type=3&p=2".
		String url="http://api.travelapp.example/index.php/Home/prolist?type=3&p="+page;
		StringRequest stringRequest=new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {

				Log.d("bbbbb", "result="+result.toString());
				try {
					JSONObject jsonObject=new JSONObject(result);
					//返回结果码 result == 1001 表示结果成功 result==1002 表示数据为空
					if(jsonObject.getString("result").equals("1001")){
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						Log.d("jsontest", "data解析成功！...");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject item=jsonArray.getJSONObject(i);
							Gson gson = new Gson();//谷歌的jaso数据解析库，可以自动转换成对象
							//gson 把jsonobject转换成自己封装的对象
							NewItem dataItem = gson.fromJson(
									item.toString(), NewItem.class);
							fm1_list.add(dataItem);
						}
						for(int i=0;i<fm1_list.size();i++)
						{
							Log.d(TAG, "fm1_list."+i+":"+fm1_list.get(i).icon);
						}
						// Only the raw text of page 0 is stored, so the next start shows just that
						// page from the cache.
						if(page==0){
							SharedPreferences.Editor editor=sp.edit();
							editor.putString("homepubdata", result);
							editor.commit();
						}
						// The page only advances on "1001"; after "1002" or a failure the next
						// load asks for the same page again.
						page++;

						isload = false;
						if (adapter == null) {
							adapter = new HomeNewDataAdapter(fm1_list, getActivity());
							Log.d("bbbbb", "data2解析成功！");
							listview_fm1.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
							Intent intent=new Intent();
							intent.putExtra("num","2");
							intent.setAction("HomeFragment");
							context.sendBroadcast(intent);
						}

						}else if(jsonObject.getString("result").equals("1002")){
							// Result code 1002 means no data on this page, so the empty-state text
							// is shown when the list is empty.
							if(fm1_list.isEmpty()){
								homepage_publish_tv.setVisibility(View.VISIBLE);
							}
							isload=false;
							Intent intent=new Intent();
							intent.putExtra("num","2");
							intent.setAction("HomeFragment");
							context.sendBroadcast(intent);
						}
				
				} 
				catch (JSONException e) {
					Log.i(TAG, "JSON解析失败");
					e.printStackTrace();

					isload=false;
					Intent intent=new Intent();
					intent.putExtra("num","2");
					intent.setAction("HomeFragment");
					context.sendBroadcast(intent);
				}
			}

		} ,new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i(TAG, "GET请求失败 -> "+volleyError.toString());
			
					// This broadcast is sent without the num extra that the other outcomes add.
					isload=false;
					Intent intent=new Intent();
					intent.setAction("HomeFragment");
					context.sendBroadcast(intent);
				
			}
		});

		// The tag groups these requests so the queue can cancel them by tag.
		stringRequest.setTag("volleyget");
		mRequestQueue.add(stringRequest);

	}
	/**
	 * Sets default stub, empty-URI and error drawables, turns on memory and disc caching, and
	 * initialises the shared ImageLoader singleton with these settings.
	 */
	private void configImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}


}
