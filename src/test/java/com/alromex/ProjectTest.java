/*
 * Covers project rounds (E1 to E8) and order forms and payments (F3 to F9) under Robolectric,
 * checking screens against server records after each step. Steps holds the helpers: intents built
 * from key/value pairs, clicking and opening the activity the app asked for, waits on text or
 * toast prefixes, and reads of server fields and balances. Its @After hook clears BCPay's paid
 * flag, which several tests set to make the payment SDK report success. Contacts stubs the
 * contacts provider. orderForm, submit, regularOrder, buy and pay chain an order form through the
 * pay screen to its receipt.
 */
package com.alromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alromex.home.Activity_Home_Web;
import com.alromex.home.HuoJiangActivity;
import com.calvolia.alromex.*;
import com.example.alromex.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import cn.beecloud.BCPay;

/** Steps shared by the project and wallet tests. */
abstract class Steps extends AppTestBase {
	/**
	 * Runs after every test, so a test that marks BCPay paid cannot make a later test's payment
	 * succeed.
	 */
	@After
	public void unpay() {
		BCPay.setPaid(false);
	}

	/**
	 * kv must hold key and value pairs. With an odd count, the last key has no value and kv[k + 1]
	 * is out of bounds.
	 */
	Intent with(Class<?> c, String... kv) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
		return i;
	}

	/** Clicks id and opens the screen the app asked for, which must be a type. */
	<T extends Activity> T go(Activity from, int id, Class<T> type) {
		click(from, id);
		return open(type);
	}

	<T extends Activity> T open(Class<T> type) {
		// Starts type with the intent that started(type) gives, so the returned screen gets
		// exactly the extras the app sent.
		return start(type, started(type));
	}

	void waitText(Activity a, int id, String s) {
		waitUntil(() -> s.equals(text(a, id)));
	}

	void waitToast(String s) {
		// Matches only a prefix, since some toasts add a reason after a fixed start, like the
		// payment-failure toasts below.
		waitUntil(() -> toast() != null && toast().startsWith(s));
	}

	String get(String list, String key, String value, String field) {
		return Backend.str(server.find(list, key, value), field);
	}

	String balance(String vid) {
		return Backend.str(server.user(vid), "balance");
	}
}

public class ProjectTest extends Steps {
	/**
	 * A non-empty title is taken as the sign that the project reply has arrived.
	 */
	private ZhongChouGaiActivity project(String proid, String series) {
		signIn("1");
		ZhongChouGaiActivity a = start(ZhongChouGaiActivity.class, with(ZhongChouGaiActivity.class, "proid", proid, "series", series));
		waitUntil(() -> text(a, R.id.zhongchougai_title).length() > 0);
		return a;
	}

	/** E5 as far as the order, from the popup as a home row opens it. */
	private NewZhongChouPayActivity join(String proid, int pick) {
		// Opens the popup with series 1, as a home row does, picks the share-count button, buys
		// and opens the unpaid-order pay screen the app asked for.
		Project_PopWindows p = start(Project_PopWindows.class, with(Project_PopWindows.class, "proid", proid, "series", "1"));
		click(p, pick);
		click(p, R.id.project_popwindows_buy);
		waitToast("已下单");
		return open(NewZhongChouPayActivity.class);
	}

	@Test
	public void e1ProjectShowsItsRoundAndParticipants() {
		// Project 1 round 2 shows total 100, 60 left and 40 bought, which the screen prints as
		// 40%.
		ZhongChouGaiActivity a = project("1", "2");
		assertEquals("故宫深度游", text(a, R.id.zhongchougai_title));
		assertEquals("100 60 40 40%", text(a, R.id.zhongchougai_total) + " " + text(a, R.id.zhongchougai_lest) + " "
				+ text(a, R.id.zhongchougai_already) + " " + text(a, R.id.zhongchougai_percent));
		assertEquals(2, ((ListView) a.findViewById(R.id.zhongchougai_listview)).getAdapter().getCount());
	}

	@Test
	public void e2IntroductionAndCosts() {
		ZhongChouGaiDetailsActivity d = go(project("1", "2"), R.id.zhongchougai_intr, ZhongChouGaiDetailsActivity.class);
		waitText(d, R.id.zhongchougai_details_intr, "专业讲解带你走进紫禁城。");
		waitText(d, R.id.zhongchougai_details_cost, "含门票与讲解，不含餐饮。");
	}

	@Test
	public void e3PrizeRules() {
		HuoJiangActivity h = go(project("1", "2"), R.id.zhongchougai_guize, HuoJiangActivity.class);
		click(h, R.id.huojiang_back);
		assertTrue(h.isFinishing());
	}

	@Test
	public void e4TalentGuide() {
		Activity_Home_Web w = go(project("1", "2"), R.id.zhongchougai_darengl, Activity_Home_Web.class);
		assertEquals("http://www.travel.example/strategy/1.html", shadowOf((WebView) w.findViewById(R.id.home_web)).getLastLoadedUrl());
	}

	@Test
	public void e5JoinPlacesAnUnpaidOrder() {
		// Ten shares of project 2 round 1 create an order with num 10 and status 0, and the
		// round's rest reads 50 afterwards.
		Project_PopWindows p = go(project("2", "1"), R.id.zhongchougai_canyu, Project_PopWindows.class);
		click(p, R.id.tv_num10);
		click(p, R.id.project_popwindows_buy);
		waitToast("已下单");
		Intent pay = nextStarted();
		assertEquals(NewZhongChouPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("10 长城徒步两日 1", pay.getStringExtra("num") + " " + pay.getStringExtra("title") + " " + pay.getStringExtra("series"));
		String id = pay.getStringExtra("order_number");
		assertEquals("10 0", get("orders", "order_id", id, "num") + " " + get("orders", "order_id", id, "status"));
		assertEquals("50", Backend.str(server.series("2", "1"), "rest"));
	}

	@Test
	public void e5TooManySharesAnswer1002() {
		// Picking 5, adding two and removing one gives 6. The server refuses, no pay screen starts
		// and the orders list still has 7 records.
		Project_PopWindows p = go(project("3", "1"), R.id.zhongchougai0_canyu, Project_PopWindows.class);
		click(p, R.id.tv_num5);
		click(p, R.id.img_jia);
		click(p, R.id.img_jia);
		click(p, R.id.img_jian);
		assertEquals("6", text(p, R.id.project_popwindows_edit_num));
		click(p, R.id.project_popwindows_buy);
		waitToast("购买份数过大,请选择其他商品");
		assertEquals(null, nextStarted());
		assertEquals(7, server.list("orders").size());
	}

	@Test
	public void e6RoundResultAndWinner() {
		signIn("1");
		ZhongChouActivity z = start(ZhongChouActivity.class, with(ZhongChouActivity.class, "proid", "1", "series", "1"));
		waitText(z, R.id.lucknumber, "10000007");
		assertEquals("1 故宫深度游 6 138****0002", text(z, R.id.winnerseries) + " " + text(z, R.id.zhongchou_title) + " "
				+ text(z, R.id.lucktotal) + " " + text(z, R.id.winnemobile));
		assertEquals(2, ((ListView) z.findViewById(R.id.zhongchou_listview)).getAdapter().getCount());
		go(z, R.id.participation_history, ParticipationHistoryActivity.class);
		assertEquals("1", go(z, R.id.tuwen_details, ZhongChouGaiActivity.class).getIntent().getStringExtra("series"));
	}

	@Test
	public void e6RoundWhoseSeriesTheServerAnswersFalse() {
		signIn("1");
		// The series field set to the text false, with false also passed as the series extra,
		// leaves the winner-series label empty while the title still shows.
		server.series("1", "1").addProperty("series", "false");
		ZhongChouActivity z = start(ZhongChouActivity.class, with(ZhongChouActivity.class, "proid", "1", "series", "false"));
		waitText(z, R.id.lucknumber, "10000007");
		assertEquals(" 故宫深度游", text(z, R.id.winnerseries) + " " + text(z, R.id.zhongchou_title));
	}

	@Test
	public void roundWithoutWinnerHidesIt_theLastShareSoldDrawsOne() {
		// Project 3 round 1 has no winner: the mobile shows 0 and the winner block is gone. Buying
		// the last 5 shares and paying draws a winner. The round then shows 20 bought and round 2
		// with open equal to 1.
		signIn("1");
		ZhongChouActivity z = start(ZhongChouActivity.class, with(ZhongChouActivity.class, "proid", "3", "series", "1"));
		waitText(z, R.id.winnemobile, "0");
		assertEquals(View.GONE, z.findViewById(R.id.zhongjiangren).getVisibility());
		NewZhongChouPayActivity pay = join("3", R.id.tv_num5);
		waitText(pay, R.id.newzhongchoupay_mywallet_money, "￥88.00");
		click(pay, R.id.newzhongchoupay_zhifu);
		waitToast("用户支付成功");
		assertEquals("https://", server.schemes.get("Order/paysubmit"));
		ZhongChouActivity drawn = start(ZhongChouActivity.class, with(ZhongChouActivity.class, "proid", "3", "series", "1"));
		waitUntil(() -> text(drawn, R.id.lucknumber).startsWith("1000"));
		assertTrue(text(drawn, R.id.winnemobile).startsWith("138****000"));
		assertEquals("20 1", text(drawn, R.id.zhongchou_details_already) + " " + Backend.str(server.series("3", "2"), "open"));
	}

	@Test
	public void e7MyParticipationHistory() {
		signIn("1");
		ParticipationHistoryActivity h = start(ParticipationHistoryActivity.class);
		ListView l = h.findViewById(R.id.participate_listView);
		// Waits only for an adapter, then expects three entries with 黄山日出 first.
		waitUntil(() -> l.getAdapter() != null);
		assertEquals(3, l.getAdapter().getCount());
		assertEquals("黄山日出", ((ParticipationHistory_item) l.getAdapter().getItem(0)).title);
	}

	@Test
	public void e8AlternativeProjectPage() {
		signIn("1");
		ProjectDetailsActivity p = start(ProjectDetailsActivity.class, with(ProjectDetailsActivity.class, "proid", "1", "series", "2"));
		waitText(p, R.id.project_talent_name, "老王");
		assertEquals("故宫深度游 40 午门进，看三大殿", text(p, R.id.project_title) + " " + text(p, R.id.project_collect) + " " + text(p, R.id.project_content1));
		waitText(p, R.id.product_introduce, "专业讲解带你走进紫禁城。");
		assertEquals("2", go(p, R.id.project_canyu, Project_PopWindows.class).getIntent().getStringExtra("series"));
	}

	/** A picked contact: the contacts provider answers the name and the phone number. */
	public static class Contacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Paths under /data get one data1 column holding the phone number. Any other path gets
			// _id and display_name, so both the contact query and its phone lookup are answered.
			MatrixCursor c = new MatrixCursor(u.getPath().startsWith("/data") ? new String[] {"data1"} : new String[] {"_id", "display_name"});
			c.addRow(u.getPath().startsWith("/data") ? new Object[] {"13900000009"} : new Object[] {"7", "张三"});
			return c;
		}
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private Activity_Pay orderForm() {
		signIn("1");
		// Product 102 at unit price 15.
		return start(Activity_Pay.class, with(Activity_Pay.class, "comment_id", "102", "comment_money", "15", "title", "北京动物园"));
	}

	/** The order form submitted: the Intent of the pay screen it opens. */
	private Intent submit(Activity_Pay a) {
		click(a, R.id.pay_tv_submit);
		// Waits for any started activity, then requires the success toast and returns the intent
		// for the pay screen.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("下单成功", toast());
		return started(NewCommonPayActivity.class);
	}

	private NewCommonPayActivity regularOrder(String wallet) {
		// The balance is set before submitting, so the pay screen showing that exact value marks
		// that its balance reply has arrived.
		server.user("1").addProperty("balance", wallet);
		NewCommonPayActivity p = start(NewCommonPayActivity.class, submit(orderForm()));
		waitText(p, R.id.cmywallet_money, wallet);
		return p;
	}

	/** The fields of the regular order the pay screen was opened for. */
	private String buy(Intent pay, String... fields) {
		// Joins the named fields of the buys record with single spaces, and substring drops the
		// leading space. At least one field is needed, since substring(1) of an empty string
		// throws.
		String r = "";
		for (String f : fields) r += " " + get("buys", "order_number", pay.getStringExtra("order_number"), f);
		return r.substring(1);
	}

	@Test
	public void f3OrderFormSendsThePickedOrTypedContact_andTheNextOneRemembersIt() {
		// Registers the stub under the contacts authority before the form asks for a contact.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		Activity_Pay a = orderForm();
		click(a, R.id.pay_img_add);
		// One add makes 2 items at 15 each, a total of 30.
		assertEquals("2 30", text(a, R.id.pay_tv_goods_num) + " " + text(a, R.id.pay_tv_totalprice));
		click(a, R.id.pay_tv_phonebook);
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("张三 13900000009", text(a, R.id.pay_edit_name) + " " + text(a, R.id.pay_edit_phone));
		// Overwriting the picked phone checks that the typed value is sent rather than the picked
		// one, and that the next form fills in that typed value.
		type(a, R.id.pay_edit_phone, "13900000008");
		Intent pay = submit(a);
		assertEquals("30 2", pay.getStringExtra("subtotalprice") + " " + pay.getStringExtra("num"));
		assertEquals("张三 13900000008 30 0", buy(pay, "username", "mobile", "money", "status"));
		Activity_Pay next = orderForm();
		assertEquals("张三 13900000008", text(next, R.id.pay_edit_name) + " " + text(next, R.id.pay_edit_phone));
		assertEquals("张三 13900000008", buy(submit(next), "username", "mobile"));
	}

	@Test
	public void f3UnitPriceWithCentsIsChargedInFull() {
		// Unit price 12.3 doubled shows 24.6. Paid through the SDK alone, the order becomes status
		// 1 and the wallet stays at 88.00.
		server.find("products", "proid", "102").addProperty("money", "12.3");
		BCPay.setPaid(true);
		signIn("1");
		Activity_Pay a = start(Activity_Pay.class, with(Activity_Pay.class, "comment_id", "102", "comment_money", "12.3", "title", "北京动物园"));
		click(a, R.id.pay_img_add);
		assertEquals("24.6", text(a, R.id.pay_tv_totalprice));
		NewCommonPayActivity p = start(NewCommonPayActivity.class, submit(a));
		click(p, R.id.rela_weixin);
		assertEquals("1 88.00", buy(pay(p, "微信支付"), "status") + " " + balance("1"));
	}

	/** Pays on the pay screen and opens the receipt, which must name method. */
	private Intent pay(NewCommonPayActivity p, String method) {
		click(p, R.id.newcommon_zhifu);
		waitUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
		Intent done = started(PaySuccessActivity.class);
		assertEquals(method, done.getStringExtra("method"));
		return done;
	}

	@Test
	public void f4PayRegularOrderFromWallet_orByWeChatWithTheRestFromIt() {
		// A wallet of 88.00 minus the 15 order leaves 73.00, and the paid order gets one code.
		// With 10.00 in the wallet and the other method also chosen, that method shows the
		// remaining 5.0 and the wallet ends at 0.00.
		NewCommonPayActivity p = regularOrder("88.00");
		click(p, R.id.rela_mywallet);
		Intent done = pay(p, "余额支付");
		assertEquals("73.00 1", balance("1") + " " + buy(done, "status"));
		assertEquals(1, server.find("buys", "order_number", done.getStringExtra("order_number")).getAsJsonArray("codes").size());
		BCPay.setPaid(true);
		NewCommonPayActivity w = regularOrder("10.00");
		click(w, R.id.rela_mywallet);
		click(w, R.id.rela_weixin);
		assertEquals("5.0", text(w, R.id.weixin_money));
		assertEquals("1 0.00", buy(pay(w, "微信支付及余额"), "status") + " " + balance("1"));
	}

	@Test
	public void f4AlipayAlonePaysWithoutTheWallet_unpaidShowsTheFailure() {
		// Alipay alone with the SDK unpaid shows the failure toast and changes nothing: the wallet
		// stays 10.00 and order 204 keeps status 0. Once paid, it succeeds and leaves the wallet
		// untouched.
		NewCommonPayActivity p = regularOrder("10.00");
		click(p, R.id.rela_zhifubao);
		click(p, R.id.newcommon_zhifu);
		waitToast("支付失败, 原因: ");
		assertEquals("10.00 0", balance("1") + " " + get("buys", "order_number", "204", "status"));
		BCPay.setPaid(true);
		assertEquals("1 10.00", buy(pay(p, "支付宝支付"), "status") + " " + balance("1"));
	}

	@Test
	public void f4WalletAndWeChatChargeTheRestWithItsCents_alsoWhenTriedAgain() {
		// A wallet of 10.50 leaves 4.50 for the other method. The first try fails unpaid, and the
		// retry must still take the wallet to 0.00, so the cents count on both tries.
		NewCommonPayActivity w = regularOrder("10.50");
		click(w, R.id.rela_mywallet);
		click(w, R.id.rela_weixin);
		click(w, R.id.newcommon_zhifu);
		waitToast("支付失败, 原因: ");
		BCPay.setPaid(true);
		assertEquals("1 0.00", buy(pay(w, "微信支付及余额"), "status") + " " + balance("1"));
	}

	@Test
	public void f4WithoutTheBalanceTheWalletCannotBePicked_alipayStillCan() {
		signIn("1");
		// With no balance reply, the wallet cannot be counted, so choosing it and then Alipay
		// still shows the full 15 on Alipay.
		server.on("Person/money", r -> null);
		NewCommonPayActivity p = start(NewCommonPayActivity.class, with(NewCommonPayActivity.class, "title", "北京动物园", "num", "1", "subtotalprice", "15", "order_number", "204"));
		click(p, R.id.rela_mywallet);
		click(p, R.id.rela_zhifubao);
		assertEquals("15", text(p, R.id.zhifubao_money));
	}

	@Test
	public void f4PaidButTheOrderNotSubmittedTellsTheUser() {
		// The SDK reports paid, but the server is stopped before the result is sent, so the toast
		// reports that submitting the result failed.
		BCPay.setPaid(true);
		NewCommonPayActivity p = regularOrder("10.00");
		click(p, R.id.rela_weixin);
		server.stop();
		click(p, R.id.newcommon_zhifu);
		waitToast("支付结果提交失败");
	}

	@Test
	public void f5PaySharesFromWallet() {
		signIn("1");
		// Twenty shares take the wallet from 88.00 to 68.00, 1.00 a share here. The order becomes
		// status 1 and the round's rest reads 8.
		NewZhongChouPayActivity pay = join("4", R.id.tv_num20);
		waitText(pay, R.id.newzhongchoupay_mywallet_money, "￥88.00");
		click(pay, R.id.newzhongchoupay_zhifu);
		waitToast("用户支付成功");
		Intent done = nextStarted();
		assertEquals(PaySuccessActivity.class.getName() + " 余额支付", done.getComponent().getClassName() + " " + done.getStringExtra("method"));
		assertEquals("68.00 1 8", balance("1") + " " + get("orders", "order_id", done.getStringExtra("order_number"), "status") + " "
				+ Backend.str(server.series("4", "1"), "rest"));
	}

	@Test
	public void f7Receipt() {
		signIn("1");
		// The receipt for order 201 loads its title, amount and time from the server and shows the
		// method passed in.
		PaySuccessActivity s = start(PaySuccessActivity.class, with(PaySuccessActivity.class, "order_number", "201", "method", "余额支付", "proid", "101"));
		waitText(s, R.id.order_title, "颐和园门票");
		assertEquals("60 2016-04-20 09:00:00 201 余额支付", text(s, R.id.order_money) + " " + text(s, R.id.order_time) + " "
				+ text(s, R.id.order_number) + " " + text(s, R.id.order_method));
		go(s, R.id.order_back, MainActivity.class);
	}

	@Test
	public void f8BalanceTooLowOpensTheRechargePrompt() {
		// The user signed in with "2" has 20.00 and buys 50 shares. Pay opens the recharge prompt,
		// its recharge button opens the wallet and cancel closes it. Nothing is charged and order
		// 8 stays at status 0.
		signIn("2");
		NewZhongChouPayActivity pay = join("2", R.id.tv_num50);
		waitText(pay, R.id.newzhongchoupay_mywallet_money, "￥20.00");
		Recharge_PopWindows r = go(pay, R.id.newzhongchoupay_zhifu, Recharge_PopWindows.class);
		go(r, R.id.recharge_popwindows_recharge, MyWalletActivity.class);
		click(r, R.id.recharge_popwindows_cancel);
		assertTrue(r.isFinishing());
		assertEquals("20.00 0", balance("2") + " " + get("orders", "order_id", "8", "status"));
	}

	@Test
	public void f9OldSharePaymentFromWallet() {
		signIn("1");
		// Five shares of order 4 take 88.00 to 83.00, mark the order paid and leave the round's
		// rest at 45. The user signed in with "2", holding 20.00, then gets the
		// insufficient-balance toast for 50 shares.
		ZhongChouPayActivity z = start(ZhongChouPayActivity.class, with(ZhongChouPayActivity.class, "order_id", "4", "num", "5", "series", "1"));
		waitText(z, R.id.zhongchoupay__lest, "88.00");
		click(z, R.id.zhongchoupay_account);
		waitToast("支付成功");
		assertTrue(z.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(z).getResultCode());
		assertEquals("83.00 1 45", balance("1") + " " + get("orders", "order_id", "4", "status") + " " + Backend.str(server.series("2", "1"), "rest"));
		signIn("2");
		z = start(ZhongChouPayActivity.class, with(ZhongChouPayActivity.class, "order_id", "4", "num", "50"));
		waitText(z, R.id.zhongchoupay__lest, "20.00");
		click(z, R.id.zhongchoupay_account);
		assertEquals("余额不足,请充值", toast());
	}

	@Test
	public void f5f9WithoutTheBalancePayingSharesWaits() {
		signIn("1");
		// With no balance reply, neither share pay screen acts on its pay button: nothing starts
		// and no toast appears.
		server.on("Person/money", r -> null);
		NewZhongChouPayActivity n = start(NewZhongChouPayActivity.class, with(NewZhongChouPayActivity.class, "title", "黄山日出", "num", "20", "order_number", "8", "series", "1"));
		click(n, R.id.newzhongchoupay_zhifu);
		ZhongChouPayActivity z = start(ZhongChouPayActivity.class, with(ZhongChouPayActivity.class, "order_id", "4", "num", "5", "series", "1"));
		click(z, R.id.zhongchoupay_account);
		assertEquals(null, nextStarted());
		assertEquals(null, toast());
	}
}
