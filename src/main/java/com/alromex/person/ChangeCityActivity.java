package com.alromex.person;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
 * 修改所在城市界面
 */
public class ChangeCityActivity extends BaseActivity {
	private EditText changecity_edit;
	protected String area;
	protected String TAG2 = "cityVolley";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changecity);
		changecity_edit = (EditText) findViewById(R.id.changecity_edit);
		findViewById(R.id.changecity_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.savecity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				area = changecity_edit.getText().toString();
				cityVolley();
			}
		});
	}

	// 向服务器发送Post请求
	private void cityVolley() {
		String url = "https://api.tourbook.example/index.php/Person/editarea";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("result").equals("1001")) {
								ToastTool.showToast(getApplicationContext(), "城市修改成功");
								setResult(-1, getIntent());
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
				map.put("area", area);
				return map;
			}
		};
		stringRequest.setTag("volleypost");
		mRequestQueue.add(stringRequest);
	}
}
