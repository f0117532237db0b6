// Server stand-in (part of Backend) for the app's missing backend: home area: Home/* (banners, featured talents, project lists),
// collecting a project, product search, becoming a talent and writing a travel note.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

class HomeApi {
	static final int PAGE = 10;

	static void register(Backend b) {
		b.on("Home/index", r -> {
			JsonArray img = new JsonArray(), user = new JsonArray();
			for (JsonObject o : b.all("banners", null, null)) img.add(Backend.pick(o, "img", "link"));
			for (JsonObject u : b.all("users", "talent", "1")) user.add(Backend.pick(u, "vid", "nickname", "icon"));
			return Backend.ok("img", img, "user", user);
		});
		// one row per project round: 1 newest, 2 most shares taken, 3 closest to the draw (drawn ones first)
		b.on("Home/prolist", r -> {
			String type = r.param("type");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject p : b.all("projects", null, null)) {
				JsonObject talent = b.user(Backend.str(b.find("strategies", "pid", Backend.str(p, "pid")), "vid"));
				for (JsonElement e : p.getAsJsonArray("series")) {
					JsonObject s = e.getAsJsonObject();
					if (!"3".equals(type) && !Backend.str(s, "open").equals("1")) continue;
					String proid = Backend.str(p, "proid"), series = Backend.str(s, "series");
					rows.add(Backend.json("proid", proid, "series", series, "pid", Backend.str(p, "pid"), "title", Backend.str(p, "title"),
							"img", Backend.str(p, "img"), "ctime", Backend.str(p, "ctime"), "total", Backend.str(s, "total"), "rest", Backend.str(s, "rest"),
							"nickname", Backend.str(talent, "nickname"), "icon", Backend.str(talent, "icon"), "collectid", proid + "_" + series, "iscollect", "0"));
				}
			}
			Comparator<JsonObject> taken = Comparator.comparingInt(o -> Integer.parseInt(Backend.str(o, "total")) - Integer.parseInt(Backend.str(o, "rest")));
			Comparator<JsonObject> rest = Comparator.comparingInt(o -> Integer.parseInt(Backend.str(o, "rest")));
			Comparator<JsonObject> made = Comparator.comparing((JsonObject o) -> Backend.str(o, "ctime")).thenComparing(o -> Backend.str(o, "series"));
			rows.sort("2".equals(type) ? taken.reversed() : "3".equals(type) ? rest : made.reversed());
			int from = Integer.parseInt(r.param("p") == null ? "0" : r.param("p")) * PAGE;
			JsonArray data = new JsonArray();
			for (int i = from; i < Math.min(rows.size(), from + PAGE); i++) data.add(rows.get(i));
			return data.size() == 0 ? Backend.fail("暂无项目") : Backend.ok("data", data);
		});
		b.on("Product/addcollect", r -> {
			String vid = r.param("vid"), proid = r.param("pro_id"), series = r.param("series");
			if (b.user(vid) == null || b.series(proid, series) == null) return Backend.fail("项目不存在");
			String id = proid + "_" + series;
			for (JsonObject c : b.all("collects", "vid", vid)) if (Backend.str(c, "collectid").equals(id)) return Backend.fail("已收藏");
			b.list("collects").add(Backend.json("collectid", id, "vid", vid, "proid", proid, "series", series, "pid", r.param("strategy_id")));
			return Backend.ok();
		});
		b.on("Product/search", r -> {
			String key = r.param("key") == null ? "" : r.param("key");
			JsonArray data = new JsonArray();
			for (JsonObject p : b.all("products", null, null))
				if (!key.isEmpty() && Backend.str(p, "title").contains(key)) data.add(Backend.pick(p, "proid", "title", "money", "img"));
			return Backend.ok("data1", data);
		});
		b.on("Person/becomemaster", r -> {
			JsonObject u = b.user(r.param("vid"));
			if (u == null) return Backend.fail("用户不存在");
			return Backend.ok("data", Backend.json("nickname", Backend.str(u, "nickname"), "num", b.all("strategies", "vid", Backend.str(u, "vid")).size()));
		});
		// a travel note: each day's text (content1..content7) and its pictures (Base64, kept with its first day), kept in 'strategies';
		// the pictures are served by Person/strategypic, its page at its strategylink by WebApi
		b.on("Person/addstrategy", r -> {
			String vid = r.param("vid"), title = r.param("title");
			if (b.user(vid) == null) return Backend.fail("用户不存在");
			if (title == null || title.trim().isEmpty()) return Backend.fail("请输入标题");
			String pid = b.nextId("strategies", "pid");
			JsonArray img = new JsonArray(), pics = new JsonArray();
			for (int n = 1; r.param("pic" + n) != null; n++) {
				pics.add(r.param("pic" + n).replaceAll("\\s", ""));
				img.add(Backend.json("img", "http://" + r.host + "/index.php/Person/strategypic?pid=" + pid + "&n=" + n));
			}
			JsonObject s = Backend.json("pid", pid, "vid", vid, "title", title, "ctime", Backend.now(), "img", img.size() > 0 ? Backend.str(img.get(0).getAsJsonObject(), "img") : "",
					"proid", "", "series", "", "strategylink", "http://www.travel.example/strategy/" + pid + ".html", "pics", pics);
			for (int d = 1; d <= 7; d++)
				if (r.param("content" + d) != null) {
					s.add("day" + d, Backend.json("content", r.param("content" + d), "img", img));
					img = new JsonArray();
				}
			b.list("strategies").add(s);
			return Backend.ok("pid", pid);
		});
		b.on("Person/strategypic", r -> {
			JsonObject s = b.find("strategies", "pid", r.param("pid"));
			int n = Integer.parseInt(r.param("n") == null ? "0" : r.param("n"));
			if (s == null || !s.has("pics") || n < 1 || n > s.getAsJsonArray("pics").size()) return null;
			return Base64.getDecoder().decode(s.getAsJsonArray("pics").get(n - 1).getAsString());
		});
	}
}
