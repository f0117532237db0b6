/*
 * Drives the order list, dream-coupon and travel-card screens under Robolectric against the test
 * server, and checks what they list, what a tap opens and what the server holds afterwards. The
 * helpers orders, list, row, text and tap do the shared work. They start the order screen for a
 * page extra and wait until a list reaches an expected row count. They read or click rows by
 * building each row view through the adapter. Several tests compare server records before and
 * after an action, so they depend on seeded ids such as order 4 and coupons 1 and 2.
 */
package com.alromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alromex.person.DreamCouponsActivity;
import com.alromex.person.YiYouKaActivity;
import com.alromex.person.ZhuanRangActivity;
import com.calvolia.alromex.MyOrderActivity;
import com.calvolia.alromex.YiYouKaDetailsActivity;
import com.calvolia.alromex.ZhongChouActivity;
import com.example.alromex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

import backend.Backend;

/** Jobs G1-G5 (my orders) and H1-H4 (dream coupons, travel cards). */
public class OrderTest extends AppTestBase {
	/**
	 * Calls signIn("1") before starting, so the screen's requests are made for that user. page is
	 * a string extra: "2" opens pager item 1 and "3" item 2, as the first test checks.
	 */
	private MyOrderActivity orders(String page) {
		signIn("1");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class);
		i.putExtra("page", page);
		return start(MyOrderActivity.class, i);
	}

	/** The list with that id once it shows n rows. */
	private ListView list(Activity a, int id, int n) {
		// The list's data arrives asynchronously, so the wait is on the adapter's exact count
		// rather than on it merely existing; a list that never reaches n leaves the outcome to
		// waitUntil's limit.
		ListView lv = (ListView) a.findViewById(id);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
		return lv;
	}

	/**
	 * Builds a fresh row with no view to reuse, so it shows the adapter's current data even when
	 * the ListView has laid out no children.
	 */
	private View row(ListView lv, int i) { return lv.getAdapter().getView(i, null, lv); }

	private String text(ListView lv, int i, int id) { return ((TextView) row(lv, i).findViewById(id)).getText().toString(); }

	/**
	 * i serves as both position and row id. The always-true condition passes through waitUntil
	 * once, so any work it lets run happens before the caller asserts.
	 */
	private void tap(ListView lv, int i) {
		lv.performItemClick(row(lv, i), i, i);
		waitUntil(() -> true);
	}

	@Test
	public void myOrdersOpenOnThePageTabAndListEachStatus() {
		// Page "2" lands on item 1. The edit button belongs to the unpaid page at item 0, so it is
		// hidden here and only shows after the pager moves to 0.
		MyOrderActivity a = orders("2");
		ViewPager pager = (ViewPager) a.findViewById(R.id.vPager1);
		assertEquals(1, pager.getCurrentItem());
		assertFalse(a.findViewById(R.id.pay_item_edit).getVisibility() == View.VISIBLE);
		// The arrive list mixes kinds of row: rows 0 and 1 are running rounds with progress text,
		// row 2 is an ended round and row 3 is a priced ticket. The tap test below relies on this
		// order.
		ListView arrive = list(a, R.id.arrive_listview, 4);
		assertEquals("故宫深度游", text(arrive, 0, R.id.order_item_title));
		assertEquals("已购买:30  总需:100  剩余:60", text(arrive, 0, R.id.order_item_type));
		assertEquals("黄山日出", text(arrive, 1, R.id.order_item_title));
		assertEquals("众筹结束", text(arrive, 2, R.id.order_item_type));
		assertEquals("￥ 60", text(arrive, 3, R.id.order_item_type));
		ListView pay = list(a, R.id.pay_listview, 2);
		assertEquals("长城徒步两日", text(pay, 0, R.id.pay_item_title));
		assertEquals("￥ 120", text(pay, 1, R.id.pay_item_money));
		pager.setCurrentItem(0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.pay_item_edit).getVisibility());
		assertEquals(2, orders("3").<ViewPager>findViewById(R.id.vPager1).getCurrentItem());
	}

	@Test
	public void selectingUnpaidOrdersShowsTheirTotal() {
		// Tapping row 1 alone totals 120.0, and select-all adds row 0's 5 to make 125.0. A second
		// select-all clears the total to 0.00, which is printed with two decimals unlike the sums.
		MyOrderActivity a = orders("1");
		ListView pay = list(a, R.id.pay_listview, 2);
		tap(pay, 1);
		assertEquals("120.0", text(a, R.id.total_price));
		assertEquals(View.VISIBLE, row(pay, 1).findViewById(R.id.pay_item_selet_light).getVisibility());
		click(a, R.id.all_select);
		assertEquals("125.0", text(a, R.id.total_price));
		assertEquals("取消", text(a, R.id.text_all_delete));
		click(a, R.id.all_select);
		assertEquals("0.00", text(a, R.id.total_price));
		assertEquals("全选", text(a, R.id.text_all_delete));
	}

	@Test
	public void deletingAnUnpaidOrderAsksToDeselectItFirst() throws Exception {
		// Edit puts the rows into delete mode. Deleting a selected row is refused with a toast and
		// order 4 stays on the server. Once a second tap deselects it, the delete succeeds, one
		// row is left and the server record is gone.
		MyOrderActivity a = orders("4");
		ListView pay = list(a, R.id.pay_listview, 2);
		click(a, R.id.pay_item_edit);
		assertEquals("完成", text(a, R.id.pay_item_edit));
		assertEquals(View.VISIBLE, row(pay, 0).findViewById(R.id.pay_item_delete).getVisibility());
		tap(pay, 0);
		row(pay, 0).findViewById(R.id.pay_item_delete).performClick();
		assertEquals("请先取消选中订单再执行删除", toast());
		assertTrue(server.find("orders", "order_id", "4") != null);
		tap(pay, 0);
		row(pay, 0).findViewById(R.id.pay_item_delete).performClick();
		waitUntil(() -> "删除订单成功".equals(toast()));
		assertEquals(1, pay.getAdapter().getCount());
		assertNull(server.find("orders", "order_id", "4"));
		// paying what is left afterwards names that order in the list AllPayActivity rebuilds from the loaded answer
		tap(pay, 0);
		click(a, R.id.payfragment_account1);
		Intent pay1 = nextStarted();
		JSONObject o = new JSONObject(pay1.getStringExtra("jsonresult"));
		// cposition indexes the combined list. Position 1 minus the length of data1 gives the
		// entry within data3, so this check relies on data1's entries coming before data3's in
		// that numbering.
		int at = pay1.getIntegerArrayListExtra("cposition").get(0);
		assertEquals(1, at);
		assertEquals("202", o.getJSONArray("data3").getJSONObject(at - o.getJSONArray("data1").length()).getString("order_number"));
	}

	@Test
	public void pagesMadeAnewListEachOrderOnce() {
		// Waiting on all three lists first makes sure each page has loaded once before its view is
		// rebuilt.
		MyOrderActivity a = orders("1");
		list(a, R.id.pay_listview, 2);
		list(a, R.id.arrive_listview, 4);
		list(a, R.id.complete_listview, 1);
		FragmentManager fm = a.getSupportFragmentManager();
		ViewPager pager = (ViewPager) a.findViewById(R.id.vPager1);
		// each page's view is dropped and made again, as the pager does with pages it leaves
		for (int i = 0; i < 3; i++) {
			// Detach and attach, each flushed by executePendingTransactions, destroy and recreate
			// the page's view synchronously rather than on a later loop.
			Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
			fm.beginTransaction().detach(f).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().attach(f).commit();
			fm.executePendingTransactions();
		}
		// The pause lets any reload started by the new views finish, so rows appended a second
		// time would show up as a higher count.
		pause(1500);
		assertEquals(2, ((ListView) a.findViewById(R.id.pay_listview)).getAdapter().getCount());
		assertEquals(4, ((ListView) a.findViewById(R.id.arrive_listview)).getAdapter().getCount());
		assertEquals(1, ((ListView) a.findViewById(R.id.complete_listview)).getAdapter().getCount());
	}

	@Test
	public void afterPayingTheReloadedListStartsWithNothingSelected() {
		// After paying for both rows, RESULT_OK is fed back and the screen reloads. The fresh list
		// must show a zero total and the select-all label, and tapping row 0 alone must give 5.0
		// rather than adding to an earlier selection.
		MyOrderActivity a = orders("1");
		ListView pay = list(a, R.id.pay_listview, 2);
		click(a, R.id.all_select);
		click(a, R.id.payfragment_account1);
		shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent());
		pay = list(a, R.id.pay_listview, 2);
		assertEquals("0.00", text(a, R.id.total_price));
		assertEquals("全选", text(a, R.id.text_all_delete));
		tap(pay, 0);
		assertEquals("5.0", text(a, R.id.total_price));
	}

	@Test
	public void leavingBeforeTheOrdersArriveIsQuiet() {
		CountDownLatch left = new CountDownLatch(1);
		// The handler blocks on the latch until the activity has been torn down, so the reply
		// reaches a destroyed screen, with each data part marked as null. The test passes if
		// nothing throws during the pause.
		server.on("Order/order", r -> { left.await(); return Backend.ok("data1isnull", "1", "data2isnull", "1", "data3isnull", "1"); });
		signIn("1");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("page", "1");
		Robolectric.buildActivity(MyOrderActivity.class, i).setup().pause().stop().destroy();
		left.countDown();
		pause(1500);
	}

	@Test
	public void upcomingOrdersOpenTheRoundOrTheTicketByType() {
		MyOrderActivity a = orders("2");
		ListView arrive = list(a, R.id.arrive_listview, 4);
		tap(arrive, 0);
		Intent i = nextStarted();
		assertEquals(ZhongChouActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("proid"));
		assertEquals("2", i.getStringExtra("series"));
		tap(arrive, 2);
		i = nextStarted();
		assertEquals(ZhongChouActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("series"));
		tap(arrive, 3);
		i = nextStarted();
		assertEquals(YiYouKaDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("201", i.getStringExtra("orderid"));
		// a row last showing a running round, reused for a ticket, shows no progress
		assertEquals(View.GONE, arrive.getAdapter().getView(3, row(arrive, 0), arrive).findViewById(R.id.order_item_pb).getVisibility());
	}

	@Test
	public void completedOrdersAreListedAndNotOpened() {
		// A completed order is listed with its price, but tapping it starts nothing, so
		// nextStarted gives null.
		MyOrderActivity a = orders("3");
		ListView done = list(a, R.id.complete_listview, 1);
		assertEquals("798艺术区一日游", text(done, 0, R.id.order_item_title));
		assertEquals("￥ 99", text(done, 0, R.id.order_item_type));
		tap(done, 0);
		assertNull(nextStarted());
	}

	@Test
	public void dreamCouponsAreListed() {
		signIn("1");
		ListView lv = list(start(DreamCouponsActivity.class), R.id.dreamcoupons_listView, 2);
		assertEquals("5元梦想券", text(lv, 0, R.id.dreamcoupons_title));
		assertEquals("10", text(lv, 1, R.id.dreamcoupons_price));
		assertEquals("2016-12-31", text(lv, 1, R.id.dreamcoupons_time));
		assertEquals("2", text(lv, 1, R.id.dreamcoupons_orderid));
	}

	@Test
	public void aCouponMovesToTheUserWithThatPhone() {
		signIn("1");
		ListView lv = list(start(DreamCouponsActivity.class), R.id.dreamcoupons_listView, 2);
		row(lv, 0).findViewById(R.id.zhuanrang).performClick();
		ZhuanRangActivity z = start(ZhuanRangActivity.class, nextStarted());
		type(z, R.id.Edt_zhuanrang, "13800000002");
		click(z, R.id.zhuanrang_confirm);
		waitUntil(() -> "转让成功".equals(toast()));
		assertTrue(z.isFinishing());
		assertEquals("2", Backend.str(server.find("coupons", "orderid", "1"), "vid"));
	}

	@Test
	public void anUnknownPhoneLeavesTheCouponAndTheScreenSilently() {
		signIn("1");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhuanRangActivity.class).putExtra("orderid", "2");
		ZhuanRangActivity z = start(ZhuanRangActivity.class, i);
		type(z, R.id.Edt_zhuanrang, "13900000000");
		click(z, R.id.zhuanrang_confirm);
		pause(1500);
		assertFalse(z.isFinishing());
		assertNull(toast());
		assertEquals("1", Backend.str(server.find("coupons", "orderid", "2"), "vid"));
	}

	@Test
	public void travelCardsComeFromPaidProductOrdersWithTheirBadge() {
		signIn("1");
		YiYouKaActivity a = start(YiYouKaActivity.class);
		ListView lv = list(a, R.id.yiyouka_listView, 2);
		assertEquals("颐和园门票", text(lv, 0, R.id.yiyouka_title));
		assertEquals("2016-05-20", text(lv, 0, R.id.yiyouka_time));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.yilvyoupiao_image).getVisibility());
		assertEquals("3", text(lv, 1, R.id.yiyouka_type));
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.alromex_image).getVisibility());
		tap(lv, 0);
		Intent i = nextStarted();
		assertEquals(YiYouKaDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("201", i.getStringExtra("orderid"));
	}

	@Test
	public void aCardShowsItsValidityAndUseCodes() {
		signIn("1");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), YiYouKaDetailsActivity.class).putExtra("orderid", "201");
		YiYouKaDetailsActivity a = start(YiYouKaDetailsActivity.class, i);
		ListView lv = list(a, R.id.yiyoukadetails_listView, 2);
		assertEquals("颐和园门票", text(a, R.id.alromex_title));
		assertEquals("2016-04-20", text(a, R.id.alromex_starttime));
		assertEquals("2016-05-20", text(a, R.id.alromex_endtime));
		assertEquals("83920114", text(lv, 1, R.id.alromex_number));
	}

	@Test
	public void noCouponsOrCardsSaySo() {
		// The user signed in with "3" has neither coupons nor cards, and each screen reports that
		// with its own toast.
		signIn("3");
		start(DreamCouponsActivity.class);
		waitUntil(() -> "无梦想券".equals(toast()));
		start(YiYouKaActivity.class);
		waitUntil(() -> "暂无忆游卡".equals(toast()));
	}
}
