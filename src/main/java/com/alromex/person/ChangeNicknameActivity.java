/*
 * Lets the user type a new nickname and posts it with the vid to the server; on a 1001 result it
 * shows a toast, returns RESULT_OK with the launching intent and closes. The save click copies the
 * text into nickname before queuing the request, and getParams reads that field when Volley builds
 * the form body.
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
 * 修改昵称界面
 */
public class ChangeNicknameActivity extends BaseActivity {
	private TextView Savenickname;
	private RelativeLayout Changenickname_back;
	private EditText Edt_nickname;
	/**
	 * Read by getParams only when Volley sends the request, so it must be set before
	 * nicknameVolley runs.
	 */
	protected String nickname;
	protected String TAG2 = "nicknameVolley";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView; Android rejects window features requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changenickname);
		initView();
		initEvent();
	}
	// 向服务器发送Post请求（修改昵称）
	private void nicknameVolley() {
		String url = "https://api.tourbook.example/index.php/Person/editnickname";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Any other result code, or a reply that is not JSON, leaves the
							// screen open with no message.
							if (jsonObject.getString("result").equals("1001")) {
								ToastTool.showToast(getApplicationContext(), "昵称修改成功");
								// RESULT_OK lets the caller refresh the nickname it shows.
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
						Log.e(TAG2, "POST -> " + error.getMessage(), error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("vid", MyDate.getMyVid());
				map.put("nickname", nickname);
				return map;
			}
		};
		// The tag lets the queue cancel this request together with others tagged volleypost.
		stringRequest.setTag("volleypost");
		mRequestQueue.add(stringRequest);
	}

	// 界面中各种点击事件监听
	private void initEvent() {
		Changenickname_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Savenickname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taken as typed and untrimmed; an empty nickname is still sent.
				nickname=Edt_nickname.getText().toString();
				nicknameVolley();
			}
		});
	}

	// 实例化组件
	private void initView() {
		
		Changenickname_back = (RelativeLayout)findViewById(R.id.changenickname_back);
		Edt_nickname = (EditText)findViewById(R.id.Edt_nickname);
		Savenickname=(TextView)findViewById(R.id.savenickname);
	}
}
