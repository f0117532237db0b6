/*
 * Drives the home screen: a banner carousel and a horizontal row of users at the top of a scroll
 * view, and a three-page pager below it whose pages are told to refresh or load more through
 * broadcasts. onActivityCreated binds the views and registers a receiver. It then fills the
 * banners and the user row from JSON cached in the "homedata" preferences, or fetches that JSON by
 * POST when nothing is cached, and caches each reply that parsed. Pull-to-refresh fetches both
 * again and broadcasts a refresh to every page. Reaching the bottom broadcasts a load to the
 * visible page only, and the isload flag blocks more loads until a broadcast on BROADCAST_ACTION
 * clears it. An underline under the three tabs slides between precomputed x offsets as pages
 * change.
 */
package com.alromex.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.calvolia.alromex.MyApplication;
import com.calvolia.alromex.SearchActivity;
import com.calvolia.alromex.TalentDetailsActivity;
import com.google.gson.Gson;
import com.minking.imagecycleview.ADInfo;
import com.minking.imagecycleview.ImageCycleView;
import com.alromex.DIYlass.CircleImageView;
import com.alromex.Tool.ClickFilter;
import com.alromex.Tool.HomeViewPagerNum;
import com.alromex.Tool.HorizontalListView;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ScrollViewListener;
import com.alromex.Tool.UploadScrollView;
import com.alromex.Tool.VerticalSwipeRefreshLayout;
import com.alromex.Tool.ViewPagerForHome;
import com.alromex.adapter.ViewPagerAdapter;
import com.alromex.adapter.YilvyoutalentsAdapter;
import com.alromex.liveaddress.AddChooseCityActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements its own click, refresh, scroll and scroll-to-bottom callbacks so initEvent can
 * register this fragment directly on the tabs, the scan icon, the swipe layout and the scroll
 * view.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, ScrollViewListener,UploadScrollView.OnScrollToBottomListener {

	/**
	 * Action the inner receiver listens for; a broadcast with it ends a pending load and stops the
	 * refresh spinner.
	 */
	public static final String BROADCAST_ACTION = "HomeFragment";
	private BroadcastReceiver mBroadcastReceiver;

	private UploadScrollView sv;
	private VerticalSwipeRefreshLayout swipeRefreshLayout;
	private LinearLayout title_home;
	private Button title_edit_search;
	private TextView Tv_tab_new;
	private TextView Tv_tab_popularity;
	private TextView Tv_tab_announce;
	private View color_title;
	private LinearLayout llyt_title;
	private LinearLayout freshman_welfare;
	private LinearLayout linear_becometalent;
	private RelativeLayout City_click;
	private TextView City;// 城市
	private ImageView img_scan;
	private HorizontalListView herizontalView;
	private YilvyoutalentsAdapter adapter;


	private LinearLayout talent_details;
	// 红人
	private CircleImageView talent1;
	private CircleImageView talent2;
	private CircleImageView talent3;
	private CircleImageView talent4;
	private CircleImageView talent5;
	private TextView talent_name1;
	private TextView talent_name2;
	private TextView talent_name3;
	private TextView talent_name4;
	private TextView talent_name5;

	// viewPager
	private ViewPagerForHome viewPager;
	private ArrayList<Fragment> fragmentList;

	TranslateAnimation animation; // 动画
	private ImageView ivBottomLine;
	private int bottomLineWidth;
	private int offset = 0;// 移动条图片的偏移量
	/**
	 * X offsets of the underline under tabs 0, 1 and 2, set in InitWidth; position_old holds where
	 * the last slide ended, so the next slide starts from there.
	 */
	private int position_one;
	private int position_two;
	private int position_zero;
	private int position_now, position_old = 0;

	private String TAG = "AskFragMent";

	public static final int num = 3 ;
	// 轮换广告条
	private ImageCycleView mAdView;
	// 广告条数据集合
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	// 图片URL数组
	private String[] imageUrls = {
			"http://img.taodiantong.cn/v55183/infoimg/2013-07/130720115322ky.jpg",
			"http://pic30.nipic.com/20130626/8174275_085522448172_2.jpg",
			"http://pic18.nipic.com/20111215/577405_080531548148_2.jpg",
			"http://pic15.nipic.com/20110722/2912365_092519919000_2.jpg" };
	
	/**
	 * Nickname and icon of at most the first five users in a user reply; any later users go only
	 * into fm1_list.
	 */
	protected String[] nicknames = new String[5];
	protected String[] icons = new String[5];

	public String city;

	public String TAG5 = "City";
	private static final int SCANNIN_GREQUEST_CODE = 1;

	/**
	 * isBottom mirrors the scroll view's last at-bottom report. isload is true from sending a load
	 * broadcast until the receiver clears it, so only one load is asked for per trip to the
	 * bottom.
	 */
	private boolean isBottom = false;
	private boolean isload = false;

	/**
	 * Backs the horizontal user row; item clicks index into it, so it must stay in the same order
	 * as the adapter's data.
	 */
	private List<YilvyoutalentsItem> fm1_list = new ArrayList<YilvyoutalentsItem>();
	
	SharedPreferences sp;
	SharedPreferences sp1;
	String homeimg;//图片缓存
	String homeitem;//红人缓存
	/**
	 * Click links of the server's banners in reply order, so links[i] belongs to imageUrls[i] for
	 * the first four.
	 */
	private List<String> links = new ArrayList<String>();

	private TextView text_notuse;

	int dpwidth;
	int dpheight;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; views are looked up later in initView, because getView only
		// returns this view after onCreateView has returned.
		View view = inflater.inflate(R.layout.homepage_fragment, null);
		// 仅初始化布局本身
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters here: initView must run before the cached data is read, since the user
		// branch sets an adapter on herizontalView. InitWidth must run before InitViewPager, which
		// animates ivBottomLine to position_zero.
		super.onActivityCreated(savedInstanceState);

		//初始化dialog
		initDialog();
		// 初始化View
		initView();
		//广播接受信息
		InitDate();
		InitDate1();
		// A non-empty cached string is parsed instead of sending a request, and an empty one
		// triggers the matching POST. A cached reply whose result is not "1001" leaves the
		// defaults in place.
		sp = getActivity().getSharedPreferences("homedata",  
                Context.MODE_PRIVATE);
		homeimg = sp.getString("homeimg", "");
		homeitem = sp.getString("homeitem", "");
		if(!homeimg.equals("")){
			try {
				JSONObject jsonObject = new JSONObject(homeimg);
				String result = jsonObject.getString("result");
				if(result.equals("1001")){
					JSONArray jsonArray = jsonObject.getJSONArray("img");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjectSon = (JSONObject) jsonArray
								.opt(i);
						links.add(jsonObjectSon.getString("link")); //图片点击链接
						// Only four banner URLs are kept. For example, six images give six links
						// but replace only imageUrls[0..3], while two images leave the last two
						// defaults in place.
						if (i < imageUrls.length) {
							imageUrls[i] = jsonObjectSon.getString("img"); // 图片链接
							Log.d(TAG, imageUrls[i]);
						}
					}
					// 初始化广告条
					initAdView();
				}
			} catch (JSONException e) {
				thisDialog.cancel();
				Log.i(TAG, "data无数据");
			}
		}else{
			getImgVolley();
		}
		if(!homeitem.equals("")){
			try {
				JSONObject jsonObject = new JSONObject(homeitem);
				String result = jsonObject.getString("result");
				if(result.equals("1001")){
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("user");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObjectSon = (JSONObject) jsonArray
									.opt(i);
							// Each user is also mapped whole onto a YilvyoutalentsItem by Gson
							// below, so fm1_list grows by one per array entry, even past five.
							if (i < nicknames.length && i < icons.length) {
								nicknames[i] = jsonObjectSon.getString("nickname");
								icons[i] = jsonObjectSon.getString("icon");
							}
							
							JSONObject item = jsonArray.getJSONObject(i);
							Gson gson = new Gson();
							YilvyoutalentsItem dataItem = gson.fromJson(item.toString(),
							YilvyoutalentsItem.class);
							fm1_list.add(dataItem);
						}
						adapter = new YilvyoutalentsAdapter(fm1_list, getActivity());
						herizontalView.setAdapter(adapter);
						// The loading dialog is closed once the row has its adapter, and also on
						// every parse failure, so it never stays open after the cached data is
						// read.
						thisDialog.cancel();
					} catch (JSONException e) {
						thisDialog.cancel();
						Log.i(TAG, "data无数据");
					}
				}
			} catch (JSONException e1) {
				thisDialog.cancel();
				e1.printStackTrace();
			}
		}else{
			getuserVolley();
		}
	
		
		// 初始化listener
		initEvent();
		InitWidth();
		InitViewPager();
		text_notuse.requestFocus();
	}

	private void InitDate1() {
		//发送首页红人广播
		Intent intent_fp = new Intent();
		// Tells listeners on the "FindFragment" action that the home screen has started; the
		// broadcast carries no extras.
		intent_fp.setAction("FindFragment");
		context.sendBroadcast(intent_fp);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// The city picker and the scanner are both started with request code 1, so either one
		// returning RESULT_OK shows whatever city MyDate holds at that moment.
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				City.setText(MyDate.getCity());
			}
			break;
		}
	}

	private void InitDate() {
		// 设置广播接收对象 并开启广播
		mBroadcastReceiver = new findBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION);

		// The receiver is registered on context and unregistered from it in onDestroyView.
		context.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		context.unregisterReceiver(mBroadcastReceiver);
	}

	private void initView() {
		// 城市选定区域
		City_click = (RelativeLayout) getView().findViewById(
				R.id.city_click);
		// 城市名字
		 City = (TextView) getView().findViewById(R.id.city);
		//搜索按钮
		title_edit_search = (Button) getView().findViewById(R.id.title_edit_search);

		// 新人福利
		freshman_welfare = (LinearLayout) getView().findViewById(R.id.freshman_welfare);
		// 成为达人
		linear_becometalent = (LinearLayout) getView().findViewById(R.id.linear_becometalent);

		//扫描二维码
		img_scan = (ImageView) getView().findViewById(R.id.img_scan);
		// 自定义滑动距离
		sv = (UploadScrollView) getView().findViewById(
				R.id.homemainView);
		// 滑动位置
		sv.smoothScrollTo(0, 0);

		// 首页的界面顶部导航条
		// 在fragment中，SwipeRefreshLayout使用getActivity().findViewById
		Tv_tab_new = (TextView) getActivity().findViewById(
				R.id.tv_tab_new);
		// The tabs, swipe layout, pager, title bar and user row are looked up in the activity's
		// view tree, not this fragment's, so they must exist in the host activity's layout.
		Tv_tab_popularity = (TextView) getActivity().findViewById(
				R.id.tv_tab_popularity);
		Tv_tab_announce = (TextView) getActivity().findViewById(
				R.id.tv_tab_announce);
		swipeRefreshLayout = (VerticalSwipeRefreshLayout) getActivity()
				.findViewById(R.id.swipeRefreshLayout_home);
		swipeRefreshLayout.setColorScheme(R.color.theme_blbl,
				R.color.theme_blbl, R.color.theme_blbl, R.color.theme_blbl);
		// 首页的ViewPager
		viewPager = (ViewPagerForHome) getActivity()
				.findViewById(R.id.vPager);

		// 顶部标题栏
		llyt_title = (LinearLayout) getActivity().findViewById(
				R.id.llyt_title);
		color_title = (View) getActivity().findViewById(
				R.id.color_title);
		// The color layer of the title starts fully transparent; onScrollChanged raises its alpha
		// as the page scrolls down.
		color_title.setAlpha(0);
		// 横向的listView
		herizontalView = (HorizontalListView) getActivity().findViewById(
				R.id.herizontalView);

		text_notuse = (TextView) getActivity().findViewById(R.id.text_notuse);
		// A limit of three with three pages keeps every child page created while another is shown.
		viewPager.setOffscreenPageLimit(3);
	}

	private void initEvent() {
		// 首页的导航条的点击事件
		Tv_tab_new.setOnClickListener(this);
		Tv_tab_popularity.setOnClickListener(this);
		Tv_tab_announce.setOnClickListener(this);

		// 首页的滑动事件
		sv.setOnScrollToBottomLintener(this);
		sv.setScrollViewListener(this);

		// 设置viewPager的滑动监听器
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 首页的下拉刷新事件
		swipeRefreshLayout.setOnRefreshListener(this);
		//点击搜索按钮
		title_edit_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});
		// 新人福利与成为达人
		linear_becometalent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BecomeTalentActivity.class);
				startActivity(intent);
			}
		});
		freshman_welfare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						FreshmanWelfareActivity.class);
				startActivity(intent);
			}
		});
		City_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						AddChooseCityActivity.class);
				// The literal 1 equals SCANNIN_GREQUEST_CODE, so onActivityResult handles this
				// result in the same case as the scanner's.
				startActivityForResult(intent, 1);
			}
		});
		// 扫描二维码
		img_scan.setOnClickListener(this);
		// 红人点击进入详情
		herizontalView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(context, TalentDetailsActivity.class);
				// position indexes fm1_list directly, because the adapter was built on this same
				// list.
				intent.putExtra("vid", fm1_list.get(position).vid);
				startActivity(intent);
			}
		});
	}

	private void InitViewPager() {
		// 默认的fragment
		viewPager.setCurrentItem(3);
		// position_zero equals offset, so this places the underline under the first tab without
		// visible motion, and fill-after keeps it there.
		animation = new TranslateAnimation(position_zero, offset, 0, 0);
		animation.setFillAfter(true);
		// 动画持续时间
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);

		fragmentList = new ArrayList<Fragment>();

		// 三个
		Fragment HomeFragment_new = new HomeNewFragment();
		Fragment HomeFragment_popularity = new HomePopularityFragment();
		Fragment HomeFragment_publish = new HomePublishFragment();

		fragmentList.add(HomeFragment_new);
		fragmentList.add(HomeFragment_popularity);
		fragmentList.add(HomeFragment_publish);
		// The child fragment manager ties the three pages to this fragment's lifecycle, not to the
		// activity's.
		viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(),
				fragmentList));
	}

	/**
	 * Centers the underline in each third of the screen width. For example, a 1080 px screen and a
	 * 100 px line give a slot of 360, an offset of (360-100)/2 = 130, and positions 130, 490 and
	 * 850.
	 */
	private void InitWidth() {
		// 导航条的
		ivBottomLine = (ImageView) getActivity().findViewById(
				R.id.iv_bottom_line);
		// 获取移动条的宽度
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		// 辅助获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		// 获取窗口管理器
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获取屏幕宽度
		int screenW = dm.widthPixels;

		// 设置移动条到中间
		offset = (screenW / 3 - bottomLineWidth) / 2;
		// 屏幕宽度1/3
		int avg = screenW / 3;
		// 设置三个地方的偏移量
		position_zero = offset;
		position_one = avg + offset;
		position_two = avg * 2 + offset;
		// Starts at tab 0's offset, so the first page change slides from under the first tab.
		position_old = offset;
	}

	
	/**
	 * Posts p=3 and type=3. On a reply with result "1001" it rebuilds the banner lists and caches
	 * the raw reply under "homeimg". Every reply and every error stops the refresh spinner.
	 */
	private void getImgVolley() {
		// 定义请求方式
		String url = "http://api.tourhome.example/index.php/Home/index"; // 请求的地址
		Log.i(TAG, "data无数据1");
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i(TAG, "POST请求成功-->" + response);
						swipeRefreshLayout.setRefreshing(false);
				
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							if(result.equals("1001")){
								try {
									JSONArray jsonArray = jsonObject.getJSONArray("img");
									// a pull-down fetches the banners again, so the old ones go first
									links.clear();
									// Cleared because initAdView appends to infos instead of
									// replacing them.
									infos.clear();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObjectSon = (JSONObject) jsonArray
												.opt(i);
										links.add(jsonObjectSon.getString("link")); //图片点击链接
										if (i < imageUrls.length) {
											imageUrls[i] = jsonObjectSon.getString("img"); // 图片链接
											Log.d(TAG, imageUrls[i]);
										}
									}
									// 初始化广告条
									initAdView();
									// Only a reply that was read is stored; the next launch reads it
									// back in onActivityCreated.
									SharedPreferences.Editor edit = sp.edit();
									 //存入json串  
									edit.putString("homeimg", response);
									//提交
									edit.commit();
								} catch (JSONException e) {
									Log.i(TAG, "data无数据");
								}
							}
						} catch (JSONException e1) {
							Log.i(TAG, "JSON解析失败" + response);
							e1.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "POST请求失败-->" + error.toString());
						swipeRefreshLayout.setRefreshing(false);
						thisDialog.cancel();
					}

				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				map.put("p", "3");

				map.put("type", "3");
				return map;

			}

		};
		// The tag lets every request sent from here be cancelled at once with the queue's
		// cancelAll.
		stringRequest.setTag("volleypost");

		MyApplication.getHttpQueues().add(stringRequest);
	}
	
	/**
	 * Same endpoint and parameters as getImgVolley, but it reads the "user" array. It appends to
	 * fm1_list, so onRefresh empties that list first; without that, a second reply would repeat
	 * the row.
	 */
	private void getuserVolley() {
		// 定义请求方式
		String url = "http://api.tourhome.example/index.php/Home/index"; // 请求的地址
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i(TAG, "POST请求成功-->" + response);
						swipeRefreshLayout.setRefreshing(false);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							if(result.equals("1001")){
								try {
									JSONArray jsonArray = jsonObject.getJSONArray("user");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObjectSon = (JSONObject) jsonArray
												.opt(i);
										if (i < nicknames.length && i < icons.length) {
											nicknames[i] = jsonObjectSon.getString("nickname");
											icons[i] = jsonObjectSon.getString("icon");
										}
										
										JSONObject item = jsonArray.getJSONObject(i);
										Gson gson = new Gson();
										YilvyoutalentsItem dataItem = gson.fromJson(item.toString(),
										YilvyoutalentsItem.class);
										fm1_list.add(dataItem);
									}
									// A new adapter is built on each reply rather than notifying
									// the old one, so the row always shows the current contents of
									// fm1_list.
									adapter = new YilvyoutalentsAdapter(fm1_list, getActivity());
									herizontalView.setAdapter(adapter);
									thisDialog.cancel();
									// A reply that was read is cached under "homeitem", which
									// onActivityCreated reads back instead of requesting again.
									SharedPreferences.Editor edit = sp.edit();
									 //存入json串  
									edit.putString("homeitem", response);
									//提交
									edit.commit();
								} catch (JSONException e) {
									Log.i(TAG, "data无数据");
								}
							}
						} catch (JSONException e1) {
							Log.i(TAG, "JSON解析失败" + response);
							e1.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "POST请求失败-->" + error.toString());
						swipeRefreshLayout.setRefreshing(false);
						thisDialog.cancel();
					}

				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				map.put("p", "3");

				map.put("type", "3");
				return map;

			}

		};
		stringRequest.setTag("volleypost");

		MyApplication.getHttpQueues().add(stringRequest);
	}

	/**
	 * 顶部广告条 初始化
	 */
	private void initAdView() {
		// Builds one ADInfo per imageUrls entry, which is always four entries, and appends each
		// one to infos. The content text is only a label holding the index.
		for (int i = 0; i < imageUrls.length; i++) {
			Log.d(TAG, "in" + imageUrls[i]);
			ADInfo info = new ADInfo();
			info.setUrl(imageUrls[i]);
			info.setContent("top-->" + i);
			infos.add(info);
			
			// The carousel is handed the list on each pass, so the last pass is the one that gives
			// it all four banners.
			mAdView = (ImageCycleView) getView().findViewById(R.id.ad_view);
			mAdView.setImageResources(infos, mAdCycleViewListener);
			
			thisDialog.cancel();
		}
	}

	/**
	 * 广告条点击链接区域
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// 打开该图片对应的链接
			Intent intent = new Intent(context,
						Activity_Home_Web.class);
			Bundle b = new Bundle();
			
			// position is the banner index, and links was filled in the same order as imageUrls,
			// so it selects that banner's link; a default banner past the server's ones has none.
			if (position >= links.size()) {
				return;
			}
			b.putString("link", links.get(position));
			intent.putExtras(b);
			startActivity(intent);
		}

		// imageLoader and options are inherited from BaseFragment; the carousel calls this for
		// each image it needs to show.
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// 使用ImageLoader加载网络图片
			imageLoader.displayImage(imageURL, imageView, options);
		}
	};

	@Override
	public void onClick(View v) {

		// Taps that ClickFilter judges too fast are dropped before any tab switch or scanner
		// launch.
		if (ClickFilter.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_tab_new:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_tab_popularity:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_tab_announce:
			viewPager.setCurrentItem(2);
			break;
		case R.id.img_scan:
			// 打开二维码扫描界面
			Intent intent = new Intent(context,
					MipcaActivityCapture.class);
			// If the scanner is already in the task, the activities above it are cleared and it is
			// brought to the front, rather than a second copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新：重新请求红人和广告条数据，更新城市，并通知三个子页刷新
	 */
	@Override
	public void onRefresh() {
		// Emptied first because getuserVolley appends its users to this list.
		fm1_list.removeAll(fm1_list);
		getuserVolley();
		getImgVolley();
		// An empty city falls back to a default name, which is written into MyDate so that later
		// reads of MyDate see it too.
		if (MyDate.getCity().equals("")) {
			MyDate.setCity("温州");
			try{
			City.setText("温州");
			}catch(Exception e){
				
			}
		} else {
			city = MyDate.getCity();
			City.setText(MyDate.getCity());
		}
		refresh();
	}

	private void refresh() {
		// 定义分别要发送广播的子对象
		Intent intent1 = new Intent();
		Intent intent2 = new Intent();
		Intent intent3 = new Intent();
		Bundle bound = new Bundle();
		// The same bundle goes to all three pages under their own actions with key "refresh";
		// onScrollChanged uses the same actions with key "load".
		bound.putString("key", "refresh");
		intent1.putExtras(bound);
		intent2.putExtras(bound);
		intent3.putExtras(bound);
		// 设置要广播的String常量
		intent1.setAction("home_new");
		intent2.setAction("home_popularity");
		intent3.setAction("home_publish");
		// 发送广播
		context.sendBroadcast(intent1);
		context.sendBroadcast(intent2);
		context.sendBroadcast(intent3);
	}

	/**
	 * 监听ScrollView的滑动，改变顶部标题栏的透明度.
	 */
	@Override
	public void onScrollChanged(UploadScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		Log.d("aaaaa", isBottom + "" + isload);
		// 根据滑动距离来改变顶部栏标题栏的透明度
		float a = y;
		float b = 900f;
		if (a / b < 1) {
			llyt_title.setAlpha(a / b);
			color_title.setAlpha(a / b);
		}
		llyt_title.setAlpha(10);
		// Sends a load only when the scroll view last reported being at the bottom and no load is
		// pending; setting isload stops the following scroll events from sending it again.
		if (isBottom && !isload) {
			Intent intent = new Intent();
			Bundle bound = new Bundle();
			bound.putString("key", "load");
			// Only the visible page is asked to load. A position outside 0 to 2 sends nothing and
			// leaves isload false.
			switch (viewPager.getCurrentItem()) {
			case 0:
				isload = true;
				Log.d("bbbbb", "发送广播0");
				intent.putExtras(bound);
				intent.setAction("home_new");
				context.sendBroadcast(intent);
				break;
			case 1:
				isload = true;
				Log.d("bbbbb", "发送广播1");
				intent.putExtras(bound);
				intent.setAction("home_popularity");
				context.sendBroadcast(intent);
				break;
			case 2:
				isload = true;
				Log.d("bbbbb", "发送广播2");
				intent.putExtras(bound);
				intent.setAction("home_publish");
				context.sendBroadcast(intent);
				break;
			}

		}

	}

	/**
	 * Keeps the underline and HomeViewPagerNum in step with the selected page, whether the page
	 * changed by a swipe or by a tab tap.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			LinearLayout.LayoutParams para;
			// Setting the pager's own layout params back on it makes the pager lay itself out
			// again.
			para = (LinearLayout.LayoutParams) viewPager.getLayoutParams();

			switch (position) {
			case 0:
				// HomeViewPagerNum records the selected index. The underline slides from
				// position_old to the new slot, for example from 130 to 490 when going from tab 0
				// to tab 1.
				HomeViewPagerNum.setNowNum(0);
				position_now = position_zero;
				animation = new TranslateAnimation(position_old, position_now,
						0, 0);
				position_old = position_now;
				viewPager.setLayoutParams(para);
				break;
			case 1:
				HomeViewPagerNum.setNowNum(1);
				position_now = position_one;
				animation = new TranslateAnimation(position_old, position_now,
						0, 0);
				position_old = position_now;
				viewPager.setLayoutParams(para);
				break;
			case 2:
				HomeViewPagerNum.setNowNum(2);
				position_now = position_two;
				animation = new TranslateAnimation(position_old, position_now,
						0, 0);
				position_old = position_now;
				viewPager.setLayoutParams(para);
				break;

			}
			// A TranslateAnimation moves only the drawing of the view, so fill-after is needed to
			// keep the underline at the end point.
			animation.setFillAfter(true);
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);

		}

	}

	// 收到广播后重置加载状态并停止刷新
	private class findBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("bbbbb", "收到广播");
			// Clearing isload lets the next trip to the bottom send another load; stopping the
			// spinner ends a pull-to-refresh that the pages have answered.
			isload = false;
			LinearLayout.LayoutParams para;
			para = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
			viewPager.setLayoutParams(para);
			swipeRefreshLayout.setRefreshing(false);

		}

	}

	@Override
	public void onScrollBottomListener(boolean isBottom) {
		// Only records the flag; onScrollChanged acts on it at the next scroll event.
		this.isBottom = isBottom;
	}
	
	@Override 
	public void onResume(){
		super.onResume();
		
		 // A city saved in the "city" preferences replaces the one in MyDate on every resume. The
		 // label is then set only when a city is known, so an empty city keeps the current text.
		 sp1 = getActivity().getSharedPreferences("city",Context.MODE_PRIVATE); 
		if(!sp1.getString("city", "").toString().equals("")){
			MyDate.setCity(sp1.getString("city", ""));
		}
		if(!MyDate.getCity().equals("")){
			City.setText(MyDate.getCity());
		}
	}
}
