/*
 * End-to-end account tests: each drives real screens under Robolectric against the backend server
 * AppTestBase starts for every test, then checks the latest toast, the vid stored by
 * SharedPreference, the next started intent and the server's records. The tests expect four seeded
 * users, among them vid 1 on phone 13800000001 with password 123456 and vid 2 on 13800000002 with
 * 654321. QQ tests set the qq.openid and qq.nickname system properties before opening QQ screens,
 * and forgetQq clears them after every test.
 */
package com.alromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import java.lang.reflect.Field;

import com.alromex.Tool.MyDate;
import com.alromex.Tool.SharedPreference;
import com.alromex.login.LoginPhoneNumberActivity;
import com.alromex.login.RegisteredActivity;
import com.alromex.login.WelcomeActivity;
import com.alromex.person.ChangePassWordActivity;
import com.calvolia.alromex.MainActivity;
import com.calvolia.alromex.PersonalDataActivity;
import com.calvolia.alromex.PersonalSettingsActivity;
import com.calvolia.bus93.txapi.TXAuthActivity;
import com.calvolia.bus93.txapi.TXLoginActivity;
import com.example.alromex.R;
import com.example.yilvyou.wxapi.WXEntryActivity;
import com.example.yilvyou.wxapi.WXLoginHelper;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTestBase {
	@After
	public void forgetQq() {
		System.clearProperty("qq.openid");
		System.clearProperty("qq.nickname");
	}

	/**
	 * Reads the stored vid back; the tests expect "" whenever nobody is signed in, including after
	 * login() stored NULL.
	 */
	private String vid() {
		return SharedPreference.get(RuntimeEnvironment.getApplication());
	}

	/**
	 * Clicks the view, asserts that the next started intent targets expected, and returns that
	 * intent so start can launch it with its extras.
	 */
	private Intent clicked(Activity a, int id, Class<?> expected) {
		click(a, id);
		return started(expected);
	}

	/**
	 * Installs a package of that name in Robolectric's package manager, signed with the signature
	 * the WeChat OpenSDK keeps in WXApiImplComm.WX_APP_SIGNATURE (read by reflection), so the app
	 * finds the client installed.
	 */
	private void install(String pkg) throws Exception {
		Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		sig.setAccessible(true);
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.signatures = new Signature[] {new Signature((String) sig.get(null))};
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	/**
	 * Signed-out start: the stored vid is set to NULL and MyDate's vid is emptied, then the login
	 * screen opens.
	 */
	private LoginPhoneNumberActivity login() {
		SharedPreference.set("NULL", RuntimeEnvironment.getApplication());
		MyDate.setMyVid("");
		return start(LoginPhoneNumberActivity.class);
	}

	/** Signed in as vid: 绑定QQ on my personal data opens the QQ binding. */
	private TXAuthActivity bindQq(String vid) {
		signIn(vid);
		// clicked confirms that the bindqq button targets TXAuthActivity, and that same intent is
		// launched.
		return start(TXAuthActivity.class, clicked(start(PersonalDataActivity.class), R.id.bindqq, TXAuthActivity.class));
	}

	/**
	 * Returns right after the click, so each caller waits for the outcome it expects.
	 */
	private LoginPhoneNumberActivity loginAs(String phone, String pwd) {
		LoginPhoneNumberActivity a = login();
		type(a, R.id.edit_phone, phone);
		type(a, R.id.edit_password, pwd);
		click(a, R.id.btn_login);
		return a;
	}

	@Test
	public void logInWithPhoneAndPassword() {
		// The phone carries surrounding spaces, and the login still succeeds as vid 2.
		LoginPhoneNumberActivity a = loginAs(" 13800000002 ", "654321");
		waitUntil(a::isFinishing);
		assertEquals("登入成功,正在跳转...", toast());
		assertEquals("2", vid());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// server.schemes records the scheme each endpoint was reached by; login must use https.
		assertEquals("https://", server.schemes.get("Account/login"));
	}

	@Test
	public void wrongPasswordOrUnknownPhoneShowsServerText() {
		// Both failures show the server's own message and leave nobody signed in.
		loginAs("13800000001", "654321");
		waitUntil(() -> "密码错误".equals(toast()));
		loginAs("13900000000", "123456");
		waitUntil(() -> "该手机号未注册".equals(toast()));
		assertEquals("", vid());
	}

	@Test
	public void registerWithSmsCode() {
		RegisteredActivity a = start(RegisteredActivity.class, clicked(login(), R.id.llyt_register, RegisteredActivity.class));
		type(a, R.id.edit_registered_name, "新人");
		type(a, R.id.edit_registered_phone, "13900000009");
		click(a, R.id.btn_sendcode);
		// Waits until the server has issued a code for the number and the sent toast is shown,
		// then types that code.
		waitUntil(() -> server.code("13900000009") != null && "已发送，请注意短信查收".equals(toast()));
		type(a, R.id.edit_registered_code, server.code("13900000009"));
		type(a, R.id.edit_registered_password, "abc123");
		click(a, R.id.btn_registered);
		waitUntil(a::isFinishing);
		assertEquals("注册成功", toast());
		JsonObject u = server.userByPhone("13900000009");
		assertEquals("新人", u.get("nickname").getAsString());
		assertEquals("https://", server.schemes.get("Account/register"));
		assertEquals(u.get("vid").getAsString(), vid());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Logging in with the new credentials finishes the login screen, which shows the password
		// was stored.
		LoginPhoneNumberActivity l = loginAs("13900000009", "abc123");
		waitUntil(l::isFinishing);
	}

	@Test
	public void registerRefusesWrongCodeAndUsedPhone() {
		RegisteredActivity a = start(RegisteredActivity.class);
		type(a, R.id.edit_registered_phone, "13900000009");
		click(a, R.id.btn_sendcode);
		waitUntil(() -> server.code("13900000009") != null);
		// Prefixing 0 makes the code differ from the one issued.
		type(a, R.id.edit_registered_code, "0" + server.code("13900000009"));
		type(a, R.id.edit_registered_password, "abc123");
		click(a, R.id.btn_registered);
		waitUntil(() -> "验证码错误".equals(toast()));
		type(a, R.id.edit_registered_phone, "13800000001");
		click(a, R.id.btn_sendcode);
		waitUntil(() -> server.code("13800000001") != null);
		type(a, R.id.edit_registered_code, server.code("13800000001"));
		click(a, R.id.btn_registered);
		waitUntil(() -> "该手机号已注册".equals(toast()));
		assertNull(server.userByPhone("13900000009"));
		// Four is the seeded count, so neither refused attempt created an account.
		assertEquals(4, server.list("users").size());
	}

	private ChangePassWordActivity reset(String phone, boolean rightCode, String pwd) {
		ChangePassWordActivity a = start(ChangePassWordActivity.class, clicked(login(), R.id.forget, ChangePassWordActivity.class));
		type(a, R.id.changepassword_phone, phone);
		click(a, R.id.sendchangepasswordverificode);
		waitUntil(() -> server.code(phone) != null && "已发送，请注意短信查收".equals(toast()));
		// A wrong-code run types x instead of the issued code.
		type(a, R.id.changepassword_verificode, rightCode ? server.code(phone) : "x");
		type(a, R.id.changepassword_code, pwd);
		click(a, R.id.btn_changepwd);
		return a;
	}

	@Test
	public void resetForgottenPasswordBySms() {
		reset("13800000002", true, "newpass");
		waitUntil(() -> "密碼修改成功".equals(toast()));
		assertEquals(LoginPhoneNumberActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("newpass", server.user("2").get("password").getAsString());
		// Only the account of that phone changes: user 1 keeps 123456, and user 2 logs in with the
		// new password.
		assertEquals("123456", server.user("1").get("password").getAsString());
		LoginPhoneNumberActivity l = loginAs("13800000002", "newpass");
		waitUntil(l::isFinishing);
	}

	@Test
	public void resetWithWrongCodeKeepsPassword() {
		reset("13800000001", false, "newpass");
		waitUntil(() -> "密碼修改失敗".equals(toast()));
		assertEquals("123456", server.user("1").get("password").getAsString());
	}

	@Test
	public void qqLogInMakesNewAccountThenSignsItIn() throws Exception {
		// First run: the openid QQNEW is unknown, so a new account gets the nickname 企鹅 from the
		// property and sex 1, both QQ endpoints are reached over https, and the new vid is stored.
		install("com.tencent.mobileqq");
		System.setProperty("qq.openid", "QQNEW");
		System.setProperty("qq.nickname", "企鹅");
		TXLoginActivity q = start(TXLoginActivity.class, clicked(login(), R.id.btn_qq, TXLoginActivity.class));
		waitUntil(q::isFinishing);
		JsonObject u = server.find("users", "qq_openid", "QQNEW");
		assertEquals("企鹅", u.get("nickname").getAsString());
		assertEquals("1", u.get("sex").getAsString());
		assertEquals("https:// https://", server.schemes.get("Account/login_qqauth") + " " + server.schemes.get("Account/login_qqauth_submit"));
		assertEquals(u.get("vid").getAsString(), vid());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		q = start(TXLoginActivity.class, clicked(login(), R.id.btn_qq, TXLoginActivity.class));
		// QQ answers the login request (11101) with an ordinary success result; the screen stays until signed in
		shadowOf(q).callOnActivityResult(11101, Activity.RESULT_OK, new Intent());
		assertFalse(q.isFinishing());
		waitUntil(q::isFinishing);
		assertEquals("正在登入", toast());
		assertEquals(u.get("vid").getAsString(), vid());
		// Five users is the four seeded plus QQNEW's, so the second login reused that account.
		assertEquals(5, server.list("users").size());
	}

	@Test
	public void bindQqThenQqLogInOpensThatAccount() throws Exception {
		install("com.tencent.mobileqq");
		System.setProperty("qq.openid", "QQ2");
		// Binds vid 2 to QQ2; a later QQ login with QQ2 then opens account 2, and binding the same
		// openid to vid 1 is refused, leaving its qq_openid empty.
		TXAuthActivity b = bindQq("2");
		waitUntil(b::isFinishing);
		assertEquals("账号与QQ绑定成功", toast());
		assertEquals("QQ2", server.user("2").get("qq_openid").getAsString());
		TXLoginActivity q = start(TXLoginActivity.class, clicked(login(), R.id.btn_qq, TXLoginActivity.class));
		waitUntil(q::isFinishing);
		assertEquals("2", vid());
		b = bindQq("1");
		waitUntil(b::isFinishing);
		assertEquals("该QQ已绑定其他账号", toast());
		assertEquals("", server.user("1").get("qq_openid").getAsString());
	}

	/** Signed out, the login screen the launcher opens. */
	private LoginPhoneNumberActivity fromLauncher() {
		SharedPreference.set("NULL", RuntimeEnvironment.getApplication());
		start(WelcomeActivity.class);
		// WelcomeActivity starts its next screen later, so the looper runs until an intent is
		// queued; started then asserts that it is the login screen.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return start(LoginPhoneNumberActivity.class, started(LoginPhoneNumberActivity.class));
	}

	/** WeChat answers the auth request: it starts the app with the Intent the OpenSDK builds for a SendAuth.Resp. */
	private WXEntryActivity weChatAnswers(int errCode, String code) throws Exception {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		// Same state as the login request WXLoginHelper sends.
		resp.state = "alromex_login";
		MMessageActV2.Args answer = new MMessageActV2.Args();
		answer.bundle = new Bundle();
		// The response is serialised into the bundle that MMessageActV2.send passes to the target
		// app, together with the SDK's message token.
		resp.toBundle(answer.bundle);
		answer.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		answer.targetPkgName = "com.example.alromex";
		answer.content = "weixin://sendresp?appid=" + WXLoginHelper.APP_ID;
		MMessageActV2.send(RuntimeEnvironment.getApplication(), answer);
		// The component started for the target package must resolve to an exported manifest alias
		// whose targetActivity is WXEntryActivity.
		Intent i = nextStarted();
		ActivityInfo entry = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(i.getComponent(), 0);
		assertTrue(entry.exported);
		assertEquals(WXEntryActivity.class.getName(), entry.targetActivity);
		return start(WXEntryActivity.class, i);
	}

	@Test
	public void weChatSignInFromLauncherMakesAccountThenSignsItIn() throws Exception {
		LoginPhoneNumberActivity a = fromLauncher();
		click(a, R.id.btn_weixin);
		// Without the clients installed, both buttons only warn.
		assertEquals("您还未安装微信客户端", toast());
		click(a, R.id.btn_qq);
		assertEquals("您还未安装QQ客户端", toast());
		install("com.tencent.mm");
		// Two rounds run: the first on the same screen, the second on a fresh launcher start.
		// server.wxCode issues a code for openid WXNEW each time, and both rounds must end on the
		// main screen.
		for (int n = 0; n < 2; n++) {
			click(n == 0 ? a : fromLauncher(), R.id.btn_weixin);
			assertEquals("snsapi_userinfo", nextStarted().getStringExtra("_wxapi_sendauth_req_scope"));
			WXEntryActivity w = weChatAnswers(BaseResp.ErrCode.ERR_OK, server.wxCode("WXNEW", "微信用户"));
			waitUntil(w::isFinishing);
			assertEquals("正在登入", toast());
			assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
		JsonObject u = server.find("users", "wx_openid", "WXNEW");
		assertEquals("微信用户", u.get("nickname").getAsString());
		assertEquals(u.get("vid").getAsString(), vid());
		assertEquals(u.get("vid").getAsString(), MyDate.getMyVid());
		// Five users means the second round signed into the account the first round created.
		assertEquals(5, server.list("users").size());
	}

	@Test
	public void deniedWeChatAnswerOrUnknownCodeLeavesUserSignedOutOnLogin() throws Exception {
		install("com.tencent.mm");
		LoginPhoneNumberActivity a = fromLauncher();
		click(a, R.id.btn_weixin);
		// Discards the intent that sent the request to WeChat.
		nextStarted();
		// A denied answer finishes at once, before any server call.
		assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null).isFinishing());
		WXEntryActivity w = weChatAnswers(BaseResp.ErrCode.ERR_OK, "unknown");
		waitUntil(w::isFinishing);
		assertEquals("微信授权失败", toast());
		// The server refuses the unknown code: the error text is toasted, the login screen stays
		// and nothing else starts.
		assertFalse(a.isFinishing());
		assertNull(nextStarted());
		assertEquals("", vid());
	}

	@Test
	public void logOutEndsEveryScreenWelcomeOpensLoginAndTheNextUserSeesOwnProfile() {
		signIn("1");
		MainActivity m = start(MainActivity.class);
		click(m, R.id.profit);
		waitUntil(() -> text(m, R.id.name).equals("小游"));
		PersonalSettingsActivity s = start(PersonalSettingsActivity.class);
		click(s, R.id.LogOff);
		// Logging off finishes both open screens and clears the vid in SharedPreference and
		// MyDate.
		assertTrue(m.isFinishing() && s.isFinishing());
		assertEquals("", vid());
		assertEquals("", MyDate.getMyVid());
		Intent w = nextStarted();
		assertEquals(WelcomeActivity.class.getName(), w.getComponent().getClassName());
		start(WelcomeActivity.class, w);
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(LoginPhoneNumberActivity.class.getName(), nextStarted().getComponent().getClassName());
		// After signing in as vid 2, the last tab must show 小旅, not the previous user's 小游.
		waitUntil(loginAs("13800000002", "654321")::isFinishing);
		MainActivity m2 = start(MainActivity.class, started(MainActivity.class));
		click(m2, R.id.profit);
		waitUntil(() -> text(m2, R.id.name).equals("小旅"));
	}
}
