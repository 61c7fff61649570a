/*
 * Maps one JSON response onto a tree of plain Jackson 1.x beans: a top-level object with a count,
 * a string flag and a list of HotelGroup entries. Each HotelGroup in turn holds single nested
 * objects (CardPoint, Stay, PointAct, AllowBindCard) and lists (HotelGroupAd, Brand, News, Change,
 * BottomBtn, coupons, and further HotelGroup entries). No type here holds any logic. The mapper
 * fills each field from the JSON key named in its @JsonProperty annotation, and callers then read
 * the values back through getters. Most values, including numeric-looking flags, counts and
 * points, are kept as raw strings, so parsing and comparing them is left to the caller.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * With ignoreUnknown set, the mapper skips response keys that no field here declares instead of
 * failing, so the server can add keys without breaking parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HotelGroups extends KazhuResponse implements Serializable{

	/**
	 * Java serialization compares this ID when it reads an object back. Changing it makes
	 * instances written under the old ID unreadable, so leave it alone unless the stored form
	 * really has to break.
	 */
	private static final long serialVersionUID = -665104209149540523L;
	/**
	 * Primitive int, so a response without this key leaves 0. Nothing here ties it to the size of
	 * groups, so code that iterates should use the list itself.
	 */
	@JsonProperty("count")
	private int count;
	/**
	 * Stays null when the key is missing and becomes an empty list for an empty JSON array, so
	 * callers must handle both cases before iterating.
	 */
	@JsonProperty("groups")
	private List<HotelGroup> groups;
	/**
	 * Kept as the raw JSON string with no conversion; an absent key leaves null.
	 */
	@JsonProperty("cardunlocked")
	private String cardunlocked;
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * Returns the stored list itself, not a copy, so adding or removing elements through it
	 * changes this response object.
	 */
	public List<HotelGroup> getGroups() {
		return groups;
	}
	/**
	 * Stores the caller's list reference as is; later changes the caller makes to that list show
	 * through getGroups.
	 */
	public void setGroups(List<HotelGroup> groups) {
		this.groups = groups;
	}
	public String getCardunlocked() {
		return cardunlocked;
	}
	public void setCardunlocked(String cardunlocked) {
		this.cardunlocked = cardunlocked;
	}
	
	/**
	 * One entry type serves both the top-level groups list and the nested cards list, so any field
	 * added here appears at every level of that tree. ignoreUnknown lets each level carry keys
	 * this class does not declare.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HotelGroup implements Serializable{
		private static final long serialVersionUID = 8196839546798549430L;
		/**
		 * The JSON key is posts while the Java member is ad; renaming the field does not change
		 * the wire key, but changing the annotation does.
		 */
		@JsonProperty("posts")
		private List<HotelGroupAd> ad;
		/**
		 * Primitive int: when the key is missing, this reads 0 rather than null, so 0 cannot tell
		 * an absent value from a real zero.
		 */
		@JsonProperty("activity")
		private int activity;
		/**
		 * Typed as String, so a flag like this must be compared with string equality, e.g.
		 * "1".equals(ifCollection); an absent key gives null, which that form of comparison
		 * handles without a NullPointerException.
		 */
		@JsonProperty("if_collections")
		private String ifCollection;
		@JsonProperty("if_subscriptions")
		private String ifSubscription;
		/**
		 * Unlike the neighbouring if_ flags, this one is an int. It is compared numerically, and
		 * it reads 0 when the key is absent.
		 */
		@JsonProperty("if_pushes")
		private int ifPush;
		@JsonProperty("card_detail")
		private String cardDetail;
		@JsonProperty("score_strategy")
		private String scoreStrategy;
		@JsonProperty("score_detail")
		private String scoreDetail;
		/**
		 * The wire key starts with a digit and so cannot be a Java field name; the annotation is
		 * the only thing binding it to firstChar.
		 */
		@JsonProperty("1st_char")
		private String firstChar;
		@JsonProperty("e_name")
		private String enName;
		@JsonProperty("desc")
		private String desc;
		@JsonProperty("logo")
		private String logo;
		@JsonProperty("price")
		private String price;
		@JsonProperty("rate")
		private String rate;
		@JsonProperty("call")
		private String call;
		@JsonProperty("link")
		private String link;
		@JsonProperty("color")
		private String color;
		@JsonProperty("type")
		private String type;
		/**
		 * status and the priority below are primitive ints, so both default to 0 when the response
		 * omits them.
		 */
		@JsonProperty("status")
		private int status;
		@JsonProperty("priority")
		private int priority;
		/**
		 * Each Brand object in this array is bound under Brand's own annotations, which differ
		 * from the other nested types in how unknown keys are treated.
		 */
		@JsonProperty("brands")
		private List<Brand> brands;
		/**
		 * Declared as a list of this same class, so entries can nest to any depth the JSON
		 * supplies. Code walking the tree has to recurse and expect null cards at the leaves.
		 */
		@JsonProperty("cards")
		private List<HotelGroup> cards;// 酒店微卡包中存在子列表
		
		@JsonProperty("name")
		private String name;
		@JsonProperty("news")
		private List<News> news;
		@JsonProperty("desc_detail")
		private String desc_detail;
		@JsonProperty("memberlink")
		private String memberlink;
		/**
		 * Stored as a String, so the logged-out state arrives as "-1" and must be compared as
		 * text. A missing key gives null, which is none of the three listed states.
		 */
		@JsonProperty("if_binded")
		// 用户是否绑定酒店卡 1. 绑定 0. 未绑定 -1. 用户未登录
		private String if_binded;
		/**
		 * The element type is the nested Coupon class of Coupons, declared elsewhere in this
		 * package, so its binding rules come from that class.
		 */
		@JsonProperty("coupons")
		private List<Coupons.Coupon> coupons;
		/**
		 * A single JSON object rather than an array; it stays null when the entry has no card
		 * data, so check before reading barcode or points.
		 */
		@JsonProperty("cardpoint")
		private CardPoint cardpoint;
		
		@JsonProperty("stay")
		private Stay stay;
		
		/**
		 * These five member_ keys are bound one-to-one as raw strings; none is checked or
		 * transformed.
		 */
		@JsonProperty("member_warn")
		private String member_warn;
		@JsonProperty("member_findpsw")
		private String member_findpsw;
		@JsonProperty("member_inputname")
		private String member_inputname;
		@JsonProperty("member_inputpsw")
		private String member_inputpsw;
		@JsonProperty("member_findname")
		private String member_findname;
		@JsonProperty("if_new")
		private String if_new;
		@JsonProperty("img")
		private String img;
		@JsonProperty("id")
		private String id;
		/**
		 * Each element is a Change record. The list is null when the key is absent.
		 */
		@JsonProperty("changes") 
		private List<Change> changes;
		
		@JsonProperty("if_groupexchangeable") 
		private String if_groupexchangeable;
		@JsonProperty("if_allowjslogin") 
		private String if_allowjslogin;
		@JsonProperty("if_supportjslogin") 
		private String if_supportjslogin; // 是否支持JS登陆 0 不需要登陆 1 需要登陆
		@JsonProperty("if_supportpointschange") 
		private String if_supportpointschange;  //酒店是否支持卡卷互兑
		/**
		 * Nested object of string flags for card binding; null when the response omits it.
		 */
		@JsonProperty("allowbindcard") 
		private AllowBindCard allowbindcard; //绑定卡配置参数
		
		/**
		 * The wire key is plural, but the field is a single PointAct, so the mapper expects a JSON
		 * object here; a JSON array under this key would not bind to this type.
		 */
		@JsonProperty("pointacts") 
		private PointAct pointact; //酒店礼券
		
		/**
		 * Kept as a string code; comparisons against the listed kinds must use the textual values.
		 */
		@JsonProperty("brandcardtype") 
		private String brandcardtype;  // "1.品牌 2.酒店 3.组"
		
		/**
		 * The wire key brandbuttommetas binds to buttomBtns; both spellings must stay as they are
		 * for the mapping to keep working.
		 */
		@JsonProperty("brandbuttommetas") 
		private List<BottomBtn> buttomBtns;
		
		@JsonProperty("if_mobileiscardname")  //电话是否为卡号   "1:是，0:不是"
		private String if_mobileiscardname;
		
		@JsonProperty("if_ableskipscan") 
		private String if_ableskipscan;  //是否可以绕过扫码 "1/0"
	
		/**
		 * From here on the members are plain bean accessors: no validation, no copying, no
		 * defaults beyond what the fields already hold.
		 */
		public AllowBindCard getAllowbindcard() {
			return allowbindcard;
		}
		public void setAllowbindcard(AllowBindCard allowbindcard) {
			this.allowbindcard = allowbindcard;
		}
		public PointAct getPointact() {
			return pointact;
		}
		public void setPointact(PointAct pointact) {
			this.pointact = pointact;
		}
		public String getBrandcardtype() {
			return brandcardtype;
		}
		public void setBrandcardtype(String brandcardtype) {
			this.brandcardtype = brandcardtype;
		}
		public List<BottomBtn> getButtomBtns() {
			return buttomBtns;
		}
		public void setButtomBtns(List<BottomBtn> buttomBtns) {
			this.buttomBtns = buttomBtns;
		}
		public String getIf_mobileiscardname() {
			return if_mobileiscardname;
		}
		public void setIf_mobileiscardname(String if_mobileiscardname) {
			this.if_mobileiscardname = if_mobileiscardname;
		}
		public String getIf_ableskipscan() {
			return if_ableskipscan;
		}
		public void setIf_ableskipscan(String if_ableskipscan) {
			this.if_ableskipscan = if_ableskipscan;
		}
		/**
		 * Returns the entries bound from the posts key.
		 */
		public List<HotelGroupAd> getAd() {
			return ad;
		}
		public void setAd(List<HotelGroupAd> ad) {
			this.ad = ad;
		}
		public int getActivity() {
			return activity;
		}
		public void setActivity(int activity) {
			this.activity = activity;
		}
		public String getIfCollection() {
			return ifCollection;
		}
		public void setIfCollection(String ifCollection) {
			this.ifCollection = ifCollection;
		}
		public String getIfSubscription() {
			return ifSubscription;
		}
		public void setIfSubscription(String ifSubscription) {
			this.ifSubscription = ifSubscription;
		}
		public int getIfPush() {
			return ifPush;
		}
		public void setIfPush(int ifPush) {
			this.ifPush = ifPush;
		}
		public String getCardDetail() {
			return cardDetail;
		}
		public void setCardDetail(String cardDetail) {
			this.cardDetail = cardDetail;
		}
		public String getScoreStrategy() {
			return scoreStrategy;
		}
		public void setScoreStrategy(String scoreStrategy) {
			this.scoreStrategy = scoreStrategy;
		}
		public String getScoreDetail() {
			return scoreDetail;
		}
		public void setScoreDetail(String scoreDetail) {
			this.scoreDetail = scoreDetail;
		}
		public String getFirstChar() {
			return firstChar;
		}
		public void setFirstChar(String firstChar) {
			this.firstChar = firstChar;
		}
		public String getEnName() {
			return enName;
		}
		public void setEnName(String enName) {
			this.enName = enName;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public String getLogo() {
			return logo;
		}
		public void setLogo(String logo) {
			this.logo = logo;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getRate() {
			return rate;
		}
		public void setRate(String rate) {
			this.rate = rate;
		}
		public String getCall() {
			return call;
		}
		public void setCall(String call) {
			this.call = call;
		}
		public String getLink() {
			return link;
		}
		public void setLink(String link) {
			this.link = link;
		}
		public String getColor() {
			return color;
		}
		public void setColor(String color) {
			this.color = color;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public int getPriority() {
			return priority;
		}
		public void setPriority(int priority) {
			this.priority = priority;
		}
		public List<Brand> getBrands() {
			return brands;
		}
		public void setBrands(List<Brand> brands) {
			this.brands = brands;
		}
		/**
		 * Returns the nested HotelGroup list, or null for an entry with no sub-cards.
		 */
		public List<HotelGroup> getCards() {
			return cards;
		}
		public void setCards(List<HotelGroup> cards) {
			this.cards = cards;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public List<News> getNews() {
			return news;
		}
		public void setNews(List<News> news) {
			this.news = news;
		}
		public String getDesc_detail() {
			return desc_detail;
		}
		public void setDesc_detail(String desc_detail) {
			this.desc_detail = desc_detail;
		}
		
		public String getMemberlink() {
			return memberlink;
		}
		public void setMemberlink(String memberlink) {
			this.memberlink = memberlink;
		}
		/**
		 * Returns the raw binding state string; see the field for its codes.
		 */
		public String getIf_binded() {
			return if_binded;
		}
		public void setIf_binded(String if_binded) {
			this.if_binded = if_binded;
		}
		
		public List<Coupons.Coupon> getCoupons() {
			return coupons;
		}
		public void setCoupons(List<Coupons.Coupon> coupons) {
			this.coupons = coupons;
		}
		public CardPoint getCardpoint() {
			return cardpoint;
		}
		public void setCardpoint(CardPoint cardpoint) {
			this.cardpoint = cardpoint;
		}
		public Stay getStay() {
			return stay;
		}
		public void setStay(Stay stay) {
			this.stay = stay;
		}
		public String getMember_warn() {
			return member_warn;
		}
		public void setMember_warn(String member_warn) {
			this.member_warn = member_warn;
		}
		public String getMember_findpsw() {
			return member_findpsw;
		}
		public void setMember_findpsw(String member_findpsw) {
			this.member_findpsw = member_findpsw;
		}
		public String getMember_inputname() {
			return member_inputname;
		}
		public void setMember_inputname(String member_inputname) {
			this.member_inputname = member_inputname;
		}
		public String getMember_inputpsw() {
			return member_inputpsw;
		}
		public void setMember_inputpsw(String member_inputpsw) {
			this.member_inputpsw = member_inputpsw;
		}
		public String getMember_findname() {
			return member_findname;
		}
		public void setMember_findname(String member_findname) {
			this.member_findname = member_findname;
		}
		public String getIf_new() {
			return if_new;
		}
		public void setIf_new(String if_new) {
			this.if_new = if_new;
		}
		public String getImg() {
			return img;
		}
		public void setImg(String img) {
			this.img = img;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public List<Change> getChanges() {
			return changes;
		}
		public void setChanges(List<Change> changes) {
			this.changes = changes;
		}
		public String getIf_groupexchangeable() {
			return if_groupexchangeable;
		}
		public void setIf_groupexchangeable(String if_groupexchangeable) {
			this.if_groupexchangeable = if_groupexchangeable;
		}
		public String getIf_allowjslogin() {
			return if_allowjslogin;
		}
		public void setIf_allowjslogin(String if_allowjslogin) {
			this.if_allowjslogin = if_allowjslogin;
		}
		public String getIf_supportjslogin() {
			return if_supportjslogin;
		}
		public void setIf_supportjslogin(String if_supportjslogin) {
			this.if_supportjslogin = if_supportjslogin;
		}
		public String getIf_supportpointschange() {
			return if_supportpointschange;
		}
		public void setIf_supportpointschange(String if_supportpointschange) {
			this.if_supportpointschange = if_supportpointschange;
		}
	}
	
	/**
	 * Unlike the other nested types, Brand carries no ignoreUnknown annotation, so keys in a brand
	 * object other than its four are handled by whatever unknown-property setting the mapper
	 * itself uses.
	 */
	public static class Brand implements Serializable{
		private static final long serialVersionUID = -6415867686888093584L;
		@JsonProperty("id")
		private String id;
		@JsonProperty("name")
		private String name;
		@JsonProperty("desc")
		private String desc;
		@JsonProperty("logo")
		private String logo;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public String getLogo() {
			return logo;
		}
		public void setLogo(String logo) {
			this.logo = logo;
		}
	}
	
	/**
	 * One entry of a group's news list. ignoreUnknown lets news objects carry extra keys without
	 * failing the whole response.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class News implements Serializable{

		private static final long serialVersionUID = -2137928463580050387L;
		@JsonProperty("source")
		private String source;
		@JsonProperty("title")
		private String title;
		@JsonProperty("summary")
		private String summary;
		@JsonProperty("url")
		private String url;
		@JsonProperty("time")
		private String time;
		@JsonProperty("img")
		private String img;
		@JsonProperty("logo_url_type")
		private String logoUrlType;
		/**
		 * Nested object of type Activestatus, declared elsewhere, bound from the activestatus key.
		 */
		@JsonProperty("activestatus")
		private Activestatus activestatus;
		
		public Activestatus getActivestatus() {
			return activestatus;
		}
		public void setActivestatus(Activestatus activestatus) {
			this.activestatus = activestatus;
		}
		public String getLogoUrlType() {
			return logoUrlType;
		}
		public void setLogoUrlType(String logoUrlType) {
			this.logoUrlType = logoUrlType;
		}
		public String getSource() {
			return source;
		}
		public void setSource(String source) {
			this.source = source;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getSummary() {
			return summary;
		}
		public void setSummary(String summary) {
			this.summary = summary;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getImg() {
			return img;
		}
		public void setImg(String img) {
			this.img = img;
		}
	}
	
	/**
	 * Card data for one group entry, with several code representations (barcode, qcode, numcode)
	 * plus holder and contact strings. Every value is a String, so nothing is parsed during
	 * binding.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CardPoint implements Serializable{

		private static final long serialVersionUID = 6950471406746787877L;
		@JsonProperty("barcode")  // 条形码
		private String barcode;
		/**
		 * Points are text; callers must parse them before doing arithmetic, and must handle null
		 * or non-numeric values.
		 */
		@JsonProperty("points")
		private String points;
		@JsonProperty("cardlevel")
		private String cardlevel;
		@JsonProperty("expiredate")
		private String expiredate;
		@JsonProperty("lastupdate")
		private String lastupdate;
		@JsonProperty("cardimage")
		private String cardimage;
		@JsonProperty("cardno")
		private String cardno;
		@JsonProperty("qcode") // 二维码
		private String qcode;
		@JsonProperty("email")
		private String email;
		@JsonProperty("mobile")
		private String mobile;
		@JsonProperty("holder_name")
		private String holder_name;
		/**
		 * As a String, any leading zeros sent in a JSON string are kept, which an int field would
		 * drop.
		 */
		@JsonProperty("numcode") // 五位数字码
		private String numcode;
		// 1.超 赠送积分，积分按固定比例消费积分
		// 2季节促销积分，积分按固定比例消费积分 
		// 3.成长积分,积分按级别消费积分
		// 4.里程积分
		// 5.抵换券积分
		@JsonProperty("pointtype") 
		private String pointtype;
		
		/**
		 * Plain accessors; in this class the setter for cardno sits after the pointtype pair, not
		 * next to its getter.
		 */
		public String getNumcode() {
			return numcode;
		}
		public void setNumcode(String numcode) {
			this.numcode = numcode;
		}
		public String getBarcode() {
			return barcode;
		}
		public void setBarcode(String barcode) {
			this.barcode = barcode;
		}
		public String getQcode() {
			return qcode;
		}
		public void setQcode(String qcode) {
			this.qcode = qcode;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getEmail() {
			return email;
		}
		public void setEmail(String email) {
			this.email = email;
		}
		public String getHolder_name() {
			return holder_name;
		}
		public void setHolder_name(String holder_name) {
			this.holder_name = holder_name;
		}
		public String getPoints() {
			return points;
		}
		public void setPoints(String points) {
			this.points = points;
		}
		public String getCardno() {
			return cardno;
		}
		/**
		 * Returns the raw point-type code string listed above the field; compare as text.
		 */
		public String getPointtype() {
			return pointtype;
		}
		public void setPointtype(String pointtype) {
			this.pointtype = pointtype;
		}
		public void setCardno(String cardno) {
			this.cardno = cardno;
		}
		public String getCardlevel() {
			return cardlevel;
		}
		public void setCardlevel(String cardlevel) {
			this.cardlevel = cardlevel;
		}
		public String getExpiredate() {
			return expiredate;
		}
		public void setExpiredate(String expiredate) {
			this.expiredate = expiredate;
		}
		public String getLastupdate() {
			return lastupdate;
		}
		public void setLastupdate(String lastupdate) {
			this.lastupdate = lastupdate;
		}
		public String getCardimage() {
			return cardimage;
		}
		public void setCardimage(String cardimage) {
			this.cardimage = cardimage;
		}
	}
	
	/**
	 * Stay-related figures for a card, all raw strings, plus a list of per-type StayInfo rows.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Stay implements Serializable{

		private static final long serialVersionUID = -8689262015771507824L;
		
		@JsonProperty("exchange_num")
		private String exchange_num;
		@JsonProperty("exchange_name")
		private String exchange_name;
		@JsonProperty("exchange_pre")
		private String exchange_pre;
		@JsonProperty("grade_num")
		private String grade_num;
		@JsonProperty("grade_name")
		private String grade_name;
		@JsonProperty("grade_sum")
		private String grade_sum;
		@JsonProperty("pic")
		private String pic;
		/**
		 * Null when absent; each element is bound under StayInfo's own annotations.
		 */
		@JsonProperty("stayinfos")
		private List<StayInfo> stayinfos;
		
		public List<StayInfo> getStayinfos() {
			return stayinfos;
		}
		public void setStayinfos(List<StayInfo> stayinfos) {
			this.stayinfos = stayinfos;
		}
		public String getExchange_num() {
			return exchange_num;
		}
		public void setExchange_num(String exchange_num) {
			this.exchange_num = exchange_num;
		}
		public String getExchange_name() {
			return exchange_name;
		}
		public void setExchange_name(String exchange_name) {
			this.exchange_name = exchange_name;
		}
		public String getExchange_pre() {
			return exchange_pre;
		}
		public void setExchange_pre(String exchange_pre) {
			this.exchange_pre = exchange_pre;
		}
		public String getGrade_num() {
			return grade_num;
		}
		public void setGrade_num(String grade_num) {
			this.grade_num = grade_num;
		}
		public String getGrade_name() {
			return grade_name;
		}
		public void setGrade_name(String grade_name) {
			this.grade_name = grade_name;
		}
		public String getGrade_sum() {
			return grade_sum;
		}
		public void setGrade_sum(String grade_sum) {
			this.grade_sum = grade_sum;
		}
		public String getPic() {
			return pic;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
	}
	
	/**
	 * One row of stay progress, with paired name and number strings for saved, upgrade and stayed
	 * values. The numbers stay unparsed text.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class StayInfo implements Serializable{
		private static final long serialVersionUID = -6045102167076077286L;
		@JsonProperty("percent_name")
		private String percent_name;
		@JsonProperty("unit")
		private String unit;
		@JsonProperty("type_name")
		private String type_name;
		@JsonProperty("savegrade_num")
		private String savegrade_num;
		@JsonProperty("savegrade_name")
		private String savegrade_name;
		@JsonProperty("upgrade_name")
		private String upgrade_name;
		@JsonProperty("upgrade_num")
		private String upgrade_num;
		@JsonProperty("stayed_num")
		private String stayed_num;
		@JsonProperty("stayed_name")
		private String stayed_name;
		
		
		public String getStayed_num() {
			return stayed_num;
		}
		public void setStayed_num(String stayed_num) {
			this.stayed_num = stayed_num;
		}
		public String getStayed_name() {
			return stayed_name;
		}
		public void setStayed_name(String stayed_name) {
			this.stayed_name = stayed_name;
		}
		public String getUpgrade_name() {
			return upgrade_name;
		}
		public void setUpgrade_name(String upgrade_name) {
			this.upgrade_name = upgrade_name;
		}
		public String getUpgrade_num() {
			return upgrade_num;
		}
		public void setUpgrade_num(String upgrade_num) {
			this.upgrade_num = upgrade_num;
		}
		public String getSavegrade_num() {
			return savegrade_num;
		}
		public void setSavegrade_num(String savegrade_num) {
			this.savegrade_num = savegrade_num;
		}
		public String getSavegrade_name() {
			return savegrade_name;
		}
		public void setSavegrade_name(String savegrade_name) {
			this.savegrade_name = savegrade_name;
		}
		public String getType_name() {
			return type_name;
		}
		public void setType_name(String type_name) {
			this.type_name = type_name;
		}
		public String getUnit() {
			return unit;
		}
		public void setUnit(String unit) {
			this.unit = unit;
		}
		public String getPercent_name() {
			return percent_name;
		}
		public void setPercent_name(String percent_name) {
			this.percent_name = percent_name;
		}
	}
	
	/**
	 * Element type of HotelGroup's posts list.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HotelGroupAd implements Serializable{
		
		private static final long serialVersionUID = -7753919705467522465L;
		/**
		 * Primitive long: a missing id reads 0, so 0 cannot separate "no id" from a real id of
		 * zero.
		 */
		@JsonProperty("id")
		private long id;
		@JsonProperty("title")
		private String title;
		@JsonProperty("summary")
		private String summary;
		@JsonProperty("time")
		private String time;
		
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public long getId() {
			return id;
		}
		public void setId(long id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getSummary() {
			return summary;
		}
		public void setSummary(String summary) {
			this.summary = summary;
		}
	}
	
	/**
	 * One point-change record from a group's changes list.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Change implements Serializable{
		private static final long serialVersionUID = 112734011471320563L;
		/**
		 * The wire key icon binds to icontype and, below, desc binds to des; keep the annotations
		 * if the fields are renamed.
		 */
		@JsonProperty("icon")
		private String icontype;
		@JsonProperty("desc")
		private String des;
		@JsonProperty("time")
		private String time;
		/**
		 * if_positive and points are both strings; the sign flag has to be read separately, since
		 * points alone is not parsed.
		 */
		@JsonProperty("if_positive")
		private String if_positive;
		@JsonProperty("points")
		private String points;
		
		public String getPoints() {
			return points;
		}
		public void setPoints(String points) {
			this.points = points;
		}
		public String getIf_positive() {
			return if_positive;
		}
		public void setIf_positive(String if_positive) {
			this.if_positive = if_positive;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getDes() {
			return des;
		}
		public void setDes(String des) {
			this.des = des;
		}
		public String getIcontype() {
			return icontype;
		}
		public void setIcontype(String icontype) {
			this.icontype = icontype;
		}
	}
	
	/**
	 * Coupon-style point activities for a group: summary strings plus a list of PointActInfo
	 * entries.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PointAct implements Serializable{

		private static final long serialVersionUID = -5280286663549819833L;
		@JsonProperty("if_new")
		private String if_new;
		/**
		 * maxpoints and valid_count are kept as text, so numeric comparison needs parsing first.
		 */
		@JsonProperty("maxpoints")
		private String maxpoints;
		/**
		 * Null when absent; otherwise each element is a PointActInfo.
		 */
		@JsonProperty("pointactinfos") 
		private List<PointActInfo> pointactinfos;
		@JsonProperty("valid_count") 
		private String valid_count;  //可以用的数量
		
		public String getValid_count() {
			return valid_count;
		}
		public void setValid_count(String valid_count) {
			this.valid_count = valid_count;
		}
		public String getMaxpoints() {
			return maxpoints;
		}
		public void setMaxpoints(String maxpoints) {
			this.maxpoints = maxpoints;
		}
		public String getIf_new() {
			return if_new;
		}
		public void setIf_new(String if_new) {
			this.if_new = if_new;
		}
		public List<PointActInfo> getPointactinfos() {
			return pointactinfos;
		}
		public void setPointactinfos(List<PointActInfo> pointactinfos) {
			this.pointactinfos = pointactinfos;
		}
		
	}
	
	/**
	 * One point activity entry. Its wire keys mostly match its field names, with one exception
	 * below.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PointActInfo implements Serializable{
		private static final long serialVersionUID = -3693350079604504063L;
		/**
		 * The wire key subtitle binds to the field limit, so a search for "subtitle" in Java code
		 * will not find it.
		 */
		@JsonProperty("subtitle")
		private String limit;
		@JsonProperty("pointactid")
		private String pointactid;
		@JsonProperty("pointactname")
		private String pointactname;
		/**
		 * The end time is the raw server string; any date handling must parse it with the format
		 * the server uses.
		 */
		@JsonProperty("useendtime")
		private String useendtime;
		@JsonProperty("points")
		private String points;
		@JsonProperty("if_expired")
		private String if_expired;
		@JsonProperty("if_new")
		private String if_new;
		
		public String getLimit() {
			return limit;
		}
		public void setLimit(String limit) {
			this.limit = limit;
		}
		public String getPointactid() {
			return pointactid;
		}
		public void setPointactid(String pointactid) {
			this.pointactid = pointactid;
		}
		public String getPointactname() {
			return pointactname;
		}
		public void setPointactname(String pointactname) {
			this.pointactname = pointactname;
		}
		public String getUseendtime() {
			return useendtime;
		}
		public void setUseendtime(String useendtime) {
			this.useendtime = useendtime;
		}
		public String getPoints() {
			return points;
		}
		public void setPoints(String points) {
			this.points = points;
		}
		public String getIf_expired() {
			return if_expired;
		}
		public void setIf_expired(String if_expired) {
			this.if_expired = if_expired;
		}
		public String getIf_new() {
			return if_new;
		}
		public void setIf_new(String if_new) {
			this.if_new = if_new;
		}
	}
	
	/**
	 * Nine string flags that together describe what card binding requires (numcode, barcode,
	 * qcode, phone, username, password, email, mobile) and whether binding is allowed at all. Each
	 * is compared as text and is null when absent.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class AllowBindCard implements Serializable{

		private static final long serialVersionUID = -4505069396058495138L;
		@JsonProperty("if_neednumcode")
		private String if_neednumcode;
		@JsonProperty("if_allowbindcard")
		private String if_allowbindcard;
		@JsonProperty("if_needbarcode")
		private String if_needbarcode;
		@JsonProperty("if_needqcode")
		private String if_needqcode;
		@JsonProperty("if_needtakephone")
		private String if_needtakephone;
		@JsonProperty("if_needusername")
		private String if_needusername;
		@JsonProperty("if_needpassword")
		private String if_needpassword;
		@JsonProperty("if_needemail")
		private String if_needemail;
		@JsonProperty("if_needmobile")
		private String if_needmobile;
		
		/**
		 * Compact one-line accessors; behaviour matches the multi-line accessors elsewhere in this
		 * file.
		 */
		public String getIf_neednumcode() {return if_neednumcode;}
		public void setIf_neednumcode(String if_neednumcode) {this.if_neednumcode = if_neednumcode;}
		public String getIf_allowbindcard() {return if_allowbindcard;}
		public void setIf_allowbindcard(String if_allowbindcard) {this.if_allowbindcard = if_allowbindcard;}
		public String getIf_needbarcode() {return if_needbarcode;}
		public void setIf_needbarcode(String if_needbarcode) {this.if_needbarcode = if_needbarcode;}
		public String getIf_needqcode() {return if_needqcode;}
		public void setIf_needqcode(String if_needqcode) {this.if_needqcode = if_needqcode;}
		public String getIf_needtakephone() {return if_needtakephone;}
		public void setIf_needtakephone(String if_needtakephone) {this.if_needtakephone = if_needtakephone;}
		public String getIf_needusername() {return if_needusername;}
		public void setIf_needusername(String if_needusername) {this.if_needusername = if_needusername;}
		public String getIf_needpassword() {return if_needpassword;}
		public void setIf_needpassword(String if_needpassword) {this.if_needpassword = if_needpassword;}
		public String getIf_needemail() {return if_needemail;}
		public void setIf_needemail(String if_needemail) {this.if_needemail = if_needemail;}
		public String getIf_needmobile() {return if_needmobile;}
		public void setIf_needmobile(String if_needmobile) {this.if_needmobile = if_needmobile;}
	}
	
	/**
	 * One bottom-bar button entry from a group's brandbuttommetas list.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BottomBtn implements Serializable{
		
		private static final long serialVersionUID = -6620267081274517041L;
		/**
		 * The wire keys use the btm prefix while the fields use btn, so the annotations carry the
		 * mapping.
		 */
		@JsonProperty("btmname")
		private String btnname;
		@JsonProperty("btmvalue")
		private String btnvalue;
		@JsonProperty("btmtype")
		private String btntype;
		/**
		 * The order is a String, so sorting on it directly is lexical: "10" sorts before "2".
		 * Parse it as a number to get numeric order.
		 */
		@JsonProperty("btmorder")
		private String btnorder;
		
		public String getBtnname() {
			return btnname;
		}
		public void setBtnname(String btnname) {
			this.btnname = btnname;
		}
		public String getBtnvalue() {
			return btnvalue;
		}
		public void setBtnvalue(String btnvalue) {
			this.btnvalue = btnvalue;
		}
		public String getBtntype() {
			return btntype;
		}
		public void setBtntype(String btntype) {
			this.btntype = btntype;
		}
		public String getBtnorder() {
			return btnorder;
		}
		public void setBtnorder(String btnorder) {
			this.btnorder = btnorder;
		}
	}

}
