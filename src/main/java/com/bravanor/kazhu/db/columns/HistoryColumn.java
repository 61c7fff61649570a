/*
 * Gives the history table's name and columns to DatabaseColumns, which builds the CREATE TABLE
 * statement through getTableCreateor. Code that uses the table refers to its columns through the
 * constants.
 */
package com.bravanor.kazhu.db.columns;

import android.provider.BaseColumns;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Table "history": cached content keyed by "key" (HistoryDao, CacheUtil).
 */
public class HistoryColumn extends DatabaseColumns {

	public static final String TABLE_NAME = "history";

	public static final String KEY = "key";
	public static final String CONTENT = "content";
	public static final String EXPIRE = "expire";
	public static final String DATE_ADD = "date_add";
	public static final String DATE_MODIFY = "date_modify";

	/**
	 * Insertion order is kept, so the columns appear in the generated SQL in this order.
	 */
	private static final Map<String, String> mColumnsMap = new LinkedHashMap<String, String>();
	static {
		mColumnsMap.put(BaseColumns._ID, "integer primary key autoincrement not null");
		// Marked not null, so an insert without a key fails in SQLite; "key" can be a column name
		// because getTableCreateor quotes column names.
		mColumnsMap.put(KEY, "text not null");
		mColumnsMap.put(CONTENT, "text");
		mColumnsMap.put(EXPIRE, "integer");
		// Milliseconds as given by System.currentTimeMillis().
		mColumnsMap.put(DATE_ADD, "integer");
		mColumnsMap.put(DATE_MODIFY, "integer");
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
