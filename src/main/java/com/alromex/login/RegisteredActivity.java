/*
 * Creates an account from a nickname, phone, SMS code and password. btn_sendcode runs doSendCode,
 * which posts only the phone to the verification endpoint. btn_registered runs doRegistered, which
 * posts all four fields to the register endpoint. Both requests read the same phone field at the
 * moment of the tap, so editing the number between the two taps sends the code and the
 * registration for different numbers. A successful registration stores the returned vid the same
 * way login does and opens MainActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.alromex.R;
import com.calvolia.alromex.BaseActivity;
import com.calvolia.alromex.MainActivity;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.SharedPreference;
import com.alromex.Tool.ToastTool;
import com.alromex.volley.BaseStrVolleyInterFace;
import com.alromex.volley.BaseVolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit_registered_name;
    private EditText edit_registered_phone;
    private EditText edit_registered_code;
    private Button btn_sendcode;
    private EditText edit_registered_pwd;
    private Button btn_registered;
    private TextView login_denglu;
    private RelativeLayout registered_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.registered);
        initView();
        // initView must run first, since initEvent attaches listeners to the views it finds.
        initEvent();
    }

    private void initEvent() {
        btn_registered.setOnClickListener(this);
        btn_sendcode.setOnClickListener(this);
        registered_back.setOnClickListener(this);
        login_denglu.setOnClickListener(this);
        findViewById(R.id.traceroute_rootv).setOnClickListener(this);
    }

    private void initView() {
        login_denglu = (TextView) findViewById(R.id.login_denglu);
        registered_back = (RelativeLayout) findViewById(R.id.registered_back);
        edit_registered_name = (EditText) findViewById(R.id.edit_registered_name);
        edit_registered_phone = (EditText) findViewById(R.id.edit_registered_phone);
        edit_registered_code = (EditText) findViewById(R.id.edit_registered_code);
        // The password field is looked up by the id edit_registered_password but held in
        // edit_registered_pwd.
        edit_registered_pwd = (EditText) findViewById(R.id.edit_registered_password);
        btn_registered = (Button) findViewById(R.id.btn_registered);
        btn_sendcode = (Button) findViewById(R.id.btn_sendcode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_registered:
                doRegistered();
                break;
            case R.id.btn_sendcode:
                doSendCode();
                break;
            case R.id.registered_back:
                this.finish();
                break;
            case R.id.login_denglu:
                Intent intent = new Intent(this, LoginPhoneNumberActivity.class);
                // The login screen is opened without finishing this one, so Back from it returns
                // here.
                startActivity(intent);
                break;
            case R.id.traceroute_rootv:
                //点击屏幕关闭键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    //发送code
    private void doSendCode() {
        String url = "http://api.travelapp.example/index.php/Person/phonechang_verificode";
        Map<String, String> params = new HashMap<String, String>();
        // Only the trimmed phone is posted. The reply is read only for result and resulttext; the
        // success toast asks the user to check their SMS.
        params.put("phone", edit_registered_phone.getText().toString().trim());
        BaseVolleyRequest.StringRequestPost(context, url, "doSendCode", params, new BaseStrVolleyInterFace(context,
                BaseStrVolleyInterFace.mListener,
                BaseStrVolleyInterFace.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success is result "1001". The failure text is read from resulttext here, not
                    // from the returntext that doRegistered reads, so the two replies use
                    // different keys.
                    if (jsonObject.getString("result").equals("1001")) {
                        ToastTool.showToast(context, "已发送，请注意短信查收");
                    } else {
                        ToastTool.showToast(context, jsonObject.getString("resulttext"));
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

    //注册
    private void doRegistered() {
        String url = "https://api.travelapp.example/index.php/Account/register";
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", edit_registered_phone.getText().toString().trim());
        params.put("pwd", edit_registered_pwd.getText().toString().trim());
        // The code is sent untrimmed, while phone, pwd and nickname are trimmed.
        params.put("code", edit_registered_code.getText().toString());
        params.put("nickname", edit_registered_name.getText().toString().trim());
        Log.d("bbbbb",  "phone=" + edit_registered_phone.getText().toString().trim() +
                "code=" + edit_registered_code.getText().toString() +
                "name="+edit_registered_name.getText().toString());

        BaseVolleyRequest.StringRequestPost(context, url, "doRegistered", params, new BaseStrVolleyInterFace(context,
                BaseStrVolleyInterFace.mListener,
                BaseStrVolleyInterFace.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                Log.d("bbbbb", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Both branches show returntext, so the server's message appears on success as
                    // well as on failure. If the success reply lacks returntext or vid, getString
                    // throws into the catch before any vid is stored.
                    if (jsonObject.getString("result").equals("1001")) {
                        ToastTool.showToast(context, jsonObject.getString("returntext"));
                        //存起vid
                        String getvid = jsonObject.getString("vid");
                        MyDate.setMyVid(getvid);
                        // As in LoginPhoneNumberActivity, the vid goes to MyDate for this run and
                        // to SharedPreference for WelcomeActivity on the next launch.
                        SharedPreference.set(getvid, context);

                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        // finish() removes only this screen; a LoginPhoneNumberActivity that
                        // opened it stays on the back stack beneath MainActivity.
                        finish();
                    } else {
                        ToastTool.showToast(context, jsonObject.getString("returntext"));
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
}
