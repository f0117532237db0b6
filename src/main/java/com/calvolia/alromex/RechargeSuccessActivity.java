/*
 * Shows the recharge confirmation screen without a title bar and sends the user on to MainActivity
 * when the back text is tapped.
 */
package com.calvolia.alromex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.example.alromex.R;

public class RechargeSuccessActivity extends BaseActivity {
	
	private TextView recharge_success_back;   //返回
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.recharge_success);
				initView();
				initEvent();
			}
			private void initEvent() {
				//返回
				recharge_success_back.setOnClickListener(new OnClickListener(){
					
					@Override
					public void onClick(View v) {
						// No flags are set and finish() is not called, so this screen stays on the
						// back stack beneath the new MainActivity.
						Intent intent = new Intent(RechargeSuccessActivity.this,MainActivity.class);
			            startActivity(intent);
					}
				});
			}
			
			private void initView() {
				recharge_success_back = (TextView) findViewById(R.id.recharge_success_back);  //返回
			}
		

}
