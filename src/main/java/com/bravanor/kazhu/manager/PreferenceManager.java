/*
 * Static accessors over stored key-value preferences. Each getter passes a fixed key and a typed
 * default to Preferences.getSharedPreferences and casts the returned Object to the type of that
 * default. Each setter passes the same key and the new value to Preferences.setEditor. The class
 * holds no state of its own, so the stored entries are what callers share. One entry name is built
 * at run time from the current uid, so setUid must come before setEncryption_key or
 * getEncryption_key for them to reach the intended entry.
 */
package com.bravanor.kazhu.manager;

import com.bravanor.kazhu.KaZhuApplication;
import com.bravanor.kazhu.util.Preferences;

public class PreferenceManager {

	/**
	 * The only constructor is private, so callers use the static methods alone.
	 */
	private PreferenceManager() {
	}

	/**
	 * The context is fetched again on every read and write rather than cached, so each call uses
	 * whatever KaZhuApplication.getContext returns at that moment.
	 */
	private static KaZhuApplication getContext() {
		return KaZhuApplication.getContext();
	}

	/* --------------------------------------腾讯-------------------------- */
	public static final String KEY_TENCENT_OPENID = "key_tencent_openid";

	/**
	 * Returns the empty string when nothing is stored under KEY_TENCENT_OPENID; the String cast
	 * succeeds only if the stored value is a String or null.
	 */
	public static String getTencentOpenId() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_TENCENT_OPENID, "");
	}

	public static void setTencentOpenId(String value) {
		Preferences.setEditor(getContext(), KEY_TENCENT_OPENID, value);
	}

	/* --------------------------------------应用-------------------------- */
	public static final String KEY_VERSION = "key_version";
	public static final String KEY_LOCATION = "key_location";

	/**
	 * The default 0 is boxed as an Integer, so the stored value must also be an Integer; unboxing
	 * would throw if the call ever returned null.
	 */
	public static int getVersion() {
		return (Integer) Preferences.getSharedPreferences(getContext(),
				KEY_VERSION, 0);
	}

	/**
	 * Stores an int, which matches the Integer cast in getVersion; writing any other type under
	 * KEY_VERSION would make that cast fail.
	 */
	public static void setVersion(int value) {
		Preferences.setEditor(getContext(), KEY_VERSION, value);
	}

	public static String getLocation() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_LOCATION, "");
	}

	/**
	 * KEY_LOCATION is one string entry, separate from the latitude and longitude entries further
	 * down; writing it leaves those untouched.
	 */
	public static void setLocation(String value) {
		Preferences.setEditor(getContext(), KEY_LOCATION, value);
	}

	/* --------------------------------------登录信息-------------------------- */

	public static final String KEY_UID = "key_login_uid";
	public static final String KEY_LOGIN_TYPE = "key_login_type";
	public static final String KEY_LOGIN_NAME = "key_login_name";
	public static final String KEY_LOGIN_PASSWORD = "key_login_password";
	public static final String KEY_LOGIN_DISPLAYNAME = "key_login_displayname";
	public static final String KEY_LOGIN_ICONURL = "key_login_icon_url";
	public static final String KEY_LOGIN_USER_REAL_NAME = "key_login_user_real_name";
	public static final String KEY_LOGIN_USER_GENDER = "key_login_user_gender";
	public static final String KEY_LOGIN_USER_BIRTH = "key_login_user_birth";
	public static final String KEY_LOGIN_USER_TEL = "key_login_user_tel";
	public static final String KEY_LOGIN_USER_EMAIL = "key_login_user_email";
	public static final String KEY_LOGIN_USER_ADDRESS = "key_login_user_address";
	public static final String KEY_LOGIN_COINAMOUNT = "key_login_coinamount";
	public static final String KEY_COUPON_AMOUNT = "coupon_amount";

	/**
	 * Returns 0 until setUid stores a value; the same number also names the encryption-key entry
	 * read by getEncryption_key.
	 */
	public static int getUid() {
		return (Integer) Preferences.getSharedPreferences(getContext(),
				KEY_UID, 0);
	}

	public static void setUid(int value) {
		Preferences.setEditor(getContext(), KEY_UID, value);
	}

	public static final String KEY_TOKEN = "key_token";

	public static String getToken() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_TOKEN, "");
	}

	public static void setToken(String value) {
		Preferences.setEditor(getContext(), KEY_TOKEN, value);
	}

	public static final String KEY_TOKEN_EXPIRY = "key_token_expiry";

	/**
	 * The expiry is stored and returned as the exact string given; no parsing or time check
	 * happens here.
	 */
	public static String getTokenExpiry() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_TOKEN_EXPIRY, "");
	}

	public static void setTokenExpiry(String value) {
		Preferences.setEditor(getContext(), KEY_TOKEN_EXPIRY, value);
	}

	public static String getLoginName() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_LOGIN_NAME, "");
	}

	public static void setLoginName(String value) {
		Preferences.setEditor(getContext(), KEY_LOGIN_NAME, value);
	}

	public static String getLoginPassword() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_LOGIN_PASSWORD, "");
	}

	public static void setLoginPassword(String value) {
		Preferences.setEditor(getContext(), KEY_LOGIN_PASSWORD, value);
	}

	public static String getLoginDisplayName() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_LOGIN_DISPLAYNAME, "");
	}

	public static void setLoginDisplayName(String value) {
		Preferences.setEditor(getContext(), KEY_LOGIN_DISPLAYNAME, value);
	}

	public static String getLoginIconUrl() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_LOGIN_ICONURL, "");
	}

	public static void setLoginIconUrl(String value) {
		Preferences.setEditor(getContext(), KEY_LOGIN_ICONURL, value);
	}

	public static String getLoginUserRealName() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_LOGIN_USER_REAL_NAME, "");
	}

	public static void setLoginUserRealName(String value) {
		Preferences.setEditor(getContext(), KEY_LOGIN_USER_REAL_NAME, value);
	}

	/**
	 * Unlike most string entries here, the default is not empty: an unset gender reads as 女, so a
	 * caller cannot tell an unset value from a stored 女.
	 */
	public static String getLoginUserGender() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_LOGIN_USER_GENDER, "女");
	}

	public static void setLoginUserGender(String value) {
		Preferences.setEditor(getContext(), KEY_LOGIN_USER_GENDER, value);
	}

	public static String getLoginUserBirth() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_LOGIN_USER_BIRTH, "");
	}

	public static void setLoginUserBirth(String value) {
		Preferences.setEditor(getContext(), KEY_LOGIN_USER_BIRTH, value);
	}

	public static String getLoginUserTel() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_LOGIN_USER_TEL, "");
	}

	public static void setLoginUserTel(String value) {
		Preferences.setEditor(getContext(), KEY_LOGIN_USER_TEL, value);
	}

	public static String getLoginUserEmail() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_LOGIN_USER_EMAIL, "");
	}

	/**
	 * Writes KEY_LOGIN_USER_EMAIL, the entry read back by getLoginUserEmail.
	 */
	public static void setLoginUserEmai(String value) {
		Preferences.setEditor(getContext(), KEY_LOGIN_USER_EMAIL, value);
	}

	public static String getLoginUserAddress() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_LOGIN_USER_ADDRESS, "");
	}

	public static void setLoginUserAddress(String value) {
		Preferences.setEditor(getContext(), KEY_LOGIN_USER_ADDRESS, value);
	}
	
	/**
	 * Coin and coupon amounts are kept as strings, so any arithmetic needs parsing by the caller;
	 * an unset value reads as the empty string, which Integer.parseInt rejects with
	 * NumberFormatException.
	 */
	public static String getLoginCoinAmount() {
        return (String) Preferences.getSharedPreferences(getContext(), KEY_LOGIN_COINAMOUNT, "");
    }

    public static void setLoginCoinAmount(String value) {
        Preferences.setEditor(getContext(), KEY_LOGIN_COINAMOUNT, value);
    }
    
    public static String getCouponAmount() {
        return (String) Preferences.getSharedPreferences(getContext(), KEY_COUPON_AMOUNT, "");
    }

    public static void setCouponAmount(String value) {
        Preferences.setEditor(getContext(), KEY_COUPON_AMOUNT, value);
    }

	/* ---------------------------------第一次登录---------------- */

	public static final String KEY_IS_FIRST = "key_is_first";

	/**
	 * Defaults to true, so this reads as first login until setFirstLogin stores a value.
	 */
	public static boolean isFirstLogin() {
		return (Boolean) Preferences.getSharedPreferences(getContext(),
				KEY_IS_FIRST, true);
	}

	public static void setFirstLogin(boolean value) {
		Preferences.setEditor(getContext(), KEY_IS_FIRST, value);
	}

	/* ---------------------------------推送开关----------------------- */

	public static final String KEY_OPEN_PUSH = "open_push";

	/**
	 * The push switches in this section default to true, except isSilenceDuration, which defaults
	 * to false; an absent entry therefore reads as switched on.
	 */
	public static boolean isOpenPush() {
		return (Boolean) Preferences.getSharedPreferences(getContext(),
				KEY_OPEN_PUSH, true);
	}

	public static void setOpenPush(boolean value) {
		Preferences.setEditor(getContext(), KEY_OPEN_PUSH, value);
	}

	/* ---------------------------------推送设置-------------------- */

	public static final String KEY_PUSH_ALL = "push_all";

	public static boolean isPushAll() {
		return (Boolean) Preferences.getSharedPreferences(getContext(),
				KEY_PUSH_ALL, true);
	}

	public static void setPushAll(boolean value) {
		Preferences.setEditor(getContext(), KEY_PUSH_ALL, value);
	}

	public static final String KEY_SOURCE_GUANZHU = "source_guanzhu";

	public static boolean isSourceGuanZhu() {
		return (Boolean) Preferences.getSharedPreferences(getContext(),
				KEY_SOURCE_GUANZHU, true);
	}

	public static void setSourceGuanZhu(boolean value) {
		Preferences.setEditor(getContext(), KEY_SOURCE_GUANZHU, value);
	}

	public static final String KEY_SOURCE_HOTEL = "source_hotel";

	public static boolean isSourceHotel() {
		return (Boolean) Preferences.getSharedPreferences(getContext(),
				KEY_SOURCE_HOTEL, true);
	}

	public static void setSourceHotel(boolean value) {
		Preferences.setEditor(getContext(), KEY_SOURCE_HOTEL, value);
	}

	public static final String KEY_SOURCE_LUXINGSE = "source_luxingse";

	public static boolean isSourceLuXingShe() {
		return (Boolean) Preferences.getSharedPreferences(getContext(),
				KEY_SOURCE_LUXINGSE, true);
	}

	public static void setSourceLuXingShe(boolean value) {
		Preferences.setEditor(getContext(), KEY_SOURCE_LUXINGSE, value);
	}

	public static final String KEY_SILENCE_DURATION = "silence_duration";

	/**
	 * The false default keeps the window from getDurationBegin to getDurationEnd switched off
	 * until true is stored.
	 */
	public static boolean isSilenceDuration() {
		return (Boolean) Preferences.getSharedPreferences(getContext(),
				KEY_SILENCE_DURATION, false);
	}

	public static void setSilenceDuration(boolean value) {
		Preferences.setEditor(getContext(), KEY_SILENCE_DURATION, value);
	}

	public static final String KEY_DURATION_BEGIN = "duration_begin";

	/**
	 * Times are plain strings with no format check. With the defaults, begin 22:00 is later in the
	 * day than end 07:00, so the default window crosses midnight.
	 */
	public static String getDurationBegin() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_DURATION_BEGIN, "22:00");
	}

	public static void setDurationBegin(String value) {
		Preferences.setEditor(getContext(), KEY_DURATION_BEGIN, value);
	}

	public static final String KEY_DURATION_END = "duration_end";

	public static String getDurationEnd() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_DURATION_END, "07:00");
	}

	public static void setDurationEnd(String value) {
		Preferences.setEditor(getContext(), KEY_DURATION_END, value);
	}

	public static final String KEY_PUSH_CONTENT = "push_content";

	public static String getPushContent() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_PUSH_CONTENT, "");
	}

	public static void setPushContent(String value) {
		Preferences.setEditor(getContext(), KEY_PUSH_CONTENT, value);
	}

	/* -------------------------------------升级信息--------------------------- */
	public static final String KEY_UPDATE_VERSION = "update_version";

	/**
	 * Returns 0f until setUpdateVersion stores a value; this entry is separate from the int held
	 * under KEY_VERSION.
	 */
	public static float getUpdateVersion() {
		return (Float) Preferences.getSharedPreferences(getContext(),
				KEY_UPDATE_VERSION, 0f);
	}

	public static void setUpdateVersion(float value) {
		Preferences.setEditor(getContext(), KEY_UPDATE_VERSION, value);
	}

	public static final String KEY_UPDATE_URL = "update_url";

	public static String getUpdateUrl() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_UPDATE_URL, "");
	}

	public static void setUpdateUrl(String value) {
		Preferences.setEditor(getContext(), KEY_UPDATE_URL, value);
	}

	public static final String KEY_UPDATE_CONTENT = "update_content";

	public static String getUpdateContent() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_UPDATE_CONTENT, "");
	}

	public static void setUpdateContent(String value) {
		Preferences.setEditor(getContext(), KEY_UPDATE_CONTENT, value);
	}

	public static final String KEY_NEED_UPDATE = "if_update";

	/**
	 * The default -1 lets a caller tell an entry that was never written from any value passed to
	 * setNeedUpdate that is not -1.
	 */
	public static int getNeedUpdate() {
		return (Integer) Preferences.getSharedPreferences(getContext(),
				KEY_NEED_UPDATE, -1);
	}

	public static void setNeedUpdate(int value) {
		Preferences.setEditor(getContext(), KEY_NEED_UPDATE, value);
	}

	/* -----------------------导入弹层-------------------------- */
	public static final String KEY_IMPORT_SHOW = "importshow";

	/**
	 * The import flag defaults to false, while the guide flag below defaults to true; an absent
	 * entry means hidden for one and shown for the other.
	 */
	public static boolean getImportShow() {
		return (Boolean) Preferences.getSharedPreferences(getContext(),
				KEY_IMPORT_SHOW, false);
	}

	public static void setImportShow(boolean value) {
		Preferences.setEditor(getContext(), KEY_IMPORT_SHOW, value);
	}

	/* -----------------------首能引导是否可访问-------------------------- */

	public static final String KEY_DISPLAYGUILD = "displayguild";

	public static boolean getDisplayGuild() {
		return (Boolean) Preferences.getSharedPreferences(getContext(),
				KEY_DISPLAYGUILD, true);
	}

	public static void setDisplayGuild(boolean value) {
		Preferences.setEditor(getContext(), KEY_DISPLAYGUILD, value);
	}

	public static final String KEY_DISPLAYWHYBIND = "displaywhybind";

	/**
	 * Defaults to 1, not 0; the value is returned as stored, and nothing here increments the
	 * count.
	 */
	public static int getWhyBind() {
		return (Integer) Preferences.getSharedPreferences(getContext(),
				KEY_DISPLAYWHYBIND, 1);
	}

	public static void setWhyBind(int count) {
		Preferences.setEditor(getContext(), KEY_DISPLAYWHYBIND, count);
	}

	public static final String KEY_ISEXPERIENCE = "isexperience";

	public static boolean getIsExperience() {
		return (Boolean) Preferences.getSharedPreferences(getContext(),
				KEY_ISEXPERIENCE, false);
	}

	public static void setIsExperience(boolean value) {
		Preferences.setEditor(getContext(), KEY_ISEXPERIENCE, value);
	}

	public static final String KEY_LOGIN_ID = "login_id";

	/**
	 * The login id is a String entry separate from the int uid; changing it does not move the
	 * encryption-key entry.
	 */
	public static String getLoginID() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_LOGIN_ID, "");
	}

	public static void setLoginID(String value) {
		Preferences.setEditor(getContext(), KEY_LOGIN_ID, value);
	}

	/**
	 * The key is a literal rather than a named constant, so the setter and getter stay paired only
	 * while both spell it the same way.
	 */
	public static void setKy_app_id(String value) {
		Preferences.setEditor(getContext(), "ky_app_id", value);
	}

	public static String getKy_app_id() {
		return (String) Preferences.getSharedPreferences(getContext(),
				"ky_app_id", "");
	}

	/**
	 * The entry name is the decimal text of getUid(): uid 42 gives "42", and an unset uid gives
	 * "0". Every other key here contains letters, so these names cannot collide with them.
	 */
	public static void setEncryption_key(String value) {
		Preferences.setEditor(getContext(), "" + getUid(), value);
	}

	/**
	 * Reads the entry for the current uid, so after setUid(7) it looks up "7" and returns the
	 * empty string if no key was stored for that uid.
	 */
	public static String getEncryption_key() {
		return (String) Preferences.getSharedPreferences(getContext(), ""
				+ getUid(), "");
	}

	public static final String KEY_CITY_NAME = "cityname";

	/**
	 * City name and city id are independent entries; setting one leaves the other as it was.
	 */
	public static String getCityName() {
		return (String) Preferences.getSharedPreferences(getContext(),
				KEY_CITY_NAME, "");
	}

	public static void setCityName(String value) {
		Preferences.setEditor(getContext(), KEY_CITY_NAME, value);
	}

	public static final String KEY_CITY_ID = "cityid";

	public static String getCityId() {
		return (String) Preferences.getSharedPreferences(getContext(), KEY_CITY_ID,
				"");
	}

	public static void setCityId(String value) {
		Preferences.setEditor(getContext(), KEY_CITY_ID, value);
	}

	public static final String LOAD_URL = "load_url";

	/**
	 * Returns the empty string until setLoadUrl stores a URL; no URL check is made here.
	 */
	public static String getLoadUrl() {
		return (String) Preferences.getSharedPreferences(getContext(), LOAD_URL,
				"");
	}

	public static void setLoadUrl(String value) {
		Preferences.setEditor(getContext(), LOAD_URL, value);
	}

	public static final String SAVEIMAGEFINISH = "saveimagefinish";

	public static boolean getSaveImageFinish() {
		return (Boolean) Preferences.getSharedPreferences(getContext(),
				SAVEIMAGEFINISH, false);
	}

	/**
	 * The parameter is a boxed Boolean, so a null argument is passed on to setEditor unchanged.
	 */
	public static void setSaveImageFinish(Boolean value) {
		Preferences.setEditor(getContext(), SAVEIMAGEFINISH, value);
	}

	public static final String LOCATION_LATITUDE = "latitude";

	/**
	 * Latitude and longitude are separate string entries, so a caller must write both to keep a
	 * matching pair; each reads as empty when unset.
	 */
	public static String getLocationLat() {
		return (String) Preferences.getSharedPreferences(getContext(),
				LOCATION_LATITUDE, "");
	}

	public static void setLocationLat(String value) {
		Preferences.setEditor(getContext(), LOCATION_LATITUDE, value);
	}

	public static final String LOCATION_LONGITUDE = "longitude";

	public static String getLocationLon() {
		return (String) Preferences.getSharedPreferences(getContext(),
				LOCATION_LONGITUDE, "");
	}

	/**
	 * Writes the longitude that pairs with setLocationLat; nothing here checks that the text
	 * parses as a number.
	 */
	public static void setLocationLon(String value) {
		Preferences.setEditor(getContext(), LOCATION_LONGITUDE, value);
	}
}
