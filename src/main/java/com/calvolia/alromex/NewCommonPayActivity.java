/*
 * Shows an order's title, quantity and total, lets the user pick the weixin or zhifubao channel
 * and optionally the wallet balance, and then pays. onCreate reads the order from the launching
 * Intent, fetches the balance over HTTP and attaches the click listeners, which keep the three
 * boolean selection flags and the visible amounts in step. The pay button sends the full or
 * remaining amount through BCPay, and bcCallback passes a successful result on to paysubmit;
 * wallet-only payment calls paysubmit directly. paysubmit posts the order to the server and opens
 * PaySuccessActivity when the server answers with code 1001.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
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

public class NewCommonPayActivity extends BaseActivity implements
		OnClickListener {
	private TextView mywallet_money;
	private RelativeLayout newcommonpay_back, rela_zhifubao, rela_weixin;
	private ImageView weixin_edit_select, weixin_edit, zhifubao_edit_select,
			zhifubao_edit;
	private RelativeLayout rela_mywallet;
	private ImageView mywallet_xuankuang, mywallet_xuanzhong;
	private TextView zhifubao_o, weixin_o, zhifubao_money, weixin_money;
	private Button newcommon_zhifu;
	private TextView common_title, common_num, common_money;
	private TextView zhongchoupay__lest, zhongchoupay_pay, zhongchoupay_total;
	private Button zhongchoupay_account;
	private ImageButton zhongchoupay_back;
	/**
	 * title holds at most the first 16 characters of the intent's title and is the bill title sent
	 * to BCPay. money is the order total as text. order_cid is the order number passed to BCPay,
	 * to paysubmit and to PaySuccessActivity.
	 */
	private String title, usermoney, proid, money, channel, price, orderid,
			order_id, series, num, order_cid;
	/**
	 * The total scaled by 100 and rounded to an int, the amount passed to BCPay when no wallet
	 * balance is used.
	 */
	private int paythirdmoney;
	private float nowprice = 0;
	protected String TAG = "getDream";
	/**
	 * Selection state shared by all listeners; the pay button decides what to do from these flags
	 * and the amounts, not from which views are visible.
	 */
	private boolean weixinChosen = false, zhifubaoChosen = false, walletChosen = false,status3=true;
	float total;
	/**
	 * method is set just before each payment starts and is carried into PaySuccessActivity as its
	 * method extra.
	 */
	protected String titile,method;
	protected String resulting1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, because Android rejects feature
		// requests once content has been set.
		setContentView(R.layout.newcommonpay);
		// initView must come first: initData writes into the views it looks up, and initEvent
		// attaches listeners to them.
		initView();
		initData();
		// The balance arrives asynchronously, so usermoney stays null until the response is
		// parsed, and the wallet listener checks for that.
		getusermoney();
		initEvent();
		
		// 注册应用ID
		BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID",
				"YOUR_BEECLOUD_APP_SECRET");

		// 初始化微信支付
		BCPay.initWechatPay(NewCommonPayActivity.this, "YOUR_WECHAT_APP_ID");
	}

	private void initData() {
		Intent intent = getIntent();
		common_title.setText(intent.getStringExtra("title"));
		proid = intent.getStringExtra("proid");
		String fullTitle = intent.getStringExtra("title");
		// A missing title extra throws here. Example: a 20-character title keeps its first 16
		// characters, and one of 16 or fewer is used whole.
		if (fullTitle.length() > 16) {
			title = fullTitle.substring(0, 16);
		}else {
			title = fullTitle;
		}
	
		// num is kept as text and posted unchanged by paysubmit.
		num = intent.getStringExtra("num");
		common_num.setText(intent.getStringExtra("num"));
		money = intent.getStringExtra("subtotalprice");
		order_cid = intent.getStringExtra("order_number");
		common_money.setText("￥" + money);
		    // A missing or non-numeric subtotalprice throws here. Math.round, rather than a cast
		    // that truncates, keeps a float product just under a whole number from losing one
		    // unit. Example: "12.50" becomes 1250.
		    paythirdmoney=Math.round(Float.parseFloat(money)*100);
		    Log.d("pmoney", money);
	}

	/**
	 * Attaches a listener to each of the five clickable views. The two channel handlers and the
	 * wallet handler only update flags and views; only the pay button starts a payment.
	 */
	private void initEvent() {
		newcommonpay_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 点击微信选项效果
		rela_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This first pair of branches handles clicks while the wallet is not chosen. It
				// toggles this channel and clears zhifubaoChosen in both branches, so at most one
				// channel stays selected.
				if (!weixinChosen && !walletChosen) {
					weixin_edit_select.setVisibility(View.VISIBLE);
					weixin_edit.setVisibility(View.INVISIBLE);
					weixin_money.setVisibility(View.VISIBLE);
					weixin_money.setText(money);
					weixin_o.setVisibility(View.VISIBLE);
					zhifubao_edit_select.setVisibility(View.INVISIBLE);
					zhifubao_edit.setVisibility(View.VISIBLE);
					zhifubaoChosen = false;
					zhifubao_money.setVisibility(View.INVISIBLE);
					zhifubao_o.setVisibility(View.INVISIBLE);
					weixinChosen = true;
				} else if (weixinChosen && !walletChosen) {
					weixin_edit_select.setVisibility(View.INVISIBLE);
					weixin_edit.setVisibility(View.VISIBLE);
					weixinChosen = false;
					weixin_money.setVisibility(View.INVISIBLE);
					weixin_o.setVisibility(View.INVISIBLE);
					zhifubao_edit_select.setVisibility(View.INVISIBLE);
					zhifubao_edit.setVisibility(View.VISIBLE);
					zhifubaoChosen = false;
					zhifubao_money.setVisibility(View.INVISIBLE);
					zhifubao_o.setVisibility(View.INVISIBLE);
				}
				// The later pairs run only when the wallet is chosen, and walletChosen does not
				// change inside this handler. This pair shows the part that the balance leaves
				// unpaid. Example: money 30 and balance 12.5 show 17.5.
				if (!weixinChosen && walletChosen
						&& Float.parseFloat(usermoney) < Float
								.parseFloat(money)) {
					Float rest = Float.parseFloat(money)
							- Float.parseFloat(usermoney);
					String restText = rest + "";
					Log.d("jian_money", restText);
					weixin_money.setVisibility(View.VISIBLE);
					weixin_money.setText(restText);
					weixin_o.setVisibility(View.VISIBLE);
					weixin_edit_select.setVisibility(View.VISIBLE);
					weixin_edit.setVisibility(View.INVISIBLE);
					weixinChosen = true;
					zhifubao_edit_select.setVisibility(View.INVISIBLE);
					zhifubao_edit.setVisibility(View.VISIBLE);
					zhifubaoChosen = false;
					zhifubao_money.setVisibility(View.INVISIBLE);
					zhifubao_o.setVisibility(View.INVISIBLE);
				} else if (weixinChosen && walletChosen
						&& Float.parseFloat(usermoney) < Float
								.parseFloat(money)) {
					Float rest = Float.parseFloat(money)
							- Float.parseFloat(usermoney);
					String restText = rest + "";
					Log.d("jian_money", restText);
					weixin_money.setVisibility(View.VISIBLE);
					weixin_money.setText(restText);
					weixin_o.setVisibility(View.VISIBLE);
					weixin_edit_select.setVisibility(View.VISIBLE);
					weixin_edit.setVisibility(View.INVISIBLE);
					weixinChosen = false;
					zhifubao_edit_select.setVisibility(View.INVISIBLE);
					zhifubao_edit.setVisibility(View.VISIBLE);
					zhifubao_money.setVisibility(View.INVISIBLE);
					zhifubao_o.setVisibility(View.INVISIBLE);
					zhifubaoChosen = false;
				}
				// With the balance above the total, the amount shown for this channel is 0. When
				// balance and total are equal, neither this pair nor the one above matches, so the
				// click changes nothing.
				if (!weixinChosen && walletChosen
						&& Float.parseFloat(usermoney) > Float
								.parseFloat(money)) {
					weixin_edit_select.setVisibility(View.VISIBLE);
					weixin_edit.setVisibility(View.INVISIBLE);
					weixin_money.setVisibility(View.VISIBLE);
					weixin_money.setText("0");
					weixin_o.setVisibility(View.VISIBLE);
					weixinChosen = true;
					zhifubao_edit_select.setVisibility(View.INVISIBLE);
					zhifubao_edit.setVisibility(View.VISIBLE);
					zhifubaoChosen = false;
					zhifubao_money.setVisibility(View.INVISIBLE);
					zhifubao_o.setVisibility(View.INVISIBLE);
				} else if (weixinChosen && walletChosen
						&& Float.parseFloat(usermoney) > Float
								.parseFloat(money)) {
					weixin_edit_select.setVisibility(View.VISIBLE);
					weixin_edit.setVisibility(View.INVISIBLE);
					weixin_money.setVisibility(View.VISIBLE);
					weixin_money.setText("0");
					weixin_o.setVisibility(View.VISIBLE);
					weixinChosen = false;
					zhifubao_edit_select.setVisibility(View.INVISIBLE);
					zhifubao_edit.setVisibility(View.VISIBLE);
					zhifubaoChosen = false;
					zhifubao_money.setVisibility(View.INVISIBLE);
					zhifubao_o.setVisibility(View.INVISIBLE);
				}
			}
		});
		// 点击支付宝选择效果
		rela_zhifubao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the weixin handler with the channels swapped; every branch here sets
				// weixinChosen to false.
				if (!zhifubaoChosen && !walletChosen) {
					zhifubao_edit_select.setVisibility(View.VISIBLE);
					zhifubao_edit.setVisibility(View.INVISIBLE);
					zhifubao_money.setVisibility(View.VISIBLE);
					zhifubao_money.setText(money);
					zhifubao_o.setVisibility(View.VISIBLE);
					weixin_edit_select.setVisibility(View.INVISIBLE);
					weixin_edit.setVisibility(View.VISIBLE);
					weixinChosen = false;
					weixin_money.setVisibility(View.INVISIBLE);
					weixin_o.setVisibility(View.INVISIBLE);
					zhifubaoChosen = true;
				} else if (zhifubaoChosen && !walletChosen) {
					zhifubao_edit_select.setVisibility(View.INVISIBLE);
					zhifubao_edit.setVisibility(View.VISIBLE);
					zhifubaoChosen = false;
					zhifubao_money.setVisibility(View.INVISIBLE);
					zhifubao_o.setVisibility(View.INVISIBLE);
					weixin_edit_select.setVisibility(View.INVISIBLE);
					weixin_edit.setVisibility(View.VISIBLE);
					weixinChosen = false;
					weixin_money.setVisibility(View.INVISIBLE);
					weixin_o.setVisibility(View.INVISIBLE);
				}
				// rest is recomputed on each click from the current usermoney and money, so the
				// shown amount follows the latest balance.
				if (!zhifubaoChosen && walletChosen
						&& Float.parseFloat(usermoney) < Float
								.parseFloat(money)) {
					Float rest = Float.parseFloat(money)
							- Float.parseFloat(usermoney);
					String restText = rest + "";
					Log.d("jian_money", restText);
					zhifubao_money.setVisibility(View.VISIBLE);
					zhifubao_money.setText(restText);
					zhifubao_o.setVisibility(View.VISIBLE);
					zhifubao_edit_select.setVisibility(View.VISIBLE);
					zhifubao_edit.setVisibility(View.INVISIBLE);
					weixin_edit_select.setVisibility(View.INVISIBLE);
					weixin_edit.setVisibility(View.VISIBLE);
					weixinChosen = false;
					weixin_money.setVisibility(View.INVISIBLE);
					weixin_o.setVisibility(View.INVISIBLE);
					zhifubaoChosen = true;
				} else if (zhifubaoChosen && walletChosen
						&& Float.parseFloat(usermoney) < Float
								.parseFloat(money)) {
					zhifubao_edit_select.setVisibility(View.VISIBLE);
					zhifubao_edit.setVisibility(View.INVISIBLE);
					Float rest = Float.parseFloat(money)
							- Float.parseFloat(usermoney);
					String restText = rest + "";
					Log.d("jian_money", restText);
					zhifubao_money.setVisibility(View.VISIBLE);
					zhifubao_money.setText(restText);
					zhifubao_o.setVisibility(View.VISIBLE);
					weixin_edit_select.setVisibility(View.INVISIBLE);
					weixin_edit.setVisibility(View.VISIBLE);
					weixinChosen = false;
					weixin_money.setVisibility(View.INVISIBLE);
					weixin_o.setVisibility(View.INVISIBLE);
					zhifubaoChosen = false;
				}
				if (!zhifubaoChosen && walletChosen
						&& Float.parseFloat(usermoney) > Float
								.parseFloat(money)) {
					zhifubao_edit_select.setVisibility(View.VISIBLE);
					zhifubao_edit.setVisibility(View.INVISIBLE);
					zhifubao_money.setVisibility(View.VISIBLE);
					zhifubao_money.setText("0");
					zhifubao_o.setVisibility(View.VISIBLE);
					weixin_edit_select.setVisibility(View.INVISIBLE);
					weixin_edit.setVisibility(View.VISIBLE);
					weixinChosen = false;
					weixin_money.setVisibility(View.INVISIBLE);
					weixin_o.setVisibility(View.INVISIBLE);
					zhifubaoChosen = true;
				} else if (zhifubaoChosen && walletChosen
						&& Float.parseFloat(usermoney) > Float
								.parseFloat(money)) {
					zhifubao_edit_select.setVisibility(View.VISIBLE);
					zhifubao_edit.setVisibility(View.INVISIBLE);
					zhifubao_money.setVisibility(View.VISIBLE);
					zhifubao_money.setText("0");
					zhifubao_o.setVisibility(View.VISIBLE);
					zhifubaoChosen = false;
					weixin_edit_select.setVisibility(View.INVISIBLE);
					weixin_edit.setVisibility(View.VISIBLE);
					weixinChosen = false;
					weixin_money.setVisibility(View.INVISIBLE);
					weixin_o.setVisibility(View.INVISIBLE);
				}
			}
		});

		// 余额支付效果
		rela_mywallet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// walletChosen can only become true after this check passes. That means the
				// handlers and the pay button, which parse usermoney whenever the wallet is
				// chosen, do not get a null value from it.
				if (usermoney == null) {
					return; // 余额未取到,不能选余额支付
				}
				if (!walletChosen) {
					mywallet_xuankuang.setVisibility(View.INVISIBLE);
					mywallet_xuanzhong.setVisibility(View.VISIBLE);
					walletChosen = true;
				} else if (walletChosen) {
					mywallet_xuankuang.setVisibility(View.VISIBLE);
					mywallet_xuanzhong.setVisibility(View.INVISIBLE);
					walletChosen = false;
				}
			}
		});
		// 点击支付
		newcommon_zhifu.setOnClickListener(new OnClickListener() {

			// Branches are tried in order. A channel without the wallet sends the full
			// paythirdmoney. A channel with the wallet and a balance below the total sends only
			// the difference. The wallet alone, with enough balance, skips BCPay and calls
			// paysubmit directly. Each BCPay request reports back through bcCallback.
			@Override
			public void onClick(View v) {
				// 支付宝支付
				if (zhifubaoChosen && !walletChosen) {
					method="支付宝支付";
					BCPay.getInstance(NewCommonPayActivity.this)
							.reqAliPaymentAsync(title, paythirdmoney, order_cid, null,
									bcCallback);
				}
				// 微信支付
				else if (weixinChosen && !walletChosen) {
					method="微信支付";
					BCPay.getInstance(NewCommonPayActivity.this)
							.reqWXPaymentAsync(title, paythirdmoney, order_cid, null,
									bcCallback);
				}
				// 支付宝+余额支付
				else if (walletChosen && zhifubaoChosen
						&& Float.parseFloat(usermoney) < Float
								.parseFloat(money)) {
					// Example: money 30 and balance 12.5 give rest 17.5, which is sent as 1750.
					float rest = Float.parseFloat(money)
							- Float.parseFloat(usermoney);
					method="支付宝支付及余额";
					BCPay.getInstance(NewCommonPayActivity.this)
							.reqAliPaymentAsync(title, Math.round(rest*100), order_cid, null,
									bcCallback);
				}
				// 微信支付+余额支付
				else if (walletChosen && weixinChosen
						&& Float.parseFloat(usermoney) < Float
								.parseFloat(money)) {
					float rest = Float.parseFloat(money)
							- Float.parseFloat(usermoney);
					method="微信支付及余额";
					BCPay.getInstance(NewCommonPayActivity.this)
							.reqWXPaymentAsync(title, Math.round(rest*100), order_cid, null,
									bcCallback);
				}
				// 余额支付
				else if (!weixinChosen && !zhifubaoChosen && walletChosen
						&& Float.parseFloat(usermoney) >= Float
								.parseFloat(money)) {
					// No third-party charge is made on this path, so the order is submitted at
					// once.
					method="余额支付";
					paysubmit();
				}
				else if (walletChosen&&!zhifubaoChosen&&!weixinChosen) {
					Float.parseFloat(usermoney);
					Float.parseFloat(money);
				}
			}
		});

	}

	private void initView() {
		// Each id must exist in the newcommonpay layout; otherwise findViewById returns null and
		// the first use of that field throws.
		mywallet_money = (TextView) findViewById(R.id.cmywallet_money);
		newcommonpay_back = (RelativeLayout) findViewById(R.id.newcommonpay_back);
		rela_zhifubao = (RelativeLayout) findViewById(R.id.rela_zhifubao);
		rela_weixin = (RelativeLayout) findViewById(R.id.rela_weixin);
		weixin_edit_select = (ImageView) findViewById(R.id.weixin_edit_select);
		weixin_edit = (ImageView) findViewById(R.id.weixin_edit);
		zhifubao_edit_select = (ImageView) findViewById(R.id.zhifubao_edit_select);
		zhifubao_edit = (ImageView) findViewById(R.id.zhifubao_edit);
		rela_mywallet = (RelativeLayout) findViewById(R.id.rela_mywallet);
		mywallet_xuankuang = (ImageView) findViewById(R.id.mywallet_xuankuang);
		mywallet_xuanzhong = (ImageView) findViewById(R.id.mywallet_xuanzhong);
		zhifubao_o = (TextView) findViewById(R.id.zhifubao_o);
		weixin_o = (TextView) findViewById(R.id.weixin_o);
		zhifubao_money = (TextView) findViewById(R.id.zhifubao_money);
		weixin_money = (TextView) findViewById(R.id.weixin_money);
		newcommon_zhifu = (Button) findViewById(R.id.newcommon_zhifu);
		common_title = (TextView) findViewById(R.id.common_title);
		common_money = (TextView) findViewById(R.id.common_money);
		common_num = (TextView) findViewById(R.id.common_num);

	}

	// 获取用户的余额
	private void getusermoney() {
		// The vid from MyDate.getMyVid() is the only query parameter.
		String url = "https://pay-server.example/index.php/Person/money?vid=" + MyDate.getMyVid();
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {

						Log.i(TAG, "GET请求成功啦啦啦啦啦");
						try {
							// 拿到返回的data
							JSONObject jsonObject = new JSONObject(response)
									.getJSONObject("data");
							// The balance is kept as text, and the listeners parse it with
							// Float.parseFloat each time they compare it with money. A body
							// without data or balance lands in the catch and leaves usermoney
							// unchanged.
							usermoney = jsonObject.getString("balance");
							mywallet_money.setText(usermoney);

						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败");
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// On failure usermoney stays null, so the wallet option cannot be
						// selected.
						Log.i(TAG, "GET请求失败 -> " + error.toString());
					}
				});
		stringRequest.setTag("volleyget");
		// Both requests in this class carry the tag "volleyget" and are added to the inherited
		// mRequestQueue.
		mRequestQueue.add(stringRequest);

	}

	// 提交支付成功订单
	private void paysubmit() {
		// Called after a successful BCPay result or for a wallet-only payment.
		String url = "https://pay-server.example/index.php/Order/paysubmit";
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "post请求成功 -> " + response);
						try {
							JSONObject jsonobject = new JSONObject(response);
							String result = jsonobject.getString("result");
							// Only result "1001" counts as success. Any other value is only logged
							// above and shows nothing to the user.
							if (result.equals("1001")) {
								ToastTool.showToast(getApplicationContext(),
										"用户支付成功");
								// The new activity receives the order number, the method text set
								// at the pay button, and proid.
								Intent intent = new Intent(context, PaySuccessActivity.class);
								intent.putExtra("order_number", order_cid);
								intent.putExtra("method", method);
								intent.putExtra("proid",proid);
								startActivity(intent);
							}

						} catch (JSONException e) {
							Log.i(TAG, "Json解析失败");
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						ToastTool.showToast(getApplicationContext(), "支付结果提交失败,请检查您的网络状况");
					}
				    
				}

		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("vid", vid);
				params.put("order_cid", order_cid);
				params.put("num", num);
				return params;
			}
		};
		stringRequest.setTag("volleyget");
		mRequestQueue.add(stringRequest);

	}

	/**
	 * Shared by every BCPay request made from the pay button; the result is cast to BCPayResult
	 * before use.
	 */
	BCCallback bcCallback = new BCCallback() {
		@Override
		public void done(final BCResult bcResult) {
			final BCPayResult bcPayResult = (BCPayResult) bcResult;
			// The body is posted to the UI thread, so the toasts and the Volley request in
			// paysubmit start from there, whatever thread done is called on.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String result = bcPayResult.getResult();
					if (result.equals(BCPayResult.RESULT_SUCCESS))
						paysubmit();
					else if (result.equals(BCPayResult.RESULT_CANCEL))
						// 这里说明用户取消支付后返回，可以不用处理
						ToastTool.showToast(getApplicationContext(), "用户取消支付");
					else if (result.equals(BCPayResult.RESULT_FAIL)) {
						// 此处说明支付失败，具体失败原因参考BCPayResult.getErrCode()
						String toastMsg = "支付失败, 原因: "
								+ bcPayResult.getErrCode() + " # "
								+ bcPayResult.getErrMsg() + " # "
								+ bcPayResult.getDetailInfo();
						// With error code 7 the toast is skipped, but the message is still logged
						// below.
						if (!(bcPayResult.getErrCode() == 7)) {
							ToastTool.showToast(getApplicationContext(), toastMsg);
						}
						Log.e(TAG, toastMsg);
					} else if (result.equals(BCPayResult.RESULT_UNKNOWN))
						ToastTool.showToast(getApplicationContext(), "订单状态未知");
					else
						ToastTool.showToast(getApplicationContext(), "invalid return");

					// 将支付结果返回的id记录到log里
					if (bcPayResult.getId() != null)
						Log.w(TAG, "bill id retrieved : " + bcPayResult.getId());
				}
			});
		}
	};

	/**
	 * Required by the OnClickListener the class implements. Each clickable view here gets its own
	 * anonymous listener, so this body stays empty.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
