/*
 * Shows a paged list of items from a remote list endpoint (type=1) and opens a detail screen when
 * a row is tapped. On start it fills the list from the first page stored in shared preferences, or
 * fetches page 0 when nothing is stored. Later pages and full reloads are driven by "home_new"
 * broadcasts handled in HomeNewReceiver, which both call getNewVolley. Each handled response
 * appends rows to fm1_list, advances page and clears isload, and most outcomes send a
 * "HomeFragment" broadcast. The page and isload fields are the state shared between the receiver
 * and the response callbacks.
 */
package com.alromex.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.alromex.Tool.HomeViewPagerNum;
import com.alromex.Tool.ListViewForScrollView;
import com.alromex.adapter.HomeNewDataAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

	private String TAG = "AskFragMent";
	private HomeNewDataAdapter adapter;
	private ListViewForScrollView listview_fm1;
	private List<NewItem> fm1_list = new ArrayList<NewItem>();
	private List<Map<String, Object>> listItems;
	private Boolean status = false;
	/**
	 * Set when a "load" broadcast starts a fetch and cleared by the paths that handle 1001, 1002,
	 * unparsable JSON and network errors, so further load broadcasts are ignored while one request
	 * is pending.
	 */
	private boolean isload = false;
	// the page a "load" broadcast fetches next; a refresh starts again at 0
	private int page = 0;
	
    private ImageView zan;
	private TextView homepage_new_tv;
	/**
	 * Preferences file "homenew"; the key "homenewdata" holds the raw JSON text of the most
	 * recently fetched page 0.
	 */
	SharedPreferences sp;
	String homenewdata;
	BroadcastReceiver home_new_receiver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homepage_new_fragment, null);
		  return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The preferences must be read before the branch below, and initView must run before the
		// cache is parsed because the adapter is attached to listview_fm1.
		sp = getActivity().getSharedPreferences("homenew",Context.MODE_PRIVATE);
		homenewdata = sp.getString("homenewdata", "");
		
		configImageLoader();
		initView();
		initEnvent();
		initReceiver();
		// An empty string is the default when nothing has been stored yet; in that case page 0 is
		// fetched from the network instead.
		if (!homenewdata.equals("")) {
			try {
				Log.d("bbbbb",homenewdata);
				JSONObject jsonObject = new JSONObject(homenewdata);
				if (jsonObject.getString("result").equals("1001")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// Records the row count of this one page, not of the whole list.
					HomeViewPagerNum.setPager1listviewnum(jsonArray.length());
  	    		
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);// jsonArray中的jsonObject

						// Each element is turned back into text and mapped onto a NewItem by Gson,
						// so the fields of NewItem decide which JSON keys are kept.
						Gson gson = new Gson();
						NewItem dataItem = gson.fromJson(item.toString(),
								NewItem.class);
						fm1_list.add(dataItem);//列表赋值  
					}
					// the cache holds the first page
					page = 1;
					isload=false;
					// The adapter is built once over fm1_list; later changes to the list are shown
					// by notifying it. Both branches send "HomeFragment" without a "num" extra.
					if (adapter == null) {
						adapter = new HomeNewDataAdapter(fm1_list,getActivity());
						listview_fm1.setAdapter(adapter);
						Intent intent = new Intent();
						intent.setAction("HomeFragment");
						context.sendBroadcast(intent);
					} else {
						adapter.notifyDataSetChanged();
						Intent intent = new Intent();
						intent.setAction("HomeFragment");
						context.sendBroadcast(intent);
					}
			}//判断result是否等于1001
			} catch (JSONException e) {
				// Unparsable cached text leaves the list empty, sends "HomeFragment" with num "1"
				// and starts no request.
				isload=false;
				Intent intent = new Intent();
				intent.putExtra("num","1");
				intent.setAction("HomeFragment");
				context.sendBroadcast(intent);
				e.printStackTrace();
			}
		}else{
			
			getNewVolley();
		}
	}

	/**
	 * context is the inherited field from BaseFragment. The receiver registered here is
	 * unregistered in onDestroyView.
	 */
	private void initReceiver() {
		home_new_receiver = new HomeNewReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("home_new");
		context.registerReceiver(home_new_receiver,intentFilter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with initReceiver, so a recreated view registers a fresh receiver and the old one
		// is no longer registered.
		context.unregisterReceiver(home_new_receiver);
	}

	

	
	private void initEnvent() {
		listview_fm1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// position indexes fm1_list directly, so the list and the adapter must hold the
				// same rows in the same order.
				Intent intent = new Intent(context, ZhongChouGaiActivity.class);
				intent.putExtra("proid", fm1_list.get(position).proid);
				intent.putExtra("series", fm1_list.get(position).series);
				startActivity(intent);

			}

		});
		
	}

	private void initView(){//进行各种声明
		// getView() is non-null only after onCreateView has returned, which is why this runs from
		// onActivityCreated.
		zan = (ImageView) getView().findViewById(R.id.zan);
		listview_fm1 = (ListViewForScrollView) getView().findViewById(R.id.list_view);
		homepage_new_tv = (TextView) getView().findViewById(R.id.homepage_new_tv);
	}
	
	/**
	 * Builds the URL from page at call time, so the value of page then decides which page comes
	 * back. Example: with no cache, startup fetches p=0, stores it and page becomes 1; the next
	 * load fetches p=1 and page becomes 2.
	 */
	private void getNewVolley() {
		// type=1 is fixed; p is the page to fetch.
		String url = "http://api.tourhome.example/index.php/Home/prolist?type=1&p=" + page;
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						Log.d("jsontest", "result=" + result.toString());
						// reponse为返回结果
						// 在这里对返回结果进行分析..

						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("result")
									.equals("1001")) {
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								HomeViewPagerNum.setPager1listviewnum(jsonArray.length());

								Log.d("jsontest", "data解析成功！...");
								// Rows are appended: a refresh clears the list first, a load adds the
								// next page.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray.getJSONObject(i);// jsonArray中的jsonObject

									Gson gson = new Gson();
									NewItem dataItem = gson.fromJson(item.toString(),
											NewItem.class);
									fm1_list.add(dataItem);//列表赋值  
									Log.d("bbbbb", "data1解析成功！");
								}
								// Only a first page that was read becomes the next startup cache.
								if (page == 0) {
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("homenewdata", result);
									editor.commit();
								}
								// page advances only after rows were read, so any other outcome
								// asks for the same page again on the next load.
								page++;
								
								isload=false;
								// On the first successful fetch the adapter is created and no
								// "HomeFragment" broadcast is sent; later pages notify the adapter
								// and broadcast without "num".
								if (adapter == null) {
									adapter = new HomeNewDataAdapter(fm1_list,getActivity());
									Log.d("jsontest", "data2解析成功！");
									listview_fm1.setAdapter(adapter);
								} else {
										adapter.notifyDataSetChanged();
										Intent intent = new Intent();
										intent.setAction("HomeFragment");
										context.sendBroadcast(intent);

									}
								} else if (jsonObject.getString("result").equals("1002")){
									// no rows on this page: the empty text only when the list is empty
									if (fm1_list.isEmpty()) {
										homepage_new_tv.setVisibility(View.VISIBLE);
									}
									// 1002 clears isload and sends "HomeFragment" with num "1", as
									// do unparsable JSON and network errors below; page stays
									// unchanged in all three.
									isload=false;
									Intent intent = new Intent();
									intent.putExtra("num","1");
									intent.setAction("HomeFragment");
									context.sendBroadcast(intent);
								}
						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败");
							isload=false;
							Intent intent = new Intent();
							intent.putExtra("num","1");
							intent.setAction("HomeFragment");
							context.sendBroadcast(intent);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i(TAG, "GET请求失败 -> " + volleyError.toString());
						isload=false;
						Intent intent = new Intent();
						intent.putExtra("num","1");
						intent.setAction("HomeFragment");
						context.sendBroadcast(intent);
					}
				});
		
		// The tag lets requests from this screen be addressed as a group through the inherited
		// request queue.
		request.setTag("volleyget");
		mRequestQueue.add(request);
	}
	
	private void configImageLoader() {//图片加载设置
		// 初始化ImageLoader  
		@SuppressWarnings("deprecation")
		DisplayImageOptions options = new DisplayImageOptions.Builder()  
		            .showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片   
		            .showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片   
		            .showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片       
		            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中   
		            .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中   
		            .build(); // 创建配置过得DisplayImageOption对象     
	  
		// Sets stub, empty-URI and error drawables, memory and disk caching, MD5-named disk files,
		// below-normal thread priority and newest-first task order for the shared ImageLoader.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())  
		            .defaultDisplayImageOptions(options)  
		            .threadPriority(Thread.NORM_PRIORITY - 2)  
		            .denyCacheImageMultipleSizesInMemory()  
		            .discCacheFileNameGenerator(new Md5FileNameGenerator())  
		            .tasksProcessingOrder(QueueProcessingType.LIFO)  
		            .build();  
		// Runs on every onActivityCreated and configures the process-wide ImageLoader instance,
		// not one owned by this fragment.
		ImageLoader.getInstance().init(config);   
	}
	@Override
	public void onRefresh() {
		
	}
	
	/**
	 * 接收广播
	 */
	private class HomeNewReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("bbbbb", "收到广播 执行加载");
			// Each "home_new" intent must carry extras with a "key" string; "refresh" reloads from
			// page 0 and any other value loads the next page.
			if(intent.getExtras().getString("key").equals("refresh")){
				// Removing the list from itself empties it while keeping the same list object that
				// the adapter was built over.
				fm1_list.removeAll(fm1_list);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Resetting to 0 makes this fetch overwrite the stored startup cache.
				page = 0;
				getNewVolley();
			}else{
				if(!isload){
					getNewVolley();
					// The flag is set after the request is queued; Volley delivers the response
					// later on the main thread, so the callback clearing isload cannot run before
					// this line.
					isload=true;
				}
			}
		}
	}
}
