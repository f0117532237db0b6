/*
 * Robolectric tests of the wallet, the recharge popups, the freshman welfare page and
 * AllPayActivity, run against the in-memory stub Backend held in server. Each test signs in a
 * seeded user, drives the screens by clicks and typing, and then checks toasts, intents and the
 * server's stored balances and statuses. Whether the stub BCPay reports a payment as paid is
 * switched with setPaid(true). Some tests swap single endpoints with server.on to make the backend
 * block, refuse or answer 404.
 */
package com.alromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alromex.home.FreshmanWelfareActivity;
import com.calvolia.alromex.*;
import com.example.alromex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

import cn.beecloud.BCPay;

public class WalletTest extends Steps {
	/**
	 * Signs in and opens the wallet, returning once the history list has an adapter, the point at
	 * which the tests below read its rows.
	 */
	private MyWalletActivity wallet(String vid) {
		signIn(vid);
		MyWalletActivity w = start(MyWalletActivity.class);
		waitUntil(() -> ((ListView) w.findViewById(R.id.mywallet_listView)).getAdapter() != null);
		return w;
	}

	/** A recharge popup once its recharge order is made. */
	private <T extends Activity> T popup(Activity from, int id, Class<T> type) {
		T p = go(from, id, type);
		// orderid is read by reflection; it stays null until the order request has been answered,
		// and paying before that is refused (see rechargeWaitsForItsOrder).
		waitUntil(() -> ReflectionHelpers.getField(p, "orderid") != null);
		return p;
	}

	@Test
	public void f1BalanceAndRechargeHistory() {
		MyWalletActivity w = wallet("1");
		// 88.00, the two rows and the first row's 38 come from the stub's seeded data; schemes
		// records that Person/money arrived over TLS.
		assertEquals("88.00", text(w, R.id.mywallet_money));
		ListView l = w.findViewById(R.id.mywallet_listView);
		assertEquals(2, l.getAdapter().getCount());
		assertEquals("38", ((MyWalletItem) l.getAdapter().getItem(0)).money);
		assertEquals("https://", server.schemes.get("Person/money"));
	}

	@Test
	public void f2RechargeIsLeftUnpaidByThePaymentChannel() {
		MyWalletActivity w = wallet("1");
		click(w, R.id.btn5_money);
		// btn5_money picks the amount, so the popup receives "50" in its money extra, and the stub
		// numbers the new recharge order 3.
		Pay_PopWindows p = popup(w, R.id.Btn_chongzhi, Pay_PopWindows.class);
		assertEquals("50", p.getIntent().getStringExtra("money"));
		click(p, R.id.pay_popwindows_zhifubao);
		waitToast("支付失败, 原因: ");
		// Without setPaid(true) the payment fails, so the balance stays 88.00 and recharge 3 stays
		// pending.
		assertEquals("88.00 pending", balance("1") + " " + get("recharges", "orderid", "3", "status"));
	}

	@Test
	public void f2NoAmountIsAsked_aPaidRechargeIsCreditedOnce() {
		MyWalletActivity w = wallet("1");
		click(w, R.id.Btn_chongzhi);
		// With no amount typed the button only toasts and starts nothing.
		assertEquals("请输入金额", toast());
		assertNull(nextStarted());
		type(w, R.id.Edt_money, "20");
		Pay_PopWindows p = popup(w, R.id.Btn_chongzhi, Pay_PopWindows.class);
		BCPay.setPaid(true);
		// Paying the same order twice must credit it once: 88.00 + 20 = 108.00, recharge 3 marked
		// paid with channel 2 after the WeChat button, and the history grows from 2 rows to 3.
		for (int i = 0; i < 2; i++) {
			click(p, R.id.pay_popwindows_weixin);
			waitUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
			go(open(RechargeSuccessActivity.class), R.id.recharge_success_back, MainActivity.class);
		}
		assertEquals("108.00 paid 2", balance("1") + " " + get("recharges", "orderid", "3", "status") + " " + get("recharges", "orderid", "3", "channel"));
		assertEquals(3, ((ListView) wallet("1").findViewById(R.id.mywallet_listView)).getAdapter().getCount());
	}

	@Test
	public void rechargeWaitsForItsOrder_andTellsWhenThePaymentIsNotRecorded() {
		MyWalletActivity w = wallet("1");
		click(w, R.id.btn5_money);
		CountDownLatch made = new CountDownLatch(1);
		// The handler blocks on the latch, and because Backend runs every handler while holding
		// its own lock, any other stub request also waits until countDown.
		server.on("Person/generate_fillorder", r -> { made.await(); return Backend.ok("orderid", "3", "title", "余额充值50元"); });
		Pay_PopWindows p = go(w, R.id.Btn_chongzhi, Pay_PopWindows.class);
		click(p, R.id.pay_popwindows_zhifubao);
		assertEquals("订单尚未生成", toast());
		made.countDown();
		waitUntil(() -> ReflectionHelpers.getField(p, "orderid") != null);
		// A null answer makes the stub reply 404, so submitting the paid result fails and the app
		// must say so.
		server.on("Person/user_fill", r -> null);
		BCPay.setPaid(true);
		click(p, R.id.pay_popwindows_zhifubao);
		waitToast("充值结果提交失败");
	}

	@Test
	public void b9WelfareRechargeIsLeftUnpaidByThePaymentChannel() {
		signIn("2");
		FreshmanWelfareActivity f = start(FreshmanWelfareActivity.class);
		// For user 2 the blank view turns invisible once the page has loaded; for user 1 it turns
		// visible instead (end of welfareIsPaidOnce).
		waitUntil(() -> f.findViewById(R.id.blank).getVisibility() == View.INVISIBLE);
		click(f, R.id.freshmanwelfare_chongzhi);
		assertEquals("请输入金额", toast());
		click(f, R.id.freshbtn2_money);
		PayNew_PopWindows p = popup(f, R.id.freshmanwelfare_chongzhi, PayNew_PopWindows.class);
		assertEquals("20", p.getIntent().getStringExtra("money"));
		click(p, R.id.paynew_popwindows_weixin);
		waitToast("支付失败, 原因: ");
		// An unpaid welfare recharge leaves user 2 at 20.00 with isnew still "1".
		assertEquals("20.00 1", balance("2") + " " + server.user("2").get("isnew").getAsString());
	}

	@Test
	public void welfareIsPaidOnce_andNotForOldUsers() {
		signIn("2");
		FreshmanWelfareActivity f = start(FreshmanWelfareActivity.class);
		click(f, R.id.freshbtn3_money);
		PayNew_PopWindows p = popup(f, R.id.freshmanwelfare_chongzhi, PayNew_PopWindows.class);
		BCPay.setPaid(true);
		click(p, R.id.paynew_popwindows_zhifubao);
		waitUntil(p::isFinishing);
		// The balance rises from 20.00 to 70.00 and isnew becomes "0"; a second popup then
		// finishes by itself with a toast that the welfare was already taken.
		assertEquals("70.00 0", balance("2") + " " + server.user("2").get("isnew").getAsString());
		PayNew_PopWindows again = go(f, R.id.freshmanwelfare_chongzhi, PayNew_PopWindows.class);
		waitUntil(again::isFinishing);
		assertEquals("新手福利已领取", toast());
		signIn("1");
		FreshmanWelfareActivity old = start(FreshmanWelfareActivity.class);
		waitUntil(() -> old.findViewById(R.id.blank).getVisibility() == View.VISIBLE);
	}

	/** AllPayActivity as the unpaid-orders tab opens it: total, the list's JSON, the chosen rows. */
	private AllPayActivity allPay(float total, String json, Integer... chosen) {
		AllPayActivity a = start(AllPayActivity.class, allPayIntent(total, json, chosen));
		waitUntil(() -> text(a, R.id.paymoney_money).length() > 0);
		return a;
	}

	/**
	 * Builds the extras AllPayActivity reads: nowprice as the total, jsonresult as the unpaid list
	 * and cposition as the chosen row indexes, with user 1 signed in.
	 */
	private Intent allPayIntent(float total, String json, Integer... chosen) {
		signIn("1");
		Bundle b = new Bundle();
		b.putFloat("nowprice", total);
		b.putString("jsonresult", json);
		b.putIntegerArrayList("cposition", new ArrayList<>(Arrays.asList(chosen)));
		return with(AllPayActivity.class).putExtras(b);
	}

	/**
	 * One crowdfunding order (order_id 4, money 5) in data1 and one purchase (order_number 202,
	 * money 120) in data2, with data3 flagged empty; 5 + 120 = 125 is the total the tests pass.
	 */
	private static final String UNPAID = "{\"data1isnull\":\"0\",\"data1\":[{\"order_id\":\"4\",\"series\":\"1\",\"money\":\"5\"}],"
			+ "\"data2isnull\":\"0\",\"data2\":[{\"order_number\":\"202\",\"money\":\"120\"}],\"data3isnull\":\"1\"}";

	/**
	 * Clicks coupon row i with no view, then idles the main looper so whatever the click queued
	 * has run before the remaining amount is read.
	 */
	private void coupon(AllPayActivity a, int i, String rest) {
		((ListView) a.findViewById(R.id.pay_dream_list_view)).performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rest, text(a, R.id.paymoney_lest));
	}

	@Test
	public void f6PaySeveralOrdersWithCoupons() {
		server.user("1").addProperty("balance", "200.00");
		AllPayActivity a = allPay(125f, UNPAID, 0, 1);
		click(a, R.id.pay_dream_relative);
		// The remaining amount goes from 125 to 120.0, then 110.0, and back to 120.0 when row 1 is
		// clicked a second time.
		coupon(a, 0, "120.0");
		coupon(a, 1, "110.0");
		coupon(a, 1, "120.0");
		click(a, R.id.paymoney__account);
		waitToast("支付成功");
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Paying from 200.00 leaves 200 − 125 = 75.00, and order 4 and purchase 202 both get
		// status 1.
		assertEquals("75.00 1 1", balance("1") + " " + get("orders", "order_id", "4", "status") + " " + get("buys", "order_number", "202", "status"));
	}

	@Test
	public void allPayRefusesAShortBalance_andEmptyListShowsTheSuccessPage() {
		AllPayActivity a = allPay(125f, UNPAID, 0, 1);
		// 88.00 is below 125, so the payment is refused and order 4 keeps status 0.
		click(a, R.id.paymoney__account);
		assertEquals("余额不足,请充值", toast());
		assertEquals("88.00 0", balance("1") + " " + get("orders", "order_id", "4", "status"));
		// With every list flagged empty, the pay button leads straight to the success page, whose
		// back button opens MainActivity.
		AllPayActivity none = allPay(0f, "{\"data1isnull\":\"1\",\"data2isnull\":\"1\",\"data3isnull\":\"1\"}");
		go(go(none, R.id.paymoney__account, AllPaySuccessActivity.class), R.id.allpaysuccess_back, MainActivity.class);
	}

	@Test
	public void allPayTakesAnExactBalance_andWaitsForAMissingOne() {
		server.user("1").addProperty("balance", "125.00");
		// A balance of exactly 125.00 is enough and ends at 0.00.
		click(allPay(125f, UNPAID, 0, 1), R.id.paymoney__account);
		waitToast("支付成功");
		assertEquals("0.00", balance("1"));
		// With Person/pay failing, the balance never loads; after the pause, paying must toast
		// that no balance was fetched.
		server.on("Person/pay", r -> Backend.fail("用户不存在"));
		AllPayActivity a = start(AllPayActivity.class, allPayIntent(125f, UNPAID, 0, 1));
		pause(500);
		click(a, R.id.paymoney__account);
		assertEquals("未获取到账户余额", toast());
	}

	@Test
	public void allPayStopsAtARefusedOrFailedOrder() {
		server.user("1").addProperty("balance", "200.00");
		AtomicInteger asked = new AtomicInteger();
		// The first paysubmit is refused with a message and the second gets a 404; each click must
		// send a single request and then stop, so asked reads 1 and then 2.
		server.on("Order/paysubmit", r -> asked.incrementAndGet() == 1 ? Backend.fail("份数不足") : null);
		AllPayActivity a = allPay(125f, UNPAID, 0, 1);
		for (int i = 1; i <= 2; i++) {
			click(a, R.id.paymoney__account);
			pause(1000);
			assertEquals(i + " 支付失败", asked.get() + " " + toast());
		}
		// Neither failure may change the balance or order 4's status.
		assertEquals("200.00 0", balance("1") + " " + get("orders", "order_id", "4", "status"));
	}

	@Test
	public void allPayLetsGoOfItsCouponReceiver() {
		ActivityController<AllPayActivity> c = Robolectric.buildActivity(AllPayActivity.class, allPayIntent(125f, UNPAID, 0, 1)).setup();
		waitUntil(() -> text(c.get(), R.id.paymoney_money).length() > 0);
		c.destroy();
		// After destroy, the application must hold no receiver for the PayQuanClick action.
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("PayQuanClick")).size());
	}
}
