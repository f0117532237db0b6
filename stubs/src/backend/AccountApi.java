// Server stand-in (part of Backend) for the app's missing backend: account area: Account/* (login, register, QQ and WeChat sign-in)
// and Person/resetpassword (forgotten password by SMS code).
package backend;

import com.google.gson.JsonObject;

class AccountApi {
	static void register(Backend b) {
		b.on("Account/login", r -> {
			String phone = r.param("phone");
			JsonObject u = phone == null || phone.isEmpty() ? null : b.userByPhone(phone);
			if (u == null) return Backend.fail("该手机号未注册");
			if (!Backend.str(u, "password").equals(r.param("pwd"))) return Backend.fail("密码错误");
			return Backend.ok("vid", Backend.str(u, "vid"));
		});
		b.on("Account/register", r -> {
			String phone = r.param("phone"), pwd = r.param("pwd");
			if (phone == null || phone.isEmpty()) return Backend.fail("请输入手机号");
			if (b.userByPhone(phone) != null) return Backend.fail("该手机号已注册");
			if (!b.checkCode(phone, r.param("code"))) return Backend.fail("验证码错误");
			if (pwd == null || pwd.isEmpty()) return Backend.fail("请输入密码");
			JsonObject u = newUser(b, phone, pwd, r.param("nickname"), "");
			return Backend.ok("vid", Backend.str(u, "vid"), "returntext", "注册成功");
		});
		b.on("Person/resetpassword", r -> {
			String phone = r.param("phone"), pwd = r.param("newpasswords");
			JsonObject u = phone == null || phone.isEmpty() ? null : b.userByPhone(phone);
			if (u == null) return Backend.fail("该手机号未注册");
			if (!b.checkCode(phone, r.param("code"))) return Backend.fail("验证码错误");
			if (pwd == null || pwd.isEmpty()) return Backend.fail("请输入新密码");
			u.addProperty("password", pwd);
			return Backend.ok();
		});
		// GET openid: sign in with QQ (1002: a new account was made for this openid, its profile follows);
		// POST vid, openId: bind QQ to that account
		b.on("Account/login_qqauth", r -> {
			if (r.method.equals("GET")) {
				String openid = r.param("openid");
				if (openid == null || openid.isEmpty()) return Backend.fail("QQ授权失败");
				JsonObject u = b.find("users", "qq_openid", openid);
				if (u != null) return Backend.ok("vid", Backend.str(u, "vid"));
				JsonObject o = Backend.fail("新QQ用户");
				o.addProperty("vid", Backend.str(newUser(b, "", "", "", openid), "vid"));
				return o;
			}
			String openid = r.param("openId");
			JsonObject u = b.user(r.param("vid"));
			if (u == null) return Backend.fail("用户不存在");
			if (openid == null || openid.isEmpty()) return Backend.fail("QQ授权失败");
			JsonObject other = b.find("users", "qq_openid", openid);
			if (other != null && other != u) return Backend.fail("该QQ已绑定其他账号");
			u.addProperty("qq_openid", openid);
			return Backend.ok();
		});
		b.on("Account/login_qqauth_submit", r -> {
			JsonObject u = b.user(r.param("vid"));
			if (u == null || Backend.str(u, "qq_openid").isEmpty()) return Backend.fail("用户不存在");
			String sex = r.param("sex");
			u.addProperty("nickname", r.param("nickname") == null ? "" : r.param("nickname"));
			u.addProperty("icon", r.param("picurl") == null ? "" : r.param("picurl"));
			u.addProperty("sex", "男".equals(sex) ? "1" : "女".equals(sex) ? "2" : "");
			return Backend.ok("vid", Backend.str(u, "vid"));
		});
		// GET code (from WeChat's sign-in server): sign in with WeChat; the first time makes the account
		b.on("Account/login_wxauth", r -> {
			JsonObject wx = b.wxUser(r.param("code"));
			if (wx == null) return Backend.fail("微信授权失败");
			JsonObject u = b.find("users", "wx_openid", Backend.str(wx, "openid"));
			if (u == null) {
				u = newUser(b, "", "", Backend.str(wx, "nickname"), "");
				u.addProperty("wx_openid", Backend.str(wx, "openid"));
			}
			return Backend.ok("vid", Backend.str(u, "vid"));
		});
	}

	static JsonObject newUser(Backend b, String phone, String pwd, String nickname, String openid) {
		JsonObject u = Backend.json("vid", b.nextId("users", "vid"), "phone", phone, "password", pwd, "nickname", nickname, "signature", "",
				"sex", "", "email", "", "area", "", "icon", "", "balance", "0.00", "qq_openid", openid, "isnew", "1", "getmessage", "1",
				"mileage", "0", "talent", "0");
		b.list("users").add(u);
		return u;
	}
}
