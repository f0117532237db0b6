/*
 * Shows the app's version name prefixed with "V", with a back button that closes the screen.
 */
package com.alromex.person;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.alromex.R;
import com.calvolia.alromex.BaseActivity;

/**
 * 关于界面，显示版本号
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// If the package lookup fails, the trace is printed and the layout's own text stays.
		try {
			((TextView) findViewById(R.id.about_version_code)).setText("V"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
