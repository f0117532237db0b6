// Server stand-in (part of Backend) for the app's missing backend: wallet area: Person/pay, recharge orders
// (Person/generate_fillorder, generate_fillorder_new, user_fill), Pay/webhook (BeeCloud's paid bills),
// Order/paysubmit (the rest from the balance), Order/payfinish.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class WalletApi {
	static void register(Backend b) {
		b.on("Person/pay", r -> {
			JsonObject u = b.user(r.param("vid"));
			if (u == null) return Backend.fail("用户不存在");
			JsonArray dream = new JsonArray();
			for (JsonObject c : b.all("coupons", "vid", r.param("vid")))
				if (Backend.str(c, "used").equals("0")) dream.add(Backend.pick(c, "orderid", "title", "price"));
			return Backend.ok("usermoney", Backend.str(u, "balance"), "dream", dream);
		});
		b.on("Person/generate_fillorder", r -> fillorder(b, r, "0"));
		b.on("Person/generate_fillorder_new", r -> fillorder(b, r, "1"));
		b.on("Person/user_fill", r -> {
			JsonObject f = b.find("recharges", "orderid", r.param("orderid")), u = b.user(r.param("vid"));
			if (f == null || u == null || !Backend.str(f, "vid").equals(r.param("vid"))) return Backend.fail("充值订单不存在");
			if (Backend.str(f, "status").equals("paid")) return Backend.ok();
			if (paid(b, Backend.str(f, "orderid")).compareTo(new BigDecimal(Backend.str(f, "money"))) < 0) return Backend.fail("充值未支付");
			if (Backend.str(f, "isnew").equals("1")) {
				if (!Backend.str(u, "isnew").equals("1")) return Backend.fail("新手福利已领取");
				u.addProperty("isnew", "0");
			}
			f.addProperty("status", "paid");
			f.addProperty("channel", r.param("channel"));
			f.addProperty("ctime", Backend.now());
			u.addProperty("balance", yuan(new BigDecimal(Backend.str(u, "balance")).add(new BigDecimal(Backend.str(f, "money")))));
			return Backend.ok();
		});
		// BeeCloud tells of a paid bill: bill_no is the app's order or recharge number, total_fee in fen
		b.on("Pay/webhook", r -> {
			b.list("bills").add(Backend.json("bill_no", r.param("bill_no"), "total_fee", r.param("total_fee"), "channel", r.param("channel"), "ctime", Backend.now()));
			return "success";
		});
		// pays an unpaid order: the balance pays what BeeCloud's bills for it (bill_no = order_cid) did not; order_cid names a regular order, order_id a share order
		b.on("Order/paysubmit", r -> {
			boolean regular = r.param("order_cid") != null;
			JsonObject o = regular ? b.find("buys", "order_number", r.param("order_cid")) : b.find("orders", "order_id", r.param("order_id"));
			JsonObject u = b.user(r.param("vid"));
			if (o == null || u == null || !Backend.str(o, "vid").equals(r.param("vid"))) return Backend.fail("订单不存在");
			if (!Backend.str(o, "status").equals("0")) return Backend.ok();
			BigDecimal bal = new BigDecimal(Backend.str(u, "balance")), money = new BigDecimal(Backend.str(o, "money")).subtract(paid(b, r.param("order_cid"))).max(BigDecimal.ZERO);
			if (bal.compareTo(money) < 0) return Backend.fail("余额不足");
			int num = Integer.parseInt(Backend.str(o, "num"));
			if (regular) {
				JsonArray codes = new JsonArray();
				for (int i = 0; i < num; i++) codes.add(String.valueOf(20000000 + b.rnd.nextInt(80000000)));
				JsonObject p = b.find("products", "proid", Backend.str(o, "proid"));
				Calendar c = Calendar.getInstance();
				SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
				o.addProperty("starttime", d.format(c.getTime()));
				c.add(Calendar.DATE, Integer.parseInt(Backend.str(p, "days")));
				o.addProperty("endtime", d.format(c.getTime()));
				o.add("codes", codes);
			} else {
				JsonObject s = b.series(Backend.str(o, "proid"), Backend.str(o, "series"));
				int rest = Integer.parseInt(Backend.str(s, "rest")) - num;
				if (!Backend.str(s, "open").equals("1") || rest < 0) return Backend.fail("份数不足");
				s.addProperty("rest", String.valueOf(rest));
				s.getAsJsonArray("join").add(Backend.json("vid", r.param("vid"), "num", num, "ctime", Backend.now()));
				if (rest == 0) draw(b, o, s);
			}
			u.addProperty("balance", yuan(bal.subtract(money)));
			o.addProperty("status", "1");
			return Backend.ok();
		});
		b.on("Order/payfinish", r -> {
			JsonObject o = b.find("orders", "order_id", r.param("order_number")), p;
			if (o != null) p = b.find("projects", "proid", Backend.str(o, "proid"));
			else {
				o = b.find("buys", "order_number", r.param("order_number"));
				p = b.find("products", "proid", Backend.str(o, "proid"));
			}
			if (o == null) return Backend.fail("订单不存在");
			return Backend.ok("data", Backend.json("money", Backend.str(o, "money"), "title", Backend.str(p, "title"), "ctime", Backend.str(o, "ctime")));
		});
	}

	static JsonObject fillorder(Backend b, Backend.Request r, String isnew) {
		JsonObject u = b.user(r.param("vid"));
		if (u == null) return Backend.fail("用户不存在");
		if (isnew.equals("1") && !Backend.str(u, "isnew").equals("1")) return Backend.fail("新手福利已领取");
		int money;
		try { money = Integer.parseInt(r.param("money")); } catch (Exception e) { money = 0; }
		if (money < 1) return Backend.fail("请输入正确的金额");
		JsonObject f = Backend.json("orderid", b.nextId("recharges", "orderid"), "vid", r.param("vid"), "money", money, "title", "余额充值" + money + "元",
				"channel", "", "status", "pending", "isnew", isnew, "ctime", Backend.now());
		b.list("recharges").add(f);
		return Backend.ok("orderid", Backend.str(f, "orderid"), "title", Backend.str(f, "title"));
	}

	// the last share is sold: close the round, draw one of its shares (the lucky number), open the next round
	static void draw(Backend b, JsonObject o, JsonObject s) {
		int total = Integer.parseInt(Backend.str(s, "total")), k = b.rnd.nextInt(total), n = k, mine = 0;
		String vid = "";
		for (JsonElement e : s.getAsJsonArray("join"))
			if (n >= 0 && (n -= Integer.parseInt(Backend.str(e.getAsJsonObject(), "num"))) < 0) vid = Backend.str(e.getAsJsonObject(), "vid");
		for (JsonElement e : s.getAsJsonArray("join"))
			if (Backend.str(e.getAsJsonObject(), "vid").equals(vid)) mine += Integer.parseInt(Backend.str(e.getAsJsonObject(), "num"));
		s.addProperty("open", "0");
		s.add("luck", Backend.json("number", 10000001 + k, "ctime", Backend.now()));
		s.add("prize", Backend.json("vid", vid, "num", mine));
		b.find("projects", "proid", Backend.str(o, "proid")).getAsJsonArray("series").add(Backend.json("series", Integer.parseInt(Backend.str(s, "series")) + 1,
				"total", total, "rest", total, "open", "1", "join", new JsonArray(), "luck", Backend.json("number", "", "ctime", ""), "prize", Backend.json()));
	}

	/** What BeeCloud was paid for bill no, in yuan. */
	static BigDecimal paid(Backend b, String no) {
		BigDecimal s = BigDecimal.ZERO;
		for (JsonObject f : b.all("bills", "bill_no", no)) s = s.add(new BigDecimal(Backend.str(f, "total_fee")).movePointLeft(2));
		return s;
	}

	static String yuan(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }
}
