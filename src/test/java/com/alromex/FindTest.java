/*
 * Drives the Find and Talents tabs of MainActivity, and the detail screens they open, against the
 * backend the test base serves through server. Each test signs in and opens a tab through tab,
 * waits with list until an adapter holds an exact row count, reads rows back through text, and
 * follows taps with tap or clickOpens to the intent the app recorded. MyDate.city is static state
 * that the nearby list depends on, so tests that need a city set it before the tab opens. Handlers
 * installed with server.on likewise go in first, so the tab's first fetch already sees them.
 */
package com.alromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alromex.Tool.MyDate;
import com.alromex.find.FindFragment;
import com.alromex.find.FindNearActivity;
import com.alromex.find.FindTravelActivity;
import com.alromex.home.Activity_Home_Web;
import com.calvolia.alromex.Activity_Pay;
import com.calvolia.alromex.CommonProjectActivity;
import com.calvolia.alromex.MainActivity;
import com.calvolia.alromex.TalentDetailsActivity;
import com.example.alromex.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonArray;

import backend.Backend;

/** Find and Talents tabs: nearby spots, popular products, a regular product, talents and their guides. */
public class FindTest extends AppTestBase {
	private MainActivity tab(int id) {
		return tab("1", id);
	}

	/**
	 * Signs in before MainActivity starts, so the activity's first loads already run as vid; the
	 * tab button id is clicked afterwards.
	 */
	private MainActivity tab(String vid, int id) {
		signIn(vid);
		MainActivity main = start(MainActivity.class);
		click(main, id);
		return main;
	}

	/**
	 * Waits for exactly n rows, not merely for an adapter, so a caller can also wait for a list to
	 * shrink or grow; for example list(main, R.id.gridView1, 3) after a refresh waits for the grid
	 * to drop from 4 rows to 3.
	 */
	private AdapterView<?> list(Activity a, int id, int n) {
		AdapterView<?> l = (AdapterView<?>) a.findViewById(id);
		waitUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
		return l;
	}

	/** Text of view id in row i of list l as the adapter draws it. */
	private static String text(AdapterView<?> l, int i, int id) {
		// Builds a fresh row through getView with no convertView, so it works even when the list
		// has laid out no child views yet.
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
	}

	/**
	 * The click carries no view and uses i as both position and id, so the app's item listener
	 * must find its data from the position alone.
	 */
	private Intent tap(AdapterView<?> l, int i, Class<?> type) {
		l.performItemClick(null, i, i);
		return started(type);
	}

	/**
	 * Starts type from the intent the app recorded, so the returned activity receives the same
	 * extras the click sent.
	 */
	private <T extends Activity> T clickOpens(Activity a, int id, Class<T> type) {
		click(a, id);
		return start(type, started(type));
	}

	@Test
	public void nearbySpotsOfTheChosenCityOpenTheirProduct() {
		MyDate.city = "北京";
		MainActivity main = tab(R.id.found);
		AdapterView<?> l = list(main, R.id.list_view3, 3);
		assertEquals("颐和园门票", text(l, 0, R.id.find_nearby_title));
		assertEquals("皇家园林", text(l, 0, R.id.find_nearby_intr));
		assertEquals("15", text(l, 1, R.id.find_nearby_money));
		// The third nearby spot opens product 103; the product id travels in the "proid" extra.
		assertEquals("103", tap(l, 2, CommonProjectActivity.class).getStringExtra("proid"));
		// The "more" entry opens FindNearActivity, which lists the same three spots in its own
		// list.
		FindNearActivity near = clickOpens(main, R.id.linear_findnear, FindNearActivity.class);
		l = list(near, R.id.list_view4, 3);
		assertEquals("北京动物园", text(l, 1, R.id.find_nearby_title));
		assertEquals("102", tap(l, 1, CommonProjectActivity.class).getStringExtra("proid"));
	}

	@Test
	public void popularProductsOpenTheirProduct() {
		MainActivity main = tab(R.id.found);
		AdapterView<?> g = list(main, R.id.gridView1, 4);
		assertEquals("东方明珠", text(g, 2, R.id.findtravel_title));
		assertEquals("120", text(g, 2, R.id.findtravel_price));
		assertEquals("104", tap(g, 2, CommonProjectActivity.class).getStringExtra("proid"));
		FindTravelActivity travel = clickOpens(main, R.id.linear_findtravel, FindTravelActivity.class);
		g = list(travel, R.id.gridView, 4);
		assertEquals("雁荡山", text(g, 3, R.id.findtravel_title));
		assertEquals("106", tap(g, 3, CommonProjectActivity.class).getStringExtra("proid"));
	}

	@Test
	public void cachedSpotsShowUntilPullToRefreshFetchesTheNewCity() {
		MyDate.city = "北京";
		// The first visit loads the Beijing spots and leaves their reply saved for the next visit.
		list(tab(R.id.found), R.id.list_view3, 3);
		MyDate.city = "上海";
		// Removing a product makes a fresh fetch differ from the saved reply: after the refresh,
		// the popular grid drops from 4 rows to 3.
		server.list("products").remove(0);
		// The second MainActivity still shows the Beijing first spot with three rows, so the tab
		// draws the saved reply instead of fetching for the new city.
		MainActivity main = tab(R.id.found);
		AdapterView<?> l = list(main, R.id.list_view3, 3);
		assertEquals("颐和园门票", text(l, 0, R.id.find_nearby_title));
		list(main, R.id.gridView1, 4);
		((FindFragment) main.getSupportFragmentManager().findFragmentByTag("tab1")).onRefresh();
		// The header shows the new city right after onRefresh returns, while the lists are still
		// being fetched.
		assertEquals("上海", text(main, R.id.city1));
		// Shanghai has two spots, so the wait ends only once the refreshed reply has replaced the
		// three saved ones.
		waitUntil(() -> l.getAdapter().getCount() == 2);
		assertEquals("城隍庙小吃卡", text(l, 1, R.id.find_nearby_title));
		list(main, R.id.gridView1, 3);
	}

	@Test
	public void aFindViewLetsGoOfItsReceiverAndRefreshTellsTheListsTheyAreEmptied() {
		MainActivity main = tab(R.id.found);
		AdapterView<?> l = list(main, R.id.gridView1, 4);
		FindFragment f = (FindFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
		f.onRefresh();
		// The AdapterView's own count becomes 0 only after the adapter notifies its observers, so
		// this checks that the refresh tells the list it was cleared.
		assertEquals(0, l.getCount());
		main.getSupportFragmentManager().beginTransaction().detach(f).commit();
		// Running the pending transaction applies the detach at once, so the view teardown happens
		// before the receivers are inspected.
		main.getSupportFragmentManager().executePendingTransactions();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertFalse(w.getIntentFilter().hasAction(FindFragment.BROADCAST_ACTION));
	}

	@Test
	public void aFailedPopularReplyIsNotCached() {
		MyDate.city = "北京";
		// Only the popular-products call fails; the nearby call still succeeds.
		server.on("Discovery/index", r -> Backend.fail("系统繁忙"));
		// The nearby list loading shows that the tab ran its fetches.
		list(tab(R.id.found), R.id.list_view3, 3);
		pause(1000);
		// After the failed reply has had time to be handled, the "findlistview" entry of
		// "finddata" is still unset, so getString returns its default.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("finddata", 0).getString("findlistview", ""));
	}

	@Test
	public void regularProductShowsDetailsAndBuyOpensPayment() {
		Intent it = tap(list(tab(R.id.found), R.id.gridView1, 4), 0, CommonProjectActivity.class);
		CommonProjectActivity p = start(CommonProjectActivity.class, it);
		// The title, introduction and cost fields may be filled at different times, so the test
		// waits for all three before asserting.
		waitUntil(() -> text(p, R.id.commonproject_title).length() > 0 && text(p, R.id.common_intr).length() > 0
				&& text(p, R.id.common_cost).length() > 0);
		assertEquals("颐和园门票", text(p, R.id.commonproject_title));
		assertEquals("30", text(p, R.id.commonproject_price));
		assertEquals("颐和园", text(p, R.id.commonproject_shop));
		assertEquals("昆明湖与万寿山。", text(p, R.id.common_intr));
		assertEquals("成人票一张。", text(p, R.id.common_cost));
		// The product's picture grid holds two images.
		assertEquals(2, ((AdapterView<?>) p.findViewById(R.id.commonproject_gv)).getAdapter().getCount());
		click(p, R.id.commonproject_canyu);
		// The buy button passes the product id, price and title to Activity_Pay under the extras
		// checked below.
		Intent pay = started(Activity_Pay.class);
		assertEquals("101", pay.getStringExtra("comment_id"));
		assertEquals("30", pay.getStringExtra("comment_money"));
		assertEquals("颐和园门票", pay.getStringExtra("title"));
	}

	@Test
	public void talentsTabShowsTheTopTalentAndRecentGuides() {
		MainActivity main = tab(R.id.talent);
		AdapterView<?> l = list(main, R.id.list_view2, 3);
		// The top-talent header fills separately from the guide list, so the list having three
		// rows does not mean the nickname is shown yet.
		waitUntil(() -> text(main, R.id.talent_nickname).length() > 0);
		assertEquals("老王", text(main, R.id.talent_nickname));
		// The "total" view shows the count the server sent for the top talent.
		assertEquals("2", text(main, R.id.total));
		assertEquals("外滩夜景", text(l, 0, R.id.recommend_talent_title));
		assertEquals("阿雅", text(l, 0, R.id.recommend_talent_name));
		assertEquals("老王", text(l, 2, R.id.recommend_talent_name));
	}

	@Test
	public void talentsTabTakesFourCoversAndListsTheGuidesOnceWhenItsViewIsMadeAgain() {
		JsonArray img = new JsonArray();
		// Builds four cover entries for the talent reply that follows.
		for (String c : new String[] {"1", "2", "3", "4"}) img.add(Backend.json("img", "http://img.travel.example/s" + c + ".png"));
		server.on("Master/recommend_master", r -> Backend.ok("data", Backend.json("vid", "3", "nickname", "老王", "count", "4", "icon", "", "img", img)));
		MainActivity main = tab(R.id.talent);
		// The header shows a count of "4" once the reply with four covers has been handled.
		waitUntil(() -> text(main, R.id.total).equals("4"));
		list(main, R.id.list_view2, 3);
		Fragment f = main.getSupportFragmentManager().findFragmentByTag("tab2");
		// Detaching and then attaching in separate transactions makes the fragment build its view
		// again.
		main.getSupportFragmentManager().beginTransaction().detach(f).commit();
		main.getSupportFragmentManager().beginTransaction().attach(f).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		// Still exactly three rows, so reading the guides again replaces the list rather than
		// adding to it.
		list(main, R.id.list_view2, 3);
	}

	@Test
	public void talentsTabClosesItsDialogWhenTheGuidesCannotBeRead() {
		// Returns an HTML error page instead of JSON, so the guide reply cannot be parsed.
		server.on("Master/recommend_strategy", r -> "<html>502 Bad Gateway</html>");
		tab(R.id.talent);
		// The loading dialog must close even though parsing failed.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aTalentViewingIsShownTheOtherTalentWithFewerThanThreeCovers() {
		// Signed in as talent 3, the header shows the other talent, whose total is 1.
		MainActivity main = tab("3", R.id.talent);
		waitUntil(() -> text(main, R.id.talent_nickname).length() > 0);
		assertEquals("阿雅", text(main, R.id.talent_nickname));
		assertEquals("1", text(main, R.id.total));
	}

	@Test
	public void unknownProductOrTalentLeavesTheDetailPageEmpty() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CommonProjectActivity.class).putExtra("proid", "999");
		CommonProjectActivity p = start(CommonProjectActivity.class, it);
		it = new Intent(RuntimeEnvironment.getApplication(), TalentDetailsActivity.class).putExtra("vid", "99");
		TalentDetailsActivity t = start(TalentDetailsActivity.class, it);
		// Nothing appears for unknown ids, so a fixed pause stands in for a wait on a condition.
		pause(1000);
		assertEquals("", text(p, R.id.commonproject_title) + text(p, R.id.common_intr) + text(p, R.id.commonproject_price));
		assertEquals("", text(t, R.id.Talent) + text(t, R.id.article));
		// The talent's guide list never receives an adapter.
		assertEquals(null, ((AdapterView<?>) t.findViewById(R.id.listView_talent)).getAdapter());
	}

	@Test
	public void talentProfileListsGuidesThatOpenInTheWebPage() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), TalentDetailsActivity.class).putExtra("vid", "3");
		TalentDetailsActivity t = start(TalentDetailsActivity.class, it);
		AdapterView<?> l = list(t, R.id.listView_talent, 2);
		assertEquals("老王", text(t, R.id.Talent));
		assertEquals("北京活地图", text(t, R.id.Talent_sign));
		assertEquals("2", text(t, R.id.article));
		assertEquals("长城徒步", text(l, 1, R.id.talent_title));
		// The guide time is shown exactly as the server sends it.
		assertEquals("2016-04-05 10:00:00", text(l, 1, R.id.talent_time));
		// Tapping a guide opens Activity_Home_Web with the guide's page address in the "link"
		// extra.
		assertEquals("http://www.travel.example/strategy/2.html", tap(l, 1, Activity_Home_Web.class).getStringExtra("link"));
	}

	@Test
	public void guidePageLoadsItsLinkAndBackCloses() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Activity_Home_Web.class).putExtra("link", "http://www.travel.example/strategy/1.html");
		Activity_Home_Web w = start(Activity_Home_Web.class, it);
		// The page's WebView loads the link from the intent when it starts.
		assertEquals("http://www.travel.example/strategy/1.html", shadowOf((WebView) w.findViewById(R.id.home_web)).getLastLoadedUrl());
		click(w, R.id.strategydetails_back);
		// The back button finishes the page.
		assertTrue(w.isFinishing());
	}
}
