/*
 * Shows the payment-success screen with no title bar; tapping the back text view starts
 * MainActivity on top of this screen, because this activity is not finished.
 */
package com.calvolia.alromex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.alromex.R;

public class AllPaySuccessActivity extends BaseActivity {
	
	private TextView allpaysuccess_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.allpay_success);
		
		initView();
		initEvent();
		
		
	}

	private void initEvent() {
		allpaysuccess_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AllPaySuccessActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		allpaysuccess_back=(TextView) findViewById(R.id.allpaysuccess_back);
	}
}
