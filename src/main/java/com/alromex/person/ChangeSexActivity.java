package com.alromex.person;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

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
 * 修改性别界面（1男，2女）
 */
public class ChangeSexActivity extends BaseActivity implements View.OnClickListener {
	private View img_nan;
	private View img_nv;
	protected String sex = "1";
	protected String TAG2 = "sexVolley";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changesex);
		img_nan = findViewById(R.id.img_nan);
		img_nv = findViewById(R.id.img_nv);
		findViewById(R.id.changesex_back).setOnClickListener(this);
		findViewById(R.id.change_nan).setOnClickListener(this);
		findViewById(R.id.change_nv).setOnClickListener(this);
		findViewById(R.id.changesex_confirm).setOnClickListener(this);
		choose("1");
	}

	// 选中的一项显示勾
	private void choose(String s) {
		sex = s;
		img_nan.setVisibility(s.equals("1") ? View.VISIBLE : View.INVISIBLE);
		img_nv.setVisibility(s.equals("2") ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changesex_back:
			finish();
			break;
		case R.id.change_nan:
			choose("1");
			break;
		case R.id.change_nv:
			choose("2");
			break;
		case R.id.changesex_confirm:
			sexVolley();
			break;
		}
	}

	// 向服务器发送Post请求（修改性别）
	private void sexVolley() {
		String url = "https://api.tourbook.example/index.php/Person/editsex";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("result").equals("1001")) {
								ToastTool.showToast(getApplicationContext(), "性别修改成功");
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
				map.put("sex", sex);
				return map;
			}
		};
		stringRequest.setTag("volleypost");
		mRequestQueue.add(stringRequest);
	}
}
