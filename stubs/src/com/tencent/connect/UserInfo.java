// Stand-in for the Tencent QQ SDK (com.tencent.connect): the signed-in user's profile.
// The nickname comes from the system property "qq.nickname".
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
	private QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/**
	 * The QQ SDK asks QQ's server for the real profile; this stub answers with a fixed gender and
	 * an empty avatar URL.
	 */
	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.getOpenId() == null || token.getAccessToken() == null) {
					listener.onError(new UiError(100030, "not logged in", null));
					return;
				}
				try {
					JSONObject o = new JSONObject();
					o.put("ret", 0);
					o.put("nickname", System.getProperty("qq.nickname", "QQ用户"));
					o.put("gender", "男");
					o.put("figureurl_qq_2", "");
					listener.onComplete(o);
				} catch (Exception e) {
					listener.onError(new UiError(-2, e.toString(), null));
				}
			}
		});
	}
}
