/*
 * Describes the SaveCardCardStayInfoColumn table. Ten column-name constants are all mapped to text
 * in a static map filled once when the class loads, with id alone declared not null. getTableName
 * and getTableMap report the name and that map.
 */
package com.bravanor.kazhu.db.columns;

import java.util.HashMap;
import java.util.Map;

public class SaveCardCardStayInfoColumn extends DatabaseColumns {

	public static final String TABLE_NAME = "SaveCardCardStayInfoColumn";

	public static final String ID = "id";
	/**
	 * The _num columns are text like the rest, so a value written as the number 5 reads back as
	 * the string "5" and compares as text.
	 */
	public static final String STAYED_NUM = "stayed_num";
	public static final String STAYED_NAME = "stayed_name";
	public static final String UPGRADE_NUM = "upgrade_num";
	public static final String UPGRADE_NAME = "upgrade_name";
	public static final String SAVEGRADE_NUM = "savegrade_num";
	public static final String SAVEGRADE_NAME = "savegrade_name";
	public static final String TYPE_NAME = "type_name";	
	public static final String UNIT = "unit";
	public static final String PERCENT_NAME = "percent_name";

	private static final Map<String, String> mColumnsMap = new HashMap<String, String>();
	static {
		mColumnsMap.put(ID, "text not null");
		mColumnsMap.put(STAYED_NUM, "text");
		mColumnsMap.put(STAYED_NAME, "text");
		mColumnsMap.put(UPGRADE_NUM, "text");
		mColumnsMap.put(UPGRADE_NAME, "text");
		mColumnsMap.put(SAVEGRADE_NUM, "text");
		mColumnsMap.put(SAVEGRADE_NAME, "text");
		mColumnsMap.put(TYPE_NAME, "text");
		mColumnsMap.put(UNIT, "text");
		mColumnsMap.put(PERCENT_NAME, "text");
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
