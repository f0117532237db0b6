// Stand-in for the BeeCloud payment SDK (cn.beecloud): Alipay / WeChat Pay requests.
// No payment channel exists here, so every bill answers unpaid (FAIL) unless a test has called setPaid(true).
package cn.beecloud;

import android.content.Context;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import java.util.Map;
import java.util.UUID;

public class BCPay {
	private static volatile boolean paid;
	private static String wechatAppId;

	public static void setPaid(boolean pay) {
		paid = pay;
	}

	// null means the WeChat channel is ready, as in the SDK
	public static String initWechatPay(Context context, String wxAppId) {
		wechatAppId = wxAppId;
		return wxAppId == null ? "wechat app id missing" : null;
	}

	public static BCPay getInstance(Context context) {
		return new BCPay();
	}

	public void reqAliPaymentAsync(String title, Integer totalFee, String billNum,
			Map<String, String> optional, BCCallback callback) {
		pay("ALI_APP", title, totalFee, billNum, callback);
	}

	public void reqWXPaymentAsync(String title, Integer totalFee, String billNum,
			Map<String, String> optional, BCCallback callback) {
		pay(wechatAppId == null ? null : "WX_APP", title, totalFee, billNum, callback);
	}

	private void pay(final String channel, final String title, final Integer fee, final String billNum,
			final BCCallback callback) {
		new Thread() {
			@Override
			public void run() {
				BCPayResult r;
				if (BeeCloud.appId == null || channel == null) {
					r = new BCPayResult(BCPayResult.RESULT_FAIL, 2, "channel not initialised", null, null);
				} else if (title == null || billNum == null || fee == null || fee <= 0) {
					r = new BCPayResult(BCPayResult.RESULT_FAIL, 1, "invalid params", "title/fee/billNum", null);
				} else if (paid) {
					r = new BCPayResult(BCPayResult.RESULT_SUCCESS, 0, "OK", channel + " " + billNum + " " + fee,
							UUID.randomUUID().toString());
				} else {
					r = new BCPayResult(BCPayResult.RESULT_FAIL, -1, "unpaid", channel + " " + billNum, null);
				}
				callback.done(r);
			}
		}.start();
	}
}
