/*
 * Sends a transfer request for one order to a phone number the user types in. The order id arrives
 * in the launching intent under "orderid". Tapping confirm posts it together with vid and the
 * typed mobile. A result code of "1001" shows a toast and closes the screen.
 */
package com.alromex.person;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.calvolia.alromex.BaseActivity;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 转让梦想券
 */
public class ZhuanRangActivity extends BaseActivity { 
	
	
	private RelativeLayout zhuanrang_back;
	private String orderid;
	private EditText Edt_zhuanrang;
	private String mobile;
	private Button zhuanrang_confirm;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除主界面title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhuanrang);
		initView();
		initEvent();
		// Read after the listeners are set, but no tap can be handled before onCreate returns, so
		// orderid is always assigned first; it is null if the extra was missing.
		orderid = getIntent().getStringExtra("orderid");

	}

	/**
	 * 转让梦想券
	 */
	private void zhuanrang() {
		String url = "http://api.tourapp.example/index.php/Order/changgedream";
		StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,url, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				try {
				JSONObject jsonObject = new JSONObject(response);
				//判断返回是否成功
				if (jsonObject.getString("result").equals("1001")) {
					ToastTool.showToast(getApplicationContext(), "转让成功");
					finish();
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				// Volley calls getParams when it builds the POST body, so the phone number is
				// whatever the field holds at send time. The parameters are sent form-encoded.
				mobile = Edt_zhuanrang.getText().toString();
				Map<String, String> params = new HashMap<String, String>();
				params.put("vid", String.valueOf(MyDate.getMyVid()));
				params.put("orderid", orderid);
				params.put("mobile", mobile);
				return params;
			}
		};
		
		stringRequest.setTag("volleypost");
		mRequestQueue.add(stringRequest);
	}

	private void initEvent() {
		zhuanrang_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zhuanrang_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap queues a new POST.
				zhuanrang();
			}
		});
	}

	private void initView() {
		zhuanrang_back = (RelativeLayout) findViewById(R.id.zhuanrang_back);
		zhuanrang_confirm = (Button) findViewById(R.id.zhuanrang_confirm);
		Edt_zhuanrang = (EditText) findViewById(R.id.Edt_zhuanrang);
	}
}
