/*
 * Gives the favorite table's name and column definitions to DatabaseColumns, whose
 * getTableCreateor builds the CREATE TABLE statement from them. The column constants are the names
 * other code uses to read and write rows.
 */
package com.bravanor.kazhu.db.columns;

import android.provider.BaseColumns;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Table "favorite": a collected post's link and HTML, one row per post_id (FavoriteDao).
 */
public class FavoriteColumn extends DatabaseColumns {

	public static final String TABLE_NAME = "favorite";

	public static final String POST_ID = "post_id";
	public static final String LINK = "link";
	public static final String HTML = "html";
	public static final String DATE_ADD = "date_add";
	public static final String DATE_MODIFY = "date_modify";

	/**
	 * A LinkedHashMap keeps insertion order, so getTableCreateor writes the columns in the order
	 * they are put here.
	 */
	private static final Map<String, String> mColumnsMap = new LinkedHashMap<String, String>();
	static {
		// The _id primary key comes first and is filled in by SQLite, so inserts leave it out.
		mColumnsMap.put(BaseColumns._ID, "integer primary key autoincrement not null");
		mColumnsMap.put(POST_ID, "text");
		mColumnsMap.put(LINK, "text");
		mColumnsMap.put(HTML, "text");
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
