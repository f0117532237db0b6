/*
 * Shows a full-width recharge dialog for the amount in the "money" extra. As soon as it opens, it
 * asks the server to create a recharge order. After the order id arrives, tapping Alipay or WeChat
 * starts a BeeCloud payment for that order. On a successful payment, bcCallback calls paysubmit,
 * which reports the order id and channel to the server and closes the dialog on "1001". onClick
 * refuses to pay until orderid is set, which makes the order response a prerequisite for any
 * payment.
 */
package com.calvolia.alromex;

import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.alromex.Tool.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayNew_PopWindows extends BaseActivity implements View.OnClickListener {
	private LinearLayout pay_popwindows_zhifubao, pay_popwindows_weixin;
	private TextView pay_popwindows_cancel;
	private String orderid, channel, title, money;
	private String TAG = "ExchangePayPopWindowsActivity";
	/**
	 * The recharge amount in hundredths, as BeeCloud expects. It is derived once from the money
	 * extra.
	 */
	private int paythirdmoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paynew_popwindows);
		
		// getdata runs first, because generateOrder's parameters and the payment calls rely on
		// money and paythirdmoney.
		getdata();
		SetWindow();
		initView();
		initEvent();

		// 初始化BeeCloud及微信支付
		BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID",
				"YOUR_BEECLOUD_APP_SECRET");
		BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");

		// Started last, after the listeners are attached. Taps that arrive before the response are
		// caught by onClick's orderid check.
		generateOrder();
	}
	/**
	 * 获取参数
	 */
	private void getdata() {
		money = getIntent().getStringExtra("money");
		// money must be a whole-number string. For example, "50" gives 5000, while "50.5" throws.
		paythirdmoney = Integer.valueOf(money)*100;
		Log.d("pmoney", money);
	}
	/**
	 * 点击事件
	 */
	private void initEvent() {
		pay_popwindows_cancel.setOnClickListener(this);
		pay_popwindows_weixin.setOnClickListener(this);
		pay_popwindows_zhifubao.setOnClickListener(this);
	}
	/**
	 * 初始化view
	 */
	private void initView() {
		pay_popwindows_zhifubao = (LinearLayout) findViewById(R.id.paynew_popwindows_zhifubao);
		pay_popwindows_cancel = (TextView) findViewById(R.id.paynew_popwindows_cancel);
		pay_popwindows_weixin = (LinearLayout) findViewById(R.id.paynew_popwindows_weixin);
	}
	
	/**
	 * 设置窗口大小
	 */
	private void SetWindow() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// Only the width is changed, to the full screen width. The height keeps its layout value.
		p.width = (int) (d.getWidth() * 1.0); // 宽度为屏幕的宽度
		getWindow().setAttributes(p);
	}
	/**
	 * 生成订单
	 */
	private void generateOrder() {

		String url = "http://api.travel.example/index.php/Person/generate_fillorder_new";
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "post请求成功 -> " + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String resulting = jsonObject.getString("result");
							// On "1001" the server's orderid and title are kept for the payment
							// request.
							if (resulting.equals("1001")) {
								orderid = jsonObject.getString("orderid");
								title = jsonObject.getString("title");
							
							} else {
								// Any other result shows the server's resulttext and closes the
								// dialog, so no payment can start.
								String errortext = jsonObject
										.getString("resulttext");
								ToastTool
										.showToast(getApplicationContext(), errortext);
								finish();
							}

						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败"+response);
							e.printStackTrace();
						}

					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The failure is only logged. orderid stays null, so every payment tap is
						// refused with a toast.
						Log.e(TAG, error.getMessage(), error);
					}
				})

		{
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("vid", vid);
				map.put("money", money);
				return map;
			}
		};
		request.setTag("volleyget");
		mRequestQueue.add(request);
	}

	/**
	 * 支付反馈
	 */
	private void paysubmit() {

		String url = "http://api.travel.example/index.php/Person/user_fill";
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "post请求成功 -> " + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String resulting = jsonObject.getString("result");
							// On "1001" the dialog closes. Any other result keeps it open and
							// shows the server's resulttext.
							if (resulting.equals("1001")) {
								Log.d(TAG, " 微信或支付宝支付成功");
								finish();
							} else {
								ToastTool.showToast(getApplicationContext(),
										jsonObject.getString("resulttext"));
							}

						} catch (JSONException e) {
							Log.i(TAG, "Json解析失败");
							e.printStackTrace();
						}

					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						ToastTool.showToast(getApplicationContext(), "充值结果提交失败");
					}
				})

		{
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("vid", vid);
				map.put("orderid", orderid);
				// channel was set in onClick before the payment began, so it matches the method
				// the user picked.
				map.put("channel", channel);
				return map;
			}
		};
		request.setTag("volleyget");
		mRequestQueue.add(request);
	}

	// BeeCloud结果
	BCCallback bcCallback = new BCCallback() {

		@Override
		public void done(BCResult bcResult) {
			// Maps each BeeCloud outcome to a toast on the UI thread. Only a success goes on to
			// report the recharge through paysubmit.
			final BCPayResult bcPayResult = (BCPayResult) bcResult;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String result = bcPayResult.getResult();
					if (result.equals(BCPayResult.RESULT_SUCCESS)) {
						paysubmit();
						ToastTool.showToast(getApplicationContext(), "用户支付成功");
					} else if (result.equals(BCPayResult.RESULT_CANCEL)) {
						ToastTool.showToast(getApplicationContext(), "用户取消支付");
					} else if (result.equals(BCPayResult.RESULT_FAIL)) {
						String toastMsg = "支付失败, 原因: "
								+ bcPayResult.getErrCode() + " # "
								+ bcPayResult.getErrMsg() + " # "
								+ bcPayResult.getDetailInfo();
						// A failure with error code 7 is only logged. Any other failure code is
						// also toasted.
						if (bcPayResult.getErrCode() != 7) {
							ToastTool.showToast(getApplicationContext(), toastMsg);
						}
						Log.e(TAG, toastMsg);
					} else if (result.equals(BCPayResult.RESULT_UNKNOWN)) {
						ToastTool.showToast(getApplicationContext(), "订单状态未知");
					} else { // 支付返回invalid
						ToastTool.showToast(getApplicationContext(), "invalid return");
					}

					if (bcPayResult.getId() != null) { // ID用于查询此次支付结果
						Log.w(TAG,
								"bill id retrieved : " + bcPayResult.getId());
					}

				}
			});

		}
	};

		@Override
		public void onClick(View v) {
			// The cancel button is exempt, so the dialog can always be closed even if order
			// creation failed.
			if (orderid == null && v.getId() != R.id.paynew_popwindows_cancel) { // 没有订单号时不发起支付
				ToastTool.showToast(getApplicationContext(), "订单尚未生成");
				return;
			}
			switch (v.getId()) {
			case R.id.paynew_popwindows_zhifubao:// 支付宝支付
				// The channel code is recorded before the payment request so that paysubmit can
				// send it: "1" here, "2" for WeChat.
				channel = "1";
				 // Uses the title and orderid returned by generateOrder, with the amount in
				 // hundredths.
				 BCPay.getInstance(PayNew_PopWindows.this).reqAliPaymentAsync(
				          title,
				          paythirdmoney,
				          orderid,
				          null,
				          bcCallback);
				Log.i(TAG,title);
				break;
			case R.id.paynew_popwindows_weixin:// 微信支付
				channel = "2";
				BCPay.getInstance(PayNew_PopWindows.this).reqWXPaymentAsync(
						title,
						paythirdmoney, orderid, null, bcCallback);
				break;
			case R.id.paynew_popwindows_cancel:// 取消按钮
				finish();
				break;
			}

		}

	}
