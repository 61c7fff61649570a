/*
 * Part of the stand-in for KaQu's own server (server.standin.KaQuServer), NOT the real server:
 * card groups and the user's wallet. Groups by type and by key, brands, card levels and their comparison,
 * binding (with the group's rules: captcha, member name and password, phone number, card
 * number, scanned codes, e-mail and mobile), verification, points, stays and changes of a bound
 * card, member password recovery, auto-login scripts, points and mileage exchange, exchange
 * cities, subscriptions and stamp cards (collect, use, remove, history).
 */
package server.standin;

import static server.standin.KaQuServer.ERR_NOT_FOUND;
import static server.standin.KaQuServer.ERR_REFUSED;
import static server.standin.KaQuServer.arr;
import static server.standin.KaQuServer.obj;
import static server.standin.KaQuServer.ok;
import static server.standin.KaQuServer.put;
import static server.standin.KaQuServer.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import server.standin.AccountApi.User;
import server.standin.KaQuServer.Refusal;
import server.standin.KaQuServer.Req;

class CardApi {

	/** Seed keys of a group that are the server's own data, not part of the HotelGroup reply. */
	private static final List<String> INTERNAL = Arrays.asList("pointtype", "nightPoints", "captcha", "levels",
			"members", "jslogin", "hotels", "findpsw", "pointacts", "airline");

	/** A member card bound by a user. */
	static class Card {
		String username = "";
		String password = "";
		String cardno = "";
		String holderName = "";
		String mobile = "";
		String email = "";
		String barcode = "";
		String qcode = "";
		String numcode = "";
		String expiredate = "";
		String lastupdate = "";
		int points;
		int stayed;
		ArrayNode changes = arr();
	}

	/** A user's stamps in one stamp activity. */
	static class Stamps {
		int points;
		boolean seen;
		final ArrayNode history = arr();
	}

	private final KaQuServer s;
	private final Map<String, ObjectNode> groups = new LinkedHashMap<String, ObjectNode>();
	/** Member password recovery in progress: "uid:group:rand" -> member. */
	private final Map<String, JsonNode> recoveries = new HashMap<String, JsonNode>();

	CardApi(KaQuServer s) {
		this.s = s;
		for (JsonNode g : s.seed.get("groups")) {
			groups.put(text(g, "id"), (ObjectNode) g);
		}
		s.route("K23", "POST", "hotels/groups/by/all.json", this::groupsByType);
		s.route("A", "GET", "hotels/search.json", this::searchHotels);
		s.route("A", "GET", "hotels/groups/search.json", this::searchGroups);
		s.route("K23", "GET", "data/brand.json", this::brands);
		s.route("K23", "GET", "cards/all.json", this::cardLevels);
		s.route("A", "GET", "hotels/cards/compare.json", this::compare);
		s.route("K", "POST", "hotels/group/{id}/refreshcode.json", this::refreshCode);
		s.route("K23", "POST", "hotels/group/{id}/bind.json", this::bind);
		s.route("K23", "POST", "hotels/group/{id}/verifycard.json", this::verify);
		s.route("K23", "POST", "hotels/group/{id}/infos.json", this::infos);
		s.route("K23", "POST", "hotels/group/{id}/pointsstayinfos.json", this::pointsStay);
		s.route("K23", "POST", "hotels/group/{id}/findpsw.json", this::findPassword);
		s.route("K23", "POST", "hotels/group/{id}/jslogin.json", this::jsLogin);
		s.route("K23", "POST", "hotels/group/jslogin/set.json", this::jsLoginSet);
		s.route("K23", "POST", "hotels/group/pointsexchange.json", this::pointsExchange);
		s.route("K23", "POST", "hotels/group/mileagesexchange.json", this::mileagesExchange);
		s.route("K23", "POST", "hotels/group/exchange/group_city.json", this::exchangeCities);
		s.route("K23", "POST", "hotels/group/exchange/city_group.json", this::exchangeGroups);
		s.route("K23", "POST", "user/collections/groups.json", this::wallet);
		s.route("K23", "POST", "user/collections/groupsaddreturn.json", this::walletAdd);
		s.route("K23", "POST", "user/collections/groups/delete/{id}.json", this::walletDelete);
		s.route("K23", "POST", "user/collections/groups/top.json", this::walletTop);
		s.route("K23", "POST", "user/subscriptions/groups/add/{id}.json", r -> subscribe(r, true));
		s.route("K23", "POST", "user/subscriptions/groups/delete/{id}.json", r -> subscribe(r, false));
		s.route("K23", "POST", "pointact/collect.json", this::stampCard);
		s.route("K23", "POST", "pointact/intro.json", this::stampIntro);
		s.route("K23", "POST", "pointact/detail.json", this::stampDetail);
		s.route("K23", "POST", "pointact/trade.json", this::stampTrade);
		s.route("K23", "POST", "pointact/tradehistory.json", this::stampHistory);
	}

	ObjectNode group(String id) {
		return groups.get(id);
	}

	private ObjectNode needGroup(String id) throws Refusal {
		ObjectNode g = groups.get(id);
		if (g == null) {
			throw new Refusal(ERR_NOT_FOUND, "没有找到该商家");
		}
		return g;
	}

	private static Card needCard(User u, String gid) throws Refusal {
		Card c = u.cards.get(gid);
		if (c == null) {
			throw new Refusal(ERR_REFUSED, "您还未绑定该会员卡");
		}
		return c;
	}

	// ---- the HotelGroup reply ----

	/** A group as the app reads it (HotelGroups.HotelGroup), with the user's own state (u may be null). */
	ObjectNode groupJson(User u, ObjectNode g) {
		String id = text(g, "id");
		ObjectNode o = KaQuServer.copy(g);
		o.remove(INTERNAL);
		Card card = u == null ? null : u.cards.get(id);
		o.put("if_collections", u != null && u.wallet.contains(id) ? "1" : "0");
		o.put("if_subscriptions", u != null && u.subscriptions.contains(id) ? "1" : "0");
		o.put("if_binded", card != null ? "1" : "0");
		o.put("if_allowjslogin", u != null && "1".equals(u.jsLogin.get(id)) ? "1" : "0");
		o.put("if_pushes", u != null && card != null && !Boolean.FALSE.equals(u.pushGroups.get(id)) ? 1 : 0);
		o.put("status", 1);
		o.put("priority", u == null ? 0 : Math.max(0, u.wallet.indexOf(id)));
		o.put("cardpoint", cardPoint(g, card));
		o.put("stay", stay(g, card));
		o.put("changes", card == null ? arr() : card.changes);
		o.put("pointacts", pointActs(u, g));
		o.put("coupons", s.content.groupCoupons(u, id));
		o.put("posts", s.content.groupPosts(id));
		return o;
	}

	private ArrayNode groupList(User u, Iterable<String> ids) {
		ArrayNode list = arr();
		for (String id : ids) {
			list.add(groupJson(u, groups.get(id)));
		}
		return list;
	}

	private static int levelIndex(ObjectNode g, int stayed) {
		int level = 0;
		JsonNode levels = g.path("levels");
		for (int i = 0; i < levels.size(); i++) {
			if (levels.get(i).path("nights").asInt() <= stayed) {
				level = i;
			}
		}
		return level;
	}

	private static ObjectNode cardPoint(ObjectNode g, Card c) {
		ObjectNode o = obj();
		JsonNode level = c == null ? null : g.path("levels").get(levelIndex(g, c.stayed));
		o.put("holder_name", c == null ? "" : c.holderName);
		o.put("points", c == null ? "0" : String.valueOf(c.points));
		o.put("cardno", c == null ? "" : c.cardno);
		o.put("cardlevel", level == null ? "" : text(level, "name"));
		o.put("expiredate", c == null ? "" : c.expiredate);
		o.put("lastupdate", c == null ? "" : c.lastupdate);
		o.put("cardimage", level == null ? "" : text(level, "logo"));
		o.put("barcode", c == null ? "" : c.barcode);
		o.put("qcode", c == null ? "" : c.qcode);
		o.put("numcode", c == null ? "" : c.numcode);
		o.put("email", c == null ? "" : c.email);
		o.put("mobile", c == null ? "" : c.mobile);
		o.put("pointtype", text(g, "pointtype"));
		return o;
	}

	private static ObjectNode stay(ObjectNode g, Card c) {
		ObjectNode o = obj();
		ArrayNode infos = arr();
		JsonNode levels = g.path("levels");
		int night = g.path("nightPoints").asInt();
		if (c == null || levels.size() == 0) {
			for (String k : new String[] { "exchange_num", "exchange_name", "exchange_pre", "grade_num", "grade_name", "grade_sum", "pic" }) {
				o.put(k, "");
			}
		} else {
			int i = levelIndex(g, c.stayed);
			JsonNode cur = levels.get(i);
			JsonNode next = i + 1 < levels.size() ? levels.get(i + 1) : null;
			boolean air = "2".equals(text(g, "type"));
			o.put("exchange_num", night > 0 ? String.valueOf(c.points / night) : "0");
			o.put("exchange_name", night > 0 ? "可兑换免费房晚" : "");
			o.put("exchange_pre", night > 0 ? "晚" : "");
			o.put("grade_num", String.valueOf(c.stayed));
			o.put("grade_name", text(cur, "name"));
			o.put("grade_sum", String.valueOf((next == null ? cur : next).path("nights").asInt()));
			o.put("pic", text(cur, "logo"));
			ObjectNode info = infos.addObject();
			info.put("stayed_num", String.valueOf(c.stayed));
			info.put("stayed_name", air ? "已飞行" : "已入住");
			info.put("upgrade_num", String.valueOf(next == null ? 0 : next.path("nights").asInt()));
			info.put("upgrade_name", next == null ? "已是最高等级" : "升级" + text(next, "name"));
			info.put("savegrade_num", String.valueOf(cur.path("nights").asInt()));
			info.put("savegrade_name", "保级");
			info.put("type_name", air ? "航段" : "间夜");
			info.put("unit", air ? "段" : "晚");
			info.put("percent_name", "");
		}
		o.put("stayinfos", infos);
		return o;
	}

	private Stamps stamps(User u, String actId) {
		Stamps st = u.stamps.get(actId);
		if (st == null) {
			st = new Stamps();
			u.stamps.put(actId, st);
		}
		return st;
	}

	private static boolean expired(JsonNode act) {
		return KaQuServer.today("yy-MM-dd").compareTo(text(act, "exchendtime")) > 0;
	}

	/** The pointacts object: the user's stamps in each of the group's stamp activities. */
	private ObjectNode pointActs(User u, ObjectNode g) {
		ObjectNode o = obj();
		ArrayNode infos = arr();
		int valid = 0;
		int max = 0;
		boolean anyNew = false;
		for (JsonNode act : g.path("pointacts")) {
			Stamps st = u == null ? null : u.stamps.get(text(act, "pointactid"));
			boolean isNew = st == null || !st.seen;
			ObjectNode i = infos.addObject();
			i.put("pointactid", text(act, "pointactid"));
			i.put("pointactname", text(act, "pointactname"));
			i.put("subtitle", text(act, "subtitle"));
			i.put("useendtime", text(act, "useendtime"));
			i.put("points", String.valueOf(st == null ? 0 : st.points));
			i.put("if_new", isNew ? "1" : "0");
			i.put("if_expired", expired(act) ? "1" : "0");
			valid += expired(act) ? 0 : 1;
			max = Math.max(max, act.path("maxpoints").asInt());
			anyNew |= isNew;
		}
		o.put("if_new", anyNew ? "1" : "0");
		o.put("maxpoints", String.valueOf(max));
		o.put("valid_count", String.valueOf(valid));
		o.put("pointactinfos", infos);
		return o;
	}

	// ---- groups, brands, levels ----

	private Object groupsByType(Req r) {
		String type = r.p("type");
		List<String> ids = new ArrayList<String>();
		for (ObjectNode g : groups.values()) {
			if (type.isEmpty() || "0".equals(type) || type.equals(text(g, "type"))) {
				ids.add(text(g, "id"));
			}
		}
		int start = Math.max(0, r.intParam("start", 0));
		int count = r.intParam("count", 10);
		List<String> page = ids.subList(Math.min(start, ids.size()), Math.min(ids.size(), start + Math.max(0, count)));
		ObjectNode o = ok();
		o.put("groups", groupList(r.user, page));
		o.put("count", page.size());
		o.put("cardunlocked", String.valueOf(r.user == null ? 0 : r.user.wallet.size()));
		return o;
	}

	private Object searchHotels(Req r) throws Refusal {
		String q = r.need("q", "关键字");
		ArrayNode hotels = arr();
		for (ObjectNode g : groups.values()) {
			for (JsonNode h : g.path("hotels")) {
				if (text(h, "name").contains(q) || text(h, "address").contains(q) || text(g, "name").contains(q)) {
					ObjectNode o = hotels.addObject();
					o.put("name", text(h, "name"));
					o.put("address", text(h, "address"));
					o.put("phone", text(h, "phone"));
				}
			}
		}
		ObjectNode o = ok();
		o.put("hotels", page(hotels, r));
		return o;
	}

	/** Groups whose name, English name or description holds the key (q), a page of them. */
	private Object searchGroups(Req r) throws Refusal {
		String q = r.need("q", "关键字");
		ArrayNode found = arr();
		for (ObjectNode g : groups.values()) {
			if (text(g, "name").contains(q) || text(g, "e_name").toLowerCase().contains(q.toLowerCase())
					|| text(g, "desc").contains(q)) {
				found.add(groupJson(r.user, g));
			}
		}
		ArrayNode page = page(found, r);
		ObjectNode o = ok();
		o.put("groups", page);
		o.put("count", page.size());
		return o;
	}

	static ArrayNode page(ArrayNode all, Req r) {
		int start = Math.max(0, r.intParam("start", 0));
		int count = r.intParam("count", 10);
		ArrayNode page = arr();
		for (int i = start; i < all.size() && i < start + count; i++) {
			page.add(all.get(i));
		}
		return page;
	}

	private Object brands(Req r) throws Refusal {
		ObjectNode g = needGroup(r.p("group_id"));
		if (g.path("brands").size() == 0) {
			throw new Refusal(ERR_REFUSED, "没有旗下品牌");
		}
		ObjectNode o = ok();
		o.put("brands", g.get("brands"));
		return o;
	}

	private Object cardLevels(Req r) throws Refusal {
		ObjectNode g = needGroup(r.p("group_id"));
		ObjectNode o = ok();
		ArrayNode cards = o.putArray("cards");
		for (JsonNode l : g.path("levels")) {
			ObjectNode c = cards.addObject();
			c.put("id", l.path("id").asLong());
			c.put("name", text(l, "name"));
			c.put("logo", text(l, "logo"));
		}
		return o;
	}

	private JsonNode level(String id) {
		for (ObjectNode g : groups.values()) {
			for (JsonNode l : g.path("levels")) {
				if (id.equals(text(l, "id"))) {
					return l;
				}
			}
		}
		return null;
	}

	/** cards: id -> card; benefits: id -> benefit; maps: benefit id -> card id -> display. */
	private Object compare(Req r) throws Refusal {
		ObjectNode o = ok();
		ObjectNode cards = o.putObject("cards");
		ObjectNode benefits = o.putObject("benefits");
		ObjectNode maps = o.putObject("maps");
		for (String id : r.need("ids", "会员卡").split(",")) {
			JsonNode l = level(id.trim());
			if (l == null) {
				throw new Refusal(ERR_NOT_FOUND, "没有找到会员卡" + id);
			}
			ObjectNode c = cards.putObject(text(l, "id"));
			c.put("id", l.path("id").asLong());
			c.put("name", text(l, "name"));
			c.put("image", text(l, "logo"));
			Iterator<Map.Entry<String, JsonNode>> it = l.path("benefits").getFields();
			while (it.hasNext()) {
				Map.Entry<String, JsonNode> e = it.next();
				for (JsonNode b : s.seed.path("benefits")) {
					if (e.getKey().equals(text(b, "id"))) {
						benefits.put(e.getKey(), b);
					}
				}
				maps.with(e.getKey()).putObject(text(l, "id")).put("display", e.getValue().asText());
			}
		}
		return o;
	}

	// ---- binding and verification ----

	private Object refreshCode(Req r) throws Refusal {
		User u = r.me();
		ObjectNode g = needGroup(r.var(1));
		if (!g.path("captcha").asBoolean()) {
			throw new Refusal(ERR_REFUSED, "该商家无需验证码");
		}
		ObjectNode o = ok();
		o.put("pic", s.newCaptcha(u.captchas, r.var(1)));
		return o;
	}

	/** pic "" = bound; otherwise the URL of a captcha to send back as code; a wrong code is refused. */
	private Object bind(Req r) throws Refusal {
		User u = r.me();
		String gid = r.var(1);
		ObjectNode g = needGroup(gid);
		JsonNode allow = g.path("allowbindcard");
		if (!"1".equals(text(allow, "if_allowbindcard"))) {
			throw new Refusal(ERR_REFUSED, "该商家暂不支持绑定会员卡");
		}
		ObjectNode o = ok();
		if (g.path("captcha").asBoolean()) {
			String code = r.p("code");
			if (code.isEmpty()) {
				o.put("pic", s.newCaptcha(u.captchas, gid));
				return o;
			}
			if (!code.equals(u.captchas.get(gid))) {
				throw new Refusal(ERR_REFUSED, "验证码错误");
			}
			u.captchas.remove(gid);
		}
		Card c = matchCard(u, r, g, allow);
		c.lastupdate = KaQuServer.today("yyyy-MM-dd HH:mm");
		u.cards.put(gid, c);
		o.put("pic", "");
		return o;
	}

	/** The card the request names, by the group's rules; refused when it doesn't match a member. */
	private Card matchCard(User u, Req r, ObjectNode g, JsonNode allow) throws Refusal {
		String barcode = code(r.p("barcode"));
		String qcode = code(r.p("qcode"));
		String numcode = r.p("numcode");
		JsonNode member = null;
		if ("1".equals(text(allow, "if_needusername")) || "1".equals(text(allow, "if_needpassword"))) {
			String name = r.need("username", text(g, "member_inputname"));
			String password = KaQuServer.aesDecrypt(r.p("password"), u.encryptionKey);
			for (JsonNode m : g.path("members")) {
				if (name.equals(text(m, "username")) && text(m, "password").equals(password)) {
					member = m;
				}
			}
			if (member == null) {
				throw new Refusal(ERR_REFUSED, "会员用户名或密码错误");
			}
		} else if ("1".equals(text(allow, "if_needemail")) || "1".equals(text(allow, "if_needmobile"))) {
			String email = "1".equals(text(allow, "if_needemail")) ? r.need("email", "邮箱") : null;
			String mobile = "1".equals(text(allow, "if_needmobile")) ? r.need("mobile", "手机号") : null;
			for (JsonNode m : g.path("members")) {
				if ((email == null || email.equalsIgnoreCase(text(m, "email"))) && (mobile == null || mobile.equals(text(m, "mobile")))) {
					member = m;
				}
			}
			if (member == null) {
				throw new Refusal(ERR_REFUSED, "没有找到与邮箱和手机号相符的会员");
			}
		} else {
			String number = !barcode.isEmpty() ? barcode : !qcode.isEmpty() ? qcode : numcode;
			number = number.contains(";") ? number.substring(0, number.indexOf(';')) : number;
			if (number.isEmpty() || !number.matches("[A-Za-z0-9]+")) {
				throw new Refusal(ERR_REFUSED, "请输入正确的会员卡号");
			}
			if ("1".equals(text(g, "if_mobileiscardname")) && !u.verifiedMobiles.contains(number)) {
				throw new Refusal(ERR_REFUSED, "请先验证手机号");
			}
			for (JsonNode m : g.path("members")) {
				if (number.equals(text(m, "cardno"))) {
					member = m;
				}
			}
			if (member == null) {
				Card c = new Card();
				c.cardno = number;
				c.mobile = "1".equals(text(g, "if_mobileiscardname")) ? number : "";
				fill(c, barcode, qcode, numcode);
				return c;
			}
		}
		Card c = memberCard(member);
		fill(c, barcode, qcode, numcode);
		return c;
	}

	/** A seeded member's card, as bound by a user. */
	private static Card memberCard(JsonNode member) {
		Card c = new Card();
		c.username = text(member, "username");
		c.password = text(member, "password");
		c.cardno = text(member, "cardno");
		c.holderName = text(member, "holder_name");
		c.mobile = text(member, "mobile");
		c.email = text(member, "email");
		c.points = member.path("points").asInt();
		c.stayed = member.path("stayed").asInt();
		c.expiredate = text(member, "expiredate");
		c.changes = member.has("changes") ? (ArrayNode) KaQuServer.M.valueToTree(member.get("changes")) : arr();
		return c;
	}

	/**
	 * Member cards not yet bound by the user whose member e-mail is mail or whose member mobile is
	 * mobile (either may be empty): group id -> member. The login reply offers the one-key import
	 * (importShow) while there are such cards under the user's own mobile or e-mail.
	 */
	Map<String, JsonNode> waitingCards(User u, String mail, String mobile) {
		Map<String, JsonNode> found = new LinkedHashMap<String, JsonNode>();
		for (Map.Entry<String, ObjectNode> g : groups.entrySet()) {
			for (JsonNode m : g.getValue().path("members")) {
				boolean byMail = !mail.isEmpty() && mail.equalsIgnoreCase(text(m, "email"));
				boolean byMobile = !mobile.isEmpty() && mobile.equals(text(m, "mobile"));
				if ((byMail || byMobile) && !u.cards.containsKey(g.getKey())) {
					found.put(g.getKey(), m);
				}
			}
		}
		return found;
	}

	/** Binds the member cards found in a mailbox and puts them at the top of the wallet; how many. */
	int importFromMail(User u, String mail) {
		Map<String, JsonNode> found = waitingCards(u, mail, "");
		for (Map.Entry<String, JsonNode> e : found.entrySet()) {
			Card c = memberCard(e.getValue());
			c.lastupdate = KaQuServer.today("yyyy-MM-dd HH:mm");
			u.cards.put(e.getKey(), c);
			u.wallet.remove(e.getKey());
			u.wallet.add(0, e.getKey());
		}
		return found.size();
	}

	/** A scanned code as "code;zintType"; refused when it has another form. */
	private static String code(String value) throws Refusal {
		if (!value.isEmpty() && !value.matches("[^;]+;\\d+")) {
			throw new Refusal(ERR_REFUSED, "条码格式错误");
		}
		return value;
	}

	private static void fill(Card c, String barcode, String qcode, String numcode) {
		c.barcode = barcode;
		c.qcode = qcode;
		c.numcode = numcode;
	}

	private Object verify(Req r) throws Refusal {
		User u = r.me();
		String gid = r.var(1);
		ObjectNode g = needGroup(gid);
		Card c = needCard(u, gid);
		if (!Arrays.asList("all", "point", "change").contains(r.p("type"))) {
			throw new Refusal(ERR_REFUSED, "未知的验证类型");
		}
		ObjectNode o = ok();
		if (g.path("captcha").asBoolean()) {
			String code = r.p("code");
			if (code.isEmpty()) {
				o.put("pic", s.newCaptcha(u.captchas, gid));
				return o;
			}
			if (!code.equals(u.captchas.get(gid))) {
				throw new Refusal(ERR_REFUSED, "验证码错误");
			}
			u.captchas.remove(gid);
		}
		c.lastupdate = KaQuServer.today("yyyy-MM-dd HH:mm");
		o.put("pic", "");
		return o;
	}

	private Object infos(Req r) throws Refusal {
		ObjectNode g = needGroup(r.var(1));
		Card c = r.user == null ? null : r.user.cards.get(r.var(1));
		ObjectNode o = ok();
		o.put("news", g.path("news").isArray() ? g.get("news") : arr());
		o.put("newcoupons", s.content.groupCoupons(r.user, r.var(1)));
		o.put("cardpoint", cardPoint(g, c));
		o.put("stay", stay(g, c));
		o.put("changes", c == null ? arr() : c.changes);
		return o;
	}

	private Object pointsStay(Req r) throws Refusal {
		User u = r.me();
		ObjectNode g = needGroup(r.var(1));
		Card c = needCard(u, r.var(1));
		ObjectNode o = ok();
		o.put("cardpoint", cardPoint(g, c));
		o.put("stay", stay(g, c));
		o.put("changes", c.changes);
		return o;
	}

	/**
	 * Member password recovery in steps: "" asks for the account, "1" sends a code to the member's
	 * mobile, "2" checks it and hands back the member's name and password.
	 */
	private Object findPassword(Req r) throws Refusal {
		User u = r.me();
		String gid = r.var(1);
		ObjectNode g = needGroup(gid);
		if (!g.has("findpsw")) {
			throw new Refusal(ERR_REFUSED, "该商家暂不支持找回密码");
		}
		String key = u.id + ":" + gid + ":" + r.p("rand");
		JsonNode form;
		try {
			form = r.p("form").isEmpty() ? obj() : KaQuServer.M.readTree(r.p("form"));
		} catch (Exception e) {
			throw new Refusal(ERR_REFUSED, "表单格式错误");
		}
		ObjectNode o = ok();
		ArrayNode fields = arr();
		switch (r.p("step")) {
		case "":
			o.put("step", "1");
			o.put("result", "");
			o.put("account_types", g.path("findpsw").path("account_types"));
			put(fields.addObject(), "name", "account", "label", "卡号或手机号");
			break;
		case "1":
			String account = text(form, "account");
			JsonNode member = null;
			for (JsonNode m : g.path("members")) {
				boolean byMobile = r.p("account_type").contains("手机");
				if (!account.isEmpty() && (byMobile ? account.equals(text(m, "mobile"))
						: account.equals(text(m, "cardno")) || account.equals(text(m, "username")))) {
					member = m;
				}
			}
			if (member == null || text(member, "mobile").isEmpty()) {
				throw new Refusal(ERR_REFUSED, "没有找到该会员");
			}
			String mobile = text(member, "mobile");
			s.sendCode("cardpsw", mobile);
			recoveries.put(key, member);
			o.put("step", "2");
			o.put("result", "验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7));
			put(fields.addObject(), "name", "code", "label", "短信验证码");
			break;
		case "2":
			JsonNode m = recoveries.get(key);
			if (m == null) {
				throw new Refusal(ERR_REFUSED, "请重新开始找回密码");
			}
			s.checkCode("cardpsw", text(m, "mobile"), text(form, "code"));
			recoveries.remove(key);
			o.put("step", "3");
			o.put("if_finish", "1");
			o.put("result", "会员密码已找回");
			o.put("cardusername", text(m, "username"));
			o.put("cardpassword", text(m, "password"));
			return o;
		default:
			throw new Refusal(ERR_REFUSED, "未知的步骤");
		}
		o.put("if_finish", "0");
		o.put("fields", fields);
		if (!o.has("account_types")) {
			o.put("account_types", arr());
		}
		return o;
	}

	private Object jsLogin(Req r) throws Refusal {
		User u = r.me();
		ObjectNode g = needGroup(r.var(1));
		if (!"1".equals(text(g, "if_supportjslogin")) || !g.has("jslogin")) {
			throw new Refusal(ERR_REFUSED, "该商家不支持自动登录");
		}
		Card c = needCard(u, r.var(1));
		if (c.username.isEmpty()) {
			throw new Refusal(ERR_REFUSED, "该会员卡没有登录帐号");
		}
		ObjectNode o = ok();
		o.put("url", text(g.get("jslogin"), "url"));
		o.put("card_password", KaQuServer.aesEncrypt(c.password, u.encryptionKey));
		ArrayNode jss = o.putArray("jss");
		for (JsonNode js : g.get("jslogin").path("jss")) {
			put(jss.addObject(), "js", text(js, "js").replace("${username}", c.username), "wait_time", text(js, "wait_time"));
		}
		return o;
	}

	private Object jsLoginSet(Req r) throws Refusal {
		User u = r.me();
		String gid = r.p("group_id");
		ObjectNode g = needGroup(gid);
		if (!"1".equals(text(g, "if_supportjslogin"))) {
			throw new Refusal(ERR_REFUSED, "该商家不支持自动登录");
		}
		if (!"1".equals(r.p("status")) && !"0".equals(r.p("status"))) {
			throw new Refusal(ERR_REFUSED, "status只能是1或0");
		}
		u.jsLogin.put(gid, r.p("status"));
		return ok();
	}

	// ---- exchange ----

	/** Hotels of a group (in a city, when given) for the points the user typed or holds. */
	private Object pointsExchange(Req r) throws Refusal {
		User u = r.me();
		String gid = r.need("group_id", "商家");
		ObjectNode g = needGroup(gid);
		if (!"1".equals(text(g, "if_groupexchangeable"))) {
			throw new Refusal(ERR_REFUSED, "该商家不支持积分兑换");
		}
		Card c = u.cards.get(gid);
		int points;
		try {
			points = r.p("num").isEmpty() ? (c == null ? 0 : c.points) : Integer.parseInt(r.p("num"));
		} catch (NumberFormatException e) {
			throw new Refusal(ERR_REFUSED, "积分应为整数");
		}
		ObjectNode o = ok();
		o.put("points", String.valueOf(points));
		o.put("pointtype", text(g, "pointtype"));
		ArrayNode list = o.putArray("brandpoints");
		String city = r.p("city_id");
		for (JsonNode h : g.path("hotels")) {
			if (!city.isEmpty() && !city.equals(text(h, "city"))) {
				continue;
			}
			int need = "0".equals(text(h, "points")) ? h.path("first_points").asInt() : h.path("points").asInt();
			ObjectNode b = list.addObject();
			for (String k : new String[] { "name", "address", "points", "first_name", "first_points", "second_name", "second_points" }) {
				b.put(k, text(h, k));
			}
			b.put("tel", text(h, "phone"));
			b.put("link", text(g, "link"));
			b.put("if_exchangeable", points >= need ? "1" : "0");
		}
		return o;
	}

	/** Airlines flying the route (either way), with the user's mileage where the card is bound. */
	private Object mileagesExchange(Req r) throws Refusal {
		User u = r.me();
		String from = r.need("from_city_id", "出发城市");
		String to = r.need("to_city_id", "到达城市");
		int factor = "1".equals(r.p("if_return")) ? 2 : 1;
		ObjectNode o = ok();
		ArrayNode list = o.putArray("airlinemileages");
		int flights = 0;
		for (ObjectNode g : groups.values()) {
			JsonNode air = g.get("airline");
			for (JsonNode route : air == null ? arr() : air.path("routes")) {
				boolean same = from.equals(text(route, "from")) && to.equals(text(route, "to"));
				if (same || to.equals(text(route, "from")) && from.equals(text(route, "to"))) {
					Card c = u.cards.get(text(g, "id"));
					ObjectNode m = list.addObject();
					m.put("if_binded", c != null ? "1" : "0");
					m.put("air_num", text(route, "air_num"));
					m.put("name", text(g, "name"));
					m.put("logo", text(g, "logo"));
					m.put("color", text(g, "color"));
					m.put("tel", text(air, "tel"));
					m.put("link", text(air, "link"));
					m.put("details", air.path("details"));
					m.put("card_mileages", c == null ? "0" : String.valueOf(c.points));
					m.put("in_season", String.valueOf(route.path("in_season").asInt() * factor));
					m.put("off_season", String.valueOf(route.path("off_season").asInt() * factor));
					flights += route.path("air_num").asInt();
				}
			}
		}
		o.put("freq_text", "每周" + flights + "个航班");
		o.put("freq_color", flights >= 6 ? "4CAF50" : flights >= 3 ? "FF9800" : "F44336");
		return o;
	}

	/** Cities where a group has hotels; with no group, every city that can be exchanged to. */
	private Object exchangeCities(Req r) throws Refusal {
		r.me();
		String gid = r.p("group_id");
		Set<String> ids = new LinkedHashSet<String>();
		for (ObjectNode g : gid.isEmpty() ? groups.values() : Arrays.asList(needGroup(gid))) {
			for (JsonNode h : g.path("hotels")) {
				ids.add(text(h, "city"));
			}
			for (JsonNode route : g.path("airline").path("routes")) {
				ids.add(text(route, "from"));
				ids.add(text(route, "to"));
			}
		}
		ObjectNode o = ok();
		ArrayNode list = o.putArray("cities");
		for (JsonNode city : s.seed.path("cities")) {
			if (ids.contains(text(city, "id"))) {
				put(list.addObject(), "id", text(city, "id"), "name", text(city, "name"));
			}
		}
		return o;
	}

	/** Groups whose hotels in the city (with no city: anywhere) can be booked with points. */
	private Object exchangeGroups(Req r) throws Refusal {
		r.me();
		String city = r.p("city_id");
		List<String> ids = new ArrayList<String>();
		for (ObjectNode g : groups.values()) {
			for (JsonNode h : g.path("hotels")) {
				if ((city.isEmpty() || city.equals(text(h, "city"))) && "1".equals(text(g, "if_groupexchangeable")) && !ids.contains(text(g, "id"))) {
					ids.add(text(g, "id"));
				}
			}
		}
		ObjectNode o = ok();
		o.put("groups", groupList(r.user, ids));
		o.put("count", ids.size());
		return o;
	}

	// ---- wallet and subscriptions ----

	private Object wallet(Req r) throws Refusal {
		User u = r.me();
		ObjectNode o = ok();
		o.put("groups", groupList(u, u.wallet));
		return o;
	}

	/** groups = JSON array of group ids; added at the top and returned. */
	private Object walletAdd(Req r) throws Refusal {
		User u = r.me();
		List<String> ids = new ArrayList<String>();
		try {
			for (JsonNode id : KaQuServer.M.readTree(r.need("groups", "商家"))) {
				needGroup(id.asText());
				ids.add(id.asText());
			}
		} catch (Refusal e) {
			throw e;
		} catch (Exception e) {
			throw new Refusal(ERR_REFUSED, "商家参数格式错误");
		}
		if (ids.isEmpty()) {
			throw new Refusal(ERR_REFUSED, "请选择商家");
		}
		for (int i = ids.size() - 1; i >= 0; i--) {
			u.wallet.remove(ids.get(i));
			u.wallet.add(0, ids.get(i));
		}
		ObjectNode o = ok();
		o.put("groups", groupList(u, ids));
		return o;
	}

	/** Removes the card from the wallet, with its binding. */
	private Object walletDelete(Req r) throws Refusal {
		User u = r.me();
		String gid = r.var(1);
		if (!u.wallet.remove(gid)) {
			throw new Refusal(ERR_REFUSED, "卡包中没有这张卡");
		}
		u.cards.remove(gid);
		u.jsLogin.remove(gid);
		u.pushGroups.remove(gid);
		return ok();
	}

	private Object walletTop(Req r) throws Refusal {
		User u = r.me();
		String gid = r.p("group_id");
		if (!u.wallet.remove(gid)) {
			throw new Refusal(ERR_REFUSED, "卡包中没有这张卡");
		}
		u.wallet.add(0, gid);
		return ok();
	}

	private Object subscribe(Req r, boolean add) throws Refusal {
		User u = r.me();
		needGroup(r.var(1));
		if (add) {
			u.subscriptions.add(r.var(1));
		} else {
			u.subscriptions.remove(r.var(1));
		}
		return ok();
	}

	// ---- stamp cards ----

	private JsonNode act(ObjectNode g, String actId) throws Refusal {
		for (JsonNode act : g.path("pointacts")) {
			if (actId.equals(text(act, "pointactid"))) {
				return act;
			}
		}
		throw new Refusal(ERR_NOT_FOUND, "没有找到该集点活动");
	}

	private Object stampCard(Req r) throws Refusal {
		User u = r.me();
		ObjectNode o = ok();
		o.put("pointacts", pointActs(u, needGroup(r.p("group_id"))));
		return o;
	}

	private Object stampIntro(Req r) throws Refusal {
		ObjectNode g = needGroup(r.p("group_id"));
		if (g.path("pointacts").size() == 0) {
			throw new Refusal(ERR_REFUSED, "该商家没有集点活动");
		}
		JsonNode act = g.path("pointacts").get(0);
		ObjectNode o = ok();
		ObjectNode p = o.putObject("pointact");
		for (String k : new String[] { "pointactname", "pointactdesc", "pointactpic", "collbgtime", "collendtime", "exchbgtime", "exchendtime" }) {
			p.put(k, text(act, k));
		}
		return o;
	}

	private Object stampDetail(Req r) throws Refusal {
		User u = r.me();
		JsonNode act = act(needGroup(r.p("group_id")), r.p("pointactid"));
		Stamps st = stamps(u, r.p("pointactid"));
		st.seen = true;
		ObjectNode o = ok();
		ObjectNode p = o.putObject("pointact");
		for (String k : new String[] { "pointactname", "pointactdesc", "pointactpic", "pointactcont", "collbgtime", "collendtime",
				"exchbgtime", "exchendtime", "usebgtime", "useendtime", "default_col_icon", "default_uncol_icon", "if_showfigure" }) {
			p.put(k, text(act, k));
		}
		p.put("points", String.valueOf(st.points));
		p.put("maxpoints", String.valueOf(act.path("maxpoints").asInt()));
		p.put("figureicons", act.path("figureicons"));
		return o;
	}

	/** collect adds stamps, directlyuse and remove take them off; the shop's sound cue authorises. */
	private Object stampTrade(Req r) throws Refusal {
		User u = r.me();
		JsonNode act = act(needGroup(r.p("group_id")), r.p("pointactid"));
		String type = r.p("tradetype");
		int n = r.intParam("tradepoint", 0);
		if (n <= 0) {
			throw new Refusal(ERR_REFUSED, "请选择集点");
		}
		if (!text(act, "soundid").equals(r.p("soundid"))) {
			throw new Refusal(ERR_REFUSED, "声波验证失败，请在店内重试");
		}
		String today = KaQuServer.today("yy-MM-dd");
		Stamps st = stamps(u, text(act, "pointactid"));
		String kind;
		if ("collect".equals(type)) {
			if (today.compareTo(text(act, "collendtime")) > 0 || today.compareTo(text(act, "collbgtime")) < 0) {
				throw new Refusal(ERR_REFUSED, "不在集点期限内");
			}
			if (st.points + n > act.path("maxpoints").asInt()) {
				throw new Refusal(ERR_REFUSED, "集点数超过上限");
			}
			st.points += n;
			kind = "集点";
		} else if ("directlyuse".equals(type) || "remove".equals(type)) {
			if (today.compareTo(text(act, "exchendtime")) > 0) {
				throw new Refusal(ERR_REFUSED, "不在兑换期限内");
			}
			if (n > st.points) {
				throw new Refusal(ERR_REFUSED, "集点数不足");
			}
			st.points -= n;
			kind = "directlyuse".equals(type) ? "兑换" : "删除";
		} else {
			throw new Refusal(ERR_REFUSED, "未知的交易类型");
		}
		ObjectNode h = obj();
		h.put("if_positive", "collect".equals(type) ? "1" : "0");
		h.put("tradepoint", String.valueOf(n));
		h.put("tradekind", kind);
		h.put("tradetime", KaQuServer.today("yyyy-MM-dd HH:mm"));
		st.history.insert(0, h);
		return ok();
	}

	private Object stampHistory(Req r) throws Refusal {
		User u = r.me();
		act(needGroup(r.p("group_id")), r.p("pointactid"));
		ObjectNode o = ok();
		o.put("tradehistorys", stamps(u, r.p("pointactid")).history);
		return o;
	}
}
