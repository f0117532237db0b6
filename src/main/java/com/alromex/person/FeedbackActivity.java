package com.alromex.person;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText feedback_advice;
	protected String content;
	protected String TAG2 = "feedbackVolley";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		feedback_advice = (EditText) findViewById(R.id.feedback_advice);
		findViewById(R.id.traceroute_rootvie).setOnClickListener(this);
		findViewById(R.id.feedback_back).setOnClickListener(this);
		findViewById(R.id.feedback_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.traceroute_rootvie:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.feedback_back:
			finish();
			break;
		case R.id.feedback_confirm:
			content = feedback_advice.getText().toString();
			feedbackVolley();
			break;
		}
	}

	// 向服务器发送Post请求（提交反馈）
	private void feedbackVolley() {
		String url = "https://api.tourbook.example/index.php/Person/feedback";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("result").equals("1001")) {
								ToastTool.showToast(getApplicationContext(), "反馈提交成功");
								finish();
								Log.i(TAG2, "POST-> " + response);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e(TAG2, "POST -> " + arg0.getMessage(), arg0);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("vid", MyDate.getMyVid());
				map.put("content", content);
				return map;
			}
		};
		stringRequest.setTag("volleypost");
		mRequestQueue.add(stringRequest);
	}
}
