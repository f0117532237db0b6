// Server stand-in (part of Backend) for the app's missing backend: crowdfunding area: Product/productdetail, getproimg,
// getprointr, getpropay; Order/generate_order (shares and regular products), Order/prizedetail; Person/participation.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

class ProjectApi {
	static void register(Backend b) {
		b.on("Product/productdetail", r -> {
			JsonObject p = b.find("projects", "proid", r.param("proid")), s = b.series(r.param("proid"), r.param("series"));
			if (s == null) return Backend.fail("项目不存在");
			JsonObject g = b.find("strategies", "pid", Backend.str(p, "pid")), st = Backend.json();
			if (g != null) {
				st = Backend.pick(b.user(Backend.str(g, "vid")), "nickname", "icon", "signature");
				st.add("day1", g.get("day1").deepCopy());
				st.add("day2", g.get("day2").deepCopy());
			}
			return Backend.ok("strategylink", g == null ? "" : Backend.str(g, "strategylink"), "pro", pro(p, s), "strategy", st, "join", joins(b, s));
		});
		b.on("Product/getproimg", r -> {
			JsonObject p = b.find("projects", "proid", r.param("proid"));
			return p == null ? Backend.fail("项目不存在") : Backend.ok("img", Backend.str(p, "img"));
		});
		b.on("Product/getprointr", r -> Backend.str(b.find("projects", "proid", r.param("proid")), "intro"));
		b.on("Product/getpropay", r -> Backend.str(b.find("projects", "proid", r.param("proid")), "cost"));
		b.on("Order/generate_order", r -> {
			JsonObject u = b.user(r.param("vid"));
			int num;
			try { num = Integer.parseInt(r.param("num")); } catch (Exception e) { num = 0; }
			if (u == null || num < 1) return Backend.fail("购买数量无效");
			JsonObject o;
			if (r.param("pro_id") != null) {
				JsonObject p = b.find("projects", "proid", r.param("pro_id")), s = b.series(r.param("pro_id"), r.param("series"));
				if (s == null || !Backend.str(s, "open").equals("1") || num > Integer.parseInt(Backend.str(s, "rest"))) return Backend.fail("购买份数过大");
				o = Backend.json("order_id", b.nextId("orders", "order_id"), "vid", r.param("vid"), "proid", r.param("pro_id"), "series", r.param("series"),
						"num", num, "money", new BigDecimal(Backend.str(p, "price")).multiply(new BigDecimal(num)).toPlainString(), "status", "0", "ctime", Backend.now());
				b.list("orders").add(o);
				return Backend.ok("order_id", Backend.str(o, "order_id"), "order_number", Backend.str(o, "order_id"), "title", Backend.str(p, "title"));
			}
			JsonObject p = b.find("products", "proid", r.param("comment_id"));
			if (p == null) return Backend.fail("商品不存在");
			o = Backend.json("order_number", b.nextId("buys", "order_number"), "vid", r.param("vid"), "proid", r.param("comment_id"), "num", num,
					"money", new BigDecimal(Backend.str(p, "money")).multiply(new BigDecimal(num)).toPlainString(), "username", r.param("username"),
					"mobile", r.param("mobile"), "status", "0", "ctime", Backend.now(), "starttime", "", "endtime", "", "codes", new JsonArray());
			b.list("buys").add(o);
			return Backend.ok("order_id", Backend.str(o, "order_number"), "order_number", Backend.str(o, "order_number"), "title", Backend.str(p, "title"));
		});
		b.on("Order/prizedetail", r -> {
			JsonObject p = b.find("projects", "proid", r.param("proid")), s = b.series(r.param("proid"), r.param("series"));
			if (s == null) return Backend.fail("项目不存在");
			JsonObject w = s.getAsJsonObject("prize"), u = b.user(Backend.str(w, "vid"));
			JsonObject prize = u == null ? Backend.json("num", "false", "mobile", "false", "icon", "")
					: Backend.json("num", Backend.str(w, "num"), "mobile", mask(Backend.str(u, "phone")), "icon", Backend.str(u, "icon"));
			return Backend.ok("pro", pro(p, s), "luck", Backend.pick(s.getAsJsonObject("luck"), "number", "ctime"), "prize", prize, "join", joins(b, s));
		});
		// my participation records: the paid share orders of the user, newest first
		b.on("Person/participation", r -> {
			JsonArray data = new JsonArray();
			List<JsonObject> mine = b.all("orders", "vid", r.param("vid"));
			Collections.reverse(mine);
			for (JsonObject o : mine) {
				JsonObject p = b.find("projects", "proid", Backend.str(o, "proid"));
				if (!Backend.str(o, "status").equals("0"))
					data.add(Backend.json("img", Backend.str(p, "img"), "ctime", Backend.str(o, "ctime"), "title", Backend.str(p, "title"),
							"num", Backend.str(o, "num"), "pid", Backend.str(o, "proid"), "series", Backend.str(o, "series")));
			}
			return Backend.ok("data", data);
		});
	}

	static JsonObject pro(JsonObject p, JsonObject s) {
		int total = Integer.parseInt(Backend.str(s, "total")), rest = Integer.parseInt(Backend.str(s, "rest"));
		return Backend.json("proid", Backend.str(p, "proid"), "series", Backend.str(s, "series"), "title", Backend.str(p, "title"), "img", Backend.str(p, "img"),
				"shop", Backend.str(p, "shop"), "total", total, "rest", rest, "already", total - rest);
	}

	static JsonArray joins(Backend b, JsonObject s) {
		JsonArray a = new JsonArray();
		for (JsonElement e : s.getAsJsonArray("join")) {
			JsonObject j = e.getAsJsonObject(), u = b.user(Backend.str(j, "vid"));
			a.add(Backend.json("vid", Backend.str(j, "vid"), "mobile", mask(Backend.str(u, "phone")), "icon", Backend.str(u, "icon"),
					"num", Backend.str(j, "num"), "ctime", Backend.str(j, "ctime")));
		}
		return a;
	}

	static String mask(String phone) { return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7); }
}
