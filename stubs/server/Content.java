/*
 * Part of the replacement lending backend (stand-in for the service behind utils/Api.java):
 * the content side. It answers the home, discover, notice, version, share and lottery endpoints,
 * serves the web pages the app's WebViews load and the images the replies name. The content
 * comes from content.txt beside this class; lottery chances are kept in memory.
 */
package server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Content {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\{([A-Za-z_]+)\\}");

	private final Backend backend;
	/** The records of content.txt in file order; each holds its kind under "kind". */
	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	/** phone → lottery chances {from tenders, from shares}. */
	private final Map<String, int[]> chances = new HashMap<String, int[]>();
	private byte[] png;

	public Content(Backend backend) {
		this.backend = backend;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(Content.class.getResourceAsStream("content.txt"), "UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) {
						continue;
					}
					String[] parts = line.split("\\|");
					Map<String, String> r = new LinkedHashMap<String, String>();
					r.put("kind", parts[0]);
					for (int i = 1; i < parts.length; i++) {
						int eq = parts[i].indexOf('=');
						r.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
					}
					records.add(r);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String answer(String path, Map<String, String> fields, String phone) {
		if (path.equals("api/account_wap_prize_lists")) {
			int[] c = chancesOf(phone);
			return Json.write(Json.obj("code", "10000", "msg", "成功", "tender_num", String.valueOf(c[0]), "trade_num", String.valueOf(c[1])));
		}
		if (!path.startsWith("api361/")) {
			return null;
		}
		String name = path.substring("api361/".length());
		String code = fields.get("code");
		if (name.equals("setting/updateversion")) {
			return ok(pick(first("version", null, null), "version", "must", "url"));
		} else if (name.equals("setting/getadlistbycode")) {
			List<Map<String, String>> ads = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : all("ad", "code", code)) {
				ads.add(pick(r, "image", "title"));
			}
			return ok(ads);
		} else if (name.equals("setting/gethome")) {
			List<Map<String, String>> banners = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : all("banner", "code", code == null ? "app_index_banner" : code)) {
				banners.add(pick(r, "img", "action", "param", "shareTitle", "shareContent", "shareImg", "shareUrl"));
			}
			List<Map<String, Object>> news = new ArrayList<Map<String, Object>>();
			for (Map<String, String> r : all("article", "nid", "notice")) {
				news.add(Json.obj("title", r.get("name"), "param", "/More/getArticleById?id=" + r.get("id")));
			}
			Map<String, String> stats = first("stats", null, null);
			long days = (System.currentTimeMillis() - seconds(stats.get("since")) * 1000) / 86400000L;
			Map<String, Object> data = Json.obj("banner", banners, "news", news, "totalProfit", stats.get("totalProfit"),
					"total", stats.get("total"), "safeDay", String.valueOf(days));
			return Json.reply(banners.isEmpty() ? "12007" : "0", banners.isEmpty() ? "暂无数据" : "成功", data);
		} else if (name.equals("setting/register") || name.equals("setting/homealert")) {
			Map<String, String> r = first("popup", "code", code);
			return r == null ? Json.reply("12007", "暂无数据", null)
					: ok(pick(r, "img", "action", "param", "shareTitle", "shareContent", "shareImg", "shareUrl"));
		} else if (name.equals("setting/fouricon")) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : slice(all("icon", null, null), fields)) {
				list.add(pick(r, "image", "title", "next"));
			}
			return Json.reply(list.isEmpty() ? "12007" : "0", list.isEmpty() ? "暂无数据" : "成功", Json.obj("list", list));
		} else if (name.equals("setting/information")) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : slice(all("article", "nid", "Information"), fields)) {
				Map<String, String> m = pick(r, "id", "name", "content", "author", "img");
				m.put("addtime", String.valueOf(seconds(r.get("date"))));
				list.add(m);
			}
			return Json.reply(list.isEmpty() ? "12007" : "0", list.isEmpty() ? "暂无数据" : "成功", Json.obj("list", list));
		} else if (name.equals("setting/getactivitylist")) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			long now = System.currentTimeMillis() / 1000;
			for (Map<String, String> r : all("activity", null, null)) {
				Map<String, String> m = pick(r, "id", "name", "img", "action", "param", "detail", "shareTitle", "shareContent", "shareImg", "shareUrl");
				m.put("startTime", r.get("start"));
				m.put("status", now < seconds(r.get("start")) ? "未开始" : now < seconds(r.get("end")) + 86400 ? "进行中" : "已结束");
				if (!r.containsKey("action")) {
					m.remove("action"); // a campaign that only shows, with no action
				}
				list.add(m);
			}
			return list.isEmpty() ? Json.reply("12007", "暂无活动", null) : ok(list);
		} else if (name.equals("setting/getnews")) {
			// The notice list turns every top-level key but "msg" into a row, so the reply has no "code".
			Map<String, Object> reply = Json.obj("msg", "成功");
			for (Map<String, String> r : all("article", "nid", "notice")) {
				Map<String, String> m = pick(r, "id", "name", "content");
				m.put("publish", r.get("date"));
				reply.put(String.valueOf(reply.size() - 1), m);
			}
			return Json.write(reply);
		} else if (name.equals("setting/tendershare")) {
			if (phone == null) {
				return Json.reply("1", "请先登录", null);
			}
			Map<String, String> m = pick(first("share", null, null), "title", "content", "img", "url");
			m.put("url", m.get("url").replace("{phone}", phone));
			return ok(m);
		} else if (name.equals("draw/prizes")) {
			return ok(pick(first("share", null, null), "prizetender"));
		} else if (name.equals("draw/sharesuccess")) {
			if (phone == null) {
				return Json.reply("1", "请先登录", null);
			}
			if (!first("share", null, null).get("prizetender").equals(fields.get("actType"))) {
				return Json.reply("1", "活动不存在", null);
			}
			int[] c = chancesOf(phone);
			synchronized (chances) {
				c[1]++;
			}
			return ok(Json.obj("num", String.valueOf(c[0] + c[1])));
		}
		return null;
	}

	/** An operator's release of a new app version: updateversion answers it from now on. */
	public synchronized void release(String version, String must, String url) {
		Map<String, String> r = first("version", null, null);
		r.put("version", version);
		r.put("must", must);
		r.put("url", url);
	}

	/** An editor's new article of this nid, listed before the others until it is withdrawn. */
	public synchronized void publish(String id, String nid, String name) {
		Map<String, String> r = new LinkedHashMap<String, String>(first("article", "nid", nid));
		r.put("id", id);
		r.put("name", name);
		records.add(0, r);
	}

	public synchronized void withdraw(String id) {
		records.remove(first("article", "id", id));
	}

	public String page(String path, Map<String, String> query) {
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		if (path.equals("more/getarticlebyid") || path.equals("more/getapparticlebyid")) {
			String id = clean(query.containsKey("article_id") ? query.get("article_id") : query.get("id"));
			Map<String, String> r = first("article", "id", id);
			return r == null ? null : html(r.get("name"), article(r));
		} else if (path.equals("more/getarticlebynid")) {
			List<Map<String, String>> list = all("article", "nid", clean(query.get("nid")));
			if (list.size() == 1) {
				return html(list.get(0).get("name"), article(list.get(0)));
			}
			StringBuilder sb = new StringBuilder("<ul>");
			for (Map<String, String> r : list) {
				sb.append("<li><a href=\"").append(base()).append("/More/getArticleById?id=").append(r.get("id")).append("&amp;source=android\">")
						.append(esc(r.get("name"))).append("</a> <small>").append(r.get("date")).append("</small></li>");
			}
			return list.isEmpty() ? null : html("notice".equals(clean(query.get("nid"))) ? "平台公告" : "资讯", sb.append("</ul>").toString());
		}
		Map<String, String> r = first("page", "path", path);
		return r == null ? null : html(r.get("title"), fill(r.get("body"), query));
	}

	/** The risk evaluation form's post: the chosen level becomes the user's risk, which the user info then reports. */
	public String evaluate(Store.User user, String level) {
		if (user == null) {
			return html("风险测评", "<p>登录已失效，请重新登录后测评。</p>");
		}
		if (level == null || !first("page", "path", "account/risk_evaluation").get("body").contains("value=\"" + level + "\"")) {
			return html("风险测评", "<p>请选择一项后提交。</p>");
		}
		user.risk = level;
		return html("风险测评", "<p>您的风险承受能力：" + esc(level) + "</p><p><a href=\"" + base() + "/goToProductList\">完成，去出借</a></p>");
	}

	public byte[] image(String path) {
		if (!path.endsWith(".png") && !path.endsWith(".jpg") && !path.endsWith(".jpeg") && !path.endsWith(".gif")) {
			return null;
		}
		synchronized (this) {
			if (png == null) {
				try {
					InputStream in = Content.class.getResourceAsStream("placeholder.png");
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					in.close();
					png = out.toByteArray();
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
			return png;
		}
	}

	/** The records of one kind, where key (if not null) has value, ignoring case. */
	private List<Map<String, String>> all(String kind, String key, String value) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : records) {
			if (r.get("kind").equals(kind) && (key == null || r.get(key).equalsIgnoreCase(String.valueOf(value)))) {
				list.add(r);
			}
		}
		return list;
	}

	private Map<String, String> first(String kind, String key, String value) {
		List<Map<String, String>> list = all(kind, key, value);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The page the client asks for with "page" (from 1) and "per". */
	private static List<Map<String, String>> slice(List<Map<String, String>> list, Map<String, String> fields) {
		int page = Math.max(1, number(fields.get("page"), 1));
		int per = Math.max(1, number(fields.get("per"), 10));
		int from = Math.min(list.size(), (page - 1) * per);
		return list.subList(from, Math.min(list.size(), from + per));
	}

	/** The named fields of a record, with {base} resolved and missing ones as "". */
	private Map<String, String> pick(Map<String, String> r, String... keys) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String k : keys) {
			String v = r.get(k);
			m.put(k, v == null ? "" : v.replace("{base}", base()));
		}
		return m;
	}

	private String article(Map<String, String> r) {
		return "<p><small>" + r.get("date") + " " + esc(r.get("author")) + "</small></p><p>" + esc(r.get("content")) + "</p>";
	}

	/** Fills {base}, {prizes} and {query field} into a page body. */
	private String fill(String body, Map<String, String> query) {
		Matcher m = PLACEHOLDER.matcher(body);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			String v;
			if (name.equals("base")) {
				v = base();
			} else if (name.equals("prizes")) {
				StringBuilder list = new StringBuilder("<ol>");
				for (Map<String, String> r : all("prize", null, null)) {
					list.append("<li>").append(esc(r.get("name"))).append("</li>");
				}
				v = list.append("</ol>").toString();
			} else {
				v = esc(clean(query.get(name)));
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(v));
		}
		return m.appendTail(sb).toString();
	}

	private String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>"
				+ esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	private String base() {
		return "http://127.0.0.1:" + backend.port();
	}

	private int[] chancesOf(String phone) {
		synchronized (chances) {
			if (phone == null) {
				return new int[2];
			}
			int[] c = chances.get(phone);
			if (c == null) {
				c = new int[2];
				chances.put(phone, c);
			}
			c[0] = backend.store.tendersOf(phone).size();
			return c;
		}
	}

	private String ok(Object data) {
		return Json.reply("0", "成功", data);
	}

	/** A yyyy-MM-dd date as Unix seconds. */
	private static long seconds(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000;
		} catch (ParseException e) {
			throw new IllegalArgumentException(date);
		}
	}

	private static int number(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	/** A query value up to a second "?" the client's suffixes may add; "" when absent. */
	private static String clean(String s) {
		return s == null ? "" : s.indexOf('?') < 0 ? s : s.substring(0, s.indexOf('?'));
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
