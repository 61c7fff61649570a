/*
 * Persists a card's point-change records in SaveCardCardPointChangeColumn, one row per
 * HotelGroups.Change, keyed by the card id. The save method appends without checking for earlier
 * rows, and the getter rebuilds the full list for an id. The two delete methods clear one card's
 * rows or the whole table.
 */
package com.bravanor.kazhu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravanor.kazhu.net.json.HotelGroups;

import java.util.ArrayList;
import java.util.List;

public class SaveCardCardPointChangeDao extends BaseDao{
	
	/**
	 * Maps getDes to the desc column and getIcontype to icon, and the getter reverses this
	 * mapping, so renaming a column means editing both methods. Changes must be non-null.
	 */
	public static void saveCardCardPointChange(String id,List<HotelGroups.Change> Changes){
		for (int i = 0; i < Changes.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("desc", Changes.get(i).getDes());
			values.put("icon", Changes.get(i).getIcontype());
			values.put("if_positive", Changes.get(i).getIf_positive());
			values.put("points", Changes.get(i).getPoints());
			values.put("time", Changes.get(i).getTime());
			getWritableDatabase().insert("SaveCardCardPointChangeColumn", null,
					values);
		}
	}
	/**
	 * Every value, including points and if_positive, is read as a string to match the setters. No
	 * rows gives an empty list.
	 */
	public static List<HotelGroups.Change> getCardCardPointChange(String id) {
		List<HotelGroups.Change> changes = new ArrayList<HotelGroups.Change>();
		String sql = "select * from SaveCardCardPointChangeColumn where id=?;";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(id) });
		if (cursor != null) {
			while (cursor.moveToNext()) {	 
				HotelGroups.Change change = new HotelGroups.Change();
				change.setDes(cursor.getString(cursor
						.getColumnIndex("desc")));
				change.setIcontype(cursor.getString(cursor
						.getColumnIndex("icon")));
				change.setIf_positive(cursor.getString(cursor
						.getColumnIndex("if_positive")));
				change.setPoints(cursor.getString(cursor
						.getColumnIndex("points")));
				change.setTime(cursor.getString(cursor
						.getColumnIndex("time")));
				changes.add(change);
			}
			if (cursor != null)
				cursor.close();
		}
		return changes;
	}
	/**
	 * Returns how many change rows were removed for the id.
	 */
	public static int delect(String id) {
		return getReadableDatabase().delete("SaveCardCardPointChangeColumn", "id=?;",
				new String[] { String.valueOf(id) });
	}
	public static int delectAll() {
		return getReadableDatabase().delete("SaveCardCardPointChangeColumn", null,
				null);
	}
}
