/*
 * Part of the stand-in for KaQu's own server (server.standin.KaQuServer), NOT the real server:
 * accounts. Codes sent for register and password reset, register, login (passwords AES as
 * AuthApi sends them), tokens, third-party sign-in and binding, the WeChat token exchange
 * stand-in, profile, check-in, push settings, bound e-mails and the one-key import of the member
 * cards found in them, feedback, contact and reports.
 */
package server.standin;

import static server.standin.KaQuServer.ERR_REFUSED;
import static server.standin.KaQuServer.obj;
import static server.standin.KaQuServer.ok;
import static server.standin.KaQuServer.text;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import com.sina.weibo.sdk.StandInWeibo;

import server.standin.KaQuServer.Refusal;
import server.standin.KaQuServer.Req;

class AccountApi {

	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	private static final Pattern HHMM = Pattern.compile("([01]\\d|2[0-3]):[0-5]\\d");

	/** An account of the app. */
	static class User {
		long id;
		String name;
		String mobile = "";
		String email = "";
		String password;
		String nickname;
		String gender = "";
		String birthday = "";
		String realName = "";
		String address = "";
		String encryptionKey;
		String kyAppId = "";
		int coins;
		String lastCheckin = "";
		final List<String> wallet = new ArrayList<String>();
		final Set<String> subscriptions = new LinkedHashSet<String>();
		final Map<String, CardApi.Card> cards = new HashMap<String, CardApi.Card>();
		final Map<String, String> captchas = new HashMap<String, String>();
		final Map<String, String> jsLogin = new HashMap<String, String>();
		final Map<String, CardApi.Stamps> stamps = new HashMap<String, CardApi.Stamps>();
		final Map<String, ContentApi.Held> coupons = new LinkedHashMap<String, ContentApi.Held>();
		final List<String> postCollections = new ArrayList<String>();
		final List<JsonNode> orders = new ArrayList<JsonNode>();
		boolean pushAll = true;
		boolean pushPoints = true;
		final Map<String, Boolean> pushGroups = new HashMap<String, Boolean>();
		String quietFrom = "";
		String quietTo = "";
		String pushChannel = "";
		final Map<String, String> emails = new LinkedHashMap<String, String>();
		/** The one-key update: mailboxes still to analyse, how many in all, cards found so far. */
		final List<String> scanQueue = new ArrayList<String>();
		int scanTotal;
		int scanFound;
		final Set<String> verifiedMobiles = new HashSet<String>();
		final Map<String, ObjectNode> platforms = new LinkedHashMap<String, ObjectNode>();
	}

	private final KaQuServer s;
	private final Map<Long, User> users = new LinkedHashMap<Long, User>();
	private final Map<String, User> byToken = new HashMap<String, User>();
	private final Map<String, User> byThirdParty = new HashMap<String, User>();
	/** Messages users sent: feedback, contact requests, reports. */
	final List<ObjectNode> messages = new ArrayList<ObjectNode>();
	private long nextId = 10001;

	AccountApi(KaQuServer s) {
		this.s = s;
		JsonNode exp = s.seed.get("experienceAccount");
		if (exp != null) {
			User u = newUser(text(exp, "name"), text(exp, "password"));
			u.nickname = text(exp, "displayName");
		}
		s.route("K", "POST", "user/registergetcode.json", this::registerGetCode);
		s.route("K23", "POST", "user/register.json", this::register);
		s.route("K", "POST", "user/findpswgetcode.json", this::findPswGetCode);
		s.route("K23", "POST", "user/findpsw.json", this::findPsw);
		s.route("K23", "POST", "user/login.json", this::login);
		s.route("K23", "POST", "auth/token.json", this::thirdPartyLogin);
		s.route("K23", "POST", "auth/tokenbind.json", this::thirdPartyBind);
		s.route("", "GET", "sns/oauth2/access_token", this::weixinToken);
		s.route("K23", "POST", "user/generateandsendcode.json", this::generateAndSendCode);
		s.route("K23", "POST", "user/validcode.json", this::validCode);
		s.route("K23", "POST", "user/updateinfo.json", this::updateInfo);
		s.route("K", "POST", "user/updatenickname.json", this::updateNickname);
		s.route("A", "GET", "user/checkin.json", this::checkinState);
		s.route("A", "POST", "user/checkin.json", this::checkin);
		s.route("K23", "POST", "user/push/settings.json", this::pushSettings);
		s.route("K23", "POST", "user/push/change.json", this::pushChange);
		s.route("A", "POST", "user/setting/{from}/{to}/quiet.json", this::quiet);
		s.route("K", "POST", "user/push/binding.json", this::pushBinding);
		s.route("K", "POST", "user/push/unbinding.json", this::pushUnbinding);
		s.route("K", "POST", "user/bindedemails.json", this::emails);
		s.route("K23", "POST", "user/bindedemails/add.json", this::addEmails);
		s.route("K", "POST", "user/bindedemails/delete.json", this::deleteEmails);
		s.route("K", "POST", "user/bindedemails/update.json", this::updateEmails);
		s.route("K", "POST", "user/bindedemails/updateprogress.json", this::updateProgress);
		s.route("K23", "POST", "user/feedback.json", r -> message(r, "feedback", "comment", "email", "comment"));
		s.route("K23", "POST", "user/contactus.json", r -> message(r, "contact", "comment", "type", "company_name", "company_link", "comment"));
		s.route("A", "POST", "user/report/post.json", r -> message(r, "report", "reason", "title", "link", "source", "contact", "reason"));
	}

	User userByToken(String token) {
		return token.isEmpty() ? null : byToken.get(token);
	}

	private User newUser(String name, String password) {
		User u = new User();
		u.id = nextId++;
		u.name = name;
		u.password = password;
		u.nickname = "卡趣用户" + u.id;
		u.encryptionKey = s.hex(8);
		users.put(u.id, u);
		return u;
	}

	/** The account whose login name, mobile or e-mail is name. */
	User find(String name) {
		for (User u : users.values()) {
			if (name.equals(u.name) || name.equals(u.mobile) || name.equalsIgnoreCase(u.email)) {
				return u;
			}
		}
		return null;
	}

	private static String credentialType(Req r) throws Refusal {
		String credential = r.need("credential", "手机号或邮箱");
		String type = r.p("type");
		if ("mobile".equals(type) ? !MOBILE.matcher(credential).matches()
				: "email".equals(type) ? !EMAIL.matcher(credential).matches() : true) {
			throw new Refusal(ERR_REFUSED, "email".equals(type) ? "请输入正确的邮箱" : "请输入正确的手机号");
		}
		return credential;
	}

	private static String loginPassword(Req r) throws Refusal {
		String plain = KaQuServer.aesDecrypt(r.p("password"), KaQuServer.LOGIN_AES_KEY);
		if (plain == null || plain.isEmpty()) {
			throw new Refusal(ERR_REFUSED, "密码格式错误");
		}
		return plain;
	}

	private Object registerGetCode(Req r) throws Refusal {
		String credential = credentialType(r);
		if (find(credential) != null) {
			throw new Refusal(ERR_REFUSED, "该帐号已注册");
		}
		s.sendCode("register", credential);
		return ok();
	}

	private Object register(Req r) throws Refusal {
		String credential = credentialType(r);
		if (find(credential) != null) {
			throw new Refusal(ERR_REFUSED, "该帐号已注册");
		}
		String password = loginPassword(r);
		s.checkCode("register", credential, r.p("code"));
		User u = newUser(credential, password);
		if ("mobile".equals(r.p("type"))) {
			u.mobile = credential;
		} else {
			u.email = credential;
		}
		return authReply(r, u, false);
	}

	private Object findPswGetCode(Req r) throws Refusal {
		String credential = credentialType(r);
		if (find(credential) == null) {
			throw new Refusal(ERR_REFUSED, "该帐号未注册");
		}
		s.sendCode("reset", credential);
		return ok();
	}

	private Object findPsw(Req r) throws Refusal {
		String credential = credentialType(r);
		User u = find(credential);
		if (u == null) {
			throw new Refusal(ERR_REFUSED, "该帐号未注册");
		}
		String password = loginPassword(r);
		s.checkCode("reset", credential, r.p("code"));
		u.password = password;
		return ok();
	}

	private Object login(Req r) throws Refusal {
		String name = r.need("username", "帐号");
		String password = KaQuServer.aesDecrypt(r.p("password"), KaQuServer.LOGIN_AES_KEY);
		User u = find(name);
		if (u == null || password == null || !password.equals(u.password)) {
			throw new Refusal(ERR_REFUSED, "帐号或密码错误");
		}
		return authReply(r, u, false);
	}

	/** Sign-in with a QQ, Weibo or WeChat token: the account bound to it, or a new one. */
	private Object thirdPartyLogin(Req r) throws Refusal {
		String platform = r.p("platform");
		String token = r.need("access_token", "access_token");
		String identity = identity(r, platform, token);
		if (!"weibo".equals(platform) && !"qq_connect".equals(platform) && !"weixin".equals(platform)) {
			throw new Refusal(ERR_REFUSED, "不支持的登录方式");
		}
		User u = byThirdParty.get(platform + ":" + identity);
		boolean created = u == null;
		if (created) {
			u = newUser(platform + "_" + s.hex(4), s.hex(6));
			u.nickname = platformName(platform) + "用户" + u.id;
			byThirdParty.put(platform + ":" + identity, u);
		}
		u.platforms.put(platform, bindPlatform(platform, token, r.p("expires_in"), identity, r.p("refresh_token"), u.nickname));
		return authReply(r, u, true);
	}

	private Object thirdPartyBind(Req r) throws Refusal {
		User u = r.me();
		String platform = r.p("platform");
		if (!"weibo".equals(platform) && !"qq_connect".equals(platform) && !"weixin".equals(platform)) {
			throw new Refusal(ERR_REFUSED, "不支持的绑定方式");
		}
		String token = r.need("access_token", "access_token");
		String identity = identity(r, platform, token);
		User other = byThirdParty.get(platform + ":" + identity);
		if (other != null && other != u) {
			// the QQ, Weibo or WeChat account moves to the account that binds it (the stand-ins
			// sign in one QQ and one WeChat account per device, and the app has no unbinding)
			other.platforms.remove(platform);
		}
		byThirdParty.put(platform + ":" + identity, u);
		ObjectNode p = bindPlatform(platform, token, r.p("expires_in"), "weibo".equals(platform) ? "" : identity,
				r.p("refresh_token"), platformName(platform) + "用户");
		u.platforms.put(platform, p);
		ObjectNode reply = KaQuServer.copy(p);
		reply.put("errorCode", 0);
		return reply;
	}

	/** The account behind a token: QQ and WeChat send their open_id; Weibo is asked for the uid (account/get_uid). */
	private static String identity(Req r, String platform, String token) throws Refusal {
		if (!"weibo".equals(platform)) {
			return r.need("open_id", "open_id");
		}
		String uid = StandInWeibo.getUid(token);
		if (uid == null) {
			throw new Refusal(ERR_REFUSED, "微博授权无效");
		}
		return uid.replaceAll("\\D", "");
	}

	private static String platformName(String platform) {
		return "weibo".equals(platform) ? "微博" : "qq_connect".equals(platform) ? "QQ" : "微信";
	}

	private static ObjectNode bindPlatform(String platform, String token, String expire, String openId, String refresh, String nickname) {
		ObjectNode p = obj();
		p.put("platform", platform);
		p.put("nickname", nickname);
		p.put("accesstoken", token);
		p.put("refreshtoken", refresh);
		p.put("open_id", openId);
		p.put("expire_in", expire);
		return p;
	}

	/**
	 * Stand-in for WeChat's sns/oauth2/access_token: any non-empty code gives a fresh token for the
	 * one WeChat account signed in on the device (its openid is fixed per app id), in WeChat's
	 * reply format.
	 */
	private Object weixinToken(Req r) {
		ObjectNode o = obj();
		// Only the code is read here. The appid is used only to derive the openid, and the secret
		// and grant_type are never checked. A code can also be used again. WeChat's own endpoint
		// refuses a wrong secret and accepts each code only once.
		if (r.p("code").isEmpty()) {
			o.put("errcode", 40029);
			o.put("errmsg", "invalid code");
			return new KaQuServer.Blob("application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
		}
		o.put("access_token", "wx" + s.hex(16));
		o.put("expires_in", 7200);
		o.put("refresh_token", "wxr" + s.hex(16));
		o.put("openid", "o" + sha1(r.p("appid")).substring(0, 27));
		o.put("scope", "snsapi_userinfo");
		return new KaQuServer.Blob("application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String sha1(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The login/register reply (NewAuthUser) with a new token. */
	private ObjectNode authReply(Req r, User u, boolean withPassword) {
		String token = s.hex(16);
		byToken.put(token, u);
		if (!r.p("ky_app_id").isEmpty()) {
			u.kyAppId = r.p("ky_app_id");
		} else if (u.kyAppId.isEmpty()) {
			u.kyAppId = "ky" + s.hex(6);
		}
		Calendar expire = Calendar.getInstance();
		expire.add(Calendar.DAY_OF_MONTH, 30);
		ObjectNode o = ok();
		o.put("id", u.id);
		o.put("token", token);
		o.put("expire", String.format(Locale.US, "%tF %<tT", expire));
		o.put("name", u.name);
		o.put("password", withPassword ? u.password : "");
		o.put("login_id", String.valueOf(u.id));
		o.put("displayName", u.nickname);
		o.put("iconUrl", s.base + "img/90A4AE/user" + u.id + ".png");
		o.put("gender", u.gender);
		o.put("birthday", u.birthday);
		o.put("tel", u.mobile);
		o.put("real_name", u.realName);
		o.put("coinAmount", String.valueOf(u.coins));
		o.put("couponAmount", String.valueOf(s.content.newCoupons(u)));
		o.put("importShow", s.cards.waitingCards(u, u.email, u.mobile).isEmpty() ? "N" : "Y");
		o.put("ky_app_id", u.kyAppId);
		o.put("encryption_key", u.encryptionKey);
		o.put("url", text(s.seed, "startImage"));
		o.put("appversion", s.seed.get("appversion"));
		ArrayNode platforms = o.putArray("bindPlatforms");
		for (ObjectNode p : u.platforms.values()) {
			platforms.add(p);
		}
		return o;
	}

	/** Sends a code to a mobile number (the phone-number card check). */
	private Object generateAndSendCode(Req r) throws Refusal {
		r.me();
		s.sendCode("verify", credentialType(r));
		return ok();
	}

	private Object validCode(Req r) throws Refusal {
		User u = r.me();
		String mobile = credentialType(r);
		s.checkCode("verify", mobile, r.p("code"));
		u.verifiedMobiles.add(mobile);
		return ok();
	}

	/** Profile update: "" leaves a field unchanged. */
	private Object updateInfo(Req r) throws Refusal {
		User u = r.me();
		String gender = r.p("gender");
		if (!gender.isEmpty() && !"男".equals(gender) && !"女".equals(gender)) {
			throw new Refusal(ERR_REFUSED, "性别只能是男或女");
		}
		String mobile = r.p("mobile");
		if (!mobile.isEmpty() && !MOBILE.matcher(mobile).matches()) {
			throw new Refusal(ERR_REFUSED, "请输入正确的手机号");
		}
		String email = r.p("email");
		if (!email.isEmpty() && !EMAIL.matcher(email).matches()) {
			throw new Refusal(ERR_REFUSED, "请输入正确的邮箱");
		}
		for (String taken : new String[] { mobile, email }) {
			User other = taken.isEmpty() ? null : find(taken);
			if (other != null && other != u) {
				throw new Refusal(ERR_REFUSED, taken + "已被其他帐号使用");
			}
		}
		if (!r.p("nickname").isEmpty()) {
			u.nickname = r.p("nickname");
		}
		if (!r.p("birthday").isEmpty()) {
			u.birthday = r.p("birthday");
		}
		if (!gender.isEmpty()) {
			u.gender = gender;
		}
		if (!email.isEmpty()) {
			u.email = email;
		}
		if (!r.p("address").isEmpty()) {
			u.address = r.p("address");
		}
		if (!mobile.isEmpty()) {
			u.mobile = mobile;
		}
		if (!r.p("real_name").isEmpty()) {
			u.realName = r.p("real_name");
		}
		return ok();
	}

	private Object updateNickname(Req r) throws Refusal {
		User u = r.me();
		String nickname = r.need("nickname", "昵称");
		if (nickname.length() > 20) {
			throw new Refusal(ERR_REFUSED, "昵称不能超过20个字");
		}
		u.nickname = nickname;
		return ok();
	}

	private Object checkinState(Req r) throws Refusal {
		User u = r.me();
		boolean can = !KaQuServer.today("yyyy-MM-dd").equals(u.lastCheckin);
		ObjectNode o = ok();
		o.put("canCheckin", can);
		o.put("content", can ? "签到领" + s.seed.path("checkinCoins").asInt() + "金币" : "今日已签到");
		return o;
	}

	private Object checkin(Req r) throws Refusal {
		User u = r.me();
		String today = KaQuServer.today("yyyy-MM-dd");
		if (today.equals(u.lastCheckin)) {
			throw new Refusal(ERR_REFUSED, "今天已经签到过了");
		}
		u.lastCheckin = today;
		u.coins += s.seed.path("checkinCoins").asInt();
		ObjectNode o = ok();
		o.put("score", String.valueOf(u.coins));
		return o;
	}

	/** Item 0 the master switch, item 1 points changes, then one per bound card's group. */
	private Object pushSettings(Req r) throws Refusal {
		User u = r.me();
		ObjectNode o = ok();
		ArrayNode list = o.putArray("pushSetList");
		list.add(pushItem("推送总开关", u.pushAll, "0"));
		list.add(pushItem("积分变动提醒", u.pushPoints, "0"));
		for (String gid : u.wallet) {
			if (u.cards.containsKey(gid)) {
				Boolean on = u.pushGroups.get(gid);
				list.add(pushItem(text(s.cards.group(gid), "name"), on == null || on, gid));
			}
		}
		return o;
	}

	private static ObjectNode pushItem(String name, boolean on, String groupId) {
		ObjectNode o = obj();
		o.put("name", name);
		o.put("status", on ? "1" : "0");
		o.put("group_id", groupId);
		return o;
	}

	private Object pushChange(Req r) throws Refusal {
		User u = r.me();
		boolean on = "1".equals(r.p("status"));
		if (!on && !"0".equals(r.p("status"))) {
			throw new Refusal(ERR_REFUSED, "status只能是1或0");
		}
		switch (r.p("type")) {
		case "0":
			u.pushAll = on;
			break;
		case "1":
			u.pushPoints = on;
			break;
		case "2":
			String gid = r.p("group_id");
			if (!u.cards.containsKey(gid)) {
				throw new Refusal(ERR_REFUSED, "未绑定该会员卡");
			}
			u.pushGroups.put(gid, on);
			break;
		default:
			throw new Refusal(ERR_REFUSED, "未知的推送类型");
		}
		return ok();
	}

	private Object quiet(Req r) throws Refusal {
		User u = r.me();
		String from = r.var(1);
		String to = r.var(2);
		if (!HHMM.matcher(from).matches() || !HHMM.matcher(to).matches()) {
			throw new Refusal(ERR_REFUSED, "时间格式应为HH:mm");
		}
		u.quietFrom = from;
		u.quietTo = to;
		return ok();
	}

	private Object pushBinding(Req r) throws Refusal {
		User u = r.me();
		u.pushChannel = r.need("appid", "appid") + "/" + r.need("channel_id", "channel_id") + "/" + r.need("user_id", "user_id");
		return ok();
	}

	/** The device's channel leaves every account bound to it (logout clears the token before it unbinds). */
	private Object pushUnbinding(Req r) throws Refusal {
		String channel = r.p("appid") + "/" + r.p("channel_id") + "/" + r.p("user_id");
		boolean bound = false;
		for (User u : users.values()) {
			if (channel.equals(u.pushChannel)) {
				u.pushChannel = "";
				bound = true;
			}
		}
		if (!bound) {
			throw new Refusal(ERR_REFUSED, "该设备未绑定推送");
		}
		return ok();
	}

	private Object emails(Req r) throws Refusal {
		User u = r.me();
		ObjectNode o = ok();
		ArrayNode list = o.putArray("emails");
		for (String e : u.emails.keySet()) {
			list.add(e);
		}
		return o;
	}

	/**
	 * emails = [{"mail": ..., "password": AES(password, the user's encryption_key)}]; the member
	 * cards found in a newly bound mailbox go into the wallet.
	 */
	private Object addEmails(Req r) throws Refusal {
		User u = r.me();
		JsonNode list;
		try {
			list = KaQuServer.M.readTree(r.need("emails", "邮箱"));
		} catch (Exception e) {
			throw new Refusal(ERR_REFUSED, "邮箱参数格式错误");
		}
		if (!list.isArray() || list.size() == 0) {
			throw new Refusal(ERR_REFUSED, "邮箱参数格式错误");
		}
		Map<String, String> add = new LinkedHashMap<String, String>();
		for (JsonNode item : list) {
			String mail = text(item, "mail").trim();
			if (!EMAIL.matcher(mail).matches()) {
				throw new Refusal(ERR_REFUSED, "请输入正确的邮箱");
			}
			String password = KaQuServer.aesDecrypt(text(item, "password"), u.encryptionKey);
			if (password == null || password.isEmpty()) {
				throw new Refusal(ERR_REFUSED, "邮箱密码无法识别");
			}
			add.put(mail, password);
		}
		u.emails.putAll(add);
		for (String mail : add.keySet()) {
			s.cards.importFromMail(u, mail);
		}
		return ok();
	}

	/** One-key update: analyse the bound mailboxes again (updateAll "Y": all, else emails, a JSON array). */
	private Object updateEmails(Req r) throws Refusal {
		User u = r.me();
		List<String> mails = new ArrayList<String>();
		if ("Y".equalsIgnoreCase(r.p("updateAll"))) {
			mails.addAll(u.emails.keySet());
		} else {
			try {
				for (JsonNode e : KaQuServer.M.readTree(r.need("emails", "邮箱"))) {
					if (!u.emails.containsKey(e.asText())) {
						throw new Refusal(ERR_REFUSED, e.asText() + "未绑定");
					}
					mails.add(e.asText());
				}
			} catch (Refusal e) {
				throw e;
			} catch (Exception e) {
				throw new Refusal(ERR_REFUSED, "邮箱参数格式错误");
			}
		}
		if (mails.isEmpty()) {
			throw new Refusal(ERR_REFUSED, "请先绑定邮箱");
		}
		u.scanQueue.clear();
		u.scanQueue.addAll(mails);
		u.scanTotal = mails.size();
		u.scanFound = 0;
		return ok();
	}

	/** Analyses the next mailbox of the one-key update; progress 100 when all are done. */
	private Object updateProgress(Req r) throws Refusal {
		User u = r.me();
		if (u.scanTotal == 0) {
			throw new Refusal(ERR_REFUSED, "请先一键更新");
		}
		if (!u.scanQueue.isEmpty()) {
			u.scanFound += s.cards.importFromMail(u, u.scanQueue.remove(0));
		}
		ObjectNode o = ok();
		o.put("progress", (u.scanTotal - u.scanQueue.size()) * 100 / u.scanTotal);
		o.put("message", u.scanFound > 0 ? "从邮件中找到" + u.scanFound + "张会员卡，已放进卡包" : "邮件中没有找到新的会员卡");
		return o;
	}

	/** emails as the app sends it: Java's List.toString(), e.g. [a@b.c] (JSON arrays accepted too). */
	private Object deleteEmails(Req r) throws Refusal {
		User u = r.me();
		if ("Y".equalsIgnoreCase(r.p("deleteAll"))) {
			u.emails.clear();
			return ok();
		}
		String raw = r.need("emails", "邮箱");
		if (raw.startsWith("[") && raw.endsWith("]")) {
			raw = raw.substring(1, raw.length() - 1);
		}
		List<String> gone = new ArrayList<String>();
		for (String e : raw.split(",")) {
			String mail = e.trim().replace("\"", "");
			if (!mail.isEmpty()) {
				if (!u.emails.containsKey(mail)) {
					throw new Refusal(ERR_REFUSED, mail + "未绑定");
				}
				gone.add(mail);
			}
		}
		if (gone.isEmpty()) {
			throw new Refusal(ERR_REFUSED, "请选择邮箱");
		}
		for (String mail : gone) {
			u.emails.remove(mail);
		}
		return ok();
	}

	/** Feedback, contact requests and reports: kept with the sender; required names the main text. */
	private Object message(Req r, String kind, String required, String... fields) throws Refusal {
		User u = r.me();
		r.need(required, "内容");
		ObjectNode m = obj();
		m.put("kind", kind);
		m.put("user", u.id);
		m.put("time", KaQuServer.today("yyyy-MM-dd HH:mm:ss"));
		for (String f : fields) {
			m.put(f, r.p(f));
		}
		messages.add(m);
		return ok();
	}
}
