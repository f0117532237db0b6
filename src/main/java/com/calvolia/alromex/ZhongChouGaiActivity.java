/*
 * Shows a product's crowdfunding page. It takes proid and series from the launching intent,
 * fetches the product detail JSON with a Volley GET, and fills in the title, counts, percentage
 * bar, shop, image and participant list. The activity is itself the click listener for six views
 * and dispatches by view id in onClick. Once the response is parsed, proid and series are replaced
 * with the server's values and a strategy link is stored; clicks before that use the intent values
 * and a null link. onCreate binds the views, reads the extras, wires the clicks and then sends the
 * request.
 */
package com.calvolia.alromex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.google.gson.Gson;
import com.alromex.Tool.ListViewForScrollView;
import com.alromex.Tool.UploadScrollView;
import com.alromex.adapter.ZhongChouAdapter;
import com.alromex.home.Activity_Home_Web;
import com.alromex.home.HuoJiangActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhongChouGaiActivity extends BaseActivity implements
		OnClickListener {
	private String proid;
	private String series;
	private ZhongChouAdapter adapter;
	/**
	 * Participant entries from the join array. The response callback appends to this list and
	 * passes it to the adapter.
	 */
	private List<ZhongChou_item> fm1_list = new ArrayList<ZhongChou_item>();
	private TextView zhongchougai_already;
	private TextView zhongchougai_total;
	private TextView zhongchougai_lest;
	private ProgressBar zhongchougai_horiz;
	private TextView zhongchougai_percent;
	private TextView zhongchougai_shop;
	private ImageView zhongchougai_back;
	private ImageView zhongchougai_img;
	private TextView zhongchougai_title;
	private ListViewForScrollView zhongchougai_listView;
	private Button zhongchougai_canyu;
	private Button zhongchougai0_canyu;
	private RelativeLayout zhongchougai_intr;
	private RelativeLayout  zhongchougai_darengl;
	private RelativeLayout  zhongchougai_guize;
	/**
	 * Comes from the response's strategylink key and is forwarded to the web screen. It stays null
	 * until a response has been parsed.
	 */
	private String strategylink;
	private UploadScrollView sv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhongchougai);
		initView();
		initData();
		initEvent();
		getzhongchou();
	}

	private void initData() {
		Intent intent = getIntent();
		proid = intent.getStringExtra("proid");
		series = intent.getStringExtra("series");
	}

	protected String title;

	/**
	 * 获取众筹信息
	 */
	private void getzhongchou() {
		// proid and series are concatenated without URL encoding.
		String url = "http://backend.example/index.php/Product/productdetail?proid="
				+ proid + "&series=" + series;
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// This is read before pro, so a response without strategylink throws
							// JSONException and no view gets filled.
							strategylink = jsonObject.getString("strategylink");
							Log.d("strategylink",strategylink);
							
							JSONObject jsonObject2 = jsonObject
									.getJSONObject("pro");
							title = jsonObject2.getString("title");
							zhongchougai_title.setText(jsonObject2
									.getString("title"));
							zhongchougai_total.setText(jsonObject2
									.getString("total"));
							zhongchougai_lest.setText(jsonObject2
									.getString("rest"));
							// Overwrites the intent values with the server's values, and the join
							// buttons forward these from then on.
							proid = jsonObject2.getString("proid");
							series = jsonObject2.getString("series");
							float rest = Integer.valueOf(
									jsonObject2.getString("rest")).intValue();
							float total = Integer.valueOf(
									jsonObject2.getString("total")).intValue();
							// The already count is derived rather than read: total 1000 with rest
							// 250 gives already 750, shown as 750.
							float already = total - rest;
							zhongchougai_already.setText((int) (already) + "");

							// progress never shows less than 1%
							float percent = already / total * 100;
							// Unlike the prize screen, zero is raised too. Total 500 with rest 500
							// gives already 0 and percent 0, shown as 1%, while total 1000 with
							// rest 250 gives 75%. The same truncated value drives both the bar and
							// the label.
							if (percent <= 1) {
								percent = 1;
							}
							zhongchougai_horiz.setProgress((int) percent);
							zhongchougai_percent.setText((int) (percent) + "" + "%");

							zhongchougai_shop.setText(jsonObject2
									.getString("shop"));
							imageLoader.displayImage(jsonObject2
									.getString("img"), zhongchougai_img,
									options);

							// Gson maps each join element onto ZhongChou_item by field name. The
							// adapter is created after the loop, so it receives the full list.
							JSONArray joinArray = jsonObject.getJSONArray("join");
							for (int i = 0; i < joinArray.length(); i++) {
								JSONObject item_json = joinArray.getJSONObject(i);
								Gson gson = new Gson();
								ZhongChou_item item = gson.fromJson(item_json
										.toString(), ZhongChou_item.class);
								fm1_list.add(item);
								Log.d("jsontest", item.toString());
							}
							
							adapter = new ZhongChouAdapter(fm1_list, context);

							zhongchougai_listView.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					// Errors are ignored. The views keep their layout defaults, and proid, series
					// and strategylink keep their earlier values.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		// Tags the request so it can be cancelled as a group with the others through the queue.
		request.setTag("volleyget");
		mRequestQueue.add(request);

	}

	/**
	 * Each of these six views routes to onClick below, and a view left out here never reaches it.
	 */
	private void initEvent() {
		zhongchougai_back.setOnClickListener(this);
		zhongchougai0_canyu.setOnClickListener(this);
		zhongchougai_intr.setOnClickListener(this);
		zhongchougai_darengl.setOnClickListener(this);
		zhongchougai_guize.setOnClickListener(this);
		zhongchougai_canyu.setOnClickListener(this);

	}

	private void initView() {
		sv = (UploadScrollView) findViewById(R.id.zhongchougai_mainView);
		sv.smoothScrollTo(0,0);
		zhongchougai_back = (ImageView) findViewById(R.id.zhongchougai_back_bbb);
		zhongchougai_img = (ImageView) findViewById(R.id.zhongchougai_img_aaa);
		zhongchougai_title = (TextView) findViewById(R.id.zhongchougai_title);
		zhongchougai_shop = (TextView) findViewById(R.id.zhongchougai_shop);
		zhongchougai_listView = (ListViewForScrollView) findViewById(R.id.zhongchougai_listview);
		zhongchougai_intr = (RelativeLayout) findViewById(R.id.zhongchougai_intr);
		zhongchougai_darengl = (RelativeLayout) findViewById(R.id.zhongchougai_darengl);
		zhongchougai_guize = (RelativeLayout) findViewById(R.id.zhongchougai_guize);

		zhongchougai_already = (TextView) findViewById(R.id.zhongchougai_already);
		zhongchougai_total = (TextView) findViewById(R.id.zhongchougai_total);
		zhongchougai_lest = (TextView) findViewById(R.id.zhongchougai_lest);
		zhongchougai_horiz = (ProgressBar) findViewById(R.id.zhongchougai_horiz);
		zhongchougai_percent = (TextView) findViewById(R.id.zhongchougai_percent);

		zhongchougai0_canyu = (Button) findViewById(R.id.zhongchougai0_canyu);
		zhongchougai_canyu = (Button) findViewById(R.id.zhongchougai_canyu);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhongchougai_back_bbb:
			ZhongChouGaiActivity.this.finish();
			break;

		// Both join buttons open the same popup with the current proid and series, so they behave
		// identically.
		case R.id.zhongchougai0_canyu:
			Intent intent = new Intent(context, Project_PopWindows.class);
			intent.putExtra("proid", proid);
			intent.putExtra("series", series);
			startActivity(intent);
			break;
			
		case R.id.zhongchougai_canyu:
			Intent intent4 = new Intent(context, Project_PopWindows.class);
			intent4.putExtra("proid", proid);
			intent4.putExtra("series", series);
			startActivity(intent4);
			break;
			
		// Only proid is passed, and the details screen reads nothing else.
		case R.id.zhongchougai_intr:
			Intent intent2 = new Intent(context,
					ZhongChouGaiDetailsActivity.class);
			intent2.putExtra("proid", proid);
			startActivity(intent2);
			break;
			
		// Passes strategylink under the key link inside a Bundle. Tapped before the response is
		// parsed, the value is null.
		case R.id.zhongchougai_darengl:
			Intent intent3 = new Intent(context,
					Activity_Home_Web.class);
			Bundle bb = new Bundle();
			bb.putString("link", strategylink);
			intent3.putExtras(bb);
			startActivity(intent3);
			
			break;
			
		// Opens the rules screen with no extras.
		case R.id.zhongchougai_guize:
			Intent intent1 = new Intent(context,
					HuoJiangActivity.class);
			startActivity(intent1);
			break;
		}
	}
}
