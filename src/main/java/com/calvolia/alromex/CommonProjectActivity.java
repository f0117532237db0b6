/*
 * Product detail screen. It reads a product id from the launching intent and sends three GET
 * requests: one for the product record, one for its cost text and one for its introduction text.
 * Each answer fills its views as it arrives, in any order. The participate button passes the id,
 * price and title to Activity_Pay, but only after the product request has set money and title.
 * Gallery URLs from the record feed a grid whose adapter shares the activity's image loader and
 * inflater.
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.alromex.Tool.GridViewForScrollView;
import com.alromex.Tool.UploadScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情页
 */
public class CommonProjectActivity extends BaseActivity {
	private ImageView commonproject_details_back,commonproject_img;
	private TextView  Shop, 
			commonproject_price,commonproject_title,common_cost,common_intr;
	private Button commonproject_canyu;

	private UploadScrollView sv;
	private GridViewForScrollView gv,gv2;
	protected String[] imgs = new String[4];
	protected String[] img2s = new String[4];

	private String proid;
	private LayoutInflater mInflater;

	private List<String> mGvList = new ArrayList<String>();
	private List<String> mGvList2 = new ArrayList<String>();
	protected String money;
	protected String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commonproject);
		// initView must come before the requests because their callbacks write into these views.
		// initData must also come first so that proid is in the URLs.
		initView();
		initEvent();
		initData();
		getintr();
		getcost();
		getproductVolley();
		initDialog();
		thisDialog.cancel();

		// Assigned after the requests are queued. Volley delivers responses on the main thread,
		// which stays busy with onCreate until it returns, so the adapter cannot run before this
		// line.
		mInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
	}

	private void initEvent() {
		commonproject_details_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commonproject_canyu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 商品信息未加载成功时不进入支付
				if (money == null || title == null) {
					return;
				}
				Intent intent=new Intent(CommonProjectActivity.this.context, Activity_Pay.class);
				intent.putExtra("comment_id", proid);
				intent.putExtra("comment_money",money);
				intent.putExtra("title",title);
				Log.d("sb11", "a"+money);
				CommonProjectActivity.this.startActivity(intent);
			}
		});
	}
	private void getcost() {
		// If the proid extra is missing, the text null goes into the query.
		String url = "http://api.tours.example/index.php/Product/getcommentpropay?proid="+proid;
		StringRequest VolleyGet = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						// The raw response body is shown without parsing. On error only a log line
						// is written, and the text view keeps its layout text.
						common_cost.setText(result);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("TAG", "GET请求失败 -> " + volleyError.toString());
					}
				});

		VolleyGet.setTag("volleyget");
		mRequestQueue.add(VolleyGet);
	}
	private void getintr() {
		String url = "http://api.tours.example/index.php/Product/getcommentprointr?proid="+proid;
		StringRequest VolleyGet = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						// Same pattern as getcost: the plain-text body goes straight into
						// common_intr.
						common_intr.setText(result);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("TAG", "GET请求失败 -> " + volleyError.toString());
					}
				});

		VolleyGet.setTag("volleyget");
		mRequestQueue.add(VolleyGet);
	}
	

	private void initData() {
		proid = getIntent().getStringExtra("proid");
	}
	private void getproductVolley() {

		String url = "http://api.tours.example/index.php/Product/commentpro?proid="+proid;
		StringRequest VolleyGet = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.d("aaaaa", s);
						try {

							// Expected shape: an object whose data member holds money, title, shop
							// and imgarray, where imgarray is an array of objects that each carry
							// an img URL.
							JSONObject jsonProject = new JSONObject(s);
							JSONObject pro_product = jsonProject
									.getJSONObject("data");
							// Fields are set one at a time, so a missing key throws after earlier
							// views are already filled, and the catch only prints the trace.
							commonproject_price.setText(pro_product.getString("money"));
							money = pro_product.getString("money");
							title=pro_product.getString("title");
                            commonproject_title.setText(pro_product.getString("title"));
							Shop.setText(pro_product.getString("shop"));
							JSONArray jsonary=pro_product.getJSONArray("imgarray");
							// Each URL is added to the grid list and also loaded into the single
							// header image, so the last entry in the array is the one left there.
							// An empty array leaves the grid empty and the header untouched.
							for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonson=(JSONObject)jsonary.opt(i);
								mGvList.add(jsonson.getString("img"));
								imageLoader.displayImage(jsonson.getString("img"),commonproject_img,options);
							}
							gv.setAdapter(new gvAdapter(mGvList));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				});

		VolleyGet.setTag("volleyget");
		mRequestQueue.add(VolleyGet);
	}

	private void initView() {

		sv = (UploadScrollView) findViewById(R.id.commonproject_mainView);
		sv.smoothScrollTo(0, 0);
		commonproject_title=(TextView)findViewById(R.id.commonproject_title);
		commonproject_canyu = (Button) findViewById(R.id.commonproject_canyu);
		Shop = (TextView) findViewById(R.id.commonproject_shop);
		commonproject_price = (TextView) findViewById(R.id.commonproject_price);
		commonproject_img=(ImageView)findViewById(R.id.commonproject_img_aaa);
		common_cost=(TextView)findViewById(R.id.common_cost);
		common_intr=(TextView)findViewById(R.id.common_intr);
		commonproject_details_back=(ImageView)findViewById(R.id.commonproject_details_back_bbb);
		gv = (GridViewForScrollView) findViewById(R.id.commonproject_gv);
	}

	/**
	 * Grid adapter over image URLs, using each item's position as its id.
	 */
	class gvAdapter extends BaseAdapter {

		private List<String> mlist;

		public gvAdapter(List<String> mlist) {
			this.mlist = mlist;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A cell is inflated only when the grid offers no recycled view. Its ImageView is kept
			// in a ViewHolder tag so recycled cells skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.gv_project_item, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_follow_logo = (ImageView) convertView
						.findViewById(R.id.gv_project_item_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Runs for recycled cells too, so the loader replaces any image left over from the
			// cell's previous position.
			imageLoader.displayImage(mlist.get(position),
					viewHolder.iv_follow_logo, options);

			return convertView;
		}

		class ViewHolder {
			public ImageView iv_follow_logo;
		}
	}
}
