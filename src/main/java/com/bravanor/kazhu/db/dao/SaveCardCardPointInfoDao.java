/*
 * Saves and loads one card's point summary, a HotelGroups.CardPoint, as a row in
 * SaveCardCardPointInfoColumn keyed by id. Saving inserts without removing an older row for the
 * same id, and the getter then keeps the values of the last row the cursor yields. The delete
 * methods remove one card's rows or all rows.
 */
package com.bravanor.kazhu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravanor.kazhu.net.json.HotelGroups;

public class SaveCardCardPointInfoDao extends BaseDao{
	/**
	 * cardPoint must be non-null. Twelve fields are copied, each under a column of the same name,
	 * and the insert result is not checked.
	 */
	public static void saveCardCardPointInfo(String id ,HotelGroups.CardPoint cardPoint ){
		    ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("barcode", cardPoint.getBarcode());
			values.put("cardimage", cardPoint.getCardimage());
			values.put("cardlevel", cardPoint.getCardlevel());
			values.put("cardno", cardPoint.getCardno());
			values.put("email", cardPoint.getEmail());
			values.put("expiredate", cardPoint.getExpiredate());
			values.put("holder_name", cardPoint.getHolder_name());
			values.put("lastupdate", cardPoint.getLastupdate());
			values.put("mobile", cardPoint.getMobile());
			values.put("points", cardPoint.getPoints());
			values.put("pointtype", cardPoint.getPointtype());
			values.put("qcode", cardPoint.getQcode());
			getWritableDatabase().insert("SaveCardCardPointInfoColumn", null,
					values);
	}
	/**
	 * Never returns null: when no row matches, the caller gets a CardPoint with none of its fields
	 * set.
	 */
	public static HotelGroups.CardPoint getCardCardPointInfo(String id) {
		String sql = "select * from SaveCardCardPointInfoColumn where id=?;";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(id) });
		// Created before the loop and reused, so with several rows each pass overwrites the same
		// object and the last row's values remain.
		HotelGroups.CardPoint cardPoint= new HotelGroups.CardPoint();
        if (cursor != null) {
			while (cursor.moveToNext()) {	 
			    cardPoint.setBarcode(cursor.getString(cursor
						.getColumnIndex("barcode")));
			    cardPoint.setCardimage(cursor.getString(cursor
						.getColumnIndex("cardimage")));
			    cardPoint.setCardlevel(cursor.getString(cursor
						.getColumnIndex("cardlevel")));
			    cardPoint.setCardno(cursor.getString(cursor
						.getColumnIndex("cardno")));
			    cardPoint.setEmail(cursor.getString(cursor
						.getColumnIndex("email")));
			    cardPoint.setExpiredate(cursor.getString(cursor
						.getColumnIndex("expiredate")));
			    cardPoint.setHolder_name(cursor.getString(cursor
						.getColumnIndex("holder_name")));
			    cardPoint.setLastupdate(cursor.getString(cursor
						.getColumnIndex("lastupdate")));
			    cardPoint.setMobile(cursor.getString(cursor
						.getColumnIndex("mobile")));
			    cardPoint.setPoints(cursor.getString(cursor
						.getColumnIndex("points")));
			    cardPoint.setPointtype(cursor.getString(cursor
						.getColumnIndex("pointtype")));
			    cardPoint.setQcode(cursor.getString(cursor
						.getColumnIndex("qcode")));		
			}
			if (cursor != null)
				cursor.close();
		}
        
		return cardPoint;		
	}
	/**
	 * Returns the number of summary rows removed for the id.
	 */
	public static int delect(String id) {
		return getReadableDatabase().delete("SaveCardCardPointInfoColumn", "id=?;",
				new String[] { String.valueOf(id) });
	}
	public static int delectAll() {
		return getReadableDatabase().delete("SaveCardCardPointInfoColumn", null,
				null);
	}

}
