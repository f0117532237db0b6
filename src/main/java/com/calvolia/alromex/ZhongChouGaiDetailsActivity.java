/*
 * Shows a product's detail page: an image, an introduction text and a cost text, each fetched by
 * its own Volley GET keyed only by proid. onCreate binds the views and the back handler, reads
 * proid from the intent, then fires the three requests back to back. They complete independently
 * and in any order, and each callback writes only its own view. Network errors are ignored, so a
 * failed request leaves its view at the layout default.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.alromex.DIYlass.CircleImageView;
import com.alromex.Tool.MyDate;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhongChouGaiDetailsActivity extends BaseActivity {

	private TextView Project_title;
	private TextView Shop;
	private TextView Project_total;
	private TextView Project_lest;
	private TextView Project_collect;
	private ImageView Project_img;
	private TextView common_intr;
	private Button commonproject_canyu;
	private CircleImageView Project_talent_icon;

	private RelativeLayout zhongchougai_details_back;

	private TextView zhongchougai_details_cost;
	private TextView zhongchougai_details_intr;
	private ImageView zhongchougai_details_img;
	private String proid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhongchougai_details);
		initView();
		initEvent();
		// Must run before the three fetches, because each URL embeds proid; a null proid puts the
		// text null into the URLs.
		initData();
		getImg();
		getIntr();
		getcost();
	}

	private void initEvent() {
		zhongchougai_details_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ZhongChouGaiDetailsActivity.this.finish();
			}
		});

	}

	/**
	 * 获取项目图片
	 */
	private void getImg() {
		String url = "http://backend.example/index.php/Product/getproimg?proid="
				+ proid;
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						Log.d("mywallet", result + MyDate.getMyVid());
						try {
							// Expects a JSON object whose img key holds the image address. A
							// non-JSON body or a missing key is caught and only printed, so the
							// image view stays unchanged.
							JSONObject json = new JSONObject(result);
							imageLoader.displayImage(json.getString("img"),
									zhongchougai_details_img, options);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		// All three requests share this tag, so they can be cancelled together through the queue.
		request.setTag("volleyget");
		mRequestQueue.add(request);
	}

	/**
	 * 获取项目详情
	 */
	private void getIntr() {
		String url = "http://backend.example/index.php/Product/getprointr?proid="
				+ proid;
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						Log.d("mywallet", result + MyDate.getMyVid());
						try {
							// The whole response body is shown as plain text without any parsing,
							// so JSON or markup appears verbatim.
							zhongchougai_details_intr.setText(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		request.setTag("volleyget");
		mRequestQueue.add(request);
	}

	/**
	 * 获取项目费用
	 */
	private void getcost() {
		String url = "http://backend.example/index.php/Product/getpropay?proid="
				+ proid;
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						Log.d("mywallet", result + MyDate.getMyVid());
						try {
							// As with the introduction, the raw body is displayed unparsed.
							zhongchougai_details_cost.setText(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		request.setTag("volleyget");
		mRequestQueue.add(request);
	}

	private void initData() {
		Intent intent = getIntent();
		proid = intent.getStringExtra("proid");
	}

	/**
	 * Only these four views are bound here, and the other view fields of the class stay null.
	 */
	private void initView() {
		zhongchougai_details_cost = (TextView) findViewById(R.id.zhongchougai_details_cost);
		zhongchougai_details_intr = (TextView) findViewById(R.id.zhongchougai_details_intr);
		zhongchougai_details_img = (ImageView) findViewById(R.id.zhongchougai_details_img);
		zhongchougai_details_back = (RelativeLayout) findViewById(R.id.zhongchougai_details_back);
	}

}
