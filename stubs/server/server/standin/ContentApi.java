/*
 * Part of the stand-in for KaQu's own server (server.standin.KaQuServer), NOT the real server:
 * posts (tags, search, detail, comments, collections), comments on groups and shows, coupons
 * (the user's coupons, detail, collect from a limited pool of series numbers, stores), travel
 * products with their stock and orders, slot ads, the app version, and the plain files the
 * replies hand out (one-colour pictures, the update package, web pages).
 */
package server.standin;

import static server.standin.KaQuServer.ERR_NOT_FOUND;
import static server.standin.KaQuServer.ERR_NO_MORE;
import static server.standin.KaQuServer.ERR_REFUSED;
import static server.standin.KaQuServer.arr;
import static server.standin.KaQuServer.esc;
import static server.standin.KaQuServer.obj;
import static server.standin.KaQuServer.ok;
import static server.standin.KaQuServer.put;
import static server.standin.KaQuServer.text;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import server.standin.AccountApi.User;
import server.standin.KaQuServer.Blob;
import server.standin.KaQuServer.Refusal;
import server.standin.KaQuServer.Req;

class ContentApi {

	/** A coupon held by a user. */
	static class Held {
		String series = "";
		boolean used;
		boolean seen;
	}

	private final KaQuServer s;
	private final Map<String, JsonNode> coupons = new LinkedHashMap<String, JsonNode>();
	/** Series numbers not handed out yet, per coupon. */
	private final Map<String, Deque<String>> pools = new HashMap<String, Deque<String>>();
	private final Map<String, JsonNode> posts = new LinkedHashMap<String, JsonNode>();
	/** Comments: "post:id", "group:id" or "show:id" -> newest first. */
	private final Map<String, ArrayNode> comments = new HashMap<String, ArrayNode>();
	private final Map<String, JsonNode> products = new LinkedHashMap<String, JsonNode>();
	private final Map<String, Integer> stock = new HashMap<String, Integer>();

	ContentApi(KaQuServer s) {
		this.s = s;
		for (JsonNode c : s.seed.path("coupons")) {
			coupons.put(text(c, "id"), c);
			Deque<String> pool = new ArrayDeque<String>();
			for (JsonNode n : c.path("series")) {
				pool.add(n.asText());
			}
			pools.put(text(c, "id"), pool);
		}
		for (JsonNode p : s.seed.path("posts")) {
			posts.put(text(p, "id"), p);
			ArrayNode list = arr();
			for (JsonNode c : p.path("comments")) {
				list.insert(0, comment(text(c, "name"), s.base + "img/B0BEC5/seed-user.png", text(c, "date"), text(c, "content")));
			}
			comments.put("post:" + text(p, "id"), list);
		}
		for (JsonNode p : s.seed.path("products")) {
			products.put(text(p, "id"), p);
			stock.put(text(p, "id"), p.path("stock").asInt());
		}
		s.route("K23", "GET", "app/version/android/latest.json", this::version);
		s.route("K23", "POST", "posts/mult/tags.json", this::postsByTags);
		s.route("K23", "GET", "posts/search/hot.json", this::hotSearch);
		s.route("K23", "POST", "post/{id}.json", this::post);
		s.route("K23", "POST", "post/{id}/comments.json", r -> comments(r, "post:" + needPost(r.var(1))));
		s.route("K23", "POST", "post/{id}/comment/add.json", r -> addComment(r, "post:" + needPost(r.var(1))));
		s.route("A", "GET", "hotels/group/{id}/comments.json", r -> comments(r, "group:" + needGroup(r.var(1))));
		s.route("A", "POST", "hotels/group/{id}/comments.json", r -> addComment(r, "group:" + needGroup(r.var(1))));
		s.route("A", "GET", "hotels/show/{id}/comments.json", r -> comments(r, "show:" + r.var(1)));
		s.route("A", "POST", "hotels/show/{id}/comments.json", r -> addComment(r, "show:" + r.var(1)));
		s.route("K23", "POST", "user/collections/posts.json", this::collections);
		s.route("K23", "POST", "user/collections/posts/add/{id}.json", this::collect);
		s.route("K23", "POST", "user/collections/posts/delete/{id}.json", this::uncollect);
		s.route("K23", "POST", "coupon/user/all.json", this::myCoupons);
		s.route("K23", "POST", "coupon/user/detail.json", this::couponDetail);
		s.route("K23", "POST", "coupon/user/collect.json", this::collectCoupon);
		s.route("K23", "POST", "coupon/stores.json", this::stores);
		s.route("K23", "POST", "products/all.json", this::products);
		s.route("K23", "POST", "product/{id}/stock.json", this::stock);
		s.route("K23", "POST", "user/orders.json", this::orders);
		s.route("K23", "POST", "slot/ads.json", this::ads);
		s.route("", "GET", "img/{color}/{name}", this::image);
		s.route("", "GET", "download/{name}", r -> new Blob("application/vnd.android.package-archive",
				KaQuServer.apk(s.seed.path("appversion").path("version").asText())));
		s.route("", "GET", "site/{name}", this::site);
		s.route("", "GET", "member/{id}/{page}", this::memberPage);
		s.route("", "GET", "posts/{id}.html", this::postPage);
	}

	private Object version(Req r) {
		ObjectNode o = ok();
		JsonNode v = s.seed.path("appversion");
		o.put("version", v.path("version").asDouble());
		o.put("url", text(v, "url"));
		o.put("content", text(v, "content"));
		return o;
	}

	// ---- posts ----

	private String needPost(String id) throws Refusal {
		if (!posts.containsKey(id)) {
			throw new Refusal(ERR_NOT_FOUND, "没有找到这条优惠");
		}
		return id;
	}

	private String needGroup(String id) throws Refusal {
		if (s.cards.group(id) == null) {
			throw new Refusal(ERR_NOT_FOUND, "没有找到该商家");
		}
		return id;
	}

	private ObjectNode postJson(User u, JsonNode p) {
		String id = text(p, "id");
		ObjectNode o = obj();
		o.put("id", id);
		o.put("html", s.base + "posts/" + id + ".html");
		o.put("title", text(p, "title"));
		o.put("summary", text(p, "summary"));
		o.put("link", text(p, "link"));
		o.put("share_url", s.base + "posts/" + id + ".html");
		o.put("share_img", text(p, "share_img"));
		o.put("unread_count", String.valueOf(comments.get("post:" + id).size()));
		o.put("if_collections", u != null && u.postCollections.contains(id) ? 1 : 0);
		return o;
	}

	/** The posts of a group as HotelGroup.posts items. */
	ArrayNode groupPosts(String groupId) {
		ArrayNode list = arr();
		for (JsonNode p : posts.values()) {
			if (groupId.equals(text(p, "group_id"))) {
				ObjectNode o = list.addObject();
				o.put("id", p.path("id").asLong());
				o.put("title", text(p, "title"));
				o.put("summary", text(p, "summary"));
				o.put("time", text(p, "time"));
			}
		}
		return list;
	}

	/**
	 * tag_one: a category (所有 = any). tag_two: 优惠/全部 any, 我的 the subscribed groups' posts,
	 * 已开始/将结束/已结束 by dates, else a tag or a search word.
	 */
	private Object postsByTags(Req r) throws Refusal {
		String one = r.p("tag_one");
		String two = r.p("tag_two");
		String today = KaQuServer.today("yyyy-MM-dd");
		Calendar week = Calendar.getInstance();
		week.add(Calendar.DAY_OF_MONTH, 7);
		String soon = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(week.getTime());
		if ("我的".equals(two)) {
			r.me();
		}
		List<JsonNode> found = new ArrayList<JsonNode>();
		for (JsonNode p : posts.values()) {
			String start = text(p, "start_time");
			String end = text(p, "end_time");
			boolean match;
			if (!one.isEmpty() && !"所有".equals(one) && !one.equals(text(p, "category"))) {
				continue;
			}
			switch (two) {
			case "":
			case "优惠":
			case "全部":
				match = true;
				break;
			case "我的":
				match = r.user.subscriptions.contains(text(p, "group_id"));
				break;
			case "已开始":
				match = start.compareTo(today) <= 0 && end.compareTo(today) >= 0;
				break;
			case "将结束":
				match = end.compareTo(today) >= 0 && end.compareTo(soon) <= 0;
				break;
			case "已结束":
				match = end.compareTo(today) < 0;
				break;
			default:
				match = p.path("tags").toString().contains("\"" + two + "\"") || text(p, "title").contains(two)
						|| text(p, "summary").contains(two) || text(p, "content").contains(two) || text(p, "category").contains(two);
			}
			if (match) {
				found.add(p);
			}
		}
		found.sort((a, b) -> text(b, "time").compareTo(text(a, "time")));
		ArrayNode all = arr();
		for (JsonNode p : found) {
			all.add(postJson(r.user, p));
		}
		ArrayNode page = CardApi.page(all, r);
		ObjectNode o = ok();
		o.put("posts", page);
		o.put("count", page.size());
		return o;
	}

	private Object hotSearch(Req r) {
		ObjectNode o = ok();
		o.put("hots", s.seed.path("hotSearch"));
		return o;
	}

	private Object post(Req r) throws Refusal {
		ObjectNode o = ok();
		o.put("post", postJson(r.user, posts.get(needPost(r.var(1)))));
		return o;
	}

	private static ObjectNode comment(String name, String icon, String date, String content) {
		ObjectNode c = obj();
		put(c.putObject("user"), "displayName", name, "iconUrl", icon);
		c.put("date", date);
		c.put("content", content);
		return c;
	}

	private Object comments(Req r, String key) {
		ArrayNode list = comments.get(key);
		ObjectNode o = ok();
		o.put("comments", CardApi.page(list == null ? arr() : list, r));
		return o;
	}

	private Object addComment(Req r, String key) throws Refusal {
		User u = r.me();
		String content = r.need("content", "评论内容");
		if (content.length() > 500) {
			throw new Refusal(ERR_REFUSED, "评论不能超过500字");
		}
		ArrayNode list = comments.get(key);
		if (list == null) {
			list = arr();
			comments.put(key, list);
		}
		list.insert(0, comment(u.nickname, s.base + "img/90A4AE/user" + u.id + ".png", KaQuServer.today("yyyy-MM-dd HH:mm"), content));
		return ok();
	}

	/** The user's collected posts, newest first; error code 1 when the page is empty. */
	private Object collections(Req r) throws Refusal {
		User u = r.me();
		ArrayNode all = arr();
		for (String id : u.postCollections) {
			all.add(postJson(u, posts.get(id)));
		}
		ArrayNode page = CardApi.page(all, r);
		if (page.size() == 0) {
			throw new Refusal(ERR_NO_MORE, "没有更多了");
		}
		ObjectNode o = ok();
		o.put("posts", page);
		o.put("count", page.size());
		return o;
	}

	private Object collect(Req r) throws Refusal {
		User u = r.me();
		String id = needPost(r.var(1));
		if (!u.postCollections.contains(id)) {
			u.postCollections.add(0, id);
		}
		return ok();
	}

	private Object uncollect(Req r) throws Refusal {
		User u = r.me();
		if (!u.postCollections.remove(r.var(1))) {
			throw new Refusal(ERR_REFUSED, "没有收藏这条优惠");
		}
		return ok();
	}

	// ---- coupons ----

	private JsonNode needCoupon(String id) throws Refusal {
		JsonNode c = coupons.get(id);
		if (c == null) {
			throw new Refusal(ERR_NOT_FOUND, "没有找到该优惠券");
		}
		return c;
	}

	private static boolean expired(JsonNode c) {
		return KaQuServer.today("yyyy-MM-dd").compareTo(text(c, "end_time")) > 0;
	}

	/** The user's hold on a coupon; a show-code coupon (type 1) gets its series number then. */
	private Held hold(User u, JsonNode c) {
		String id = text(c, "id");
		Held h = u.coupons.get(id);
		if (h == null) {
			h = new Held();
			if ("1".equals(text(c, "coupon_type")) && !pools.get(id).isEmpty()) {
				h.series = pools.get(id).poll();
			}
			u.coupons.put(id, h);
		}
		return h;
	}

	private ObjectNode couponJson(User u, JsonNode c) {
		Held h = u == null ? null : u.coupons.get(text(c, "id"));
		ObjectNode o = obj();
		for (String k : new String[] { "id", "title", "logo", "img", "rule", "coupon_type", "coupon_value", "start_time", "end_time", "series_display_type" }) {
			o.put(k, text(c, k));
		}
		o.put("if_used", h != null && h.used ? "1" : "0");
		o.put("if_expired", expired(c) ? "1" : "0");
		o.put("if_new", h == null || !h.seen ? "1" : "0");
		o.put("series_num", h == null ? "" : h.series);
		return o;
	}

	/** The user's coupons: those of the groups in the wallet and those the user opened or collected. */
	private List<JsonNode> userCoupons(User u) {
		List<JsonNode> list = new ArrayList<JsonNode>();
		for (JsonNode c : coupons.values()) {
			if (u.wallet.contains(text(c, "group_id")) || u.coupons.containsKey(text(c, "id"))) {
				list.add(c);
			}
		}
		return list;
	}

	int newCoupons(User u) {
		int n = 0;
		for (JsonNode c : userCoupons(u)) {
			Held h = u.coupons.get(text(c, "id"));
			n += (h == null || !h.seen) && !expired(c) ? 1 : 0;
		}
		return n;
	}

	/** A group's coupons (newcoupons of infos.json, HotelGroup.coupons). */
	ArrayNode groupCoupons(User u, String groupId) {
		ArrayNode list = arr();
		for (JsonNode c : coupons.values()) {
			if (groupId.equals(text(c, "group_id"))) {
				list.add(couponJson(u, c));
			}
		}
		return list;
	}

	private Object myCoupons(Req r) throws Refusal {
		User u = r.me();
		ObjectNode o = ok();
		ArrayNode list = o.putArray("coupons");
		for (JsonNode c : userCoupons(u)) {
			hold(u, c);
			list.add(couponJson(u, c));
		}
		return o;
	}

	private Object couponDetail(Req r) throws Refusal {
		User u = r.me();
		JsonNode c = needCoupon(r.p("coupon_id"));
		Held h = hold(u, c);
		ObjectNode o = ok();
		o.put("coupon", couponJson(u, c));
		h.seen = true;
		return o;
	}

	/**
	 * Redeem-code coupons (type 3) hand out a series number from the pool ("" = sold out);
	 * sound-wave coupons (types other than 1-3) need the shop's cue and are used up by it.
	 */
	private Object collectCoupon(Req r) throws Refusal {
		User u = r.me();
		JsonNode c = needCoupon(r.p("coupon_id"));
		String type = text(c, "coupon_type");
		if (expired(c)) {
			throw new Refusal(ERR_REFUSED, "优惠券已过期");
		}
		if ("1".equals(type) || "2".equals(type)) {
			throw new Refusal(ERR_REFUSED, "该优惠券无需领取");
		}
		Held h = hold(u, c);
		Deque<String> pool = pools.get(text(c, "id"));
		if (!"3".equals(type)) {
			if (!text(c, "soundid").equals(r.p("soundid"))) {
				throw new Refusal(ERR_REFUSED, "声波验证失败，请在店内重试");
			}
			if (h.used) {
				throw new Refusal(ERR_REFUSED, "该优惠券已使用");
			}
			h.used = true;
		}
		if (h.series.isEmpty() && !pool.isEmpty()) {
			h.series = pool.poll();
		}
		ObjectNode o = ok();
		o.put("series_num", h.series);
		return o;
	}

	private Object stores(Req r) throws Refusal {
		JsonNode c = needCoupon(r.p("coupon_id"));
		ObjectNode o = ok();
		o.put("stores", c.path("stores").isArray() ? c.get("stores") : arr());
		return o;
	}

	// ---- products ----

	private Object products(Req r) {
		ObjectNode o = ok();
		ArrayNode list = o.putArray("products");
		for (JsonNode p : products.values()) {
			ObjectNode item = list.addObject();
			for (String k : new String[] { "id", "name", "price", "img", "detail_url", "tel", "maximum", "minimum" }) {
				item.put(k, text(p, k));
			}
		}
		return o;
	}

	private Object stock(Req r) throws Refusal {
		if (!products.containsKey(r.var(1))) {
			throw new Refusal(ERR_NOT_FOUND, "没有找到该商品");
		}
		ObjectNode o = ok();
		o.put("num", String.valueOf(stock.get(r.var(1))));
		return o;
	}

	private Object orders(Req r) throws Refusal {
		User u = r.me();
		ObjectNode o = ok();
		ArrayNode list = o.putArray("orders");
		for (JsonNode order : u.orders) {
			list.add(order);
		}
		return o;
	}

	/** A paid order, as the payment side reports it: takes the stock and lists it for the user. */
	void placeOrder(User u, String productId, int num) throws Refusal {
		JsonNode p = products.get(productId);
		if (p == null) {
			throw new Refusal(ERR_NOT_FOUND, "没有找到该商品");
		}
		if (num < p.path("minimum").asInt() || num > p.path("maximum").asInt() || num > stock.get(productId)) {
			throw new Refusal(ERR_REFUSED, "库存不足或数量不符");
		}
		stock.put(productId, stock.get(productId) - num);
		ObjectNode o = obj();
		o.put("product_tel", text(p, "tel"));
		o.put("product_name", text(p, "name"));
		o.put("pay_time", KaQuServer.today("yyyy-MM-dd HH:mm"));
		o.put("num", String.valueOf(num));
		o.put("amount", String.valueOf(p.path("price").asInt() * num));
		u.orders.add(0, o);
	}

	private Object ads(Req r) {
		ObjectNode o = ok();
		o.put("ads", s.seed.path("ads"));
		return o;
	}

	// ---- plain files ----

	private Object image(Req r) throws Refusal {
		if (!r.var(1).matches("[0-9A-Fa-f]{6}")) {
			throw new Refusal(ERR_NOT_FOUND, "no such picture");
		}
		return new Blob("image/png", KaQuServer.png(r.var(1)));
	}

	private Object site(Req r) throws Refusal {
		String name = r.var(1).replace(".html", "");
		JsonNode g = s.cards.group(name);
		if (g != null) {
			return KaQuServer.html(text(g, "name"), "<p>" + esc(text(g, "desc")) + "</p><p>" + esc(text(g, "desc_detail")) + "</p>");
		}
		JsonNode p = products.get(name.replace("product-", ""));
		if (p != null) {
			return KaQuServer.html(text(p, "name"), "<p>价格：" + esc(text(p, "price")) + "元</p><p>电话：" + esc(text(p, "tel")) + "</p>");
		}
		throw new Refusal(ERR_NOT_FOUND, "no such page");
	}

	/** The member pages of a group: login.html (the page the auto-login scripts fill) and register.html. */
	private Object memberPage(Req r) throws Refusal {
		JsonNode g = s.cards.group(r.var(1));
		if (g == null) {
			throw new Refusal(ERR_NOT_FOUND, "no such page");
		}
		if ("login.html".equals(r.var(2))) {
			return KaQuServer.html(text(g, "name") + "会员登录", "<form id=\"login\" method=\"get\" action=\"login.html\">"
					+ "<input id=\"username\" name=\"username\" placeholder=\"用户名\"><input id=\"password\" name=\"password\" type=\"password\" placeholder=\"密码\">"
					+ "<button type=\"submit\">登录</button></form>");
		}
		if ("register.html".equals(r.var(2))) {
			return KaQuServer.html(text(g, "name") + "会员注册", "<p>请到" + esc(text(g, "name")) + "前台或拨打" + esc(text(g, "call")) + "办理会员卡。</p>");
		}
		throw new Refusal(ERR_NOT_FOUND, "no such page");
	}

	private Object postPage(Req r) throws Refusal {
		JsonNode p = posts.get(needPost(r.var(1)));
		return KaQuServer.html(text(p, "title"), "<p>" + esc(text(p, "content")) + "</p><p>活动时间：" + esc(text(p, "start_time"))
				+ " 至 " + esc(text(p, "end_time")) + "</p>");
	}
}
