/*
 * Lets the user change a password. onCreate binds the layout's three password fields and two
 * controls, and one onClick dispatches every tap by view id. Tapping btn_forget runs change(),
 * which posts the old password, the new one, its repeat and the stored vid to the editpassword
 * endpoint. The JSON reply is read in the callback: on success it opens LoginPhoneNumberActivity,
 * otherwise it shows the server's returntext.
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

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_oldpassword;
    private EditText et_newpassword;
    private Button btn_forget;
    private EditText et_tpassword;
    private RelativeLayout forget_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, as the platform rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.forgetword);
        // initView must run before initEvent, because initEvent attaches listeners to the fields
        // that initView fills; reversed, those fields are still null.
        initView();
        initEvent();
    }


    private void initEvent() {
        btn_forget.setOnClickListener(this);
        forget_back.setOnClickListener(this);
        // The root view shares this listener, so onClick has to tell it apart from the two buttons
        // by id.
        findViewById(R.id.traceroute_root).setOnClickListener(this);
    }

    private void initView() {
        et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
        et_newpassword = (EditText) findViewById(R.id.et_newpassword);
        btn_forget = (Button) findViewById(R.id.btn_forget);
        et_tpassword=( EditText) findViewById(R.id.et_tpassword);
        forget_back=(RelativeLayout)findViewById(R.id.forget_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forget:
                change();
                break;
            case R.id.forget_back:
                finish();
                break;
            case R.id.traceroute_root:
                //点击屏幕关闭键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    //修改密码
    private void change() {
        String url = "https://api.travelapp.example/index.php/Person/editpassword";
        Map<String, String> params = new HashMap<String, String>();
        // newpasswords takes the repeat from et_tpassword and newpassword the entry from
        // et_newpassword, both trimmed; the old password below is sent as typed, so surrounding
        // spaces are kept.
        params.put("newpasswords", et_tpassword.getText().toString().trim());
        params.put("newpassword", et_newpassword.getText().toString().trim());
        params.put("password", et_oldpassword.getText().toString());
        // vid is read from MyDate, which WelcomeActivity, login and registration fill.
        params.put("vid", MyDate.getMyVid());
        BaseVolleyRequest.StringRequestPost(context, url, "doRegistered", params, new BaseStrVolleyInterFace(context,
                BaseStrVolleyInterFace.mListener,
                BaseStrVolleyInterFace.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                Log.d("bbbbb", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a result string of exactly "1001" takes the success branch. Any other
                    // value shows returntext, and a reply that is not JSON or lacks either key
                    // ends in the catch with only a stack trace.
                    if (jsonObject.getString("result").equals("1001")) {
                        ToastTool.showToast(context, "修改成功");
                        Intent intent = new Intent(context,LoginPhoneNumberActivity.class);
                        // The login screen is started without finish(), so this screen stays on
                        // the back stack beneath it.
                        startActivity(intent);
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
