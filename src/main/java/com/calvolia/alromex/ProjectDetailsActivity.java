/*
 * Shows one project, identified by the proid and series extras, using three independent GET
 * requests: one for the full detail JSON, one for the cost text and one for the introduction text.
 * Each response writes straight into views found by initView, so the order in which they arrive
 * does not matter. The detail response fills the header, the counts and progress bar, two
 * day-by-day sections with image grids backed by gvAdapter, and the organizer's name, avatar and
 * signature. Both participate buttons forward the same proid and series to Project_PopWindows.
 */
package com.calvolia.alromex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.alromex.DIYlass.CircleImageView;
import com.alromex.Tool.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailsActivity extends BaseActivity {

	private CircleImageView Project_talent_icon;//声明圆形头像
	private TextView Project_title;//声明标题
	private TextView Project_total;//声明总数量
	private TextView Project_lest;//声明剩余份数
	private TextView Project_collect;//声明订单数
	private ImageView Project_img;//声明项目照片
	private ProgressBar Project_horiz;//声明横向进度条
	private TextView Shop;//声明店铺
	private TextView Project_talent_name;//声明项目发起人名字
	private TextView Project_talent_sign;//声明项目发起人签名
	private TextView Project_content1;//声明项目进行情况
	private TextView Project_content2;//声明项目进行情况
	private GridViewForScrollView gv;//声明网格视图
	private GridViewForScrollView gv2;//声明网格视图
	private LayoutInflater mInflater;
	
	private ImageView Product_introduce_img;
	private TextView Product_introduce;//声明产品简介
	private TextView Product_cost;
	private ImageView project_details_back;//声明返回键
	private String pid;
	
	protected String[] imgs = new String[4];
	protected String[] img2s = new String[4];
	private TextView Project_percent;//声明百分比
	
	/**
	 * Image URLs for the day1 and day2 grids. The detail response appends to each list and passes
	 * it by reference to its adapter.
	 */
	private List<String> mGvList =new ArrayList<String>();
	private List<String> mGvList2 =new ArrayList<String>();
	private String proid;//声明产品id
	private String series;//声明期数
	private Button project_canyu;//声明参与1
	private Button canyu0;//声明参与0
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.project_detail);
		// 查找控件id
		initView();
		//完成对事件的监听
		initEvent();
		//初始化数据,获取intent中的proid
		initData();
		
		//异步获取部分
		getproductVolley();
		// getcost and getintr are queued alongside the detail request. Each of them needs proid,
		// which is why initData runs before any of the three.
		getcost();
		getintr();
		
		initDialog();
		thisDialog.cancel();
		// mInflater is assigned after the requests are queued but before any adapter needs it.
		// Volley posts responses to the main thread, so they run only after onCreate returns.
		mInflater=LayoutInflater.from(context);
		
	}

	/**
	 * 获取产品简介
	 */
	private void getintr() {
		// The response body is used verbatim as the introduction text, with no JSON parsing.
		String url="http://api.tripapp.example/index.php/Product/getprointr?proid="+proid;
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						Product_introduce.setText(result);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("TAG", "GET请求失败 -> " + volleyError.toString());
					}
				});
		// All three requests share the "volleyget" tag, so the queue's cancelAll for that tag can
		// cancel them together.
		request.setTag("volleyget");
		mRequestQueue.add(request);
	}

	/**
	 * 获取产品花费
	 */
	private void getcost() {
		// Same pattern as getintr: the plain-text body becomes the cost label.
		String url="http://api.tripapp.example/index.php/Product/getpropay?proid="+proid;
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						Product_cost.setText(result);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("TAG", "GET请求失败 -> " + volleyError.toString());
					}
				});
		request.setTag("volleyget");
		mRequestQueue.add(request);
	}

	/**
	 * 完成对Activity的事件
	 */
	private void initEvent() {
		project_details_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		project_canyu.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Both buttons start the same purchase screen with identical extras, so either
				// entry point behaves the same way.
				Intent intent = new Intent(context,Project_PopWindows.class);
				intent.putExtra("proid", proid);
				intent.putExtra("series", series);
				startActivity(intent);
			}
		});
		canyu0.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,Project_PopWindows.class);
				intent.putExtra("proid", proid);
				intent.putExtra("series", series);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * 获取intent中的proid
	 */
	private void initData() {
		Intent intent=getIntent();
		// If the caller omitted an extra, the value is null, and string concatenation then puts
		// the literal text "null" into the request URLs.
		proid=intent.getStringExtra("proid");
		series=intent.getStringExtra("series");
		Log.d("aaaaa", proid+series);
	}

	/**
	 * 请求数据
	 */
	private void getproductVolley() {
		// Both proid and series go into this URL, while the cost and introduction requests use
		// proid alone.
		String url = "http://api.tripapp.example/index.php/Product/productdetail?proid=" +proid+"&series="+series;
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						Log.d("aaaaa", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Expects a top-level "pro" object with title, img, shop, total, rest
							// and already. A missing key throws JSONException, which is caught at
							// the end, so no field after that point is set.
							JSONObject json = jsonObject.getJSONObject("pro");
							Project_title.setText(json.getString("title"));
							imageLoader.displayImage(json.getString("img"),Project_img, options);
							// The same project image URL is shown in both the header and the
							// introduction section.
							imageLoader.displayImage(json.getString("img"),Product_introduce_img, options);
							Shop.setText(json.getString("shop"));
							Project_total.setText(json.getString("total"));
							Project_lest.setText(json.getString("rest"));
							Project_collect.setText(json.getString("already"));

							// The counts arrive as strings, are parsed to int, and are then
							// widened to float so the division below keeps its fraction.
							float already=Integer.valueOf(json.getString("already"));
							float rest=Integer.valueOf(json.getString("rest"));
							float total=Integer.valueOf(json.getString("total"));
						    
							// Example: already 30 of total 120 gives 30 / 120 * 100 = 25.0, shown
							// as 25%. One of 3 gives 33.33, which the int cast truncates to 33. A
							// total of 0 produces a float infinity or NaN instead of an exception.
							float percent = already / total * 100;
							Project_horiz.setProgress((int) percent);
							Project_percent.setText("" + (int)percent+ "%");

							JSONObject json2 = jsonObject
									.getJSONObject("strategy");
							JSONObject day1 = json2.getJSONObject("day1");
							// This inner catch means a missing content field leaves the text
							// unchanged, and the image grid for that day is still filled.
							try {
								Project_content1.setText(day1
										.getString("content"));
							} catch (Exception e) {
							}
							// Each array element is an object whose "img" field holds one URL, and
							// opt returns the element at index i.
							JSONArray jsonArray = day1.getJSONArray("img");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObjectSon = (JSONObject) jsonArray
										.opt(i);
								mGvList.add(jsonObjectSon.getString("img"));
								
							}
							// The adapter is set only after the loop finishes, so the grid is
							// bound once to the complete day1 list.
							gv.setAdapter(new gvAdapter(mGvList));

							JSONObject day2 = json2.getJSONObject("day2");
							try {
								Project_content2.setText(day2
										.getString("content"));
							} catch (Exception e) {
							}
							JSONArray jsonArray2 = day2.getJSONArray("img");
							for (int i = 0; i < jsonArray2.length(); i++) {
								JSONObject jsonObjectSon = (JSONObject) jsonArray2
										.opt(i);
								mGvList2.add(jsonObjectSon.getString("img"));
							}
							gv2.setAdapter(new gvAdapter(mGvList2));
							// The organizer's details come from the strategy object, not from pro.
							String nickname =  json2.getString("nickname");
							Project_talent_name.setText(nickname);
							String icon = json2.getString("icon");
							Log.d("bbbbb", icon);
							imageLoader.displayImage(icon,Project_talent_icon, options);
							Log.d("boom",json2.toString());
							String sign = json2.getString("signature");
							Project_talent_sign.setText(sign);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				});
		request.setTag("volleyget");
		mRequestQueue.add(request);
	}

	/**
	 * 查找控件id
	 */
	private void initView() {
		canyu0=(Button) findViewById(R.id.canyu0);
		Project_img = (ImageView) findViewById(R.id.project_img_ddd);
		Project_title = (TextView) findViewById(R.id.project_title);
		Project_total=(TextView) findViewById(R.id.project_total);
		Project_lest=(TextView) findViewById(R.id.project_lest);
		Project_collect=(TextView) findViewById(R.id.project_collect);
		Shop = (TextView) findViewById(R.id.shop);
		Project_talent_icon = (CircleImageView) findViewById(R.id.project_talent_icon);
		Project_talent_name = (TextView) findViewById(R.id.project_talent_name);
		Project_talent_sign = (TextView) findViewById(R.id.project_talent_sign);
		Project_content1 = (TextView) findViewById(R.id.project_content1);
		Project_content2 = (TextView) findViewById(R.id.project_content2);
		Product_introduce = (TextView) findViewById(R.id.product_introduce);
		Product_introduce_img=(ImageView) findViewById(R.id.product_introduce_img);
		Product_cost=(TextView) findViewById(R.id.product_cost);
		Project_horiz = (ProgressBar) findViewById(R.id.project_horiz);
		Project_percent=(TextView) findViewById(R.id.project_percent);
		project_details_back=(ImageView) findViewById(R.id.project_details_back_ccc);
		gv=(GridViewForScrollView) findViewById(R.id.project_gv);
		gv2=(GridViewForScrollView) findViewById(R.id.project_gv2);
		project_canyu=(Button) findViewById(R.id.project_canyu);		
	}

	
/**
 * 定义GRIDVIEW适配器
 *
 */
	class gvAdapter extends BaseAdapter {
		/**
		 * Keeps the caller's list itself, so the count and items reflect that list whenever the
		 * grid asks for them.
		 */
		private List<String> mlist;
		public gvAdapter(List<String> list){
			this.mlist=list;
		}
		@Override
		public int getCount() {
			return mlist.size();
		}
		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The position serves as the item id, since the items have no other identifier.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled convertView already carries its ViewHolder in its tag, so findViewById
			// runs only when a new row is inflated. The image is rebound for every position in
			// both cases.
			if (convertView == null) {
				// Because the parent is null, the root layout parameters declared in the item XML
				// are ignored and the grid applies its own defaults.
				convertView = mInflater.inflate(R.layout.gv_project_item,null);
				viewHolder = new ViewHolder();
				viewHolder.iv_follow_logo = (ImageView) convertView.findViewById(R.id.gv_project_item_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			imageLoader.displayImage(mlist.get(position),viewHolder.iv_follow_logo, options);
			return convertView;
		}
			class ViewHolder {
			public ImageView iv_follow_logo;
		}
	}

}
