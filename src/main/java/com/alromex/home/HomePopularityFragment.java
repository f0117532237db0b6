/*
 * Shows a paged list of items from a remote list endpoint (type=2) and opens a detail screen when
 * a row is tapped. On start it fills the list from the first page stored in shared preferences, or
 * fetches page 0 when nothing is stored. "home_popularity" broadcasts handled in
 * HomePopularityReceiver either reload from page 0 or load the next page, both through
 * getNewVolley. Each handled response appends rows to fm1_list, advances page and clears isload,
 * and most outcomes send a "HomeFragment" broadcast, usually with num "2". page and isload are
 * shared between the receiver and the callbacks.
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

public class HomePopularityFragment extends BaseFragment {

	private String TAG = "HomePopularityFragment";
	private HomeNewDataAdapter adapter;
	private ListViewForScrollView listview_fm1;
	private List<NewItem> fm1_list = new ArrayList<NewItem>();
	private List<Map<String, Object>> listItems;
	private Boolean status = false;
	/**
	 * Set when a "load" broadcast starts a fetch; cleared by the paths handling 1001, 1002,
	 * unparsable JSON and network errors, so load broadcasts arriving in between are ignored.
	 */
	private boolean isload = false;
	// the page a "load" broadcast fetches next; a refresh starts again at 0
	private int page = 0;

	private ImageButton zan;
	private TextView homepage_popularity_tv;
	/**
	 * Preferences file "homepop"; the key "homepopdata" holds the raw JSON text of the most
	 * recently fetched page 0.
	 */
	SharedPreferences sp;
	String homepopdata;
	BroadcastReceiver home_popularity_receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homepage_popularity_fragment,
				null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Read before the cache check below; initView must also run first because the cached rows
		// are attached to listview_fm1.
		sp = getActivity().getSharedPreferences("homepop", Context.MODE_PRIVATE);
		homepopdata = sp.getString("homepopdata", "");

		configImageLoader();
		initView();
		initEnvent();
		initReceiver();
		// The empty default means nothing has been stored yet, so page 0 is fetched instead.
		if (!homepopdata.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(homepopdata);
				if (jsonObject.getString("result").equals("1001")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");

					Log.d("jsontest", "data解析成功！...");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);// jsonArray中的jsonObject

						// Each element is serialised back to text and mapped onto a NewItem by
						// Gson; JSON keys without a matching NewItem field are dropped.
						Gson gson = new Gson();
						NewItem dataItem = gson.fromJson(item.toString(),
								NewItem.class);
						fm1_list.add(dataItem);//列表赋值 
						Log.d("jsontest", "data1解析成功！");
					}
					// the cache holds the first page
					page = 1;

					// Logs the icon of every row held so far, not only the rows just added.
					for(int i=0;i<fm1_list.size();i++){
					 Log.d(TAG, "fm1_list."+i+":"+fm1_list.get(i).icon);
					}
					isload=false;
					// The first fill creates the adapter without a broadcast; a later fill
					// notifies it and sends "HomeFragment" with num "2".
					if (adapter == null) {
						adapter = new HomeNewDataAdapter(fm1_list,
								getActivity());
						Log.d("bbbbb", "data2解析成功！");
						listview_fm1.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
						Intent intent = new Intent();
						intent.putExtra("num","2");
						intent.setAction("HomeFragment");
						context.sendBroadcast(intent);

					}
				}
			} catch (JSONException e) {
				Log.i(TAG, "JSON解析失败");
				e.printStackTrace();
				// Unparsable cached text leaves the list empty, sends "HomeFragment" with num "2"
				// and starts no request.
				isload=false;
				Intent intent = new Intent();
				intent.putExtra("num","2");
				intent.setAction("HomeFragment");
				context.sendBroadcast(intent);
			}
		} else {
			getNewVolley();
		}
	}

	/**
	 * registerReceiver runs on each onActivityCreated; onDestroyView unregisters it.
	 */
	private void initReceiver() {
		home_popularity_receiver = new HomePopularityReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("home_popularity");
		context.registerReceiver(home_popularity_receiver, intentFilter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration in initReceiver, so each view lifetime has exactly one
		// registered receiver.
		context.unregisterReceiver(home_popularity_receiver);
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

	private void initView() {// 进行各种声明
		// Runs from onActivityCreated because getView() returns the inflated layout only after
		// onCreateView.
		zan = (ImageButton) getView().findViewById(R.id.zan);
		listview_fm1 = (ListViewForScrollView) getView().findViewById(
				R.id.list_view_popularity);
		homepage_popularity_tv = (TextView) getView().findViewById(R.id.homepage_popularity_tv);
	}

	/**
	 * page is read when the URL is built. Example: startup with a stored page sets page to 1, so
	 * the first load requests p=1 and, if rows come back, page becomes 2.
	 */
	private void getNewVolley() {
		// p is the page to fetch.
		String url = "http://api.tourhome.example/index.php/Home/prolist?type=2&p=" + page;
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						Log.d("bbbbb", "result=" + result.toString());
						// reponse为返回结果
						// 在这里对返回结果进行分析..
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("result").equals("1001")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");

								Log.d("jsontest", "data解析成功！...");
								// Results are appended to whatever fm1_list already holds: the
								// refresh broadcast clears it first, a load adds the next page.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray
											.getJSONObject(i);// jsonArray中的jsonObject

									Gson gson = new Gson();
									NewItem dataItem = gson.fromJson(item
											.toString(), NewItem.class);
									fm1_list.add(dataItem);// 列表赋值
									Log.d("jsontest", "data1解析成功！");
								}

								for(int i=0;i<fm1_list.size();i++){
									 Log.d(TAG, "fm1_list."+i+":"+fm1_list.get(i).icon);
									}
								// Only a first page that was read becomes the next startup cache.
								if (page == 0) {
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("homepopdata", result);
									editor.commit();
								}
								// Advances only after rows were read; 1002, parse errors and
								// network errors leave page as it was, so the next load retries
								// the same page.
								page++;
								
								// isload must be cleared before returning so the next "load"
								// broadcast can start a request.
								isload=false;
								if (adapter == null) {
									adapter = new HomeNewDataAdapter(fm1_list,
											getActivity());
									Log.d("bbbbb", "data2解析成功！");
									listview_fm1.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
									Intent intent = new Intent();
									intent.putExtra("num","2");
									intent.setAction("HomeFragment");
									context.sendBroadcast(intent);
								}
							} else if (jsonObject.getString("result").equals(
									"1002")) {
								// no rows on this page: the empty text only when the list is empty
								if (fm1_list.isEmpty()) {
									homepage_popularity_tv.setVisibility(View.VISIBLE);
								}
								// 1002 and unparsable JSON send "HomeFragment" with num "2".
								isload=false;
								Intent intent = new Intent();
								intent.putExtra("num","2");
								intent.setAction("HomeFragment");
								context.sendBroadcast(intent);
							}
						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败");
							e.printStackTrace();
							isload=false;
							Intent intent = new Intent();
							intent.putExtra("num","2");
							intent.setAction("HomeFragment");
							context.sendBroadcast(intent);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i(TAG, "GET请求失败 -> " + volleyError.toString());
						// This path sends "HomeFragment" without a "num" extra.
						isload=false;
						Intent intent = new Intent();
						intent.setAction("HomeFragment");
						context.sendBroadcast(intent);
					}
				});

		// Tagged so requests from this screen can be addressed together in the inherited request
		// queue.
		request.setTag("volleyget");
		mRequestQueue.add(request);
	}

	private void configImageLoader() {// 图片加载设置
		// 初始化ImageLoader
		@SuppressWarnings("deprecation")
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象

		// Configures the process-wide ImageLoader with MD5-named disk files, below-normal thread
		// priority and newest-first loading, using the display options built above.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Runs on every onActivityCreated and sets up the shared ImageLoader instance used by the
		// adapter's image loads.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 接收广播
	 */
	private class HomePopularityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Each "home_popularity" intent must carry extras with a "key" string; "refresh"
			// clears the rows, resets page to 0 and refetches, which also replaces the stored
			// cache.
			if(intent.getExtras().getString("key").equals("refresh")){
				// Removing the list from itself empties it but keeps the same object the adapter
				// was given, so the notify below shows an empty list.
				fm1_list.removeAll(fm1_list);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				page = 0;
				getNewVolley();
			}else{
				if(!isload){
					Log.d("bbbbb", "1收到广播 执行加载");
					getNewVolley();
					// Set after queuing; the Volley response arrives later on the main thread, so
					// it always clears the flag after this assignment.
					isload=true;
				}
			}
			
			
		}
	}
}
