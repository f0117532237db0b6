/*
 * Settings screen that opens feedback, clears cached data, logs the user out and toggles push
 * messages. The message switch is stored as "1" (on) or "2" (off) under the key sw_btn_state in
 * the private "config" preferences. onCreate loads that value into the switch before initEvent
 * attaches the listener. Each later toggle both saves the new value and sends it to the server
 * through setifGetMessage.
 */
package com.calvolia.alromex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.alromex.R;
import com.alromex.Tool.DataCleanManager;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.SharedPreference;
import com.alromex.Tool.ToastTool;
import com.alromex.login.WelcomeActivity;
import com.alromex.person.FeedbackActivity;
import com.alromex.volley.BaseStrVolleyInterFace;
import com.alromex.volley.BaseVolleyRequest;

/**
 * 个人设置的界面
 */
public class PersonalSettingsActivity extends BaseActivity {
	//声明意见反馈
	private RelativeLayout Feedback;
	//声明清除缓存
	private RelativeLayout ClearCache;
	//声明接收消息
	private RelativeLayout ReceiveMessage;
	//声明退出登录
	private RelativeLayout LogOff;
	
	
	protected TextView tv_cache;
	private RelativeLayout Personal_settings_back;
	private SharedPreferences sp;
	//声明switch button
	private Switch sw;
	/**
	 * Defaults to "1", and onCreate falls back to the same value when reading preferences, so on
	 * first launch the switch shows as on.
	 */
	private String sw_btn_state="1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_settings);
		sp=getSharedPreferences("config", Context.MODE_PRIVATE);
		sw_btn_state=sp.getString("sw_btn_state", "1");
		// initView has to run before the switch is set, because sw is only assigned there.
		initView();
		// 先恢复开关状态再设监听，打开界面时不发请求
		if(sw_btn_state.equals("1")){
			sw.setChecked(true);
		}else{
			sw.setChecked(false);
		}
		initEvent();
		
	}

	private void initEvent() {
		Feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, FeedbackActivity.class);
				startActivity(intent);
				
			}
		});
		
		ClearCache.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        DataCleanManager.cleanApplicationData(context);
		        //重新获得数据设置到Tv
				try {
					// Recomputes the size of the cache directory after cleaning; if that lookup
					// throws, the label keeps its previous text.
					tv_cache.setText(DataCleanManager.getCacheSize(context.getCacheDir())+"");
				} catch (Exception e) {
				}
			}
		});
		
		LogOff.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        //进行退出操作
				SharedPreference.set("NULL", context);
				// commit writes the cleared "persondata" file synchronously, so it is already
				// empty before WelcomeActivity starts.
				getSharedPreferences("persondata", Context.MODE_PRIVATE).edit().clear().commit();
				
				//需要将用户信息更新到public类中
				MyDate.setCity("");
				MyDate.setIsauth("");
				MyDate.setMyVid("");
				MyDate.setTruename("");
				
				Intent intent_exit=new Intent(PersonalSettingsActivity.this,WelcomeActivity.class);
				startActivity(intent_exit);
				MyApplication.getInstance().finishAllEXitactivity();
				
			}
		});
		
		Personal_settings_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//设置switch监听状态
		sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				// Checked maps to "1" and unchecked to "2", the same values onCreate reads back.
				// The request is sent before the new value is saved.
				if(isChecked){
					setifGetMessage("1");
					//存储一份状态在sp中
					SharedPreferences.Editor edit=sp.edit();
					edit.putString("sw_btn_state", "1");
					edit.commit();
				}else{
					setifGetMessage("2");
					//存储一份状态在sp中
					SharedPreferences.Editor edit=sp.edit();
					edit.putString("sw_btn_state", "2");
					edit.commit();
				}
			}
		});
		
		
	}
	/**
	 * 设置接收推送
	 * 
	 * @param num
	 */
	private void setifGetMessage(final  String num) {
		// The current vid and the chosen code go in as query parameters, e.g. getmessage=2 when
		// the switch is turned off.
		String url="http://api.tripapp.example/index.php/Person/getmessage?vid="+MyDate.getMyVid()+"&getmessage="+num;
		BaseVolleyRequest.StringRequestGet(context,url,"PersonGetmessage", new BaseStrVolleyInterFace(context,BaseStrVolleyInterFace.mListener,BaseStrVolleyInterFace.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				ToastTool.showToast(context, result);
			}
			
			@Override
			public void onMyError(VolleyError error) {
			}
		});
		
	}

	private void initView() {
		Feedback=(RelativeLayout) findViewById(R.id.Feedback);
		ClearCache=(RelativeLayout) findViewById(R.id.ClearCache);
		tv_cache=(TextView) findViewById(R.id.tv_cache);
		ReceiveMessage=(RelativeLayout) findViewById(R.id.ReceiveMessage);
		LogOff=(RelativeLayout) findViewById(R.id.LogOff);
		Personal_settings_back=(RelativeLayout) findViewById(R.id.personal_settings_back);
		sw=(Switch) findViewById(R.id.sw_btn);
		
	}

}
