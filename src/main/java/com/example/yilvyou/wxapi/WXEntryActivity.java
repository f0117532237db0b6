/*
 * Receives WeChat's answer to a login request: onCreate lets the OpenSDK parse the launching
 * intent and call onReq or onResp. A successful authorization code is sent to the server, which
 * answers with the account's vid. The activity finishes on every path: after the request completes
 * when one is made, and straight away otherwise.
 */
package com.example.yilvyou.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvolia.alromex.BaseActivity;
import com.calvolia.alromex.MainActivity;
import com.alromex.Tool.SharedPreference;
import com.alromex.Tool.ToastTool;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调（清单中以 com.example.alromex.wxapi.WXEntryActivity 为别名）：登录授权的 code 交给服务器换取 vid
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private String TAG = "WXEntryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent returns false when the intent is not a WeChat message, and then there is
		// nothing to wait for.
		if (!WXAPIFactory.createWXAPI(this, WXLoginHelper.APP_ID, true).handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a successful SendAuth answer proceeds; a denied or cancelled login, or any other
		// response type, just closes the screen.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			codeVolleyGet(((SendAuth.Resp) resp).code);
		} else {
			finish();
		}
	}

	private void codeVolleyGet(String code) {
		String url = "https://api.app.example/index.php/Account/login_wxauth?code=" + code;
		StringRequest mStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "GET请求成功-->" + response);
				try {
					JSONObject jSonResponse = new JSONObject(response);
					// Result 1001 marks success: the vid is stored and the main screen opened,
					// while any other result shows the server's errortext. A JSON error is only
					// printed, and the activity finishes in every case.
					if (jSonResponse.getString("result").equals("1001")) {
						String vid = jSonResponse.getString("vid");
						SharedPreference.set(vid, context);
						ToastTool.showToast(getApplicationContext(), "正在登入");
						startActivity(new Intent(context, MainActivity.class));
					} else {
						ToastTool.showToast(getApplicationContext(), jSonResponse.getString("errortext"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i(TAG, "GET请求失败-->" + volleyError.toString());
				finish();
			}
		});
		// The policy sets a 20000 ms timeout, one retry and a backoff of 1.0; Volley adds timeout
		// times multiplier before the retry, so the second attempt waits 40000 ms.
		mStringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		mRequestQueue.add(mStringRequest);
	}
}
