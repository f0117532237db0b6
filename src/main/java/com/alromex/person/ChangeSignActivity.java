/*
 * Lets the user edit their signature and posts it with the vid; on result 1001 it shows a toast,
 * returns RESULT_OK with its launching intent and closes. The save click stores the typed text in
 * signature before queuing the request, and getParams reads that field when Volley builds the form
 * body.
 */
package com.alromex.person;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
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
 *修改签名界面
 */
public class ChangeSignActivity extends BaseActivity {
	private TextView savechangesign;
	private RelativeLayout changesign_back;
	private EditText Edt_changesign;
	/**
	 * Must hold the text before signVolley queues the request, since getParams reads it at send
	 * time.
	 */
	protected String signature;
	protected String TAG = "signVolley";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changesign);
		initView();
		initEvent();
	}
	// 点击事件
	private void initEvent() {
		savechangesign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taken untrimmed; an empty signature is still sent.
				signature=Edt_changesign.getText().toString();
				signVolley();
			}
		});
		changesign_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	// 组件初始化
	private void initView() {
		savechangesign = (TextView)findViewById(R.id.savechangesign);
		changesign_back = (RelativeLayout)findViewById(R.id.changesign_back);
		Edt_changesign = (EditText)findViewById(R.id.Edt_changesign);
	}	
	// 向服务器发送POST请求修改签名
		private void signVolley() {
			String url = "https://api.tourbook.example/index.php/Person/editsignature";
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Other result codes, and replies that are not JSON, leave the
								// screen open without a message.
								if (jsonObject.getString("result").equals("1001")) {
									ToastTool.showToast(getApplicationContext(), "修改成功");
									setResult(RESULT_OK, getIntent());
									
									finish();
									// Runs even after finish(), which only schedules the close.
									Log.i(TAG, "POST-> " + response);
								}				
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network failures are only logged; the screen stays open.
							Log.e(TAG, "POST -> " + error.getMessage(), error);
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					
					map.put("vid",MyDate.getMyVid());
					map.put("signature", signature);
					return map;
				}
			};
			// The tag lets the queue cancel this request together with others tagged volleypost.
			stringRequest.setTag("volleypost");
			mRequestQueue.add(stringRequest);
		}

}
