// Server stand-in (part of Backend) for the app's missing picture host and web site: img.travel.example answers with the
// placeholder stubs/img/<last path segment>; www.travel.example answers the banner and guide pages, made from the data.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;

class WebApi {
	static void register(Backend b) {
		b.on("img.travel.example", r -> {
			File f = new File("stubs/img", r.path.substring(r.path.lastIndexOf('/') + 1));
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		});
		// the page of the banner or guide whose link this is: its title, each day's text and pictures
		b.on("www.travel.example", r -> {
			String link = "http://" + r.host + r.path;
			JsonObject o = b.find("banners", "link", link);
			if (o == null) o = b.find("strategies", "strategylink", link);
			if (o == null) return null;
			StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + esc(Backend.str(o, "title")) + "</title></head><body><h1>"
					+ esc(Backend.str(o, "title")) + "</h1>");
			if (o.has("link")) h.append("<img src=\"").append(esc(Backend.str(o, "img"))).append("\">");
			for (int d = 1; d <= 7; d++) {
				if (!o.has("day" + d)) continue;
				JsonObject day = o.getAsJsonObject("day" + d);
				h.append("<h2>第").append(d).append("天</h2><p>").append(esc(Backend.str(day, "content"))).append("</p>");
				for (JsonElement e : day.getAsJsonArray("img")) h.append("<img src=\"").append(esc(Backend.str(e.getAsJsonObject(), "img"))).append("\">");
			}
			return h.append("</body></html>").toString();
		});
	}

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
}
