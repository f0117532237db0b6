// Server stand-in (part of Backend) for the app's missing backend: order area: Order/order, orderdel, dream, changgedream,
// card, orderdetail (order lists, delete, dream coupons, travel cards).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class OrderApi {
	static void register(Backend b) {
		// my orders of one status: data1 share orders of open rounds, data2 of ended rounds, data3 product orders (comment_id = order_number)
		b.on("Order/order", r -> {
			String vid = r.param("vid"), st = r.param("status");
			JsonArray d1 = new JsonArray(), d2 = new JsonArray(), d3 = new JsonArray();
			for (JsonObject o : b.all("orders", "vid", vid)) {
				JsonObject p = b.find("projects", "proid", Backend.str(o, "proid")), s = b.series(Backend.str(o, "proid"), Backend.str(o, "series"));
				if (s == null || !Backend.str(o, "status").equals(st)) continue;
				(Backend.str(s, "open").equals("1") ? d1 : d2).add(Backend.json("order_id", Backend.str(o, "order_id"), "pid", Backend.str(o, "proid"),
						"series", Backend.str(o, "series"), "vid", vid, "title", Backend.str(p, "title"), "img", Backend.str(p, "img"), "money", Backend.str(o, "money"),
						"num", Backend.str(o, "num"), "total", Backend.str(s, "total"), "rest", Backend.str(s, "rest"), "status", st));
			}
			for (JsonObject o : b.all("buys", "vid", vid)) {
				JsonObject p = b.find("products", "proid", Backend.str(o, "proid"));
				if (p == null || !Backend.str(o, "status").equals(st)) continue;
				d3.add(Backend.json("comment_id", Backend.str(o, "order_number"), "order_number", Backend.str(o, "order_number"), "vid", vid,
						"title", Backend.str(p, "title"), "img", Backend.str(p, "img"), "money", Backend.str(o, "money"), "num", Backend.str(o, "num"), "status", st));
			}
			return Backend.ok("data1isnull", d1.size() == 0 ? "1" : "0", "data1", d1, "data2isnull", d2.size() == 0 ? "1" : "0", "data2", d2,
					"data3isnull", d3.size() == 0 ? "1" : "0", "data3", d3);
		});
		// only the owner's unpaid orders can be deleted
		b.on("Order/orderdel", r -> {
			JsonObject o = r.param("orderid") != null ? b.find("orders", "order_id", r.param("orderid")) : b.find("buys", "order_number", r.param("comment_id"));
			if (o == null || !Backend.str(o, "vid").equals(r.param("vid")) || !Backend.str(o, "status").equals("0")) return Backend.fail("订单不存在或不能删除");
			b.list(o.has("order_id") ? "orders" : "buys").remove(o);
			return Backend.ok();
		});
		b.on("Order/dream", r -> {
			JsonArray data = new JsonArray();
			for (JsonObject c : b.all("coupons", "vid", r.param("vid")))
				if (Backend.str(c, "used").equals("0")) data.add(Backend.pick(c, "orderid", "title", "price", "time"));
			return Backend.ok("isnull", data.size() == 0 ? "1" : "0", "data", data);
		});
		// a coupon moves to the registered user with that phone
		b.on("Order/changgedream", r -> {
			JsonObject c = b.find("coupons", "orderid", r.param("orderid")), u = b.userByPhone(r.param("mobile"));
			if (c == null || !Backend.str(c, "vid").equals(r.param("vid")) || !Backend.str(c, "used").equals("0")) return Backend.fail("梦想券不存在");
			if (u == null || Backend.str(u, "vid").equals(r.param("vid"))) return Backend.fail("该手机号未注册");
			c.addProperty("vid", Backend.str(u, "vid"));
			return Backend.ok();
		});
		// travel cards and tickets: the user's paid product orders, typed by the product
		b.on("Order/card", r -> {
			JsonArray data = new JsonArray();
			for (JsonObject o : b.all("buys", "vid", r.param("vid"))) {
				JsonObject p = b.find("products", "proid", Backend.str(o, "proid"));
				if (p != null && !Backend.str(o, "status").equals("0"))
					data.add(Backend.json("type", Backend.str(p, "type"), "name", Backend.str(p, "title"), "endtime", Backend.str(o, "endtime"), "orderid", Backend.str(o, "order_number")));
			}
			return data.size() == 0 ? Backend.ok("isnull", "1", "resulttext", "暂无忆游卡", "data", data) : Backend.ok("isnull", "0", "data", data);
		});
		b.on("Order/orderdetail", r -> {
			JsonObject o = b.find("buys", "order_number", r.param("comment_id"));
			if (o == null || !Backend.str(o, "vid").equals(r.param("vid"))) return Backend.fail("订单不存在");
			JsonObject p = b.find("products", "proid", Backend.str(o, "proid"));
			JsonArray codes = new JsonArray();
			for (JsonElement e : o.getAsJsonArray("codes")) codes.add(Backend.json("s_code", e.getAsString()));
			return Backend.ok("data", Backend.json("name", Backend.str(p, "title"), "starttime", Backend.str(o, "starttime"), "endtime", Backend.str(o, "endtime"),
					"order_number", Backend.str(o, "order_number"), "image", Backend.str(p, "img"), "order", codes));
		});
	}
}
