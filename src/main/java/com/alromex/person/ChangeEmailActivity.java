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
 * 修改邮箱界面
 */
public class ChangeEmailActivity extends BaseActivity {
	private EditText Edt_changeemail;
	protected String email;
	protected String TAG2 = "emailVolley";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changeemail);
		Edt_changeemail = (EditText) findViewById(R.id.Edt_changeemail);
		findViewById(R.id.changeemail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.savechangeemail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				email = Edt_changeemail.getText().toString();
				emailVolley();
			}
		});
	}

	// 向服务器发送Post请求
	private void emailVolley() {
		String url = "https://api.tourbook.example/index.php/Person/editemail";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("result").equals("1001")) {
								ToastTool.showToast(getApplicationContext(), "邮箱修改成功");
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
				map.put("email", email);
				return map;
			}
		};
		stringRequest.setTag("volleypost");
		mRequestQueue.add(stringRequest);
	}
}
