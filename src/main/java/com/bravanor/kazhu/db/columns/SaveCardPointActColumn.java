/*
 * Describes the SaveCardPointActColumn table: four text columns, with id alone not null. They are
 * exposed through the getTableName and getTableMap overrides and a static map filled when the
 * class loads.
 */
package com.bravanor.kazhu.db.columns;

import java.util.HashMap;
import java.util.Map;

public class SaveCardPointActColumn extends DatabaseColumns {

	public static final String TABLE_NAME = "SaveCardPointActColumn";

	public static final String ID = "id";
	public static final String VALID_COUNT = "valid_count";
	/**
	 * maxpoints is text, so a maximum taken over it compares strings: "90" ranks above "100".
	 */
	public static final String MAXPOINTS = "maxpoints";
	public static final String IF_NEW = "if_new";

	private static final Map<String, String> mColumnsMap = new HashMap<String, String>();
	static {
		mColumnsMap.put(ID, "text not null");
		mColumnsMap.put(VALID_COUNT, "text");
		mColumnsMap.put(MAXPOINTS, "text");
		mColumnsMap.put(IF_NEW, "text");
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
