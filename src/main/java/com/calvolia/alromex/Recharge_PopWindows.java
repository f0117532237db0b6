/*
 * Presents a choice between recharging and cancelling as its own activity, with the window widened
 * to the screen width. initView must run before initEvent, because initEvent registers this
 * activity as the click handler on the fields that initView looks up.
 */
package com.calvolia.alromex;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.alromex.R;

public class Recharge_PopWindows extends BaseActivity implements OnClickListener{
	
	private String TAG = "ExchangePayPopWindowsActivity";
	private LinearLayout recharge_popwindows_recharge;   //充值：
	private LinearLayout recharge_popwindows_cancel;     //取消

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_popwindows);
		SetWindow();
		initView();
		initEvent();
	}
	
	private void initEvent() {
		recharge_popwindows_recharge.setOnClickListener(this);
		recharge_popwindows_cancel.setOnClickListener(this);
	}

		private void initView() {
			recharge_popwindows_recharge = (LinearLayout) findViewById(R.id.recharge_popwindows_recharge);   //充值
			recharge_popwindows_cancel = (LinearLayout) findViewById(R.id.recharge_popwindows_cancel);   //取消
		}
	
	//设置弹出框
	private void SetWindow(){
		//获取默认显示
		WindowManager windows = getWindowManager();
		Display display = windows.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		//按比例调整窗口
		lp.width = (int) (display.getWidth() * 1.0); // 设置宽度
		getWindow().setAttributes(lp);
	}
	
	//点击事件
	@Override
	public void onClick(View v) {
		// Both rows share this handler and are told apart by view id. Recharge opens the wallet
		// screen and leaves this pop-up open; cancel only closes it.
		switch(v.getId()){
		case R.id.recharge_popwindows_recharge:
			Intent intent = new Intent(
	                Recharge_PopWindows.this,
	                MyWalletActivity.class);    //我的钱包界面
	        startActivity(intent);
			break;
		case R.id.recharge_popwindows_cancel:
			finish();
			break;
		}
		
	}

}
