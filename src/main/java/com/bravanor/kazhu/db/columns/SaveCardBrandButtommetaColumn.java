/*
 * Describes the brandbuttommetas table: column-name constants, a static map from each column to
 * its SQLite type clause, and the table name, all reported through the getTableName and
 * getTableMap overrides.
 */
package com.bravanor.kazhu.db.columns;

import java.util.HashMap;
import java.util.Map;

public class SaveCardBrandButtommetaColumn extends DatabaseColumns {

	public static final String TABLE_NAME = "brandbuttommetas";

	public static final String ID = "id";
	public static final String BTMNAME = "btmname";
	public static final String BTMVALUE = "btmvalue";
	public static final String BTMTYPE = "btmtype";
	/**
	 * Every column is text, so btmorder values compare as strings: ordering by it puts "10" before
	 * "9".
	 */
	public static final String BTMORDER = "btmorder";

	private static final Map<String, String> mColumnsMap = new HashMap<String, String>();
	static {
		mColumnsMap.put(ID, "text not null");
		mColumnsMap.put(BTMNAME, "text");
		mColumnsMap.put(BTMVALUE, "text");
		mColumnsMap.put(BTMTYPE, "text");
		mColumnsMap.put(BTMORDER, "text");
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
