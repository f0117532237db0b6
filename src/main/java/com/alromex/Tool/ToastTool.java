/*
 * Shows messages through one shared Toast, replacing the text of the current one rather than
 * queueing new toasts.
 */
package com.alromex.Tool;

import android.content.Context;
import android.widget.Toast;

import com.calvolia.alromex.MyApplication;

/**
 * 全局共用一个Toast，避免连续提示时排队
 */
public class ToastTool {
	private static Toast toast;

	public static void showToast(Context context, String msg) {
		// The application context keeps the static toast from holding an activity; with null,
		// MyApplication.getInstance() supplies the context.
		Context app = context != null ? context.getApplicationContext() : MyApplication.getInstance();
		if (toast == null) {
			toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
}
