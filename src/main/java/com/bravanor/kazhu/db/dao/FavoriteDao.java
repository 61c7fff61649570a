/*
 * Stores favorites in the favorite table keyed by post_id, with one write path that updates the
 * row when that post_id already exists and inserts one otherwise. isExist runs the lookup that
 * picks the branch. getFavorite maps a matching row back into a Favorite, and deleteFavorite
 * removes rows by post_id. All methods are static and reach the database through BaseDao's
 * getReadableDatabase and getWritableDatabase.
 */
package com.bravanor.kazhu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravanor.kazhu.db.entity.Favorite;

public class FavoriteDao extends BaseDao {
	
	/**
	 * Both timestamps take the same current time, so on the update path date_add is rewritten as
	 * well. The result is false when the update touches no rows or the insert returns -1, which is
	 * how SQLiteDatabase reports a failed insert.
	 */
	public static boolean updateCarHistory(String postId,String html,String link) {
		long time = System.currentTimeMillis();
		
		ContentValues values = new ContentValues();
		values.put("post_id", postId);
		values.put("link", link);
		values.put("html", html);
		values.put("date_add", time);
		values.put("date_modify", time);
		if (isExist(postId)) {
			int row = getWritableDatabase().update("favorite", values,
					"post_id=?;", new String[] { String.valueOf(postId) });
			if (row <= 0) {
				return false;
			}
		} else {
			long rowid = getWritableDatabase().insert("favorite", null,
					values);
			if (rowid <= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Walks every matching row only to learn whether one exists: one or more rows give true, none
	 * gives false.
	 */
	public static boolean isExist(String postId) {
		String sql = "select * from favorite where post_id=?;";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(postId) });
		boolean exist = false;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				exist = true;
			}
			cursor.close();
		}
		return exist;
	}
	
	/**
	 * Returns the number of rows removed, or 0 when no favorite has that post_id.
	 */
	public static int deleteFavorite(String postId) {
		return getReadableDatabase().delete("favorite", "post_id=?;",
				new String[] { String.valueOf(postId) });
	}
	
	/**
	 * Returns null when no row matches. With several matches each pass builds a new Favorite, so
	 * the last row read is the one returned.
	 */
	public static Favorite getFavorite(String postId) {
		String sql = "select * from favorite where post_id=?;";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(postId) });
		Favorite favorite = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				favorite = new Favorite();
				favorite.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				favorite.setPostId(cursor.getString(cursor.getColumnIndex("post_id")));
				favorite.setLink(cursor.getString(cursor.getColumnIndex("link")));
				favorite.setHtml(cursor.getString(cursor.getColumnIndex("html")));
				favorite.setCreateTime(cursor.getLong(cursor
						.getColumnIndex("date_add")));
				favorite.setModifyTime(cursor.getLong(cursor
						.getColumnIndex("date_modify")));
			}
			cursor.close();
		}
		return favorite;
	}

}
