/*
 * Describes the CardInfo table: twenty-four column-name constants, each mapped to a SQLite type
 * clause in a static map built once when the class loads, with the table name coming from
 * getTableName. Only id is not null. Every other column is declared text, including flags such as
 * if_binded.
 */
package com.bravanor.kazhu.db.columns;

import java.util.HashMap;
import java.util.Map;

public class SaveCardColumn extends DatabaseColumns {

	public static final String TABLE_NAME = "CardInfo";
	
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String LOGO = "logo";
	public static final String CALL = "call";
	public static final String DESC = "desc";
	public static final String IMG = "img";
	public static final String TYPE = "type";
	public static final String LINK = "link";
	public static final String SCORE_DETAIL = "score_detail";
	/**
	 * The constant MENBERLINK holds the string memberlink, and MENBER_INPUTNAME and
	 * MENBER_INPUTPSW likewise hold member_ values; the string values are the actual column names
	 * in the map.
	 */
	public static final String MENBERLINK = "memberlink";
	public static final String COLOR = "color";
	/**
	 * The if_ flags are text columns, so a flag written as the integer 1 is stored and read back
	 * as the string "1".
	 */
	public static final String IF_BINDED = "if_binded";
	public static final String IF_NEW = "if_new";
	public static final String IF_SUBSCRIPTIONS = "if_subscriptions";
	public static final String IF_GROUPEXCHANGEABLE = "if_groupexchangeable";
	public static final String MEMBER_WARN = "member_warn";
	public static final String MEMBER_FINDPSW = "member_findpsw";
	public static final String MEMBER_FINDNAME = "member_findname";
	public static final String MENBER_INPUTNAME = "member_inputname";    
    public static final String MENBER_INPUTPSW = "member_inputpsw";
    public static final String IF_ALLOWJSLOGIN = "if_allowjslogin";
    public static final String IF_SUPPORTJSLOGIN = "if_supportjslogin";
    public static final String IF_SUPPORTPOINTSCHANGE = "if_supportpointschange";    
    public static final String BRANDCARDTYPE = "brandcardtype";
    
	/**
	 * getTableMap returns this one static map itself rather than a copy, so every caller shares
	 * the same object.
	 */
	private static final Map<String, String> mColumnsMap = new HashMap<String, String>();
	static {
		mColumnsMap.put(ID, "text not null");
		mColumnsMap.put(NAME, "text");
		mColumnsMap.put(LOGO, "text");
		mColumnsMap.put(CALL, "text");
		mColumnsMap.put(DESC, "text");
		mColumnsMap.put(IMG, "text");
		mColumnsMap.put(TYPE, "text");
		mColumnsMap.put(LINK, "text");
		mColumnsMap.put(SCORE_DETAIL, "text");
		mColumnsMap.put(MENBERLINK, "text");
		mColumnsMap.put(COLOR, "text");
		mColumnsMap.put(IF_BINDED, "text");
		mColumnsMap.put(IF_NEW, "text");
		mColumnsMap.put(IF_SUBSCRIPTIONS, "text");
		mColumnsMap.put(IF_GROUPEXCHANGEABLE, "text");
		mColumnsMap.put(MEMBER_WARN, "text");
		mColumnsMap.put(MEMBER_FINDPSW, "text");
		mColumnsMap.put(MEMBER_FINDNAME, "text");
		mColumnsMap.put(MENBER_INPUTNAME, "text");
		mColumnsMap.put(MENBER_INPUTPSW, "text");
		mColumnsMap.put(IF_ALLOWJSLOGIN, "text");
		mColumnsMap.put(IF_SUPPORTJSLOGIN, "text");
		mColumnsMap.put(IF_SUPPORTPOINTSCHANGE, "text");
		mColumnsMap.put(BRANDCARDTYPE, "text");
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected Map<String, String> getTableMap() {
		return mColumnsMap;
	}
}
