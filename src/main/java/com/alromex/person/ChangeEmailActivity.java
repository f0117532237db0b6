/*
 * Edits the user's email. Saving posts the typed text under key "email" through the "editemail"
 * action, and the base class closes the screen on success.
 */
package com.alromex.person;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.example.alromex.R;

/**
 * 修改邮箱界面
 */
public class ChangeEmailActivity extends ChangeFieldActivity {
	private EditText Edt_changeemail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changeemail);
		Edt_changeemail = (EditText) findViewById(R.id.Edt_changeemail);
		findViewById(R.id.changeemail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.savechangeemail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is sent as typed, including when it is empty.
				save("editemail", "email", Edt_changeemail.getText().toString(), "邮箱修改成功");
			}
		});
	}
}
