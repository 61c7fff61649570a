package com.bravanor.kazhu.db.columns;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Table "searchhistory111": the searched keys, oldest row first. SearchHistoryDao reads "select *"
 * by index 0, so key is the only column, and the row order (rowid) gives the age.
 */
public class SearchHistoryColumn extends DatabaseColumns {

	/**
	 * The table name is used as it stands, so renaming it points at a different table and leaves
	 * the old rows behind.
	 */
	public static final String TABLE_NAME = "searchhistory111";

	public static final String KEY = "key";

	/**
	 * LinkedHashMap keeps the columns in the order they are put, so the column order stays fixed.
	 */
	private static final Map<String, String> mColumnsMap = new LinkedHashMap<String, String>();
	static {
		mColumnsMap.put(KEY, "text not null");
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
