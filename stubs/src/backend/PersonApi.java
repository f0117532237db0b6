// Server stand-in (part of Backend) for the app's missing backend: person area: Person/* profile, password, phone, messages, collections, invite and share.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
	}
}
