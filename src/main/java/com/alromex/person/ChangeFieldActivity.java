/*
 * Base for screens that change one profile field. save posts the user's vid plus one key and value
 * to the given action. On a "1001" result it shows the done message, returns RESULT_OK with the
 * starting intent and finishes.
 */
package com.alromex.person;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvolia.alromex.BaseActivity;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改一项个人资料（性别、邮箱、城市）或提交反馈：POST vid 和该项，成功后提示并返回 RESULT_OK
 */
public abstract class ChangeFieldActivity extends BaseActivity {
	protected String TAG2 = "fieldVolley";

	// 向服务器发送Post请求
	protected void save(String action, final String key, final String value, final String done) {
		String url = "https://api.tourbook.example/index.php/Person/" + action;
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Other result codes leave the screen open without a message, and
							// parse errors are only printed.
							if (jsonObject.getString("result").equals("1001")) {
								ToastTool.showToast(getApplicationContext(), done);
								setResult(RESULT_OK, getIntent());
								finish();
								Log.i(TAG2, "POST-> " + response);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are only logged; the user sees nothing.
						Log.e(TAG2, "POST -> " + error.getMessage(), error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("vid", MyDate.getMyVid());
				map.put(key, value);
				return map;
			}
		};
		// The tag lets queued requests be cancelled together with cancelAll.
		stringRequest.setTag("volleypost");
		mRequestQueue.add(stringRequest);
	}
}
