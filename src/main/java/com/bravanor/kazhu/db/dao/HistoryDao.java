/*
 * Caches string content in the history table under a key, with an expire value stored alongside.
 * updateHistory picks update or insert through the private isExist check, getHistory reads the row
 * back, and two deleteHistory overloads remove rows by key or by the _id column. The expire column
 * is written, but getHistory does not copy it into the History object.
 */
package com.bravanor.kazhu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravanor.kazhu.db.entity.History;
import com.bravanor.kazhu.util.L;

public class HistoryDao extends BaseDao{

	/**
	 * Returns true when the update touched at least one row or the insert produced a positive row
	 * id. date_add and date_modify both take the same current time on either path, so an update
	 * resets date_add too.
	 */
	public static boolean updateHistory(String key, String content,long expire) {
		long time = System.currentTimeMillis();
		
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("content", content);
		values.put("expire", expire);
		values.put("date_add", time);
		values.put("date_modify", time);
		boolean flag = true;
		if (isExist(key)) {
			int row = getWritableDatabase().update("history", values,
					"key=?;", new String[] { String.valueOf(key) });
			if (row <= 0) {
				flag = false;
			}
		} else {
			long rowid = getWritableDatabase().insert("history", null,
					values);
			if (rowid <= 0) {
				flag = false;
			}
		}
		return flag;
	}

	public static int deleteHistory(String key) {
		return getReadableDatabase().delete("history", "key=?;", new String[] { String.valueOf(key) });
	}
	
	/**
	 * Removes by the numeric _id rather than the key; the id is written into the where clause as
	 * text, so 42 gives _id='42'.
	 */
	public static int deleteHistory(long id) {
		return getReadableDatabase().delete("history", "_id='" + id + "';", null);
	}
	
	/**
	 * Walks every row with the key and reads its content column on each pass; any row at all makes
	 * the result true.
	 */
	private static boolean isExist(String key) {
		String sql = "select * from history where key=?;";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(key) });
		boolean exist = false;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				L.e("content:"+cursor.getString(cursor.getColumnIndex("content")));
				exist = true;
			}
			cursor.close();
		}
		return exist;
	}
	
	/**
	 * Returns null when the key is absent. If several rows share the key, the last one read is
	 * returned.
	 */
	public static History getHistory(String key) {
		String sql = "select * from history where key=?;";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(key) });
		History history = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				history = new History();
				history.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				history.setContent(cursor.getString(cursor.getColumnIndex("content")));
				history.setCreateTime(cursor.getLong(cursor.getColumnIndex("date_add")));
				history.setModifyTime(cursor.getLong(cursor.getColumnIndex("date_modify")));
				history.setKey(cursor.getString(cursor.getColumnIndex("key")));
			}
			cursor.close();
		}
		return history;
	}
}
