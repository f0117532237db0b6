/*
 * QQ share callback: each of the three outcomes (completed, failed, cancelled) is logged under one
 * tag and reported to the user with its own toast.
 */
package com.example.yilvyou.wxapi;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.alromex.Tool.ToastTool;

/**
 * QQ分享的回调
 */
public class BaseUiListener implements IUiListener {
	private static final String TAG = "BaseUiListener";

	@Override
	public void onComplete(Object response) {
		Log.d(TAG, "onComplete " + response);
		ToastTool.showToast(null, "分享成功");
	}

	@Override
	public void onError(UiError error) {
		Log.d(TAG, "onError " + error);
		ToastTool.showToast(null, "分享失败");
	}

	@Override
	public void onCancel() {
		Log.d(TAG, "onCancel");
		ToastTool.showToast(null, "取消分享");
	}
}
