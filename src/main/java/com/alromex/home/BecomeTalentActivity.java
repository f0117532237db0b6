/*
 * Shows the current user's nickname and a count fetched from the server, and links to writing a
 * travel note and to the user's own records. onCreate binds the views it uses and wires three
 * click handlers. It then issues a GET to becomemaster with the user's vid taken from MyDate. The
 * response sets two TextViews from the "data" object. Parse failures and network errors leave
 * those views with their layout text.
 */
package com.alromex.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.calvolia.alromex.BaseActivity;
import com.alromex.DIYlass.CircleImageView;
import com.alromex.Tool.MyDate;
import com.alromex.person.MyRecordActivity;

import org.json.JSONException;
import org.json.JSONObject;

//成为达人里面A头像的部分
public class BecomeTalentActivity extends BaseActivity{
	//本界面上控件的声明
	private Button write;
	private RelativeLayout participation_history;
	
	private TextView becometalent_name,becometalent_num;
	
	private CircleImageView zhongchou_me;
	private TextView zhongchou_title,luckctime,lucknumber,lucktotal,winnemobile,winnerseries;
	private ImageView zhongchou_img;
	private ListView zhongchou_listView;
	private ImageButton zhongchou;
	private ImageView becometalent_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.becometalent);
		
		initView();
		initEvent();
		getVolley();
	}
	private void getVolley() {
		// The vid is read when the request is built and appended as the vid query parameter.
		String url="http://api.tour.example/index.php/Person/becomemaster?vid="+MyDate.getMyVid();
		StringRequest request=new StringRequest(Request.Method.GET ,url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String str) {
						JSONObject json;
						try {
							json=new JSONObject(str);
							// json is replaced by the inner "data" object. If that key is missing,
							// the catch below runs and neither text view is set.
							json=json.getJSONObject("data");
							Log.d("jsontest", "data解析成功！");
							becometalent_name.setText(json.getString("nickname"));
							// getString returns text even when the JSON holds a number, so setText
							// receives a string rather than an int, which it would treat as a
							// resource id.
							becometalent_num.setText(json.getString("num"));
						} catch (JSONException e) {
							e.printStackTrace();
						}						
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
							
					}
				});
		request.setTag("volleyget");
		mRequestQueue.add(request);
	}

	private void initEvent() {
		//控件的点击监听(点击事件)
		//我要写游记按钮的点击事件
		write.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BecomeTalentActivity.this,WriteActivity.class);
				startActivity(intent);
			}
		});
		//我的游记的点击事件
		findViewById(R.id.myrecord).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BecomeTalentActivity.this,MyRecordActivity.class));
			}
		});
		//点击成为达人标头上固定的返回按钮，返回上一层
		becometalent_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		//控件的声明
		write=(Button) findViewById(R.id.write);
		becometalent_back=(ImageView) findViewById(R.id.becometalent_back);
		becometalent_name=(TextView) findViewById(R.id.becometalent_name);
		becometalent_num=(TextView) findViewById(R.id.becometalent_num);
	}

}
