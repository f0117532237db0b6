/*
 * Changes the account's phone number in two steps. The send-code click posts the number in
 * Edt_changephone to get an SMS code, and the confirm click posts that same number, the typed code
 * and vid. On result 1001 the screen returns RESULT_OK with its launching intent and closes; any
 * other result shows a failure toast and keeps the screen open. Both calls read the phone field
 * when clicked, so editing it between the steps sends the new value.
 */
package com.alromex.person;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.alromex.R;
import com.calvolia.alromex.BaseActivity;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;
import com.alromex.volley.BaseStrVolleyInterFace;
import com.alromex.volley.BaseVolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号界面
 */
public class ChangePhoneNumberActivity extends BaseActivity {
	private RelativeLayout changephonenumber_back;// 顶部栏返回按钮
	private Button changephonenumber ;// 确定修改按钮
	private EditText Edt_changephonecode;
	private EditText Edt_changephone;
	private TextView sendchangephonecode;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set before initView, whose lookups need this layout.
		setContentView(R.layout.changephonenumber);
		initView();
		initEvent();
	}
	// 界面中各种点击事件监听
	private void initEvent() {
		changephonenumber_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		sendchangephonecode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSendCode();
			}
		});
		changephonenumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changePhone();
			}
		});
	}
	// 修改手机号的Post请求
	private void changePhone() {		
		String url = "https://api.tourbook.example/index.php/Person/editmobile";	
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone",Edt_changephone.getText().toString().trim());
		// The code is sent untrimmed, while the phone is trimmed.
		params.put("code", Edt_changephonecode.getText().toString());
		params.put("vid", MyDate.getMyVid());
		BaseVolleyRequest.StringRequestPost(context, url, "doRegistered", params, new BaseStrVolleyInterFace(
						context, BaseStrVolleyInterFace.mListener,
						BaseStrVolleyInterFace.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						Log.d("bbbbb", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("result").equals("1001")) {							
								ToastTool.showToast(getApplicationContext(), "密碼修改成功");
								// The caller sees RESULT_OK in onActivityResult if it started this
								// screen for a result.
								setResult(RESULT_OK, getIntent());
								finish();
							} else {
								ToastTool.showToast(getApplicationContext(), "密碼修改失敗");
							}
						} catch (JSONException e) {
							// A reply that is not JSON is only logged, with no toast.
							e.printStackTrace();
						}

					}

					@Override
					public void onMyError(VolleyError error) {
					}
				});
	}
	// 发送手机验证码
	private void doSendCode() {
		String url = "https://api.tourbook.example/index.php/Person/phonechang_verificode";		
		Map<String, String> params = new HashMap<String, String>();
		// Only the phone number is posted; an empty field is still sent.
		params.put("phone", Edt_changephone.getText().toString().trim());
		BaseVolleyRequest.StringRequestPost(
				context, url, "doSendCode", params,
				new BaseStrVolleyInterFace(context,
						BaseStrVolleyInterFace.mListener,
						BaseStrVolleyInterFace.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// 1001 means the code was sent; other results show 发送失败.
							if (jsonObject.getString("result").equals("1001")) {
								ToastTool.showToast(context, "已发送，请注意短信查收");
								
							} else {
								ToastTool.showToast(context, "发送失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
					}
				});
	}	
	// 实例化组件
	private void initView() {
		changephonenumber_back = (RelativeLayout)findViewById(R.id.changephonenumber_back);		
		Edt_changephone = (EditText)findViewById(R.id.Edt_changephone);
		sendchangephonecode = (TextView)findViewById(R.id.sendchangephonecode);
		Edt_changephonecode = (EditText)findViewById(R.id.Edt_changephonecode);
		changephonenumber = (Button)findViewById(R.id.changephonenumber);
	}
}
