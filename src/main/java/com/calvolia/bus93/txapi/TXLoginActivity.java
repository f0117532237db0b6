/*
 * Signs a user in with QQ and maps that identity to a local account. onCreate starts the SDK login
 * with LoginListener, which stores the token on mTencent and asks the server about the openid with
 * a GET. onActivityResult passes the result to TecentListener, which only stores the token. A GET
 * reply of 1001 carries a vid that is saved before MainActivity opens. A reply of 1002 carries a
 * vid but first needs the QQ profile, fetched through UserInfo into DataListener, which then posts
 * nickname, gender and avatar URL with that vid. The fields openid, vid, username, sex and picurl
 * carry state between these asynchronous steps, so each step depends on the one before it having
 * set them.
 */
package com.calvolia.bus93.txapi;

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
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.alromex.Tool.SharedPreference;
import com.alromex.Tool.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TXLoginActivity extends BaseActivity
{
    private String  TAG = "TXEntryActivity";
    private Tencent mTencent;
    private final String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Set by either login listener and placed in the GET query string.
     */
    private String   openid;
    private String   username;
    private String   picurl;
    private String   sex;
    /**
     * Comes from the GET reply, is persisted through SharedPreference and, on the 1002 path, is
     * also sent in the profile POST.
     */
    private String   vid;
    public static QQAuth mQQAuth;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mQQAuth = QQAuth.createInstance(APP_ID, context);
        mTencent = Tencent.createInstance(APP_ID, context);
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", LoginListener);
        }
    }

    /**
     * Stores openid and token on mTencent the same way LoginListener does, but starts no server
     * call. Its error and cancel callbacks only log and do not finish the activity.
     */
    IUiListener TecentListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            String jsonStr = response + "";
            try {
                JSONObject accessJson = new JSONObject(jsonStr);
                openid = accessJson.getString("openid");
                String accessToken = accessJson.getString("access_token");
                String expiresIn = accessJson.getString("expires_in");
                mTencent.setOpenId(openid);
                mTencent.setAccessToken(accessToken, expiresIn);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Log.d(TAG, "onError");
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "onCancel");
        }
    };

    /**
     * The token has to be set on mTencent before openidVolleyGet runs, because the 1002 branch
     * builds UserInfo from mTencent.getQQToken(). Any JSONException here stops the flow before the
     * GET is sent.
     */
    IUiListener LoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            String jsonStr = response + "";
            try {
                JSONObject accessJson = new JSONObject(jsonStr);
                openid = accessJson.getString("openid");
                String accessToken = accessJson.getString("access_token");
                String expiresIn = accessJson.getString("expires_in");
                mTencent.setOpenId(openid);
                mTencent.setAccessToken(accessToken, expiresIn);
                // 调用本地账号与QQ绑定接口
                openidVolleyGet();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Log.d(TAG, "onError");
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "onCancel");
        }
    };

    /**
     * Runs after the 1002 branch asks for the QQ profile. The call to qqauthVolleyPost sits inside
     * the try, so nickname, gender and figureurl_qq_2 must all be present, or the POST is skipped
     * and the activity stays open.
     */
    IUiListener DataListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            String jsonStr = response + "";
            Log.d(TAG, jsonStr);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                username = jsonObject.getString("nickname");
                sex = jsonObject.getString("gender");
                picurl = jsonObject.getString("figureurl_qq_2");
                qqauthVolleyPost();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, jsonStr);
        }

        @Override
        public void onError(UiError uiError) {
            Log.d(TAG, "onError");
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "onCancel");
        }
    };

    /**
     * Every result is first passed to the SDK with TecentListener. A requestCode of 11101 also
     * triggers handleResultData and a please-wait toast. Any other code finishes the activity
     * straight away.
     */
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        Log.e(TAG, "REQUEST_LOGIN1");
        Tencent.onActivityResultData(requestCode, resultCode, data, TecentListener);
        if (requestCode == 11101) {
            Log.e(TAG, "REQUEST_LOGIN2");
            Tencent.handleResultData(data, TecentListener);
            ToastTool.showToast(getApplicationContext(), "正在获取个人资料，请耐心等待");
        }else{
            finish();
        }
    }

    private void openidVolleyGet()
    {
        String url = "https://api.app.example/index.php/Account/login_qqauth?openid="+openid;
        Log.e(TAG, "openid"+openid);
        StringRequest mStringRequest  = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG+"1", "GET请求成功-->"+ response);
                try {
                    JSONObject jSonResponse = new JSONObject(response);
                    String result = jSonResponse.getString("result");
                    // On 1001 the returned vid is persisted, MainActivity starts, the QQ session
                    // is logged out and this activity finishes. A result other than 1001 or 1002
                    // does nothing, and the activity stays open.
                    if(result.equals("1001")) {
                        vid = jSonResponse.getString("vid");
                        SharedPreference.set(vid,context);
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        ToastTool.showToast(getApplicationContext(),"正在登入");
                        mTencent.logout(context);
                        finish();
                    }
                    // On 1002 the vid is held only in the field. It is persisted later, once the
                    // profile POST returns 1001.
                    if (result.equals("1002")) {
                        vid = jSonResponse.getString("vid");
                        UserInfo userinfo = new UserInfo(context, mTencent.getQQToken());
                        userinfo.getUserInfo(DataListener);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.i(TAG,"GET请求失败-->"+ volleyError.toString());
                    }
                }
        );
        mStringRequest.setTag("volleyget");
        //请求队列默认的超时时间是2.5秒,如果超过这个时间请求将报出异常，改变这个超时时间为20秒
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        mRequestQueue.add(mStringRequest);
    }

    /**
     * Sends vid, picurl, nickname and sex as form fields. Volley reads them in getParams when it
     * builds the body, so DataListener must already have set the three profile fields.
     */
    private void qqauthVolleyPost() {
        String url = "https://api.app.example/index.php/Account/login_qqauth_submit";
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG+"2", "POST请求成功 -> "+ response);
                JSONObject sJson = null;
                try {
                    sJson = new JSONObject(response);
                    String result = sJson.getString("result");
                    // Only 1001 is acted on: the vid is saved and MainActivity opened just as in
                    // the GET path. Any other result, or a failed parse, leaves this activity open
                    // with no message shown.
                    if(result.equals("1001")) {
                        SharedPreference.set(vid,context);
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        mTencent.logout(context);
                        finish();
                    }
                } catch (JSONException e) {
                    Log.i(TAG, "JSON解析失败 -> ");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "POST请求失败 -> "+ error.getMessage(),error);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map = new HashMap<String,String>();
                map.put("vid", vid);
                map.put("picurl", picurl);
                map.put("nickname", username);
                map.put("sex", sex);
                Log.d(TAG, vid+"+"+picurl+"+"+username+"+"+sex);
                return map;
            }
        };
        mStringRequest.setTag("volleypost");
        // The first attempt allows 30000 ms and one retry is permitted, and the retry timeout
        // grows to 30000 + 30000 × 1.0 = 60000 ms.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        mRequestQueue.add(mStringRequest);
    }
}
