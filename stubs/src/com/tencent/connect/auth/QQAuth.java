// Stand-in for the Tencent QQ SDK (com.tencent.connect.auth): app registration.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private QQToken token;

	private QQAuth(String appId) {
		token = new QQToken(appId);
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public QQToken getQQToken() {
		return token;
	}
}
