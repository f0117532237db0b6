// Stand-in for the Tencent QQ SDK (com.tencent.tauth): QQ login and share.
// Login answers with the openid of the system property "qq.openid" (onError when it is unset).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.share.QQShare;

import java.util.UUID;

import org.json.JSONObject;

public class Tencent {
	private QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	// answers on the main thread, as the SDK does
	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public boolean isSessionValid() {
		return token.isValid();
	}

	/**
	 * Unlike the QQ SDK, this stub opens no QQ app or login page, and the access token it hands
	 * out is random.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final String openid = System.getProperty("qq.openid");
		post(new Runnable() {
			@Override
			public void run() {
				if (openid == null) {
					listener.onError(new UiError(-1, "QQ login failed", null));
					return;
				}
				try {
					JSONObject o = new JSONObject();
					o.put("openid", openid);
					o.put("access_token", UUID.randomUUID().toString().replace("-", ""));
					o.put("expires_in", "7776000");
					token.setOpenId(openid);
					token.setAccessToken(o.getString("access_token"), "7776000");
					listener.onComplete(o);
				} catch (Exception e) {
					listener.onError(new UiError(-2, e.toString(), null));
				}
			}
		});
		return 0;
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void logout(Context context) {
		token.setOpenId(null);
		token.setAccessToken(null, "0");
	}

	public QQToken getQQToken() {
		return token;
	}

	// the login answer already went to the login listener
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}

	/**
	 * The QQ SDK hands the share to QQ; this stub shares nothing and reports success whenever a
	 * target URL is set.
	 */
	public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				if (params.getString(QQShare.SHARE_TO_QQ_TARGET_URL) == null) {
					listener.onError(new UiError(-6, "targetUrl missing", null));
				} else {
					listener.onComplete(new JSONObject());
				}
			}
		});
	}
}
