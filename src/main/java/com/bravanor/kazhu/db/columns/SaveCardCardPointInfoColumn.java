/*
 * Describes the SaveCardCardPointInfoColumn table. Thirteen column-name constants are each mapped
 * to a SQLite type clause in a static map built once when the class loads, and the table name
 * comes with them. Only id is declared not null; the other twelve columns are plain text.
 */
package com.bravanor.kazhu.db.columns;

import java.util.HashMap;
import java.util.Map;

public class SaveCardCardPointInfoColumn extends DatabaseColumns {

	public static final String TABLE_NAME = "SaveCardCardPointInfoColumn";

	public static final String ID = "id";
	public static final String HOLDER_NAME = "holder_name";
	/**
	 * points is text, so comparing or sorting by it works on strings: "900" sorts after "1000".
	 */
	public static final String POINTS = "points";
	public static final String CARDNO = "cardno";
	public static final String CARDLEVEL = "cardlevel";
	public static final String EXPIREDATE = "expiredate";
	public static final String CARDIMAGE = "cardimage";    
    public static final String LASTUPDATE = "lastupdate";
    public static final String QCODE = "qcode";
    public static final String BARCODE = "barcode";
    public static final String MOBILE = "mobile";
    public static final String EMAIL = "email";
    public static final String POINTTYPE = "pointtype";    

	private static final Map<String, String> mColumnsMap = new HashMap<String, String>();
	static {
		// Every constant above has a matching put here; a constant added without one is left out
		// of the map that getTableMap returns.
		mColumnsMap.put(ID, "text not null");
		mColumnsMap.put(HOLDER_NAME, "text");
		mColumnsMap.put(POINTS, "text");
		mColumnsMap.put(CARDNO, "text");
		mColumnsMap.put(CARDLEVEL, "text");
		mColumnsMap.put(EXPIREDATE, "text");
		mColumnsMap.put(CARDIMAGE, "text");
		mColumnsMap.put(LASTUPDATE, "text");
		mColumnsMap.put(QCODE, "text");
		mColumnsMap.put(BARCODE, "text");
		mColumnsMap.put(MOBILE, "text");
		mColumnsMap.put(EMAIL, "text");
		mColumnsMap.put(POINTTYPE, "text");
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
