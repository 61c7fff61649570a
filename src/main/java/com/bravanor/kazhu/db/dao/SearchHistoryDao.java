/*
 * Keeps up to ten distinct search keys in searchhistory111, read back newest first. insertHistory
 * removes any earlier copy of the key, so a repeated search moves to the front instead of
 * appearing twice, and when ten keys are stored it drops the oldest before inserting.
 */
package com.bravanor.kazhu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

public class SearchHistoryDao extends BaseDao{
	
	//插入要插入的值
	public static boolean insertHistory(String key){
		ContentValues values = new ContentValues();
		values.put("key", key);
		if (isExist(key)) {
			delete(key);
		}
		// Example: with ten stored keys a through j, a being the oldest, getSearchHistory returns
		// j…a. Index 9 is therefore a, which is deleted before the new key goes in, so the count
		// stays at ten. This relies on rows being read back in insertion order.
		if (getSearchHistory().size() < 10) {
			getWritableDatabase().insert("searchhistory111", null, values);
		}else {
			delete(getSearchHistory().get(9));
			getWritableDatabase().insert("searchhistory111", null, values);
		}
		
		
		// Always true; the insert result is not checked.
		return true;
	}
	
	//判断该值是否存在
	private static boolean isExist(String key) {
		String sql = "select * from searchhistory111 where key=?;";
		Cursor cursor = getWritableDatabase().rawQuery(sql, new String[] { String.valueOf(key) });
		boolean sign;
		if (cursor == null) {
			sign = false;
		}else {
			sign = cursor.getCount() > 0;
			cursor.close();
		}
		return sign;
	}
	
	//获取搜索记录，最新的在前
	public static ArrayList<String> getSearchHistory(){
		ArrayList<String> history = new ArrayList<String>();
		String sql = "select * from searchhistory111;";
		Cursor cursor = getWritableDatabase().rawQuery(sql, null);
		if(cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is read as the key. Inserting each row at index 0 reverses the row
				// order, which puts the newest row first.
				history.add(0,cursor.getString(0));
			}
			cursor.close();
		}
		return history;
	}
	
	//删除一项值
	public static int delete(String key) {
		return getReadableDatabase().delete("searchhistory111", "key=?", new String[] { String.valueOf(key) });
	}
	
	//删除所有值
	public static int deleteAll() {
		return getReadableDatabase().delete("searchhistory111", null, null);
	}
}
