/*
 * Exercises the Me tab and the screens reached from it under Robolectric, checking shown text
 * against the test server's user records and the records it holds after each edit. Editing
 * personal data follows a fixed order. openData signs in and starts PersonalDataActivity into the
 * field pd, and editor clicks a row of it and starts the activity it asked for with a result. save
 * then clicks save, waits for the editor to finish and hands its result back to pd so the data
 * reloads. JUnit makes a new instance per test, so pd starts null in every test.
 */
package com.alromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alromex.login.ForgetPasswordActivity;
import com.alromex.login.LoginPhoneNumberActivity;
import com.alromex.home.BecomeTalentActivity;
import com.alromex.adapter.MyCollectionAdapter;
import com.alromex.person.*;
import com.calvolia.alromex.*;
import com.example.alromex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The Me tab: personal centre, personal data and its editors, collections, messages, invite and share, settings. */
public class PersonTest extends AppTestBase {
	/**
	 * Personal data screen shared by openData, editor, save and pick. It stays null until openData
	 * runs, and password sets it back to null.
	 */
	private PersonalDataActivity pd;

	private String user(String vid, String key) {
		return server.user(vid).get(key).getAsString();
	}

	/**
	 * Measures the list and lays it out at 480 by 4000 so it creates child views. Tests here count
	 * getChildCount, which stays 0 on a list that was never laid out.
	 */
	private ListView list(Activity a, int id) {
		ListView l = (ListView) a.findViewById(id);
		l.measure(0, 0);
		l.layout(0, 0, 480, 4000);
		return l;
	}

	/**
	 * Loads the activity class named in the intent's component, so an intent the app fired can be
	 * started without the test naming the class. An unknown name becomes a RuntimeException.
	 */
	private <T extends Activity> T startIntent(Intent i) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
			return start(c, i);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Signed in as vid 1: opens my personal data. */
	private void openData() {
		signIn("1");
		pd = start(PersonalDataActivity.class);
		// A non-empty nickname is taken as the sign that the profile reply has been applied.
		waitUntil(() -> text(pd, R.id.personal_data_nickname).length() > 0);
	}

	/** Opens the editor of that row of my personal data. */
	private <T extends Activity> T editor(int row) {
		// Opens personal data only when pd is null, so several editors can be chained on one
		// screen. peek leaves the request queued for save to take.
		if (pd == null) openData();
		click(pd, row);
		return startIntent(shadowOf(pd).peekNextStartedActivityForResult().intent);
	}

	/** Saves in the editor; it closes with RESULT_OK, which makes personal data reload. */
	private void save(Activity ed, int saveId, String toast) {
		click(ed, saveId);
		waitUntil(ed::isFinishing);
		assertEquals(toast, toast());
		assertEquals(Activity.RESULT_OK, shadowOf(ed).getResultCode());
		// getNextStartedActivityForResult takes the request that editor only peeked at. Passing
		// the editor's own result intent with RESULT_OK drives pd's reload path.
		shadowOf(pd).receiveResult(shadowOf(pd).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(ed).getResultIntent());
	}

	private MainActivity meTab(boolean fresh) {
		signIn("1");
		// fresh clears the persondata preferences, so the header must come from the server rather
		// than from an earlier cache.
		if (fresh) RuntimeEnvironment.getApplication().getSharedPreferences("persondata", 0).edit().clear().commit();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.profit);
		return main;
	}

	@Test
	public void meTabShowsCachedHeaderRefreshesOnPullAndOpensEachScreen() throws Exception {
		// The first visit fills the cache. After the server nickname changes, a second visit still
		// shows the cached name until onRefresh fetches again.
		MainActivity main = meTab(true);
		waitUntil(() -> text(main, R.id.name).equals("小游"));
		assertEquals("120", text(main, R.id.distance));
		server.user("1").addProperty("nickname", "新名字");
		MainActivity again = meTab(false);
		assertEquals("小游", text(again, R.id.name));
		((PersonFragment) again.getSupportFragmentManager().findFragmentByTag("tab3")).onRefresh();
		waitUntil(() -> text(again, R.id.name).equals("新名字"));
		Object[][] rows = {{R.id.setting, PersonalSettingsActivity.class}, {R.id.message, MessageListActivity.class},
				{R.id.logo_me, PersonalDataActivity.class}, {R.id.personal_data, PersonalDataActivity.class},
				{R.id.mycollection, MyCollectionActivity.class}, {R.id.Invite, InviteActivity.class}, {R.id.about_alromex, AboutActivity.class}};
		// Drops whatever intent is already queued, so each pass of the loop reads only the intent
		// its own click started.
		nextStarted();
		for (Object[] r : rows) {
			click(again, (Integer) r[0]);
			assertEquals(((Class<?>) r[1]).getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void aFailedProfileReplyIsNotCachedAndABadCacheIsFetchedAgain() {
		// The user signed in with "9" gets a failed profile reply, and the empty cache string
		// shows it was not stored. A cache holding only a failure result code is then not used,
		// and the profile is fetched again.
		signIn("9");
		click(start(MainActivity.class), R.id.profit);
		pause(1000);
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("persondata", 0);
		assertEquals("", sp.getString("personlocaldata", ""));
		sp.edit().putString("personlocaldata", "{\"result\":\"1002\"}").commit();
		MainActivity main = meTab(false);
		waitUntil(() -> text(main, R.id.name).equals("小游"));
	}

	@Test
	public void messageListShowsMineNewestFirstClearsAndOpensOne() {
		signIn("1");
		MessageListActivity a = start(MessageListActivity.class);
		// Row 0 must be the later message, which checks newest-first order. Clicking it starts
		// details with messageid 2, and clear then hides the list.
		waitUntil(() -> list(a, R.id.message_listview).getChildCount() == 2);
		ListView l = list(a, R.id.message_listview);
		assertEquals("故宫深度游第1期已开奖。", ((TextView) l.getChildAt(0).findViewById(R.id.message_title)).getText().toString());
		shadowOf(l).performItemClick(0);
		assertEquals("2", nextStarted().getStringExtra("messageid"));
		click(a, R.id.messagelist_clear);
		assertFalse(l.isShown());
	}

	@Test
	public void messageDetailShowsTitleContentAndTime() {
		signIn("1");
		MessageDetailsActivity a = start(MessageDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageDetailsActivity.class).putExtra("messageid", "1"));
		waitUntil(() -> text(a, R.id.messagedetails_title).equals("欢迎加入"));
		assertEquals("欢迎来到旅行社区！", text(a, R.id.messagedetails_content));
		assertEquals("2016-04-01 08:00:00", text(a, R.id.messagedetails_ctime));
	}

	@Test
	public void personalDataShowsMyProfile() {
		signIn("1");
		PersonalDataActivity a = start(PersonalDataActivity.class);
		waitUntil(() -> text(a, R.id.personal_data_nickname).equals("小游"));
		assertEquals("13800000001", text(a, R.id.personal_data_phone));
		assertEquals("男", text(a, R.id.personal_data_sex));
		assertEquals("北京", text(a, R.id.personal_data_area));
		assertEquals("走遍天下", text(a, R.id.personal_data_sign));
		assertEquals("u1@mail.example", text(a, R.id.personal_data_email));
	}

	@Test
	public void personalDataShowsWomanAndBlankUnsetCity() {
		// The area is blanked before sign-in, so the screen receives an empty city and must show
		// it as blank.
		server.user("2").addProperty("area", "");
		signIn("2");
		PersonalDataActivity a = start(PersonalDataActivity.class);
		waitUntil(() -> text(a, R.id.personal_data_nickname).equals("小旅"));
		assertEquals("女", text(a, R.id.personal_data_sex));
		assertEquals("", text(a, R.id.personal_data_area));
	}

	/** The gallery's row of the picked picture: its file path column holds name. */
	private static BaseCursor row(String name) {
		return new BaseCursor() {
			public int getColumnIndexOrThrow(String c) { return 0; }
			public boolean moveToFirst() { return true; }
			public String getString(int i) { return name; }
		};
	}

	private void pick(String name) throws Exception {
		// Registers the cursor for a fixed content uri. It then answers the ACTION_PICK request
		// with that uri as the picked data, as a gallery app would.
		Uri uri = Uri.parse("content://gallery.example/images/7");
		shadowOf(pd.getContentResolver()).setCursor(uri, row(name));
		click(pd, R.id.rlyt_changeicon);
		Intent i = shadowOf(pd).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, i.getAction());
		shadowOf(pd).receiveResult(i, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarFromGalleryIsUploadedAndServed() throws Exception {
		// NATIVE graphics mode allows a real decode: the stored icon URL is fetched over HTTP and
		// must serve a PNG whose width is above zero.
		openData();
		pick("/sdcard/DCIM/me.png");
		waitUntil(() -> "上传成功".equals(toast()));
		String icon = user("1", "icon");
		assertTrue(icon.contains("Person/upfilelogo?vid=1"));
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(icon).openConnection();
		assertEquals("image/png", c.getContentType());
		assertTrue(android.graphics.BitmapFactory.decodeStream(c.getInputStream()).getWidth() > 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarFromAnAppThatGivesNoFilePathIsUploadedByItsType() throws Exception {
		openData();
		// The provider answers a row with no path and declares image/jpeg, so the upload has to
		// rely on the uri's type.
		ShadowContentResolver.registerProviderInternal("gallery.example", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return row(null); }
			public String getType(Uri u) { return "image/jpeg"; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		pick(null);
		waitUntil(() -> "上传成功".equals(toast()));
		assertTrue(user("1", "icon").contains("Person/upfilelogo?vid=1"));
	}

	@Test
	public void aPickedFileThatIsNoPictureIsRefused() throws Exception {
		// A .txt path is refused before any upload, and the stored icon keeps its seeded value.
		openData();
		pick("/sdcard/Download/notes.txt");
		assertEquals("请选择图片上传", toast());
		assertEquals("http://img.travel.example/u1.png", user("1", "icon"));
	}

	@Test
	public void nicknameIsSavedAndShown() {
		Activity ed = editor(R.id.Changenickname);
		type(ed, R.id.Edt_nickname, "大游");
		save(ed, R.id.savenickname, "昵称修改成功");
		assertEquals("大游", user("1", "nickname"));
		waitUntil(() -> text(pd, R.id.personal_data_nickname).equals("大游"));
	}

	@Test
	public void signatureIsSavedAndShown() {
		Activity ed = editor(R.id.Changesign);
		type(ed, R.id.Edt_changesign, "慢慢走");
		save(ed, R.id.savechangesign, "修改成功");
		waitUntil(() -> text(pd, R.id.personal_data_sign).equals("慢慢走"));
	}

	@Test
	public void sexEmailAndCityAreSavedAndShown() {
		// Tapping the female option swaps which tick image shows. After saving, the server stores
		// sex as "2" and the screen shows the female label. The email and city editors then chain
		// on the same pd.
		Activity ed = editor(R.id.Changesex);
		click(ed, R.id.change_nv);
		assertTrue(ed.findViewById(R.id.img_nv).isShown());
		assertFalse(ed.findViewById(R.id.img_nan).isShown());
		save(ed, R.id.changesex_confirm, "性别修改成功");
		waitUntil(() -> text(pd, R.id.personal_data_sex).equals("女"));
		click(pd, R.id.Changeemail);
		ed = startIntent(shadowOf(pd).peekNextStartedActivityForResult().intent);
		type(ed, R.id.Edt_changeemail, "you@trip.example");
		save(ed, R.id.savechangeemail, "邮箱修改成功");
		waitUntil(() -> text(pd, R.id.personal_data_email).equals("you@trip.example"));
		click(pd, R.id.changecity);
		ed = startIntent(shadowOf(pd).peekNextStartedActivityForResult().intent);
		type(ed, R.id.changecity_edit, "杭州");
		save(ed, R.id.savecity, "城市修改成功");
		waitUntil(() -> text(pd, R.id.personal_data_area).equals("杭州"));
		assertEquals("2", user("1", "sex"));
	}

	@Test
	public void aBadEmailIsNotSaved() {
		// An address with no at sign is rejected on the device: after the pause the editor is
		// still open and the stored email is unchanged.
		Activity ed = editor(R.id.Changeemail);
		type(ed, R.id.Edt_changeemail, "no-at-sign");
		click(ed, R.id.savechangeemail);
		pause(1500);
		assertFalse(ed.isFinishing());
		assertEquals("u1@mail.example", user("1", "email"));
	}

	@Test
	public void phoneNumberIsRebound() {
		// The code typed is the one the server recorded for the new number, so verification
		// matches and the phone is rebound.
		Activity ed = editor(R.id.Changephonenumber);
		type(ed, R.id.Edt_changephone, "13900000009");
		click(ed, R.id.sendchangephonecode);
		waitUntil(() -> "已发送，请注意短信查收".equals(toast()));
		type(ed, R.id.Edt_changephonecode, server.code("13900000009"));
		save(ed, R.id.changephonenumber, "密碼修改成功");
		assertEquals("13900000009", user("1", "phone"));
		waitUntil(() -> text(pd, R.id.personal_data_phone).equals("13900000009"));
	}

	@Test
	public void phoneIsNotReboundWithAWrongCodeOrToAnotherUsersNumber() {
		// First the number belongs to another user, so even its correct code fails. Then a free
		// number with a wrong code fails too. ShadowToast.reset removes the first failure toast,
		// so the second wait can only match a new one.
		Activity ed = editor(R.id.Changephonenumber);
		type(ed, R.id.Edt_changephone, "13800000002");
		click(ed, R.id.sendchangephonecode);
		waitUntil(() -> server.code("13800000002") != null);
		type(ed, R.id.Edt_changephonecode, server.code("13800000002"));
		click(ed, R.id.changephonenumber);
		waitUntil(() -> "密碼修改失敗".equals(toast()));
		assertFalse(ed.isFinishing());
		type(ed, R.id.Edt_changephone, "13900000009");
		type(ed, R.id.Edt_changephonecode, "0000");
		ShadowToast.reset();
		click(ed, R.id.changephonenumber);
		waitUntil(() -> "密碼修改失敗".equals(toast()));
		assertEquals("13800000001", user("1", "phone"));
	}

	/**
	 * A successful change moves on to the login screen, so pd is cleared and any later editor call
	 * opens personal data again. The toast reset lets the wait see only the toast caused by this
	 * click.
	 */
	private ForgetPasswordActivity password(String old, String nw, String again) {
		ForgetPasswordActivity ed = editor(R.id.changepassword);
		pd = null;
		type(ed, R.id.et_oldpassword, old);
		type(ed, R.id.et_newpassword, nw);
		type(ed, R.id.et_tpassword, again);
		ShadowToast.reset();
		click(ed, R.id.btn_forget);
		waitUntil(() -> toast() != null);
		return ed;
	}

	@Test
	public void passwordIsChangedFromOldToNew() {
		password("123456", "abc123", "abc123");
		assertEquals("修改成功", toast());
		assertEquals(LoginPhoneNumberActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("abc123", user("1", "password"));
		// The server's schemes map must hold https for the password endpoint, so the password
		// change is checked to use https.
		assertEquals("https://", server.schemes.get("Person/editpassword"));
	}

	@Test
	public void passwordStaysWithAWrongOldOneOrUnequalNewOnes() {
		// A wrong old password and two differing new ones each give their own toast, and the
		// stored password stays 123456.
		password("111111", "abc123", "abc123");
		assertEquals("原密码错误", toast());
		password("123456", "abc123", "abc124");
		assertEquals("两次输入的新密码不一致", toast());
		assertEquals("123456", user("1", "password"));
	}

	@Test
	public void collectionsAreListedEditedAndDeleted() {
		signIn("1");
		MyCollectionActivity a = start(MyCollectionActivity.class);
		waitUntil(() -> list(a, R.id.mycollection_listView).getChildCount() == 2);
		ListView l = list(a, R.id.mycollection_listView);
		View row = l.getChildAt(1);
		assertEquals("故宫深度游", ((TextView) row.findViewById(R.id.mycollect_item_title)).getText().toString());
		assertEquals("已购买:40  总需:100  剩余:60", ((TextView) row.findViewById(R.id.mycollect_item_money)).getText().toString());
		shadowOf(l).performItemClick(1);
		Intent open = nextStarted();
		assertEquals(ZhongChouGaiActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("proid"));
		assertEquals("2", open.getStringExtra("series"));
		assertFalse(row.findViewById(R.id.mycollect_item_delete).isShown());
		click(a, R.id.mycollection_edit);
		waitUntil(() -> list(a, R.id.mycollection_listView).getChildAt(0).findViewById(R.id.mycollect_item_delete).isShown());
		list(a, R.id.mycollection_listView).getChildAt(0).findViewById(R.id.mycollect_item_delete).performClick();
		waitUntil(() -> "删除成功".equals(toast()));
		assertEquals(1, list(a, R.id.mycollection_listView).getChildCount());
		assertEquals(1, server.all("collects", "vid", "1").size());
		assertEquals("1_2", server.all("collects", "vid", "1").get(0).get("collectid").getAsString());
	}

	@Test
	public void closedCollectionsLetGoOfTheirReceivers() {
		signIn("1");
		ActivityController<MyCollectionActivity> c = Robolectric.buildActivity(MyCollectionActivity.class).setup();
		waitUntil(() -> list(c.get(), R.id.mycollection_listView).getChildCount() == 2);
		// After destroy, no receiver still registered with the application may listen for the
		// adapter's broadcast action.
		c.pause().stop().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertFalse(w.getIntentFilter().hasAction(MyCollectionAdapter.BROADCAST_ACTION));
	}

	@Test
	public void emptyCollectionsAndMessagesAreSaid() {
		// The user signed in with "4" has neither collections nor messages, and each screen says
		// so with its own toast.
		signIn("4");
		start(MyCollectionActivity.class);
		waitUntil(() -> "无收藏".equals(toast()));
		start(MessageListActivity.class);
		waitUntil(() -> "无通知消息".equals(toast()));
	}

	@Test
	public void inviteShowsMyInvitesAndSharesToQqWeChatAndMoments() throws Exception {
		// Installs a fake WeChat package whose signature is the one the SDK compares against, read
		// by reflection from its private constant. The SDK then treats the app as present and
		// sends its request as an intent the test can read.
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		sig.setAccessible(true);
		wx.signatures = new Signature[] {new Signature((String) sig.get(null))};
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		signIn("1");
		InviteActivity a = start(InviteActivity.class);
		waitUntil(() -> text(a, R.id.invite_money).equals("10.00"));
		assertEquals("2", text(a, R.id.invite_num));
		assertFalse(a.findViewById(R.id.invite_qq).isShown());
		click(a, R.id.btn_invite);
		assertTrue(a.findViewById(R.id.invite_qq).isShown());
		click(a, R.id.invite_qq);
		assertEquals("分享成功", toast());
		nextStarted();
		// Scenes 0 and 1 are the two share targets. Each intent must carry the scene, the invite
		// page URL for vid 1 and the title in the SDK's extras.
		for (int scene = 0; scene < 2; scene++) {
			click(a, scene == 0 ? R.id.invite_weixin : R.id.invite_pengyouquan);
			Intent wxIn = nextStarted();
			assertEquals("com.tencent.mm", wxIn.getComponent().getPackageName());
			assertEquals(scene, wxIn.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
			assertEquals("http://www.travel.example/invite?vid=1", wxIn.getStringExtra("_wxwebpageobject_webpageUrl"));
			assertEquals("旅行邀请", wxIn.getStringExtra("_wxobject_title"));
		}
	}

	@Test
	public void inviteSaysWhyTheShareInfoCouldNotBeHad() {
		// With the server stopped, the toast includes the network error's class name.
		server.stop();
		signIn("1");
		start(InviteActivity.class);
		waitUntil(() -> toast() != null && toast().contains("NoConnectionError"));
	}

	@Test
	public void pushSwitchIsStoredOnTheServer() {
		// The switch starts checked. Turning it off stores "2" both on the server and under
		// sw_btn_state in the config preferences.
		signIn("1");
		PersonalSettingsActivity a = start(PersonalSettingsActivity.class);
		assertTrue(((android.widget.Switch) a.findViewById(R.id.sw_btn)).isChecked());
		click(a, R.id.sw_btn);
		waitUntil(() -> "已关闭消息推送".equals(toast()));
		assertEquals("2", user("1", "getmessage"));
		assertEquals("2", a.getSharedPreferences("config", 0).getString("sw_btn_state", ""));
	}

	@Test
	public void cacheIsClearedAndItsSizeShown() throws Exception {
		signIn("1");
		PersonalSettingsActivity a = start(PersonalSettingsActivity.class);
		// Writes a 3000-byte file under the cache dir. Clearing deletes it, and the size label
		// then reads 0.0B.
		File f = new File(a.getCacheDir(), "img/cached.png");
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[3000]); }
		click(a, R.id.ClearCache);
		assertFalse(f.exists());
		assertEquals("0.0B", text(a, R.id.tv_cache));
	}

	@Test
	public void feedbackIsSent() {
		signIn("1");
		PersonalSettingsActivity s = start(PersonalSettingsActivity.class);
		click(s, R.id.Feedback);
		FeedbackActivity a = startIntent(nextStarted());
		type(a, R.id.feedback_advice, "希望多些海岛线路");
		click(a, R.id.feedback_confirm);
		waitUntil(a::isFinishing);
		assertEquals("反馈提交成功", toast());
		assertEquals("希望多些海岛线路", server.all("feedbacks", "vid", "1").get(0).get("content").getAsString());
	}

	@Test
	public void aboutShowsTheVersion() {
		AboutActivity a = start(AboutActivity.class);
		assertEquals("V1.0", text(a, R.id.about_version_code));
		click(a, R.id.about_back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void callingCustomerServiceDialsTheNumber() {
		// The first nextStarted drops an intent already queued, so the next one read is the one
		// the call button started.
		MainActivity main = meTab(true);
		nextStarted();
		click(main, R.id.call);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0000-00000000", call.getDataString());
	}

	@Test
	public void myTravelNotesAreListedFromTheTalentPage() {
		// The user signed in with "3" reaches the travel notes from the talent page, and the
		// second row is checked by title.
		signIn("3");
		BecomeTalentActivity t = start(BecomeTalentActivity.class);
		click(t, R.id.myrecord);
		MyRecordActivity a = start(MyRecordActivity.class, started(MyRecordActivity.class));
		waitUntil(() -> list(a, R.id.myrecord_listview).getChildCount() == 2);
		assertEquals("长城徒步", ((TextView) list(a, R.id.myrecord_listview).getChildAt(1).findViewById(R.id.myrecord_title)).getText().toString());
	}
}
