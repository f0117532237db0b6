// Server stand-in (part of Backend) for the app's missing backend: person area: Person/* profile, password, phone, messages, collections, invite and share.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.Base64;
import java.util.List;

class PersonApi {
	static void register(Backend b) {
		// SMS gateway: register, reset password and change phone check the code later
		b.on("Person/phonechang_verificode", r -> {
			String phone = r.param("phone");
			if (phone == null || phone.isEmpty()) return Backend.fail("请输入手机号");
			b.sendCode(phone);
			return Backend.ok();
		});
		b.on("Person/delcollect", r -> {
			for (JsonObject c : b.all("collects", "vid", r.param("vid")))
				if (Backend.str(c, "collectid").equals(r.param("collectid"))) {
					b.list("collects").remove(c);
					return Backend.ok();
				}
			return Backend.fail("收藏不存在");
		});
		b.on("Person/money", r -> {
			JsonObject u = b.user(r.param("vid"));
			if (u == null) return Backend.fail("用户不存在");
			JsonArray recode = new JsonArray();
			for (JsonObject f : b.all("recharges", "vid", Backend.str(u, "vid")))
				if (Backend.str(f, "status").equals("paid")) recode.add(Backend.pick(f, "money", "ctime"));
			JsonArray newest = new JsonArray();
			for (int i = recode.size() - 1; i >= 0; i--) newest.add(recode.get(i));
			return Backend.ok("data", Backend.json("balance", Backend.str(u, "balance"), "recode", newest));
		});
		b.on("Person/isnew", r -> {
			JsonObject u = b.user(r.param("vid"));
			return Backend.ok("isnew", u == null ? "0" : Backend.str(u, "isnew"));
		});
		b.on("Person/my_strategy", r -> {
			JsonArray data = new JsonArray();
			for (JsonObject s : b.all("strategies", "vid", r.param("vid"))) data.add(Backend.pick(s, "pid", "title", "ctime"));
			return Backend.ok("data", data);
		});
		// profile
		b.on("Person/index", r -> {
			JsonObject u = b.user(r.param("vid"));
			return u == null ? Backend.fail("用户不存在") : Backend.ok("data", Backend.pick(u, "nickname", "mileage", "icon"));
		});
		b.on("Person/mydetail", r -> {
			JsonObject u = b.user(r.param("vid"));
			if (u == null) return Backend.fail("用户不存在");
			JsonObject d = Backend.pick(u, "vid", "nickname", "sex", "area", "signature", "email", "icon");
			d.addProperty("mobile", Backend.str(u, "phone"));
			if (Backend.str(u, "area").isEmpty()) d.addProperty("area", "false");
			return Backend.ok("data", d);
		});
		// POST stores the avatar (base64 PNG/JPEG), GET serves it at the URL put in icon
		b.on("Person/upfilelogo", r -> {
			JsonObject u = b.user(r.param("vid"));
			if (r.method.equals("GET")) return u == null || !u.has("logo") ? null : Base64.getMimeDecoder().decode(Backend.str(u, "logo"));
			if (u == null) return Backend.fail("用户不存在");
			byte[] img;
			try { img = Base64.getMimeDecoder().decode(r.param("file") == null ? "" : r.param("file")); } catch (IllegalArgumentException e) { img = new byte[0]; }
			if (img.length < 4 || !(img[1] == 'P' && img[2] == 'N' && img[3] == 'G' || (img[0] & 0xff) == 0xFF && (img[1] & 0xff) == 0xD8)) return Backend.fail("请选择图片上传");
			u.addProperty("logo", Base64.getEncoder().encodeToString(img));
			u.addProperty("icon", "http://" + r.host + "/index.php/Person/upfilelogo?vid=" + Backend.str(u, "vid") + "&t=" + System.nanoTime());
			return Backend.ok("icon", Backend.str(u, "icon"));
		});
		// one profile field each: Person/edit<action> {vid, field}
		String[][] fields = {{"editnickname", "nickname"}, {"editsignature", "signature"}, {"editsex", "sex"}, {"editemail", "email"}, {"editarea", "area"}};
		for (final String[] f : fields)
			b.on("Person/" + f[0], r -> {
				JsonObject u = b.user(r.param("vid"));
				String v = r.param(f[1]);
				if (u == null || v == null) return Backend.fail("修改失败");
				if (f[1].equals("sex") && !v.equals("1") && !v.equals("2")) return Backend.fail("性别只能是男或女");
				if (f[1].equals("email") && !v.isEmpty() && !v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Backend.fail("邮箱格式不正确");
				u.addProperty(f[1], v);
				return Backend.ok();
			});
		b.on("Person/editmobile", r -> {
			JsonObject u = b.user(r.param("vid"));
			String phone = r.param("phone");
			if (u == null) return Backend.fail("用户不存在");
			if (!b.checkCode(phone, r.param("code"))) return Backend.fail("验证码错误");
			JsonObject other = b.userByPhone(phone);
			if (other != null && other != u) return Backend.fail("该手机号已被绑定");
			u.addProperty("phone", phone);
			return Backend.ok();
		});
		b.on("Person/editpassword", r -> {
			JsonObject u = b.user(r.param("vid"));
			String np = r.param("newpassword");
			if (u == null || !Backend.str(u, "password").equals(r.param("password"))) return Backend.fail("原密码错误");
			if (np == null || np.isEmpty()) return Backend.fail("请输入新密码");
			if (!np.equals(r.param("newpasswords"))) return Backend.fail("两次输入的新密码不一致");
			u.addProperty("password", np);
			return Backend.ok();
		});
		b.on("Person/feedback", r -> {
			String text = r.param("content");
			if (b.user(r.param("vid")) == null) return Backend.fail("用户不存在");
			if (text == null || text.trim().isEmpty()) return Backend.fail("请填写反馈内容");
			b.list("feedbacks").add(Backend.json("id", b.nextId("feedbacks", "id"), "vid", r.param("vid"), "content", text, "ctime", Backend.now()));
			return Backend.ok();
		});
		// push switch: the app shows the whole answer as a toast
		b.on("Person/getmessage", r -> {
			JsonObject u = b.user(r.param("vid"));
			String g = r.param("getmessage");
			if (u == null || !"1".equals(g) && !"2".equals(g)) return "设置失败";
			u.addProperty("getmessage", g);
			return g.equals("1") ? "已开启消息推送" : "已关闭消息推送";
		});
		// collections with the live counters of their series
		b.on("Person/collect", r -> {
			JsonArray data = new JsonArray();
			for (JsonObject c : b.all("collects", "vid", r.param("vid"))) {
				JsonObject p = b.find("projects", "proid", Backend.str(c, "proid")), s = b.series(Backend.str(c, "proid"), Backend.str(c, "series"));
				if (p == null || s == null) continue;
				JsonObject o = Backend.pick(c, "collectid", "proid", "series");
				o.add("title", p.get("title"));
				o.add("img", p.get("img"));
				o.add("total", s.get("total"));
				o.add("rest", s.get("rest"));
				o.addProperty("num", String.valueOf(Integer.parseInt(Backend.str(s, "total")) - Integer.parseInt(Backend.str(s, "rest"))));
				o.add("money", p.get("price"));
				data.add(o);
			}
			return Backend.ok("isnull", data.size() == 0 ? "1" : "0", "data", data);
		});
		// messages, newest first
		b.on("Person/messagelist", r -> {
			List<JsonObject> ms = b.all("messages", "vid", r.param("vid"));
			ms.sort((x, y) -> Backend.str(y, "ctime").compareTo(Backend.str(x, "ctime")));
			JsonArray data = new JsonArray();
			for (JsonObject m : ms) data.add(Backend.pick(m, "messageid", "content", "ctime"));
			return Backend.ok("isnull", data.size() == 0 ? "1" : "0", "data", data);
		});
		b.on("Person/messagedetail", r -> {
			JsonObject m = b.find("messages", "messageid", r.param("messageid"));
			if (m == null || !Backend.str(m, "vid").equals(r.param("vid"))) return Backend.fail("消息不存在");
			return Backend.ok("data", Backend.pick(m, "ctime", "title", "content"));
		});
		// invites {vid inviter, friend, money reward}
		b.on("Person/invite_friend", r -> {
			BigDecimal money = BigDecimal.ZERO.setScale(2);
			List<JsonObject> in = b.all("invites", "vid", r.param("vid"));
			for (JsonObject i : in) money = money.add(new BigDecimal(Backend.str(i, "money")));
			return Backend.ok("data", Backend.json("num", in.size(), "money", money.toPlainString()));
		});
		b.on("Person/share", r -> {
			JsonObject u = b.user(r.param("vid"));
			if (u == null) return Backend.fail("用户不存在");
			return Backend.json("link", "http://www.travel.example/invite?vid=" + Backend.str(u, "vid"), "title", "旅行邀请",
					"pic", Backend.str(u, "icon"), "summary", Backend.str(u, "nickname") + "邀请你一起去旅行，注册即得新人福利");
		});
	}
}
