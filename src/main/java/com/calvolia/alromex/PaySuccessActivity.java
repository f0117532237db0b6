/*
 * Shows the receipt for a paid order. The order number and method label come from the launching
 * intent. The screen then posts the order number to the server and, on result "1001", fills in the
 * money, title and time from the response's data object. The back button opens MainActivity.
 */
package com.calvolia.alromex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaySuccessActivity extends BaseActivity {
	private TextView order_back;
	private TextView order_title, order_time, order_method, order_money,order_number;
	private String number, method;
	protected String proid;
	protected String TAG = "PaySuccessActivity" ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the window feature request is rejected.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.paysuccess);
		// Views are bound first, because initData and the server response both write into them.
		initView();
	
		// initData sets number, which getPaidOrder's parameters send.
		initData();
		getPaidOrder();
		initEvent();
		getPaidOrder();
	}
private void getPaidOrder() {

		
		String url = "http://api.travel.example/index.php/Order/payfinish";
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// 获得response string后转换成json
							JSONObject jsonObject = new JSONObject(response);
							// Only "1001" fills the fields. Other results leave money, title and
							// time blank.
							if (jsonObject.getString("result").equals("1001")) {
								
								JSONObject json = jsonObject.getJSONObject("data");

								order_money.setText(json.getString("money"));
								order_title.setText(json.getString("title"));
								order_time.setText(json.getString("ctime"));
                                   Log.i(TAG, "POST-> " + response);
							}
							} catch (Exception e) {
							// Any exception, including a missing data, money, title or ctime key,
							// leaves the fields as they were.
							e.printStackTrace();
						}
					}
				}, 

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "POST -> " + error.getMessage(), error);
					}
				}) 

		{
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// The server looks up the order by the number passed in from the checkout screen.
				map.put("order_number", number);
				
				return map;
			}
		};
		request.setTag("volleypost");
		mRequestQueue.add(request);
		
	}

private void initEvent() {
	order_back.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the main screen instead of returning to the checkout screen.
			Intent intent = new Intent(PaySuccessActivity.this.context, MainActivity.class);
				startActivity(intent);
			}
		});
	}
private void initData() {

      Intent intent =getIntent();
	  number = intent.getStringExtra("order_number");
	  Log.d("number1", number);
	  method = intent.getStringExtra("method");
	  proid = intent.getStringExtra("proid");
	  // The method label is shown exactly as the checkout screen passed it.
	  order_method.setText(method);
	  order_number.setText(number);
	   
	
}
private void initView() {
	order_back = (TextView) findViewById(R.id.order_back);
	order_title = (TextView) findViewById(R.id.order_title);
	order_number = (TextView) findViewById(R.id.order_number);
	order_time = (TextView) findViewById(R.id.order_time);
	order_method = (TextView) findViewById(R.id.order_method);
	order_money = (TextView) findViewById(R.id.order_money);
}
}
