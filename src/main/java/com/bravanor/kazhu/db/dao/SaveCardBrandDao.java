/*
 * Keeps the brands attached to a card in the Brand table. Each row holds the card's id in cardid
 * plus the brand's own id, logo and name. Saving appends rows without a duplicate check, reading
 * filters by cardid, and delect and delectAll remove rows for one card or for all cards.
 */
package com.bravanor.kazhu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravanor.kazhu.net.json.HotelGroups;

import java.util.ArrayList;
import java.util.List;

public class SaveCardBrandDao extends BaseDao {
	 
	/**
	 * The id parameter goes into cardid, while each brand's getId goes into id. Lookups and
	 * deletes therefore use the card id, not the brand id.
	 */
	public static void saveCardBrand(String id, List<HotelGroups.Brand> Brandlist) {
		for (int i = 0; i < Brandlist.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("cardid", id);
			values.put("id", Brandlist.get(i).getId());
			values.put("logo", Brandlist.get(i).getLogo());
			values.put("name", Brandlist.get(i).getName());
			getWritableDatabase().insert("Brand", null,values);
		}
	 
	}

	/**
	 * Returns an empty list when the card has no brands. cardid itself is not set on the rebuilt
	 * objects.
	 */
	public static List<HotelGroups.Brand> getCardBrand(String id) {
		List<HotelGroups.Brand> Brandlist = new ArrayList<HotelGroups.Brand>();
		String sql = "select * from Brand where cardid=?;";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(id) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HotelGroups.Brand brandbean = new HotelGroups.Brand();
				brandbean.setId(cursor.getString(cursor.getColumnIndex("id")));
				brandbean.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
				brandbean.setName(cursor.getString(cursor.getColumnIndex("name")));
				Brandlist.add(brandbean);
			}
			if (cursor != null)
				cursor.close();
		}
		return Brandlist;
	}
	public static int delect(String id) {
		return getReadableDatabase().delete("Brand", "cardid=?;",
				new String[] { String.valueOf(id) });
	}
	/**
	 * Removes every brand row for every card and returns how many were removed.
	 */
	public static int delectAll() {
		return getReadableDatabase().delete("Brand", null,
				null);
	}
}
