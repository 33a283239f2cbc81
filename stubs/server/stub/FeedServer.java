// FeedServer: stand-in for the app's backend on this machine (feeds, accounts, paywall, update check, push,
// reports, crash collectors, images). Run from the project root: java stubs/server/stub/FeedServer.java; tests: FeedServer.start().
package stub;

import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class FeedServer {
	public record Report(Map<String, String> fields, String fileName, String fileType, byte[] file) {}
	public record Crash(String url, String contentType, String body) {}
	static final class Account { String password, email; boolean paid; Account(String p, String e) { password = p; email = e; } }

	private static FeedServer instance;
	private final List<Map<String, String>> data = new ArrayList<>();
	private final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private final Map<String, Boolean> tokens = new ConcurrentHashMap<>();
	private final List<Report> reports = new CopyOnWriteArrayList<>();
	private final List<Crash> crashes = new CopyOnWriteArrayList<>();
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private volatile boolean failing;

	public static synchronized FeedServer start() {
		if (instance != null) return instance;
		try {
			FeedServer s = new FeedServer();
			s.load(Paths.get(System.getProperty("feedserver.data", "stubs/server/data/news.txt")));
			ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "feedserver"); t.setDaemon(true); return t; });
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(s.tls()));
			for (HttpServer h : List.of(http, https)) { h.createContext("/", s::handle); h.setExecutor(pool); h.start(); }
			return instance = s;
		} catch (Exception e) {
			throw new IllegalStateException("FeedServer could not start", e);
		}
	}

	/** With the argument "tls" only makes the certificate and trust store (the build runs this before the tests' JVM reads them). */
	public static void main(String[] args) throws Exception {
		if (args.length > 0 && args[0].equals("tls")) { new FeedServer().tls(); return; }
		start();
		System.out.println("FeedServer answering on 127.0.0.1:80 and :443");
	}

	/** Tokens sent to registerpush.php, with their activated flag. */
	public Map<String, Boolean> pushTokens() { return new HashMap<>(tokens); }
	public List<Report> reports() { return List.copyOf(reports); }
	public List<Crash> crashReports() { return List.copyOf(crashes); }
	/** "METHOD url" of every request received, in order. */
	public List<String> requests() { return List.copyOf(requests); }
	/** The only way to mark a user paid: the billing stand-in itself always answers unpaid. */
	public void markPaid(String user) { accounts.get(user).paid = true; }
	/** While set, every request is answered 503 with a non-XML body, as a backend outage. */
	public void setFailing(boolean failing) { this.failing = failing; }

	// ---- data ----
	private void load(Path file) throws IOException {
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] parts = line.split("\\|");
			Map<String, String> r = new LinkedHashMap<>();
			r.put("kind", parts[0]);
			r.put("id", parts[1]);
			for (int i = 2; i < parts.length; i++) r.put(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
			data.add(r);
			if (parts[0].equals("user")) accounts.put(r.get("id"), new Account(r.get("password"), r.get("email")));
		}
	}

	private List<Map<String, String>> all(String kind) { return data.stream().filter(r -> r.get("kind").equals(kind)).collect(Collectors.toList()); }
	private Map<String, String> one(String kind, String id) { return all(kind).stream().filter(r -> r.get("id").equals(id)).findFirst().orElse(null); }
	private String app(String key) { return all("app").get(0).get(key); }
	private Map<String, String> sub(Map<String, String> art) { return one("sub", art.get("sub")); }
	private Map<String, String> cat(Map<String, String> art) { return one("cat", sub(art).get("cat")); }
	private List<Map<String, String>> articles() {
		List<Map<String, String>> l = all("art");
		l.sort(Comparator.comparing((Map<String, String> a) -> a.get("date")).reversed());
		return l;
	}
	private String link(Map<String, String> art) { return app("web") + "article/" + art.get("id"); }
	private String img(Map<String, String> art, int k) { return app("images") + "a" + art.get("id") + "-" + k + ".png"; }
	private int imageCount(Map<String, String> art) { return Integer.parseInt(art.getOrDefault("images", "1")); }
	private String caption(Map<String, String> art, int k) { return sub(art).get("title") + " desk photo " + k + ": " + art.get("title"); }
	private String body(Map<String, String> art) {
		return art.get("teaser") + " Our " + sub(art).get("title") + " desk reports from the scene." + (art.containsKey("quote") ? "XXX" : " ")
				+ art.get("author") + " will follow the story for the " + cat(art).get("title") + " pages.";
	}
	private boolean matches(String text, String... fields) {
		String t = text.toLowerCase(Locale.ROOT).trim();
		return !t.isEmpty() && Arrays.stream(fields).anyMatch(f -> f.toLowerCase(Locale.ROOT).contains(t));
	}

	// ---- xml ----
	static String esc(Object v) { return String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
	static StringBuilder el(StringBuilder sb, Object... pairs) {
		for (int i = 0; i < pairs.length; i += 2) sb.append('<').append(pairs[i]).append('>').append(esc(pairs[i + 1])).append("</").append(pairs[i]).append('>');
		return sb;
	}
	private StringBuilder feed(String title, String id) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><feed>");
		return el(sb, "title", title, "id", "urn:feed:" + id, "updated", articles().get(0).get("date"), "refreshrate", app("refresh"), "timeout", app("timeout"));
	}
	private static String response(Object... pairs) { return el(new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><response>"), pairs).append("</response>").toString(); }

	/** MainSectionParser entry (LiveFeed, HomePageFeed, Highlights). */
	private void videoEntry(StringBuilder sb, Map<String, String> a) {
		el(sb.append("<entry>"), "title", a.get("title"), "link", link(a), "id", a.get("id"), "updated", a.get("date"), "section", sub(a).get("title"),
				"mainsection", cat(a).get("title"), "sectioncolor", cat(a).get("color"), "image", img(a, 1), "summary", a.get("teaser"),
				"type", a.containsKey("youtube") ? "video" : "article").append("</entry>");
	}
	/** FeedParser entry for an article (Articles, SearchFeed, FavoriteArticles). */
	private void articleEntry(StringBuilder sb, Map<String, String> a) {
		el(sb.append("<entry>"), "title", a.get("title"), "link", link(a), "id", a.get("id"), "updated", a.get("date"), "image", img(a, 1),
				"summary", a.get("teaser"), "caption", caption(a, 1), "language", "en", "teaser", a.get("author")).append("</entry>");
	}

	// ---- feeds ----
	private String homeFeed(String title, java.util.function.Predicate<Map<String, String>> which, int max) {
		StringBuilder sb = feed(title, title.toLowerCase(Locale.ROOT));
		articles().stream().filter(which).limit(max).forEach(a -> videoEntry(sb, a));
		return sb.append("</feed>").toString();
	}

	private String homeSections() {
		StringBuilder sb = feed("Home page sections", "homesections");
		for (Map<String, String> c : all("cat")) {
			Map<String, String> a = articles().stream().filter(x -> cat(x).equals(c)).findFirst().get();
			el(sb.append("<entry>"), "title", a.get("title"), "link", link(a), "id", a.get("id"), "updated", a.get("date"), "section", c.get("title"),
					"subsection", sub(a).get("title"), "sectioncolor", c.get("color"), "sectionid", c.get("id"), "image", img(a, 1), "summary", a.get("teaser")).append("</entry>");
		}
		return sb.append("</feed>").toString();
	}

	private String weather() {
		Map<String, String> w = all("weather").get(0);
		StringBuilder sb = feed("Weather", "weather");
		el(sb.append("<entry>"), "WeatherStatus", w.get("status"), "Humidity", w.get("humidity"), "Pressure", w.get("pressure"), "Sunrise", w.get("sunrise"),
				"Sunset", w.get("sunset"), "UVIndex", w.get("uv"), "Visibility", w.get("visibility"), "Wind", w.get("wind"), "Temperature", w.get("temp"),
				"LoTemperature", w.get("lo"), "HiTemperatureAsString", w.get("hi"), "image", app("images") + "wx-" + w.get("status").toLowerCase(Locale.ROOT).replace(' ', '-') + ".png");
		return sb.append("</entry></feed>").toString();
	}

	private String ads() {
		StringBuilder sb = feed("Ads", "ads");
		for (Map<String, String> ad : all("ad"))
			el(sb.append("<entry>"), "id", ad.get("id"), "type", ad.get("type"), "name", ad.get("name"), "link", app("feeds") + "ads/" + ad.get("id") + ".html").append("</entry>");
		return sb.append("</feed>").toString();
	}

	private String sectionsTree() {
		StringBuilder sb = feed("Sections", "sections");
		for (Map<String, String> c : all("cat")) {
			el(sb.append("<entry>"), "title", c.get("title"), "id", c.get("id"), "link", app("feeds") + "SubCategories.aspx?id=" + c.get("id"), "color", c.get("color")).append("<children>");
			for (Map<String, String> s : all("sub"))
				if (s.get("cat").equals(c.get("id")))
					el(sb.append("<section>"), "id", s.get("id"), "name", s.get("title"), "link", app("feeds") + "Articles.aspx?id=" + s.get("id")).append("</section>");
			sb.append("</children></entry>");
		}
		return sb.append("</feed>").toString();
	}

	/** SectionFeedHandler: a category's subsections with their articles; allImages lists every image (section photo albums). */
	private String subCategories(String catId, boolean allImages) {
		Map<String, String> c = one("cat", catId);
		if (c == null) return null;
		StringBuilder sb = feed(c.get("title") + " top stories", "cat" + catId);
		el(sb, "section", c.get("title"));
		for (Map<String, String> s : all("sub")) {
			if (!s.get("cat").equals(catId)) continue;
			el(sb.append("<subsection>"), "subsectiontitle", s.get("title"), "subsectionid", s.get("id"));
			for (Map<String, String> a : articles()) {
				if (a.get("sub").equals(s.get("id")))
					for (int k = 1; k <= (allImages ? imageCount(a) : 1); k++)
						el(sb.append("<article>"), "title", a.get("title"), "link", link(a), "id", a.get("id"), "updated", a.get("date"), "image", img(a, k),
								"summary", a.get("teaser"), "imagecaption", caption(a, k)).append("</article>");
			}
			sb.append("</subsection>");
		}
		return sb.append("</feed>").toString();
	}

	private String articleList(String subId) {
		Map<String, String> s = one("sub", subId);
		if (s == null) return null;
		StringBuilder sb = feed(s.get("title"), "sub" + subId);
		articles().stream().filter(a -> a.get("sub").equals(subId)).forEach(a -> articleEntry(sb, a));
		return sb.append("</feed>").toString();
	}

	private String articleDetails(String id) {
		Map<String, String> a = one("art", id);
		if (a == null) return null;
		StringBuilder sb = feed(a.get("title"), "article" + id);
		el(sb.append("<entry>"), "title", a.get("title"), "id", a.get("id"), "updated", a.get("date"), "subtitle", (cat(a).get("title") + ", " + sub(a).get("title")).toLowerCase(Locale.ROOT),
				"section", cat(a).get("title"), "subsection", sub(a).get("title"), "sectionid", cat(a).get("id"), "subsectionid", sub(a).get("id"), "sectioncolor", cat(a).get("color"));
		sb.append("<images>");
		for (int k = 1; k <= imageCount(a); k++) el(sb.append("<img>"), "image", img(a, k), "caption", caption(a, k)).append("</img>");
		sb.append("</images>");
		el(sb, "pullquote", a.getOrDefault("quote", ""), "summary", body(a), "teaser", a.get("teaser"), "share", link(a), "statuses", "published",
				"pagenumber", "page " + sub(a).get("id"), "author", a.get("author"), "source", sub(a).get("title") + " desk", "youtube", a.getOrDefault("youtube", ""),
				"canview", "1".equals(a.get("paid")) ? "0" : "1");
		return sb.append("</entry></feed>").toString();
	}

	private String photoAlbums() {
		StringBuilder sb = feed("Albums of the day", "albums");
		for (Map<String, String> al : all("album")) {
			Map<String, String> first = all("photo").stream().filter(p -> p.get("album").equals(al.get("id"))).findFirst().get();
			el(sb.append("<entry>"), "title", al.get("title"), "link", app("feeds") + "AlbumPhotos.aspx?id=" + al.get("id"), "id", al.get("id"), "updated", al.get("date"),
					"description", al.get("desc"), "PublishDate", al.get("date"), "image", app("images") + "p" + first.get("id") + ".png",
					"share", app("web") + "album/" + al.get("id"), "language", "en").append("</entry>");
		}
		return sb.append("</feed>").toString();
	}

	private String albumPhotos(String id) {
		Map<String, String> al = one("album", id);
		if (al == null) return null;
		StringBuilder sb = feed(al.get("title"), "album" + id);
		for (Map<String, String> p : all("photo"))
			if (p.get("album").equals(id))
				el(sb.append("<entry>"), "title", p.get("title"), "link", app("web") + "photo/" + p.get("id"), "id", p.get("id"), "updated", al.get("date"),
						"image", app("images") + "p" + p.get("id") + ".png", "summary", "From the story: " + one("art", p.get("article")).get("title"),
						"caption", p.get("caption"), "language", "en", "teaser", "Photo: " + p.get("by")).append("</entry>");
		return sb.append("</feed>").toString();
	}

	private String sectionPictures() {
		StringBuilder sb = feed("News in pictures", "sectionpictures");
		for (Map<String, String> c : all("cat")) {
			Map<String, String> a = articles().stream().filter(x -> cat(x).equals(c)).findFirst().get();
			el(sb.append("<entry>"), "title", c.get("title") + " in pictures", "link", app("feeds") + "SectionAlbums.aspx?id=" + c.get("id"), "id", "pictures-" + c.get("id"),
					"updated", a.get("date"), "section", c.get("title"), "sectioncolor", c.get("color"), "sectionid", c.get("id"), "image", img(a, 1),
					"summary", "Photos from the " + c.get("title") + " pages").append("</entry>");
		}
		return sb.append("</feed>").toString();
	}

	private static int num(String s, int dflt) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return dflt; } }

	private String searchFeed(Map<String, String> q) {
		String text = q.getOrDefault("Text", "");
		List<Map<String, String>> hits = articles().stream().filter(a -> matches(text, a.get("title"), a.get("teaser"), body(a))).collect(Collectors.toList());
		StringBuilder sb = feed("Search: " + text, "search");
		el(sb, "total", hits.size());
		int start = Math.max(0, num(q.getOrDefault("Start", "0"), 0)), end = Math.min(hits.size(), num(q.getOrDefault("End", "20"), 20));
		for (int i = start; i < end; i++) articleEntry(sb, hits.get(i));
		return sb.append("</feed>").toString();
	}

	private String searchPictures(Map<String, String> q) {
		String text = q.getOrDefault("Text", "");
		List<Object[]> hits = new ArrayList<>(); // title, link, id, updated, type, articleId, image, caption
		for (Map<String, String> a : articles())
			for (int k = 1; k <= imageCount(a); k++)
				hits.add(new Object[] { a.get("title"), link(a), "a" + a.get("id") + "-" + k, a.get("date"), "article", a.get("id"), img(a, k), caption(a, k) });
		for (Map<String, String> p : all("photo"))
			hits.add(new Object[] { p.get("title"), app("web") + "photo/" + p.get("id"), p.get("id"), one("album", p.get("album")).get("date"), "album",
					p.get("article"), app("images") + "p" + p.get("id") + ".png", p.get("caption") });
		hits.removeIf(h -> !matches(text, (String) h[0], (String) h[7]));
		StringBuilder sb = feed("Pictures: " + text, "searchpictures");
		el(sb, "total", hits.size());
		int start = Math.max(0, num(q.getOrDefault("Start", "0"), 0)), end = Math.min(hits.size(), num(q.getOrDefault("End", "20"), 20));
		for (int i = start; i < end; i++) {
			Object[] h = hits.get(i);
			el(sb.append("<entry>"), "title", h[0], "link", h[1], "id", h[2], "updated", h[3], "type", h[4], "articleId", h[5], "image", h[6], "caption", h[7]).append("</entry>");
		}
		return sb.append("</feed>").toString();
	}

	private String favorites(Map<String, String> q) {
		StringBuilder sb = feed("Favorites", "favorites");
		for (String id : q.getOrDefault("Text", "").split(",")) {
			Map<String, String> a = one("art", id.trim());
			if (a != null) articleEntry(sb, a);
		}
		return sb.append("</feed>").toString();
	}

	private String text(String id) {
		Map<String, String> t = one("text", id);
		StringBuilder sb = feed(t.get("title"), id);
		return el(sb.append("<entry>"), "title", t.get("title"), "id", "text-" + id, "updated", t.get("date"), "summary", t.get("body")).append("</entry></feed>").toString();
	}

	private String subscriptionTypes() {
		StringBuilder sb = feed("Subscription types", "subscriptiontypes").append("<entry>");
		for (Map<String, String> t : all("subtype")) el(sb.append("<type>"), "id", t.get("id"), "name", t.get("name"), "duration", t.get("duration"), "price", t.get("price")).append("</type>");
		return sb.append("</entry></feed>").toString();
	}

	private static int[] version(String v) { return Arrays.stream(v.split("\\.")).mapToInt(p -> num(p, 0)).toArray(); }
	private static boolean older(String a, String b) { return Arrays.compare(version(a), version(b)) < 0; }

	private String checkUpdate(Map<String, String> q) {
		String current = q.getOrDefault("appversion", "");
		boolean available = !current.isEmpty() && older(current, app("latest")), forced = available && older(current, app("minimum"));
		StringBuilder sb = el(new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><response>"), "updateavailable", available ? 1 : 0, "forceupdate", forced ? 1 : 0);
		el(sb.append("<update>"), "show", available ? 1 : 0, "messagetitle", app("updatetitle"), "message", app("updatemsg").replace("{latest}", app("latest")).replace("{current}", current),
				"link", "market://details?id=" + q.getOrDefault("application", ""));
		return sb.append("</update></response>").toString();
	}

	// ---- accounts, paywall ----
	private String account(String op, Map<String, String> q) {
		String user = q.getOrDefault("username", "");
		Account acc = accounts.get(user);
		int code;
		switch (op) {
			case "register.aspx":
				String email = q.getOrDefault("email", "");
				if (user.isEmpty() || email.isEmpty()) code = 0;
				else if (acc != null) code = -2;
				else if (accounts.values().stream().anyMatch(a -> a.email.equalsIgnoreCase(email))) code = -3;
				else { accounts.put(user, new Account(q.getOrDefault("password", ""), email)); code = -4; }
				break;
			case "login.aspx": code = acc == null ? -6 : !acc.password.equals(q.get("password")) ? -7 : acc.paid ? 1 : -4; break;
			case "changepassword.aspx":
				if (acc == null || !acc.password.equals(q.get("oldpassword"))) code = -6;
				else { acc.password = q.getOrDefault("newpassword", ""); code = 1; }
				break;
			case "forgetpassword.aspx": code = acc == null ? -6 : 2; break;
			case "confirmpayment.aspx": code = acc == null ? -100 : acc.paid ? 1 : 0; break;
			default: // getpaymenturl.aspx
				Map<String, String> type = one("subtype", q.getOrDefault("type", ""));
				if (acc == null) return response("code", -6, "text", "unknown user");
				if (type == null) return response("code", -1, "text", "unknown subscription type");
				return response("code", 1, "text", type.get("name"), "paymentURL", app("feeds") + "PaymentPage.aspx?username=" + enc(user) + "&type=" + type.get("id"));
		}
		return response("code", code, "text", op.replace(".aspx", "") + " " + code);
	}

	// ---- push, reports, crashes ----
	private String registerPush(Map<String, String> q) {
		String token = q.getOrDefault("token", "");
		if (token.isEmpty()) return "token missing";
		boolean on = Boolean.parseBoolean(q.get("activated"));
		tokens.put(token, on);
		return response("status", "success", "messagetitle", "Alerts", "message", on ? "Alerts are on for this device" : "Alerts are off for this device", "show", 0);
	}

	private String report(Map<String, String> q, String contentType, byte[] body) {
		Map<String, String> fields = new LinkedHashMap<>(q);
		String fileName = null, fileType = null;
		byte[] file = null;
		String b = contentType.contains("boundary=") ? "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0] : null;
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : b == null ? new String[0] : all.split(java.util.regex.Pattern.quote(b))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) continue;
			String headers = part.substring(0, head), content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			String name = attr(headers, "name"), fn = attr(headers, "filename");
			if (fn != null) {
				fileName = fn; file = content.getBytes(StandardCharsets.ISO_8859_1);
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
				fileType = m.find() ? m.group(1).trim() : null;
			} else if (name != null) fields.put(name, content);
		}
		if (fields.getOrDefault("email", "").isEmpty()) return "error";
		reports.add(new Report(fields, fileName, fileType, file));
		return response("code", 1, "text", "Report " + reports.size() + " received from " + fields.get("email"));
	}

	private static String attr(String headers, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	// ---- images ----
	private static byte[] image(String name, String format, int w, int h) throws IOException {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = im.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, format, out);
		return out.toByteArray();
	}

	// ---- http ----
	private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

	private static void parseForm(String s, Charset cs, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), cs), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), cs));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			URI uri = ex.getRequestURI();
			String scheme = ex instanceof HttpsExchange ? "https" : "http", host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			requests.add(ex.getRequestMethod() + " " + scheme + "://" + host + uri);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Charset cs = ct.toLowerCase(Locale.ROOT).contains("charset=") ? Charset.forName(ct.substring(ct.toLowerCase(Locale.ROOT).indexOf("charset=") + 8).split(";")[0].trim()) : StandardCharsets.UTF_8;
			Map<String, String> q = new LinkedHashMap<>();
			parseForm(uri.getRawQuery(), StandardCharsets.UTF_8, q);
			if (ct.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.ISO_8859_1), cs, q);
			if (failing) { send(ex, 503, "text/plain", "backend down".getBytes()); return; }
			String path = uri.getPath(), file = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
			if (path.startsWith("/img/") && file.endsWith(".png")) { send(ex, 200, "image/png", image(file, "png", 96, 64)); return; }
			if (path.startsWith("/vi/")) { send(ex, 200, "image/png", image(path, "png", 120, 90)); return; }
			if (file.endsWith(".gif")) { send(ex, 200, "image/gif", image(file, "gif", 1, 1)); return; }
			if (path.startsWith("/ads/")) { Map<String, String> ad = one("ad", file.replace(".html", "")); html(ex, ad == null ? null : ad.get("name")); return; }
			String xml;
			switch (file) {
				case "livefeed.aspx": xml = homeFeed("Live", a -> true, num(app("live"), 6)); break;
				case "homepagefeed.aspx": xml = homeFeed("Featured", a -> a.getOrDefault("flags", "").contains("f"), 99); break;
				case "highlights.aspx": xml = homeFeed("Highlights", a -> a.getOrDefault("flags", "").contains("h"), 99); break;
				case "homepagesections.aspx": xml = homeSections(); break;
				case "weather.aspx": xml = weather(); break;
				case "getads.aspx": xml = ads(); break;
				case "sectionstree.aspx": xml = sectionsTree(); break;
				case "subcategories.aspx": xml = subCategories(q.getOrDefault("id", ""), false); break;
				case "sectionalbums.aspx": xml = subCategories(q.getOrDefault("id", ""), true); break;
				case "articles.aspx": xml = articleList(q.getOrDefault("id", "")); break;
				case "articledetails.aspx": xml = articleDetails(q.getOrDefault("id", "")); break;
				case "photoalbums.aspx": xml = photoAlbums(); break;
				case "albumphotos.aspx": xml = albumPhotos(q.getOrDefault("id", "")); break;
				case "sectionpictures.aspx": xml = sectionPictures(); break;
				case "searchfeed.aspx": xml = searchFeed(q); break;
				case "searchpictures.aspx": xml = searchPictures(q); break;
				case "favoritearticles.aspx": xml = favorites(q); break;
				case "about_android.xml": xml = text("about"); break;
				case "copyright.xml": xml = text("copyright"); break;
				case "subscriptiontypes.aspx": xml = subscriptionTypes(); break;
				case "register.aspx": case "login.aspx": case "changepassword.aspx": case "forgetpassword.aspx": case "confirmpayment.aspx": case "getpaymenturl.aspx":
					xml = account(file, q); break;
				case "paymentpage.aspx":
					Map<String, String> t = one("subtype", q.getOrDefault("type", ""));
					html(ex, accounts.containsKey(q.getOrDefault("username", "")) && t != null ? "Payment for " + q.get("username") + ": " + t.get("name") : null); return;
				case "checkupdate.php": xml = checkUpdate(q); break;
				case "registerpush.php":
					xml = registerPush(q);
					if (!xml.startsWith("<")) { send(ex, 400, "text/plain", xml.getBytes()); return; }
					break;
				case "reportfeed.aspx":
					String r = report(q, ct, body);
					send(ex, r.equals("error") ? 400 : 200, "text/xml; charset=utf-8", r.getBytes(StandardCharsets.UTF_8)); return;
				case "report.php":
					crashes.add(new Crash(scheme + "://" + host + uri, ct, new String(body, cs)));
					send(ex, 200, "text/plain", "OK".getBytes()); return;
				default: xml = null;
			}
			if (xml == null) send(ex, 404, "text/plain", ("not found: " + uri).getBytes(StandardCharsets.UTF_8));
			else send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void html(HttpExchange ex, String text) throws IOException {
		if (text == null) send(ex, 404, "text/plain", "not found".getBytes());
		else send(ex, 200, "text/html; charset=utf-8", ("<html><body><p>" + esc(text) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	// ---- tls ----
	/** Makes (once, or again when the hosts file is newer) a key pair for every host in the hosts file and a trust store with its cert. */
	private SSLContext tls() throws Exception {
		Path dir = Paths.get(System.getProperty("feedserver.tls", "target/stub-tls")), p12 = dir.resolve("server.p12"), trust = dir.resolve("trust.p12");
		Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/server/hosts"));
		if (!Files.exists(p12) || !Files.exists(trust) || Files.getLastModifiedTime(hosts).compareTo(Files.getLastModifiedTime(p12)) > 0) {
			Files.createDirectories(dir);
			Files.deleteIfExists(p12);
			Files.deleteIfExists(trust);
			String san = Files.readAllLines(hosts).stream().map(l -> l.replaceAll("#.*", "").trim()).filter(l -> !l.isEmpty())
					.flatMap(l -> Arrays.stream(l.split("\\s+")).skip(1)).distinct().map(h -> "dns:" + h).collect(Collectors.joining(","));
			String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), cert = dir.resolve("server.crt").toString();
			keytool(keytool, "-genkeypair", "-alias", "feedserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=FeedServer stand-in",
					"-ext", "SAN=" + san, "-keystore", p12.toString(), "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit");
			keytool(keytool, "-exportcert", "-alias", "feedserver", "-keystore", p12.toString(), "-storepass", "changeit", "-file", cert);
			keytool(keytool, "-importcert", "-noprompt", "-alias", "feedserver", "-file", cert, "-keystore", trust.toString(), "-storetype", "PKCS12", "-storepass", "changeit");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(p12)) { ks.load(in, "changeit".toCharArray()); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void keytool(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
	}
}
