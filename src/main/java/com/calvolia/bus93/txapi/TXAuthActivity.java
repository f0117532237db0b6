/*
 * Links a QQ identity to the app's local account. When no valid Tencent session exists, onCreate
 * starts a QQ login. The SDK reports the result to qqLoginListener, either directly or through
 * onActivityResult. That listener reads the openid and calls qqauthVolleyPost, which sends the
 * openid with the inherited vid to the binding endpoint, shows the server's reply as a toast and
 * finishes. An SDK error or cancel finishes the activity at once, while a JSON or network failure
 * only logs and leaves it open.
 */
package com.calvolia.bus93.txapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvolia.alromex.BaseActivity;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.alromex.Tool.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TXAuthActivity extends BaseActivity
{
    private String  TAG = "TXEntryActivity";
    private Tencent mTencent;
    private final String APP_ID = "YOUR_QQ_APP_ID";
    private String   openId;
    public static QQAuth mQQAuth;


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mQQAuth = QQAuth.createInstance(APP_ID,context);
        mTencent = Tencent.createInstance(APP_ID,context);
        if (!mTencent.isSessionValid())
        {
            mTencent.login(this,"all", qqLoginListener);
        }
    }

    /**
     * Turns the SDK response into text with string concatenation and parses it as JSON, using only
     * the openid field. A missing or unparsable openid throws JSONException, which is printed, so
     * the binding request is never sent and the activity stays open.
     */
    IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            String jsonStr=response +"";
            try {
                JSONObject accessJson = new JSONObject(jsonStr);
                openId = accessJson.getString("openid");
                Log.e(TAG, "openId" + openId);
                // 调用本地账号与QQ绑定接口
                qqauthVolleyPost();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onError(UiError uiError) {
            Log.d(TAG,"onError");
            finish();
        }
        @Override
        public void onCancel() {
            Log.d(TAG,"onCancel");
            finish();
        }
    };

    /**
     * Passes the login result back to the SDK so it can call qqLoginListener. handleResultData is
     * also called, but only when requestCode is 11101.
     */
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        if (requestCode == 11101) {
            Tencent.handleResultData(data, qqLoginListener);
        }
    }

    /**
     * Posts vid and openId as form fields. Volley calls getParams when it builds the request body,
     * so the field values are read at send time rather than when this request object is created.
     */
    private void qqauthVolleyPost()
    {
        String url ="https://api.app.example/index.php/Account/login_qqauth";
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "POST请求成功 -> "+ response);
                JSONObject sJson = null;
                try {
                    sJson = new JSONObject(response);
                    String result = sJson.getString("result");
                    // Both branches end in finish(). Only a body that fails to parse, or lacks
                    // result (or lacks errortext on a reply other than 1001), skips finish and
                    // leaves the activity open.
                    if(result.equals("1001")) {
                        ToastTool.showToast(getApplicationContext(), "账号与QQ绑定成功");
                    }else{
                        String errortext = sJson.getString("errortext");
                        ToastTool.showToast(getApplicationContext(),errortext);
                    }
                    finish();
                } catch (JSONException e) {
                    Log.i(TAG, "JSON解析失败 -> ");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged and do not finish the activity.
                Log.e(TAG, "POST请求失败 -> "+ error.getMessage(),error);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map = new HashMap<String,String>();
                map.put("vid", vid);
                map.put("openId", openId);
                return map;
            }
        };
        // The tag lets the queue cancel this request together with others under the same tag.
        mStringRequest.setTag("volleypost");
        mRequestQueue.add(mStringRequest);

    }
}
