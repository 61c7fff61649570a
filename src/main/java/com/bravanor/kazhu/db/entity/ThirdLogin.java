/*
 * Plain data holder that adds to BaseEntity an int uid and three parallel groups of login fields:
 * an unprefixed group, a wx group and a qq group. Only the wx group has a refresh token. Each
 * field is read and written through its own getter and setter, with no checks or logic.
 */
package com.bravanor.kazhu.db.entity;

public class ThirdLogin extends BaseEntity {

	/**
	 * Primitive int, so it reads 0 until setUid is called.
	 */
	private int uid;
	private String key;
	private String nickname;
	private String token;
	private String open_id;
	/**
	 * Expiry is held as a String exactly as set; nothing here parses it or compares it with the
	 * clock.
	 */
	private String expire;
	
	private String wxkey;
	private String wxnickname;
	private String wxtoken;
	/**
	 * Only the wx group has a refresh-token field, so the qq group and the unprefixed group have
	 * nowhere to keep one.
	 */
	private String wxrefreshtoken;
	private String wxopen_id;
	private String wxexpire;
	
	/**
	 * The qq fields mirror the wx ones minus the refresh token; their order also matches the
	 * unprefixed group.
	 */
	private String qqkey;
	private String qqnickname;
	private String qqtoken;
	private String qqopen_id;
	private String qqexpire;
	
	
	public String getWxkey() {
		return wxkey;
	}

	public void setWxkey(String wxkey) {
		this.wxkey = wxkey;
	}

	public String getWxnickname() {
		return wxnickname;
	}

	public void setWxnickname(String wxnickname) {
		this.wxnickname = wxnickname;
	}

	public String getWxtoken() {
		return wxtoken;
	}

	public void setWxtoken(String wxtoken) {
		this.wxtoken = wxtoken;
	}

	public String getWxrefreshtoken() {
		return wxrefreshtoken;
	}

	public void setWxrefreshtoken(String wxrefreshtoken) {
		this.wxrefreshtoken = wxrefreshtoken;
	}

	public String getWxopen_id() {
		return wxopen_id;
	}

	public void setWxopen_id(String wxopen_id) {
		this.wxopen_id = wxopen_id;
	}

	public String getWxexpire() {
		return wxexpire;
	}

	public void setWxexpire(String wxexpire) {
		this.wxexpire = wxexpire;
	}

	public int getUid() {
        return uid;
    }
    
    public void setUid(int uid) {
        this.uid = uid;
    }
    
    public String getQqkey() {
		return qqkey;
	}

	public void setQqkey(String qqkey) {
		this.qqkey = qqkey;
	}

	public String getQqnickname() {
		return qqnickname;
	}

	public void setQqnickname(String qqnickname) {
		this.qqnickname = qqnickname;
	}

	public String getQqtoken() {
		return qqtoken;
	}

	public void setQqtoken(String qqtoken) {
		this.qqtoken = qqtoken;
	}

	public String getQqopen_id() {
		return qqopen_id;
	}

	public void setQqopen_id(String qqopen_id) {
		this.qqopen_id = qqopen_id;
	}

	public String getQqexpire() {
		return qqexpire;
	}

	public void setQqexpire(String qqexpire) {
		this.qqexpire = qqexpire;
	}

	/**
	 * The String fields have no initializer, so each getter returns null until its setter has been
	 * called.
	 */
	public String getKey() {
        return key;
    }
    
    public void setKey(String key) {
        this.key = key;
    }
    
    public String getNickname() {
        return nickname;
    }
    
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    
    public String getToken() {
        return token;
    }
    
    public void setToken(String token) {
        this.token = token;
    }
    
    public String getOpen_id() {
        return open_id;
    }
    
    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }
    
    public String getExpire() {
        return expire;
    }
    
    public void setExpire(String expire) {
        this.expire = expire;
    }
}
