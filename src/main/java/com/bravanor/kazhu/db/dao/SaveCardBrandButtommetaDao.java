/*
 * Stores a card's bottom buttons in the brandbuttommetas table, one row per HotelGroups.BottomBtn,
 * each tagged with the owning id. saveBrandButtommeta only inserts, so saving the same id twice
 * leaves both sets of rows; replacing a set means calling delect(id) before saving.
 * getBrandButtommeta rebuilds the list for an id, and delectAll empties the table.
 */
package com.bravanor.kazhu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravanor.kazhu.net.json.HotelGroups;

import java.util.ArrayList;
import java.util.List;

public class SaveCardBrandButtommetaDao extends BaseDao {


	/**
	 * Btnlist must be non-null, and an empty list writes nothing. Insert results are not checked,
	 * and the loop goes on to the next button either way.
	 */
	public static void saveBrandButtommeta(String id, List<HotelGroups.BottomBtn> Btnlist) {
		for (int i = 0; i < Btnlist.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("btmname", Btnlist.get(i).getBtnname());
			values.put("btmorder", Btnlist.get(i).getBtnorder());
			values.put("btmtype", Btnlist.get(i).getBtntype());
			values.put("btmvalue", Btnlist.get(i).getBtnvalue());
			getWritableDatabase()
					.insert("brandbuttommetas", null, values);
		}
	}

	/**
	 * Returns the buttons in the order the query yields them, with btmorder read back as a string.
	 * The list is empty when the id has no rows.
	 */
	public static List<HotelGroups.BottomBtn> getBrandButtommeta(String id) {
		List<HotelGroups.BottomBtn> Btnlist = new ArrayList<HotelGroups.BottomBtn>();
		String sql = "select * from brandbuttommetas where id=?;";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(id) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HotelGroups.BottomBtn buttom = new HotelGroups.BottomBtn();
				buttom.setBtnname(cursor.getString(cursor
						.getColumnIndex("btmname")));
				buttom.setBtnorder(cursor.getString(cursor
						.getColumnIndex("btmorder")));
				buttom.setBtntype(cursor.getString(cursor
						.getColumnIndex("btmtype")));
				buttom.setBtnvalue(cursor.getString(cursor
						.getColumnIndex("btmvalue")));
				Btnlist.add(buttom);
			}
			if (cursor != null)
				cursor.close();
		}
		return Btnlist;
	}
	/**
	 * Returns the count of button rows removed for this id.
	 */
	public static int delect(String id) {
		return getReadableDatabase().delete("brandbuttommetas", "id=?;",
				new String[] { String.valueOf(id) });
	}
	public static int delectAll() {
		return getReadableDatabase().delete("brandbuttommetas", null,
				null);
	}
}
