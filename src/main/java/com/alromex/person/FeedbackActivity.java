/*
 * Feedback screen: the user types advice into one text field and confirms it, which passes the
 * text to the inherited save together with the strings feedback and content and a success message;
 * a back button closes the screen, and a tap on the root view hides the keyboard.
 */
package com.alromex.person;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.example.alromex.R;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends ChangeFieldActivity implements View.OnClickListener {
	private EditText feedback_advice;
	protected String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		feedback_advice = (EditText) findViewById(R.id.feedback_advice);
		findViewById(R.id.traceroute_rootvie).setOnClickListener(this);
		findViewById(R.id.feedback_back).setOnClickListener(this);
		findViewById(R.id.feedback_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap outside the text field lands on the root view and dismisses the soft keyboard
		// using that view's window token.
		case R.id.traceroute_rootvie:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.feedback_back:
			finish();
			break;
		case R.id.feedback_confirm:
			content = feedback_advice.getText().toString();
			save("feedback", "content", content, "反馈提交成功");
			break;
		}
	}
}
