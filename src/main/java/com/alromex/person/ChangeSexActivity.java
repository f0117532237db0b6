/*
 * Lets the user pick "1" or "2" by tapping a row, marks the chosen row, and on confirm sends the
 * choice under key "sex" through the "editsex" action.
 */
package com.alromex.person;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.alromex.R;

/**
 * 修改性别界面（1男，2女）
 */
public class ChangeSexActivity extends ChangeFieldActivity implements View.OnClickListener {
	private View img_nan;
	private View img_nv;
	/**
	 * Holds the current choice. onCreate preselects "1", so confirming without a tap sends "1".
	 */
	protected String sex = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changesex);
		img_nan = findViewById(R.id.img_nan);
		img_nv = findViewById(R.id.img_nv);
		findViewById(R.id.changesex_back).setOnClickListener(this);
		findViewById(R.id.change_nan).setOnClickListener(this);
		findViewById(R.id.change_nv).setOnClickListener(this);
		findViewById(R.id.changesex_confirm).setOnClickListener(this);
		choose("1");
	}

	// 选中的一项显示勾
	private void choose(String s) {
		sex = s;
		// INVISIBLE rather than GONE keeps the rows' layout fixed when the mark moves.
		img_nan.setVisibility(s.equals("1") ? View.VISIBLE : View.INVISIBLE);
		img_nv.setVisibility(s.equals("2") ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changesex_back:
			finish();
			break;
		case R.id.change_nan:
			choose("1");
			break;
		case R.id.change_nv:
			choose("2");
			break;
		case R.id.changesex_confirm:
			save("editsex", "sex", sex, "性别修改成功");
			break;
		}
	}
}
