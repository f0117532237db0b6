/*
 * Edits the user's city. Saving posts the typed text under key "area" through the "editarea"
 * action, and the base class closes the screen on success.
 */
package com.alromex.person;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.example.alromex.R;

/**
 * 修改所在城市界面
 */
public class ChangeCityActivity extends ChangeFieldActivity {
	private EditText changecity_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changecity);
		changecity_edit = (EditText) findViewById(R.id.changecity_edit);
		findViewById(R.id.changecity_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.savecity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is sent as typed, including when it is empty.
				save("editarea", "area", changecity_edit.getText().toString(), "城市修改成功");
			}
		});
	}
}
