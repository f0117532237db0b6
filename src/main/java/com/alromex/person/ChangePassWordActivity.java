/*
 * Resets the password from a phone number, an SMS code and a new password. The send-code click
 * posts only the phone number to ask for a code. The confirm click posts phone, new password, code
 * and vid, and on result 1001 opens LoginPhoneNumberActivity. Each reply comes back through
 * onMySuccess of a BaseStrVolleyInterFace subclass and is judged only by its result field.
 */
package com.alromex.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.alromex.R;
import com.calvolia.alromex.BaseFragmentActivity;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;
import com.alromex.login.LoginPhoneNumberActivity;
import com.alromex.volley.BaseStrVolleyInterFace;
import com.alromex.volley.BaseVolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ChangePassWordActivity extends BaseFragmentActivity {
	private RelativeLayout changepassword_back;// 顶部栏返回按钮
	protected TextView t;
	private EditText changepassword_code;//新密码
	private EditText changepassword_verificode;//验证码
	private TextView sendchangepasswordverificode;// 发送验证码
	private Button btn_changepwd;// 确定按钮
	private EditText changepassword_phone;//手机号码
	private ImageButton changecity_back;
	protected ImageView v;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before initView looks up its widgets, or findViewById returns
		// null.
		setContentView(R.layout.changepassword);
		initView();
		initEvent();
	}
	// 界面中各种点击事件监听
	private void initEvent() {
		// Back only closes the screen; nothing is sent.
		changepassword_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sendchangepasswordverificode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSendCode();
			}
		});
		btn_changepwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changepwd();
			}
		});
	}
	/**
	 * Nothing here checks that a code was requested or that the fields are filled; the server's
	 * result decides.
	 */
	private void changepwd() {		
		String url = "https://api.tourbook.example/index.php/Person/resetpassword";	
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone",changepassword_phone.getText().toString().trim());
		params.put("newpasswords", changepassword_code.getText().toString().trim());
		// The code is sent as typed, while the phone and password are trimmed.
		params.put("code", changepassword_verificode.getText().toString());
		params.put("vid", MyDate.getMyVid());
		Log.d("bbbbb", "phone="+changepassword_phone.getText().toString().trim()+"name="+vid);
		BaseVolleyRequest.StringRequestPost(context, url, "doRegistered", params, new BaseStrVolleyInterFace(
						context, BaseStrVolleyInterFace.mListener,
						BaseStrVolleyInterFace.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						Log.d("bbbbb", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Only 1001 counts as success; any other code shows the failure toast,
							// and a reply that is not JSON shows nothing.
							if (jsonObject.getString("result").equals("1001")) {							
								ToastTool.showToast(getApplicationContext(), "密碼修改成功");
								
								// This screen does not finish itself here.
								Intent intent = new Intent(context,LoginPhoneNumberActivity.class);
								startActivity(intent);
								
							} else {
								ToastTool.showToast(getApplicationContext(), "密碼修改失敗");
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
	private void doSendCode() {
		// Same code endpoint that ChangePhoneNumberActivity uses.
		String url = "https://api.tourbook.example/index.php/Person/phonechang_verificode";		
		Map<String, String> params = new HashMap<String, String>();
		// Only the phone number goes in; an empty field is still sent.
		params.put("phone", changepassword_phone.getText().toString().trim());
		BaseVolleyRequest.StringRequestPost(
				context, url, "doSendCode", params,
				new BaseStrVolleyInterFace(context,
						BaseStrVolleyInterFace.mListener,
						BaseStrVolleyInterFace.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// 1001 means the code was sent; any other result shows 发送失败.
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
	// 实例化
	private void initView() {
		changepassword_back = (RelativeLayout)findViewById(R.id.changepassword_back);
		changepassword_verificode = (EditText)findViewById(R.id.changepassword_verificode);
		changepassword_code = (EditText)findViewById(R.id.changepassword_code);
		changepassword_phone = (EditText)findViewById(R.id.changepassword_phone);
		btn_changepwd = (Button)findViewById(R.id.btn_changepwd);
		sendchangepasswordverificode = (TextView)findViewById(R.id.sendchangepasswordverificode);		
	}
}
