/*
 * Signs the user in by phone and password, and links to registration, password change and two
 * client-based sign-ins. onClick dispatches every tap by view id, and btn_login runs doLogin,
 * which posts phone and pwd to the login endpoint. A success reply carries a vid that is put into
 * MyDate and SharedPreference, where WelcomeActivity finds it on the next launch, and MainActivity
 * then replaces this screen. Failures show the server's errortext.
 */
package com.alromex.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.alromex.R;
import com.example.yilvyou.wxapi.WXLoginHelper;
import com.calvolia.bus93.txapi.TXLoginActivity;
import com.calvolia.alromex.BaseActivity;
import com.calvolia.alromex.MainActivity;
import com.alromex.Tool.AvilibleTool;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.SharedPreference;
import com.alromex.Tool.ToastTool;
import com.alromex.person.ChangePassWordActivity;
import com.alromex.volley.BaseStrVolleyInterFace;
import com.alromex.volley.BaseVolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit_phone;
    private EditText edit_password;
    private Button btn_login;
    private LinearLayout llyt_register;
    private LinearLayout btn_weixin;
    private LinearLayout btn_qq;
    private ImageView login_back;
    private TextView forget;
    /**
     * Holds the result of the last client check. The weixin and qq branches each overwrite it
     * before reading it, so no value carries over between taps.
     */
    private boolean installed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);

        initView();
        // initView must precede initEvent, which attaches listeners to the views initView looks
        // up.
        initEvent();
    }

    private void initEvent() {
        btn_login.setOnClickListener(this);
        llyt_register.setOnClickListener(this);
        btn_weixin.setOnClickListener(this);
        btn_qq.setOnClickListener(this);
        login_back.setOnClickListener(this);
        forget.setOnClickListener(this);
        findViewById(R.id.traceroute_rootvi).setOnClickListener(this);
    }

    private void initView() {
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_password = (EditText) findViewById(R.id.edit_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        llyt_register = (LinearLayout) findViewById(R.id.llyt_register);
        btn_weixin = (LinearLayout) findViewById(R.id.btn_weixin);
        btn_qq = (LinearLayout) findViewById(R.id.btn_qq);
        login_back = (ImageView) findViewById(R.id.login_back);
        forget = (TextView) findViewById(R.id.forget);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.login_back:
                // The back icon does not finish the screen; it only shows a toast, so the user
                // stays on the login page.
                ToastTool.showToast(context, "请登录");
                break;
            case R.id.llyt_register:
                Intent intent = new Intent(context, RegisteredActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_weixin:
                //判断有无安装微信
                installed = AvilibleTool.isWeixinAvilible(context);
                if (installed) {
                    thirdLoginHelper.weixin_login(context);
                } else
                    ToastTool.showToast(context, "您还未安装微信客户端");
                break;
            case R.id.btn_qq:
                installed = AvilibleTool.isQQClientAvailable(context);
                if (installed) {
                    // The qq sign-in runs in its own activity, TXLoginActivity, while the weixin
                    // branch goes through thirdLoginHelper.
                    Intent intent_qq = new Intent(this, TXLoginActivity.class);
                    startActivity(intent_qq);
                } else
                    ToastTool.showToast(context, "您还未安装QQ客户端");
                break;
            case R.id.forget:
                // The forget link opens ChangePassWordActivity from the person package, not
                // ForgetPasswordActivity from this package.
                Intent intent2 = new Intent(this, ChangePassWordActivity.class);
                startActivity(intent2);
                break;
            case R.id.traceroute_rootvi:
                //点击屏幕关闭键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    //发送登录请求
    private void doLogin() {
        String url = "https://api.travelapp.example/index.php/Account/login";
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", edit_phone.getText().toString().trim());
        // Both phone and pwd are trimmed, so a password typed with leading or trailing spaces is
        // sent without them.
        params.put("pwd", edit_password.getText().toString().trim());
        BaseVolleyRequest.StringRequestPost(context, url, "doLogin", params, new BaseStrVolleyInterFace(context,
                BaseStrVolleyInterFace.mListener,
                BaseStrVolleyInterFace.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                Log.d("bbbbb", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success is a result of exactly "1001". The failure message is read from
                    // errortext here, while the other screens read returntext or resulttext, so a
                    // reply without errortext falls into the catch and shows no toast.
                    if (jsonObject.getString("result").equals("1001")) {
                        ToastTool.showToast(context, "登入成功,正在跳转...");
                        //取出vid保存
                        String vid = jsonObject.getString("vid");
                        MyDate.setMyVid(vid);
                        // The vid is written to two places: MyDate serves later screens in this
                        // run, such as the password change, and SharedPreference keeps it for
                        // WelcomeActivity to restore on the next launch.
                        SharedPreference.set(vid, context);

                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        // finish() removes the login screen, so Back from MainActivity does not
                        // return here.
                        finish();
                    } else {
                        ToastTool.showToast(context, jsonObject.getString("errortext"));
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

    /**
     * This field is set when the activity object is built, before onCreate, so the weixin branch
     * of onClick can use it even though it is declared last.
     */
    private WXLoginHelper thirdLoginHelper = new WXLoginHelper();
}
