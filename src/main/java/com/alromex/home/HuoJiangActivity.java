/*
 * Shows the huojiang layout as a screen without a title bar; tapping its back area closes it with
 * finish().
 */
package com.alromex.home;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.example.alromex.R;
import com.calvolia.alromex.BaseActivity;

public class HuoJiangActivity extends BaseActivity {
	
	protected String TAG="cityVolley";
	private ImageButton changecity_back;
	private RelativeLayout huojiang_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the title bar setting cannot
		// be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huojiang);
		initView();
		initEvent();
	}

	private void initEvent() {
		huojiang_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		huojiang_back=(RelativeLayout) findViewById(R.id.huojiang_back);
	}




}
