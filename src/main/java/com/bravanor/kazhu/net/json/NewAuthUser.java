/*
 * Jackson-bound profile returned on login or registration: the KazhuResponse envelope plus the
 * account id, session token and expiry, identity and contact fields, balances, an app-version
 * object and the list of bound third-party platforms. Among the scalar fields only id is numeric;
 * the rest are kept as the server's strings. BindPlatform itself extends KazhuResponse, so the
 * same type can decode a standalone bind reply as well as an element of this list.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 登录/注册返回的用户信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewAuthUser extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = -4905452324838224487L;

	/**
	 * Primitive long, so a reply missing "id" decodes to 0, which cannot be told apart from an id
	 * of 0.
	 */
	@JsonProperty("id")
	private long id;

	@JsonProperty("token")
	private String token;

	/**
	 * Kept as text with no parsing here; its unit or format is whatever the server sends.
	 */
	@JsonProperty("expire")
	private String expire;

	@JsonProperty("name")
	private String name;

	/**
	 * Like token and encryption_key, held as a plain string and written out with the object if it
	 * is Java-serialized, since none of these fields is transient.
	 */
	@JsonProperty("password")
	private String password;

	@JsonProperty("login_id")
	private String login_id;

	@JsonProperty("displayName")
	private String displayName;

	@JsonProperty("iconUrl")
	private String iconUrl;

	@JsonProperty("gender")
	private String gender;

	/**
	 * birthday and gender are free text; no format is checked on decoding.
	 */
	@JsonProperty("birthday")
	private String birthday;

	@JsonProperty("tel")
	private String tel;

	@JsonProperty("real_name")
	private String real_name;

	/**
	 * Text rather than a number, so a missing key gives null and arithmetic needs parsing first.
	 */
	@JsonProperty("coinAmount")
	private String coinAmount;

	/**
	 * An integer as text.
	 */
	@JsonProperty("couponAmount")
	private String couponAmount;

	/**
	 * "N" hides the one-key import.
	 */
	@JsonProperty("importShow")
	private String importShow;

	@JsonProperty("ky_app_id")
	private String ky_app_id;

	@JsonProperty("encryption_key")
	private String encryption_key;

	/**
	 * Splash image URL.
	 */
	@JsonProperty("url")
	private String url;

	/**
	 * Decoded into a nested CheckUpdate object; null when the key is absent.
	 */
	@JsonProperty("appversion")
	private CheckUpdate appversion;

	/**
	 * Each element is a full BindPlatform, so it may also carry errorCode and errorMessage from
	 * KazhuResponse; missing ones decode as 0 and null.
	 */
	@JsonProperty("bindPlatforms")
	private List<BindPlatform> bindPlatforms;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLogin_id() {
		return login_id;
	}

	public void setLogin_id(String login_id) {
		this.login_id = login_id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getCoinAmount() {
		return coinAmount;
	}

	public void setCoinAmount(String coinAmount) {
		this.coinAmount = coinAmount;
	}

	public String getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}

	public String getImportShow() {
		return importShow;
	}

	public void setImportShow(String importShow) {
		this.importShow = importShow;
	}

	public String getKy_app_id() {
		return ky_app_id;
	}

	public void setKy_app_id(String ky_app_id) {
		this.ky_app_id = ky_app_id;
	}

	public String getEncryption_key() {
		return encryption_key;
	}

	public void setEncryption_key(String encryption_key) {
		this.encryption_key = encryption_key;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public CheckUpdate getAppversion() {
		return appversion;
	}

	public void setAppversion(CheckUpdate appversion) {
		this.appversion = appversion;
	}

	public List<BindPlatform> getBindPlatforms() {
		return bindPlatforms;
	}

	public void setBindPlatforms(List<BindPlatform> bindPlatforms) {
		this.bindPlatforms = bindPlatforms;
	}

	/**
	 * 第三方账号绑定信息; also the whole reply of AuthApi.Auth_Bind.
	 * platform is "qq_connect", "weixin" or "weibo".
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BindPlatform extends KazhuResponse implements Serializable {

		private static final long serialVersionUID = -2903803277992455235L;

		/**
		 * Plain text; values outside the three listed in the class note are still accepted, since
		 * nothing here restricts it.
		 */
		@JsonProperty("platform")
		private String platform;

		@JsonProperty("nickname")
		private String nickname;

		/**
		 * Separate from the outer token field; each binding carries its own pair together with
		 * refreshtoken.
		 */
		@JsonProperty("accesstoken")
		private String accesstoken;

		@JsonProperty("refreshtoken")
		private String refreshtoken;

		@JsonProperty("open_id")
		private String open_id;

		/**
		 * Text like expire on the outer class; no conversion to a time or duration happens here.
		 */
		@JsonProperty("expire_in")
		private String expire_in;

		public String getPlatform() {
			return platform;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getAccesstoken() {
			return accesstoken;
		}

		public void setAccesstoken(String accesstoken) {
			this.accesstoken = accesstoken;
		}

		public String getRefreshtoken() {
			return refreshtoken;
		}

		public void setRefreshtoken(String refreshtoken) {
			this.refreshtoken = refreshtoken;
		}

		public String getOpen_id() {
			return open_id;
		}

		public void setOpen_id(String open_id) {
			this.open_id = open_id;
		}

		public String getExpire_in() {
			return expire_in;
		}

		public void setExpire_in(String expire_in) {
			this.expire_in = expire_in;
		}
	}
}
