// Stand-in for the Tencent QQ SDK (com.tencent.connect.auth): login token.
package com.tencent.connect.auth;

public class QQToken {
	private String appId, openId, accessToken;
	private long expiresAt;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isValid() {
		return openId != null && accessToken != null && System.currentTimeMillis() < expiresAt;
	}
}
