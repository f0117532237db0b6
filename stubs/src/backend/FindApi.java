// Server stand-in (part of Backend) for the app's missing backend: discovery area: Discovery/* (nearby spots, popular products),
// ordinary products (Product/commentpro, getcommentpro*) and talents (Master/recommend_master, recommend_strategy, masterContent).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;

class FindApi {
	static void register(Backend b) {
		// ordinary products of the city the app sends
		b.on("Discovery/nearby", r -> {
			JsonArray data = new JsonArray();
			for (JsonObject p : b.all("products", "city", r.param("address"))) data.add(Backend.pick(p, "proid", "title", "money", "intr", "img"));
			return Backend.ok("data", data);
		});
		// popular ordinary products
		b.on("Discovery/index", r -> {
			JsonArray data = new JsonArray();
			for (JsonObject p : b.all("products", "hot", "1")) data.add(Backend.pick(p, "proid", "title", "money", "img"));
			return Backend.ok("data", data);
		});
		b.on("Product/commentpro", r -> {
			JsonObject p = b.find("products", "proid", r.param("proid"));
			if (p == null) return Backend.fail("商品不存在");
			JsonArray imgs = new JsonArray();
			for (JsonElement e : p.getAsJsonArray("imgs")) imgs.add(Backend.json("img", e.getAsString()));
			JsonObject d = Backend.pick(p, "money", "title", "shop");
			d.add("imgarray", imgs);
			return Backend.ok("data", d);
		});
		b.on("Product/getcommentprointr", r -> text(b, r.param("proid"), "intro"));
		b.on("Product/getcommentpropay", r -> text(b, r.param("proid"), "cost"));
		// the talent with the most guides, other than the viewer (master_vid), with up to 3 guide covers
		b.on("Master/recommend_master", r -> {
			JsonObject best = null;
			int n = 0;
			for (JsonObject u : b.all("users", "talent", "1")) {
				int c = b.all("strategies", "vid", Backend.str(u, "vid")).size();
				if (!Backend.str(u, "vid").equals(r.param("master_vid")) && (best == null || c > n)) {
					best = u;
					n = c;
				}
			}
			if (best == null) return Backend.fail("暂无达人");
			JsonArray img = new JsonArray();
			for (JsonObject s : b.all("strategies", "vid", Backend.str(best, "vid")))
				if (img.size() < 3) img.add(Backend.json("img", Backend.str(s, "img")));
			JsonObject d = Backend.pick(best, "vid", "nickname", "icon");
			d.addProperty("count", String.valueOf(n));
			d.add("img", img);
			return Backend.ok("data", d);
		});
		// every guide, newest first, with its author
		b.on("Master/recommend_strategy", r -> {
			List<JsonObject> all = b.all("strategies", null, null);
			all.sort((x, y) -> Backend.str(y, "ctime").compareTo(Backend.str(x, "ctime")));
			JsonArray data = new JsonArray();
			for (JsonObject s : all) {
				JsonObject d = Backend.pick(s, "pid", "vid", "title");
				JsonObject u = b.user(Backend.str(s, "vid"));
				d.addProperty("icon", Backend.str(u, "icon"));
				d.addProperty("nickname", Backend.str(u, "nickname"));
				data.add(d);
			}
			return Backend.ok("data", data);
		});
		b.on("Master/masterContent", r -> {
			JsonObject u = b.user(r.param("vid"));
			if (u == null) return Backend.fail("达人不存在");
			JsonArray pro = new JsonArray();
			for (JsonObject s : b.all("strategies", "vid", Backend.str(u, "vid")))
				pro.add(Backend.pick(s, "pid", "vid", "title", "ctime", "img", "proid", "series", "strategylink"));
			return Backend.ok("user", Backend.pick(u, "nickname", "signature", "icon"), "procount", String.valueOf(pro.size()), "pro", pro);
		});
	}

	/** A product's text field as plain text; 404 for an unknown product. */
	static Object text(Backend b, String proid, String key) {
		JsonObject p = b.find("products", "proid", proid);
		return p == null ? null : Backend.str(p, key);
	}
}
