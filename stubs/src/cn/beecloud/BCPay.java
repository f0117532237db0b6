// Stand-in for the BeeCloud payment SDK (cn.beecloud): Alipay / WeChat Pay requests.
// No payment channel exists here, so every bill answers unpaid (FAIL) unless a test has called setPaid(true).
// A paid bill is told to the app's server as BeeCloud's webhook does: one POST through the proxy settings to the URL of
// the system property beecloud.webhook (bill_no, total_fee in fen, channel).
package cn.beecloud;

import android.content.Context;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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

	/**
	 * The optional map is ignored here; the SDK sends it along with the bill.
	 */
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
					tell(channel, fee, billNum);
					r = new BCPayResult(BCPayResult.RESULT_SUCCESS, 0, "OK", channel + " " + billNum + " " + fee,
							UUID.randomUUID().toString());
				} else {
					r = new BCPayResult(BCPayResult.RESULT_FAIL, -1, "unpaid", channel + " " + billNum, null);
				}
				callback.done(r);
			}
		}.start();
	}

	private static void tell(String channel, Integer fee, String billNum) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("beecloud.webhook",
					"http://api.travel.example/index.php/Pay/webhook")).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(("bill_no=" + URLEncoder.encode(billNum, "UTF-8") + "&total_fee=" + fee + "&channel=" + channel)
					.getBytes(StandardCharsets.UTF_8));
			c.getResponseCode();
			c.disconnect();
		} catch (IOException e) {
			System.out.println("beecloud: webhook " + e);
		}
	}
}
