/*
 * Sends requests to WeChat through the OpenSDK: each call registers the app id on a new API
 * object, then sends either an authorization request for login or a web-page share.
 */
package com.example.yilvyou.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录与微信分享（好友/朋友圈）
 */
public class WXLoginHelper {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI register(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
		return api;
	}

	public void weixin_login(Context context) {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// WeChat returns this state in its answer; the test answers use the same value.
		req.state = "alromex_login";
		register(context).sendReq(req);
	}

	// flag 0：微信好友，1：朋友圈
	public void share2weixin(int flag, Context context, String description, String title,
			String url, Bitmap thumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp keeps the transaction ids of successive shares apart.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Flag 0 shares to a chat; every other value, not only 1, goes to the timeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		register(context).sendReq(req);
	}
}
