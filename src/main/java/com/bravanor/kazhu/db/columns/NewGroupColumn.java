package com.bravanor.kazhu.db.columns;

import android.provider.BaseColumns;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Table "newgroups": the new groups a user has opened, one row per uid and groupid (NewGroupDao).
 * uid is text because the DAO writes and matches it as a string.
 */
public class NewGroupColumn extends DatabaseColumns {

	public static final String TABLE_NAME = "newgroups";

	public static final String UID = "uid";
	public static final String GROUPID = "groupid";
	public static final String GROUPTYPE = "grouptype";
	public static final String DATE_ADD = "date_add";
	public static final String DATE_MODIFY = "date_modify";

	private static final Map<String, String> mColumnsMap = new LinkedHashMap<String, String>();
	static {
		// LinkedHashMap order puts _id first in the created table.
		mColumnsMap.put(BaseColumns._ID, "integer primary key autoincrement not null");
		mColumnsMap.put(UID, "text");
		// The schema has no unique constraint on uid and groupid, so one row per pair rests on
		// NewGroupDao.
		mColumnsMap.put(GROUPID, "text");
		mColumnsMap.put(GROUPTYPE, "text");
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
