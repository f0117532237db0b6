/*
 * Runs the checkout screen for one order and settles it from the wallet balance. It reads the
 * order details from the launching intent and shows them, fetches the balance from the server, and
 * waits for the pay button. If the balance covers the amount, it posts the order to the server and
 * opens PaySuccessActivity on result "1001". Otherwise it opens the recharge screen. The BeeCloud
 * callback shares the same submit step: a successful third-party payment also calls paysubmit. The
 * balance request must finish before the pay button does anything.
 */
package com.calvolia.alromex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewZhongChouPayActivity extends BaseActivity implements View.OnClickListener{
	private TextView zhongchoupay__lest;
	private Button zhongchoupay_account;
	private RelativeLayout rela_zhifubao;
	private ImageView zhifubao_edit_select,zhifubao_edit;
	private TextView zhifubao_o,zhifubao_money;
	private RelativeLayout rela_weixin;
	private ImageButton zhongchoupay_back;
	private TextView weixin_o,weixin_money;
	private ImageView weixin_edit,weixin_edit_select;
	private RelativeLayout rela_mywallet;
	private ImageView mywallet_xuankuang,mywallet_xuanzhong;
	private TextView mywallet_money;
	private Button newcommon_zhifu;
	private RelativeLayout newcommopay_back;
	
	private TextView common_title,common_money,zhongchoupay_total,newzhongchoupay_lest,common_num;
	/**
	 * Raw balance text from the server's data.balance. It stays null until the balance request
	 * parses, and the pay button ignores clicks while it is null.
	 */
	protected String usermoney;
	private String order_id;
	private String channel,order_cid;
	private String title,money,price,series;
	/**
	 * Label handed to PaySuccessActivity. It is set to the balance label just before a balance
	 * payment is submitted.
	 */
	protected String method;
	protected String TAG = "getDream" ;
	
	protected String titile;
	float total;
	/**
	 * Order amount in hundredths, the unit passed to the BeeCloud payment calls.
	 */
	private int paythirdmoney;
	private float nowprice = 0;
	private String num;
	private String orderid;
	
	protected boolean status = false;
	private boolean status1 =false;
	private boolean status2 =false;
	protected String resulting;
	private String dsfmoney;
	
	
	/**
	 * Views are bound before initData and getusermoney, because both write into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android rejects the window feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newzhongchoupay);
		initView();
		initData();
		getusermoney();
		initEvent();
		
		
		 // BeeCloud and its WeChat channel are configured here so that a payment started later can
		 // report through bcCallback.
		 BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID",
	 				"YOUR_BEECLOUD_APP_SECRET");
		 BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
	}
	private void initData() {
		Intent intent = getIntent();
		common_title.setText(intent.getStringExtra("title"));
		
		String fullTitle = intent.getStringExtra("title");
		// Only the first 16 characters are kept as the payment title. For example, a 20-character
		// title keeps characters 0–15. The "title" extra must be present.
		if (fullTitle.length() > 16) {
			title = fullTitle.substring(0, 16);
		} else {
			title = fullTitle;
		}
		
		// The "num" extra does double duty: it is shown as the count and also used as the amount
		// to pay.
		common_num.setText(intent.getStringExtra("num"));
		money = intent.getStringExtra("num");
		order_id = intent.getStringExtra("order_number");
		Log.d("1order_id", order_id);
		series = intent.getStringExtra("series");
		
		common_money.setText("￥"+money);
		newzhongchoupay_lest.setText("￥"+money);
		// Requires a whole-number string. For example, "25" gives 2500, while "12.5" makes
		// Integer.valueOf throw.
		paythirdmoney = Integer.valueOf(money)*100;
		
	}
	private void initEvent() {
		
			newcommopay_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			newcommon_zhifu.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Until the balance response has been parsed, a tap is ignored rather than
					// compared against a missing value.
					if(usermoney == null){
						return; // 余额未取到
					}
					// The comparison is done as floats. For example, a balance of "30.5" against
					// money "25" pays from the wallet, while "20" against "25" goes to recharge.
					if(Float.parseFloat(usermoney)>= Float.parseFloat(money)){
						method = "余额支付";
						paysubmit();
					}else if(Float.parseFloat(usermoney)<Float.parseFloat(money)){
						Intent intent = new Intent(NewZhongChouPayActivity.this, Recharge_PopWindows.class);
						startActivity(intent);
					}
					
				}
			});
	}
	private void initView() {
		mywallet_money = (TextView) findViewById(R.id.newzhongchoupay_mywallet_money);
		newcommopay_back = (RelativeLayout) findViewById(R.id.newchoupay_back);
		newzhongchoupay_lest = (TextView) findViewById(R.id.newzhongchoupay_lest);
		newcommon_zhifu = (Button) findViewById(R.id.newzhongchoupay_zhifu);
		common_title =(TextView) findViewById(R.id.newzhongchoupay_title);
		common_money = (TextView) findViewById(R.id.newzhongchoupay_money);
		common_num = (TextView) findViewById(R.id.newzhongchoupay_num);
	}
	@Override
	public void onClick(View v) {
		}
	/**
	 * 获取用户金额信息
	 */
	private void getusermoney() {
		// The user is identified by the vid from MyDate.getMyVid(), sent as a query parameter.
		String url = "https://api.travel.example/index.php/Person/money?vid="+MyDate.getMyVid();
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i(TAG, "GET请求成功啦啦啦啦啦");
						try {
							// Expects {"data":{"balance":...}}. If either key is missing, control
							// goes to the catch, and usermoney stays null.
							JSONObject body = new JSONObject(response)
									.getJSONObject("data");

							usermoney = body.getString("balance");
							// Runs on the UI thread via Volley's listener, so the wallet view can
							// be updated directly.
							mywallet_money.setText("￥"+usermoney);
                              Log.i("usermoney",usermoney);
						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On a network failure usermoney also stays null, so the pay button stays
						// inert for this screen.
						Log.i(TAG, "GET请求失败 -> " + volleyError.toString());
					}
				});
		request.setTag("volleyget");
		mRequestQueue.add(request);

	}
	

		//BeeCloud结果
		BCCallback bcCallback = new BCCallback() { 
			
	        @Override
	        public void done(BCResult bcResult) {
	            // Handles the outcome of a BeeCloud payment. A success reuses paysubmit to notify
	            // the server.
	            final BCPayResult bcPayResult = (BCPayResult) bcResult;    

	            // Moves to the UI thread so the toasts and the follow-up request are started from
	            // there.
	            runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						String result = bcPayResult.getResult();
				                
				                if (result.equals(BCPayResult.RESULT_SUCCESS) ) {
				                	paysubmit();
				                	ToastTool.showToast(getApplicationContext(), "用户支付成功");
				                }
				                else if (result.equals(BCPayResult.RESULT_CANCEL)) {
				                	ToastTool.showToast(getApplicationContext(), "用户取消支付");
				                } 
				                else if (result.equals(BCPayResult.RESULT_FAIL)) {
				                    String toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() +
				                            " # " + bcPayResult.getErrMsg() +
				                            " # " + bcPayResult.getDetailInfo(); 
				                    // A failure with error code 7 is only logged. Every other
				                    // failure code is also shown as a toast.
				                    if (bcPayResult.getErrCode() != 7) {
				                    	ToastTool.showToast(getApplicationContext(), toastMsg);
				                    }
				                    Log.e(TAG, toastMsg);
				                } 
				                else if (result.equals(BCPayResult.RESULT_UNKNOWN)) {
				                	ToastTool.showToast(getApplicationContext(), "订单状态未知");
				                } else { // 支付返回invalid
				                	ToastTool.showToast(getApplicationContext(), "invalid return");
				                } 

				                // The bill id is logged so that this payment can be looked up
				                // later.
				                if (bcPayResult.getId() != null) { // ID用于查询此次支付结果
				                    Log.w(TAG, "bill id retrieved : " + bcPayResult.getId());
				                } 
						
					}
				});
	        }
	    };
	/**
	 * 支付后反馈商家
	 */
	
	private void paysubmit(){    
	    // Tells the server the order is paid and, on success, moves to the receipt screen.
	    String url = "https://api.travel.example/index.php/Order/paysubmit";
	    StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){

	        @Override
	        public void onResponse(String response){
	            Log.d(TAG, "post请求成功 -> " + response);
	            try {
	            	JSONObject jsonObject = new JSONObject(response);
	                resulting = jsonObject.getString("result");
	                // Only "1001" counts as success. Any other result is dropped without a
	                // message.
	                if (resulting.equals("1001")){
	                	ToastTool.showToast(getApplicationContext(),"用户支付成功");
	                	// The receipt screen gets the order number and the method label, then
	                	// loads the rest of the details itself.
	                	Intent intent = new Intent(NewZhongChouPayActivity.this.context, PaySuccessActivity.class);
	                		intent.putExtra("order_number", order_id);
	                		intent.putExtra("method", method);
	                		startActivity(intent);
	                		Log.d(TAG, " 微信或支付宝支付成功");
	                }

	            } catch (JSONException e){
	            	Log.i(TAG, "Json解析失败");
	                e.printStackTrace();
	            }
	        }
	    }, 
	            new Response.ErrorListener(){

	        @Override
	        public void onErrorResponse(VolleyError error) {
	            // A network failure leaves the user on this screen with a toast, and no success
	            // screen is opened.
	            Log.e(TAG, error.getMessage(), error);
	            ToastTool.showToast(getApplicationContext(), "支付结果提交失败,请检查您的网络状况");
	        }
	    }
	    )
	    {
	        // Volley calls this when it builds the POST body, so the fields are read at send time.
	        @Override
	        protected Map<String, String> getParams() {
	        Map<String, String> map = new HashMap<String, String>();
	        // vid is not declared in this class; it is inherited from BaseActivity.
	        map.put("vid", vid);
	        map.put("order_id", order_id);
	        map.put("series", series);
	        return map;
	        }
	    };
	    request.setTag("volleyget");
	    mRequestQueue.add(request);
	}
	}
