/*
 * Describes the SaveCardCardPointChangeColumn table, which is named after the class itself. It has
 * six text columns, and only id is declared not null. getTableMap hands out the static map filled
 * when the class loads.
 */
package com.bravanor.kazhu.db.columns;

import java.util.HashMap;
import java.util.Map;

public class SaveCardCardPointChangeColumn extends DatabaseColumns {

	public static final String TABLE_NAME = "SaveCardCardPointChangeColumn";

	public static final String ID = "id";
	public static final String POINTS = "points";
	/**
	 * if_positive is text, so whatever is written there is stored and compared as a string, not as
	 * a boolean.
	 */
	public static final String IF_POSITIVE = "if_positive";
	public static final String TIME = "time";
	public static final String ICON = "icon";
	public static final String DESC = "desc";

	private static final Map<String, String> mColumnsMap = new HashMap<String, String>();
	static {
		mColumnsMap.put(ID, "text not null");
		mColumnsMap.put(POINTS, "text");
		mColumnsMap.put(IF_POSITIVE, "text");
		mColumnsMap.put(TIME, "text");
		mColumnsMap.put(ICON, "text");
		mColumnsMap.put(DESC, "text");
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
