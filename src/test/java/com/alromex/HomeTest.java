/*
 * Exercises the home tab of MainActivity and the screens it opens: web pages, the city picker,
 * search, the QR scanner, freshman welfare, and becoming a talent with writing a guide. The helper
 * home() signs in, resets the static city and waits until all three round lists have rows; row,
 * count and text then read those lists back. Tests change server.db or install handlers with
 * server.on, make the app fetch again with pullDown or scrollToBottom, and wait with waitUntil
 * because replies arrive after the calls that request them. tap resets ClickFilter's static
 * timestamp first, so back-to-back clicks in one test are not dropped as repeats.
 */
package com.alromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alromex.Tool.ClickFilter;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.UploadScrollView;
import com.alromex.home.Activity_Home_Web;
import com.alromex.home.BecomeTalentActivity;
import com.alromex.home.FreshmanWelfareActivity;
import com.alromex.home.MipcaActivityCapture;
import com.alromex.home.NewItem;
import com.alromex.home.WriteActivity;
import com.alromex.liveaddress.AddChooseCityActivity;
import com.alromex.person.MyRecordActivity;
import com.calvolia.alromex.CommonProjectActivity;
import com.calvolia.alromex.MainActivity;
import com.calvolia.alromex.PayNew_PopWindows;
import com.calvolia.alromex.Project_PopWindows;
import com.calvolia.alromex.SearchActivity;
import com.calvolia.alromex.TalentDetailsActivity;
import com.calvolia.alromex.ZhongChouGaiActivity;
import com.example.alromex.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Backend;

public class HomeTest extends AppTestBase {
	/**
	 * Set by home() or directly by a test; row, pullDown and scrollToBottom all read from it.
	 */
	private MainActivity main;

	/** The home tab as the launcher opens it for user 1, with its three lists loaded. */
	private void home() {
		signIn("1");
		// MyDate's city is static and outlives a single test, so it is reset before the activity
		// reads it.
		MyDate.setCity("");
		main = start(MainActivity.class);
		waitUntil(() -> count(main, R.id.list_view) > 0 && count(main, R.id.list_view_popularity) > 0 && count(main, R.id.list_view_publish) > 0);
	}

	private static int count(Activity a, int id) {
		AdapterView<?> l = (AdapterView<?>) a.findViewById(id);
		// A list with no adapter yet counts as 0, so waits can poll it before the first reply
		// arrives.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	private View row(int list, int i) {
		AbsListView l = (AbsListView) main.findViewById(list);
		// Lays out the list's child views; without this, a list that has not been laid out returns
		// null from getChildAt.
		shadowOf(l).populateItems();
		return l.getChildAt(i);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks on a view that ignores a second tap within 500 ms (ClickFilter), as a user's separate taps are. */
	private void tap(Activity a, int id) {
		// Clearing lastClickTime makes the click look like the first one, whenever the previous
		// click happened.
		ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
		click(a, id);
	}

	private String savedCity() {
		// Reads the "city" entry of the "city" preferences, where the picker stores its choice; it
		// is empty if nothing is stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences("city", Context.MODE_PRIVATE).getString("city", "");
	}

	/** Shows a picture from the server, not the light grey stand-by image: the server's pictures are dark. */
	private static boolean shows(View v) {
		Drawable d = ((ImageView) v).getDrawable();
		// Only the top-left pixel is sampled: a luminance below 0.3 counts as a server picture,
		// while the stand-by image is lighter.
		return d instanceof BitmapDrawable && Color.luminance(((BitmapDrawable) d).getBitmap().getPixel(0, 0)) < 0.3f;
	}

	/** Pulls the home page down as a finger does, which refreshes it. */
	private void pullDown() {
		View swipe = main.findViewById(R.id.swipeRefreshLayout_home);
		long t = SystemClock.uptimeMillis();
		// All events share the timestamp t. The finger goes down at y = 10, moves in 20 steps of
		// 30 px to y = 600, and lifts there, far enough for the swipe layout to start a refresh.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 600; y += 30) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** Scrolls the home page to its top and then to its bottom. */
	private void scrollToBottom() {
		UploadScrollView sv = (UploadScrollView) main.findViewById(R.id.homemainView);
		// Scrolling to the top first makes the jump to the bottom a real change, so the scroll
		// view sees it as reaching the end even after an earlier scroll.
		sv.scrollTo(0, 0);
		sv.scrollTo(0, 100000);
		pause(50);
	}

	/** Adds open rounds from..to, each older than the seeded ones. */
	private void addRounds(int from, int to) {
		for (int i = from; i <= to; i++) {
			JsonArray series = new JsonArray();
			// Each new round gets one open series with 10 places, 5 of them left.
			series.add(Backend.json("series", "1", "total", "10", "rest", "5", "open", "1"));
			// Round i gets proid 100 + i and day of month 30 − i: i = 5 gives day 25 and i = 12
			// gives day 18, so a higher i is older and sorts later in the newest-first list.
			server.db.getAsJsonArray("projects").add(Backend.json("proid", 100 + i, "title", "线路" + i, "img", "", "pid", "1",
					"ctime", String.format("2016-01-%02d 12:00:00", 30 - i), "series", series));
		}
	}

	/** The HTML page that url answers through the server stand-in. */
	private static String page(String url) throws Exception {
		URLConnection c = new URL(url).openConnection();
		// Fails unless the server labels the page as UTF-8 HTML, the charset used to decode the
		// body below.
		assertEquals("text/html; charset=utf-8", c.getContentType());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bannerAndRowsShowTheirPicturesAndTheTappedBannerOpensItsPage() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Captures standard output while the pictures load, so the request log can be searched for
		// 404 replies.
		System.setOut(new PrintStream(log, true));
		ViewPager pager;
		try {
			home();
			pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.ad_view)).getChildAt(0);
			// More than one page child means the pager has built its pages, not just received an
			// adapter.
			waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 1);
			assertEquals(4, pager.getAdapter().getCount());
			View row = row(R.id.list_view, 0);
			// Waits for the first banner and both pictures in the first round row to show server
			// images rather than the stand-by one.
			waitUntil(() -> shows(pager.getChildAt(0)) && shows(row.findViewById(R.id.talent_back)) && shows(row.findViewById(R.id.talent_)));
		} finally {
			// Restores standard output and echoes what was captured, even when a wait fails.
			System.setOut(out);
			out.print(log);
		}
		// No logged request ended in a 404, so every picture address the app asked for was found.
		assertFalse(log.toString().contains(" -> 404"));
		pager.getChildAt(1).performClick();
		String link = started(Activity_Home_Web.class).getStringExtra("link");
		assertEquals("http://www.travel.example/banner/2.html", link);
		// The page behind the second banner really exists on the server and contains that banner's
		// heading and picture.
		assertTrue(page(link).contains("<h1>野长城徒步</h1><img src=\"http://img.travel.example/b2.png\">"));
	}

	@Test
	public void webPageLoadsTheLinkKeepsLinksInsideAndGoesBack() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Home_Web.class).putExtra("link", "http://www.travel.example/banner/1.html");
		Activity_Home_Web page = start(Activity_Home_Web.class, i);
		WebView web = (WebView) page.findViewById(R.id.home_web);
		assertEquals("http://www.travel.example/banner/1.html", shadowOf(web).getLastLoadedUrl());
		// Returning true while loading the new address shows that the page keeps followed links
		// inside its own WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.travel.example/banner/9.html"));
		assertEquals("http://www.travel.example/banner/9.html", shadowOf(web).getLastLoadedUrl());
		click(page, R.id.strategydetails_back);
		assertTrue(page.isFinishing());
	}

	@Test
	public void threeTabsListTheRoundsNewestMostJoinedAndNearestTheDraw() {
		home();
		// The newest tab holds the four seeded rounds, with the newest one, 黄山日出, first.
		assertEquals(4, count(main, R.id.list_view));
		assertEquals("黄山日出", text(row(R.id.list_view, 0), R.id.title));
		View top = row(R.id.list_view_popularity, 0);
		assertEquals("故宫深度游", text(top, R.id.title));
		// The popularity row shows the share already joined as a percent and the places left as a
		// number.
		assertEquals("40%", text(top, R.id.homenew_percent));
		assertEquals("60", text(top, R.id.homenew_rest));
		assertEquals("老王", text(top, R.id.nickname));
		assertEquals(5, count(main, R.id.list_view_publish));
		assertEquals("外滩游船", text(row(R.id.list_view_publish, 1), R.id.title));
		tap(main, R.id.tv_tab_popularity);
		// Tapping the popularity header switches the pager to its second page.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
		AbsListView l = (AbsListView) main.findViewById(R.id.list_view_popularity);
		// The row view is passed along with the click, in case the listener reads it.
		l.performItemClick(top, 0, 0);
		Intent project = started(ZhongChouGaiActivity.class);
		assertEquals("1", project.getStringExtra("proid"));
		// The round opens ZhongChouGaiActivity with its product id and series number as string
		// extras.
		assertEquals("2", project.getStringExtra("series"));
	}

	@Test
	public void withoutRoundsEachTabShowsItsEmptyText() {
		// Replaces the rounds with an empty array, so every list's reply is empty.
		server.db.add("projects", new com.google.gson.JsonArray());
		signIn("1");
		main = start(MainActivity.class);
		// Each of the three tabs shows its own empty-text view once its empty reply is handled.
		waitUntil(() -> main.findViewById(R.id.homepage_new_tv).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.homepage_popularity_tv).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.homepage_publish_tv).getVisibility() == View.VISIBLE);
	}

	@Test
	public void pullingDownReloadsTalentsListsAndCity() {
		home();
		// Two users are seeded as talents, so the horizontal talent strip starts with two entries.
		waitUntil(() -> count(main, R.id.herizontalView) == 2);
		server.find("projects", "proid", "4").addProperty("title", "黄山云海");
		// Removes user 4's talent flag, so after the reload the strip should hold one entry.
		server.user("4").addProperty("talent", "0");
		pullDown();
		// The reload must bring both the renamed round and the shorter talent strip; the city
		// header is checked once these arrive.
		waitUntil(() -> count(main, R.id.list_view) == 4 && text(row(R.id.list_view, 0), R.id.title).equals("黄山云海")
				&& count(main, R.id.herizontalView) == 1);
		assertEquals("温州", text(main, R.id.city));
	}

	@Test
	public void pullingDownReloadsTheBannersAndADefaultBannerOpensNothing() {
		home();
		JsonArray banners = server.db.getAsJsonArray("banners");
		banners.get(0).getAsJsonObject().addProperty("link", "http://www.travel.example/banner/9.html");
		// Index 3 is removed before index 2, so the second removal is not shifted by the first;
		// two banners remain.
		banners.remove(3);
		banners.remove(2);
		pullDown();
		View ad = main.findViewById(R.id.ad_view);
		// The ad view's private page list is read directly, so taps reach individual pages.
		List<View> pages = ReflectionHelpers.getField(ad, "pages");
		// Clicks are retried until the reloaded banners are in place, at which point the first
		// page opens the changed link.
		waitUntil(() -> { pages.get(0).performClick(); Intent i = nextStarted(); return i != null && i.getStringExtra("link").endsWith("/9.html"); });
		pages.get(3).performClick();
		// The fourth page has no server banner behind it any more, so clicking it starts nothing.
		assertNull(nextStarted());
	}

	@Test
	public void scrollingToTheBottomLoadsTheNextPageAndAgainAfterTheLastOne() {
		addRounds(5, 12);
		home();
		// With 12 rounds in all, only the first 10 arrive on the first page.
		assertEquals(10, count(main, R.id.list_view));
		scrollToBottom();
		// The next page adds rounds 11–12, and the oldest of them, 线路12, ends up last.
		waitUntil(() -> count(main, R.id.list_view) == 12);
		assertEquals("线路12", ((NewItem) ((AdapterView<?>) main.findViewById(R.id.list_view)).getAdapter().getItem(11)).title);
		scrollToBottom();
		// This scroll asks for a third page that is still empty, so the list stays at 12; the
		// pause lets that reply come back.
		pause(500);
		addRounds(13, 21);
		scrollToBottom();
		// Adding rounds 13 to 21 makes 21 in all. The next scroll asks for the third page again,
		// which now holds only round 21, so the count reaches 13 rather than staying at 12.
		waitUntil(() -> count(main, R.id.list_view) == 13);
		// With rows present, the newest tab hides its empty text.
		assertEquals(View.GONE, main.findViewById(R.id.homepage_new_tv).getVisibility());
	}

	@Test
	public void afterTheLastPageAPullDownStillReloadsThePublishTab() {
		home();
		tap(main, R.id.tv_tab_announce);
		// This scroll reaches the end of the publish tab's pages.
		scrollToBottom();
		pause(500);
		server.find("projects", "proid", "3").addProperty("title", "外滩夜游");
		// The pull-down needs the scroll view back at the top to act as a refresh.
		main.findViewById(R.id.homemainView).scrollTo(0, 0);
		pullDown();
		// The publish tab reloads from its first page, so the renamed round appears even after its
		// last page was reached.
		waitUntil(() -> count(main, R.id.list_view_publish) == 5 && text(row(R.id.list_view_publish, 1), R.id.title).equals("外滩夜游"));
	}

	@Test
	public void anEmptyReplyIsNotKeptSoTheNextStartLoadsTheRounds() {
		JsonArray projects = server.db.getAsJsonArray("projects");
		// Keeps the seeded rounds aside and serves an empty list for the first start.
		server.db.add("projects", new JsonArray());
		signIn("1");
		main = start(MainActivity.class);
		waitUntil(() -> main.findViewById(R.id.homepage_new_tv).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.homepage_popularity_tv).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.homepage_publish_tv).getVisibility() == View.VISIBLE);
		// Restores the rounds; home() then waits for all three lists, which succeeds only if the
		// first start's empty reply was not kept.
		server.db.add("projects", projects);
		home();
	}

	@Test
	public void closingTheHomePageUnregistersItsReceivers() {
		signIn("1");
		// Builds the activity through a controller so the test can drive it through destruction.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		main = c.get();
		waitUntil(() -> count(main, R.id.list_view) > 0 && count(main, R.id.list_view_popularity) > 0 && count(main, R.id.list_view_publish) > 0);
		c.pause().stop().destroy();
		// After destroy, no receiver is left for any of the four actions that the home page
		// listens to.
		for (String action : new String[] { "HomeFragment", "home_new", "home_popularity", "home_publish" })
			assertFalse(action, shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(action)));
	}

	@Test
	public void aRoundTheServerMarksCollectedShowsNoToastAndItsHeartUncollectsIt() {
		JsonArray rows = new JsonArray();
		// The round arrives already marked collected, under the collect id "1_2".
		rows.add(Backend.json("proid", "1", "series", "2", "pid", "1", "title", "故宫深度游", "img", "", "total", "100", "rest", "60",
				"nickname", "老王", "icon", "", "collectid", "1_2", "iscollect", "1"));
		server.on("Home/prolist", r -> Backend.ok("data", rows));
		home();
		View heart = row(R.id.list_view, 0).findViewById(R.id.zan);
		// Loading an already collected round must not show a toast.
		assertNull(toast());
		heart.performClick();
		// Because the round starts collected, the first tap on its heart deletes the collect.
		waitUntil(() -> "删除成功".equals(toast()));
		assertNull(server.find("collects", "collectid", "1_2"));
	}

	@Test
	public void heartCollectsTheRoundAndASecondTapUncollectsIt() {
		home();
		View heart = row(R.id.list_view, 0).findViewById(R.id.zan);
		heart.performClick();
		waitUntil(() -> "收藏成功".equals(toast()));
		// The collect id joins proid and series: the first newest round has proid 4 and series 1,
		// which gives "4_1".
		JsonObject c = server.find("collects", "collectid", "4_1");
		assertEquals("1", c.get("vid").getAsString());
		// The collect stores the signed-in user as vid and the round's pid.
		assertEquals("2", c.get("pid").getAsString());
		heart.performClick();
		waitUntil(() -> "删除成功".equals(toast()));
		assertNull(server.find("collects", "collectid", "4_1"));
	}

	@Test
	public void collectingARoundAlreadyCollectedSaysSo() {
		home();
		int before = server.all("collects", "vid", "1").size();
		row(R.id.list_view_popularity, 0).findViewById(R.id.zan).performClick();
		waitUntil(() -> "已收藏".equals(toast()));
		// A repeated collect creates no new row for user 1.
		assertEquals(before, server.all("collects", "vid", "1").size());
	}

	@Test
	public void joinButtonOpensTheSharePickerForThatRound() {
		home();
		row(R.id.list_view_publish, 1).findViewById(R.id.canjia).performClick();
		Intent join = started(Project_PopWindows.class);
		assertEquals("3", join.getStringExtra("proid"));
		// The join button passes the round's product id and series to the share picker.
		assertEquals("1", join.getStringExtra("series"));
	}

	@Test
	public void cityFromTheLetterListBecomesTheHomeCity() {
		home();
		tap(main, R.id.city_click);
		Intent pick = started(AddChooseCityActivity.class);
		AddChooseCityActivity cities = start(AddChooseCityActivity.class, pick);
		AbsListView list = (AbsListView) cities.findViewById(R.id.listview);
		View bar = cities.findViewById(R.id.slideBar);
		waitUntil(() -> bar.getHeight() > 0);
		// 7.5 / 22 puts the touch in the middle of the eighth of 22 equal slots on the bar, which
		// maps to "H".
		float y = bar.getHeight() * 7.5f / 22;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("H", text(cities, R.id.float_letter));
		assertEquals(View.VISIBLE, cities.findViewById(R.id.float_letter).getVisibility());
		// Waits until the list has scrolled so that the "H" header is its first visible item.
		waitUntil(() -> "H".equals(list.getAdapter().getItem(list.getFirstVisiblePosition())));
		int h = list.getFirstVisiblePosition();
		list.performItemClick(null, h, h);
		// Tapping the letter header does not pick a city, so the picker stays open.
		assertFalse(cities.isFinishing());
		list.performItemClick(null, h + 1, h + 1);
		String city = (String) list.getAdapter().getItem(h + 1);
		assertTrue(cities.isFinishing());
		// Choosing a city saves it in the preferences before the picker finishes.
		assertEquals(city, savedCity());
		// Delivers the picker's result to the home page, which then shows the saved city.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals(city, text(main, R.id.city));
	}

	@Test
	public void hotCityAndLocatedCityArePickedAndKept() {
		// The picker reads the located city from this property; the trailing 市 is dropped in the
		// toast and in the saved city.
		System.setProperty("amap.city", "哈尔滨市");
		try {
			AddChooseCityActivity cities = start(AddChooseCityActivity.class);
			waitUntil(() -> "您当前的城市定位为:哈尔滨".equals(toast()));
			tap(cities, R.id.button_city);
			assertTrue(cities.isFinishing());
			assertEquals("哈尔滨", savedCity());
			MyDate.setCity("温州");
			signIn("1");
			main = start(MainActivity.class);
			// The saved preference wins over MyDate's value when the home page starts.
			assertEquals("哈尔滨", text(main, R.id.city));
		} finally {
			// Cleared in finally so the located city does not leak into the rest of the test or
			// later tests.
			System.clearProperty("amap.city");
		}
		AddChooseCityActivity cities = start(AddChooseCityActivity.class);
		waitUntil(() -> "定位失败".equals(toast()));
		// When location fails, the located-city button gets no click listener.
		assertFalse(cities.findViewById(R.id.button_city).hasOnClickListeners());
		AbsListView grid = (AbsListView) cities.findViewById(R.id.dw_gridview);
		// Position 1 of the hot-city grid is 上海; choosing it sets both MyDate and the saved
		// preference.
		grid.performItemClick(null, 1, 1);
		assertEquals("上海", MyDate.getCity());
		assertEquals("上海", savedCity());
		tap(cities = start(AddChooseCityActivity.class), R.id.city_back);
		// Going back without a choice leaves the result as RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cities).getResultCode());
	}

	@Test
	public void searchListsTheProductsWhoseTitleHasTheKeyword() {
		home();
		click(main, R.id.title_edit_search);
		SearchActivity s = start(SearchActivity.class, started(SearchActivity.class));
		type(s, R.id.search_content, "园");
		click(s, R.id.btn_search);
		// Two product titles contain the keyword.
		waitUntil(() -> count(s, R.id.gridView_search) == 2);
		AbsListView grid = (AbsListView) s.findViewById(R.id.gridView_search);
		assertEquals("北京动物园", text(grid.getAdapter().getView(1, null, grid), R.id.findtravel_title));
		grid.performItemClick(null, 1, 1);
		assertEquals("102", started(CommonProjectActivity.class).getStringExtra("proid"));
	}

	@Test
	public void searchWithoutKeywordOrHitsSaysSo() {
		SearchActivity s = start(SearchActivity.class);
		click(s, R.id.btn_search);
		// An empty keyword is rejected before any request is made.
		assertEquals("搜索内容不能为空", toast());
		type(s, R.id.search_content, "火星");
		click(s, R.id.btn_search);
		waitUntil(() -> "无对应内容".equals(toast()));
		// A search with no hits leaves the grid empty.
		assertEquals(0, count(s, R.id.gridView_search));
	}

	@Test
	public void aSearchThatFailsClosesTheLoadingDialogAndEmptiesTheGrid() {
		SearchActivity s = start(SearchActivity.class);
		type(s, R.id.search_content, "园");
		click(s, R.id.btn_search);
		waitUntil(() -> count(s, R.id.gridView_search) == 2);
		// The next search fails with an error reply.
		server.on("Product/search", r -> Backend.fail("服务器错误"));
		click(s, R.id.btn_search);
		// The loading dialog is a private field, read directly to check that it has closed.
		waitUntil(() -> !((Dialog) ReflectionHelpers.getField(s, "thisDialog")).isShowing());
		assertEquals(0, ((AbsListView) s.findViewById(R.id.gridView_search)).getCount());
		// Stopping the server makes the next request fail to connect; the dialog must still close.
		server.stop();
		click(s, R.id.btn_search);
		waitUntil(() -> !((Dialog) ReflectionHelpers.getField(s, "thisDialog")).isShowing());
	}

	@Test
	public void scannerDecodesTheQrCodeInACameraFrameAndReturnsItsText() throws Exception {
		home();
		tap(main, R.id.img_scan);
		MipcaActivityCapture scan = start(MipcaActivityCapture.class, started(MipcaActivityCapture.class));
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		// The surface is not created by itself here, so each registered callback is told directly,
		// which opens the camera preview.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(preview.getHolder());
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 preview frame is a full-size luma plane plus half as much chroma, so width ×
		// height × 3 / 2 bytes; for example, 640×480 gives 460800.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		// A plain grey first frame, passed as a copy, contains no code to decode.
		shadowOf(camera).invokePreviewCallback(frame.clone());
		// The QR square is size.height on each side and is drawn into the luma plane from the
		// top-left, with each row offset by size.width.
		BitMatrix qr = new QRCodeWriter().encode("http://www.travel.example/p/3", BarcodeFormat.QR_CODE, size.height, size.height);
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.height; x++) frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
		long end = System.currentTimeMillis() + 10000;
		// Feeds the frame and waits for each decode to finish, for up to 10 seconds, until a
		// result finishes the scanner.
		while (!scan.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(camera).invokePreviewCallback(frame);
			waitUntil(() -> !(Boolean) ReflectionHelpers.getField(scan, "decoding"));
		}
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals("http://www.travel.example/p/3", shadowOf(scan).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void welfareShowsEligibilityAndRechargesTheChosenAmount() {
		// Marks user 1 as new, so the welfare page shows them as eligible.
		server.user("1").addProperty("isnew", "1");
		home();
		click(main, R.id.freshman_welfare);
		FreshmanWelfareActivity w = start(FreshmanWelfareActivity.class, started(FreshmanWelfareActivity.class));
		// The blank view turns invisible once eligibility has been loaded.
		waitUntil(() -> w.findViewById(R.id.blank).getVisibility() == View.INVISIBLE);
		click(w, R.id.freshmanwelfare_chongzhi);
		// Recharging with no amount chosen only shows a toast.
		assertEquals("请输入金额", toast());
		click(w, R.id.freshbtn2_money);
		click(w, R.id.freshmanwelfare_chongzhi);
		// The second amount button chooses 20, which is passed to the payment popup as "money".
		assertEquals("20", started(PayNew_PopWindows.class).getStringExtra("money"));
	}

	@Test
	public void becomingATalentShowsMyNotesAndATwoDayNoteIsPublishedWithItsPage() throws Exception {
		home();
		click(main, R.id.linear_becometalent);
		BecomeTalentActivity t = start(BecomeTalentActivity.class, started(BecomeTalentActivity.class));
		waitUntil(() -> text(t, R.id.becometalent_name).equals("小游"));
		// The user starts with no published guides.
		assertEquals("0", text(t, R.id.becometalent_num));
		click(t, R.id.write);
		WriteActivity w = start(WriteActivity.class, started(WriteActivity.class));
		type(w, R.id.publish_edit_title, "雁荡山两日");
		type(w, R.id.publish_edit_content, "大龙湫看瀑布");
		click(w, R.id.publish_tv_day2);
		// Each day keeps its own text: switching to day 2 shows an empty field, and switching back
		// to day 1 restores what was typed for it.
		assertEquals("", text(w, R.id.publish_edit_content));
		type(w, R.id.publish_edit_content, "灵峰看夜景");
		click(w, R.id.publish_tv_day1);
		assertEquals("大龙湫看瀑布", text(w, R.id.publish_edit_content));
		click(w, R.id.img_add_pic1);
		Intent pick = shadowOf(w).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Writes a 60×40 PNG that the content resolver serves for the picked photo below.
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(w.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		// Returns the photo from the ACTION_PICK request to the write page, which attaches it to
		// day 1.
		shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		click(w, R.id.publish_tv_upload);
		// Uploading finishes the write page once publishing succeeds.
		waitUntil(w::isFinishing);
		assertEquals("发布成功", toast());
		Intent talent = new Intent(RuntimeEnvironment.getApplication(), TalentDetailsActivity.class).putExtra("vid", "1");
		TalentDetailsActivity td = start(TalentDetailsActivity.class, talent);
		waitUntil(() -> count(td, R.id.listView_talent) == 1);
		((AdapterView<?>) td.findViewById(R.id.listView_talent)).performItemClick(null, 0, 0);
		String page = page(started(Activity_Home_Web.class).getStringExtra("link"));
		// The published page places day 1's text and uploaded picture before day 2's text, under
		// the guide title.
		assertTrue(page, page.matches(".*<h1>雁荡山两日</h1><h2>第1天</h2><p>大龙湫看瀑布</p><img src=\"[^\"]*strategypic[^\"]*\"><h2>第2天</h2><p>灵峰看夜景</p>.*"));
		BecomeTalentActivity again = start(BecomeTalentActivity.class);
		// The talent page now counts one published guide.
		waitUntil(() -> text(again, R.id.becometalent_num).equals("1"));
		click(again, R.id.myrecord);
		MyRecordActivity record = start(MyRecordActivity.class, started(MyRecordActivity.class));
		// My-record lists the single published guide.
		waitUntil(() -> count(record, R.id.myrecord_listview) == 1);
	}
}
