/*
 * Shows an order's amount, loads the user's balance, and submits payment for the order when the
 * balance covers it. onCreate finds the views, reads the order extras, starts the balance GET, and
 * then wires the buttons. The confirm handler depends on the balance stored by that GET. A
 * successful POST returns RESULT_OK to the caller and closes the screen.
 */
package com.calvolia.alromex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhongChouPayActivity extends BaseActivity {
	private ImageButton zhongchoupay_back;
	private TextView zhongchoupay_pay;
	private TextView zhongchoupay_total;
	private TextView zhongchoupay__lest;
	private Button zhongchoupay_account;
	private String common_money;
	private String order_id;
	private String series;
	private String num;
	private String price;
	private float nowprice = 0.0f;
	protected String TAG = "getDream";
	private String comment_money;
	float total;
	protected boolean status = false, status1 = false, status2 = false;
	protected String usermoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, and initView must come before the
		// other steps because they write into the views it finds.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhongchoupay);
		initView();
		initData();
		getusermoney();
		initEvent();
	}

	/**
	 * 获取用户余额
	 */
	private void getusermoney() {
		// The balance is looked up for the current vid and added to the inherited request queue.
		String url = "https://ylyone.example/index.php/Person/money?vid="
				+ MyDate.getMyVid();
		StringRequest request = new StringRequest(Method.GET, url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i(TAG, "GET请求成功啦啦啦啦啦");
						JSONObject object = null;
						try {
							// The response is expected to be {"data":{"balance":...}}. If parsing
							// fails, usermoney stays null and confirm clicks do nothing.
							object = new JSONObject(response);
							JSONObject json = object.getJSONObject("data");
							usermoney = json.getString("balance");
							zhongchoupay__lest.setText(usermoney);
							Log.i("usermoney", usermoney);

						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败");
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "GET请求失败 -> " + error.toString());
					}
				});
		// The tag lets requests with the same tag be cancelled together.
		request.setTag("volleyget");
		mRequestQueue.add(request);
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// getStringExtra returns null for any extra the caller did not supply.
		common_money = intent.getStringExtra("common_money");
		order_id = intent.getStringExtra("order_id");
		series = intent.getStringExtra("series");
		num = intent.getStringExtra("num");
		Log.d("vid", MyDate.getMyVid());
		price = intent.getStringExtra("money");

		// Both the total and the pay fields show num.
		zhongchoupay_total.setText(num);
		zhongchoupay_pay.setText(num);

	}

	/**
	 * 确认支付响应事件
	 */
	private void initEvent() {
		zhongchoupay_account.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks made before the balance has arrived are ignored.
				if (usermoney == null) {
					return; // 余额未取到
				}
				// 判断余额是否足够支付订单总额
				float balance = Float.parseFloat(usermoney), amount = Float
						.parseFloat(num);

				// For example, a balance of "50.00" and num "30" gives 50 ≥ 30, so payment is
				// submitted. With a balance of "20", the insufficient-balance toast appears
				// instead.
				if (balance >= amount) {
					zhifu();
				} else {
					ToastTool.showToast(getApplicationContext(), "余额不足,请充值");
				}
			}

			private void zhifu() {
				String url = "https://ylyone.example/index.php/Order/paysubmit";
				StringRequest request = new StringRequest(Method.POST,
						url, new Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject object = new JSONObject(
											response);
									String result = object.getString("result");
									// Only result "1001" counts as success. Any other result shows
									// nothing and keeps the screen open.
									if (result.equals("1001")) {
										ToastTool
												.showToast(
														getApplicationContext(),
														"支付成功");
										// Returns the launching intent with RESULT_OK so the
										// caller can react to the payment.
										setResult(RESULT_OK, getIntent());
										finish();
										Log.i(TAG, "POST-> " + response);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e(TAG, "POST -> " + error.getMessage(),
										error);
								ToastTool.showToast(getApplicationContext(), "支付结果提交失败,请检查您的网络状况");
							}
						}) {

					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("vid", MyDate.getMyVid());
						map.put("order_id", order_id);
						return map;
					}
				};
				request.setTag("volleypost");
				mRequestQueue.add(request);
			}
		});
		// Going back finishes without setting a result, so the caller receives RESULT_CANCELED.
		zhongchoupay_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 找到控件
	 */
	private void initView() {
		zhongchoupay_total = (TextView) findViewById(R.id.zhongchoupay_total);
		zhongchoupay_back = (ImageButton) findViewById(R.id.zhongchoupay_back);
		zhongchoupay_pay = (TextView) findViewById(R.id.zhongchoupay_pay);
		zhongchoupay__lest = (TextView) findViewById(R.id.zhongchoupay__lest);
		zhongchoupay_account = (Button) findViewById(R.id.zhongchoupay_account);

	}
}
