/*
 * Persists a card's stay summary, a HotelGroups.Stay, in SaveCardCardStayColumn, and its nested
 * stay-info list through SaveCardCardStayInfoDao, both keyed by the same id. Saving writes the
 * info rows before the summary row. Loading reads the summary and then fetches the list by id, and
 * delete removes the info rows before the summary.
 */
package com.bravanor.kazhu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravanor.kazhu.net.json.HotelGroups;

public class SaveCardCardStayDao extends BaseDao{
	/**
	 * stay and its getStayinfos list must be non-null, because the list's size is read before any
	 * write.
	 */
	public static void  saveCardCardStay(String id,HotelGroups.Stay stay) {
		    ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("exchange_num",stay.getExchange_num());
			values .put("exchange_name" , stay.getExchange_name());
			values.put("exchange_pre",stay.getExchange_pre());
			values.put("grade_num" ,stay.getGrade_num());
			values.put("grade_name" ,stay.getGrade_name());
			values.put("grade_sum" ,stay.getGrade_sum());
			// Runs before the summary insert, so if it throws, no summary row is written for this
			// id.
			SaveCardCardStayInfoDao. saveCardCardStayInfo(id,stay.getStayinfos());
			getWritableDatabase().insert("SaveCardCardStayColumn", null,
					values);
	}
	 public static HotelGroups.Stay getCardCardStay( String id){
		 String sql = "select * from SaveCardCardStayColumn where id=?;";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(id) });
		// Returned as is, with no fields and no stay infos, when no summary row matches.
		HotelGroups.Stay stay = new HotelGroups.Stay();
		if (cursor != null) {
			while (cursor.moveToNext()) {	 
				// A fresh Stay is built per row, so with duplicate rows the last one wins. The
				// info list is fetched again on each pass and holds the rows from every save for
				// the id.
				stay= new HotelGroups.Stay();
				stay.setExchange_name(cursor.getString(cursor
						.getColumnIndex("exchange_name")));
				stay.setExchange_num(cursor.getString(cursor
						.getColumnIndex("exchange_num")));
				stay.setExchange_pre(cursor.getString(cursor
						.getColumnIndex("exchange_pre")));
				stay.setGrade_num(cursor.getString(cursor
						.getColumnIndex("grade_num")));
				stay.setGrade_name(cursor.getString(cursor
						.getColumnIndex("grade_name")));
				stay.setGrade_sum(cursor.getString(cursor
						.getColumnIndex("grade_sum")));
				stay.setStayinfos(SaveCardCardStayInfoDao. getStayInfoList(id));
			}
			if (cursor != null)
				cursor.close();
		}
        
		return stay;		
	 }
	 /**
	  * Returns only the count of summary rows deleted; the count of removed info rows is dropped.
	  */
	 public static int delete(String id) {
		  SaveCardCardStayInfoDao.delete(id);
		 return getReadableDatabase().delete("SaveCardCardStayColumn", "id=?;",
				new String[] { String.valueOf(id) });
	 }
	 /**
	  * Clears the SaveCardPointActInfo table and then the summary table. The returned count covers
	  * only the summary table.
	  */
	 public static int deleteAll() {
		 getReadableDatabase().delete("SaveCardPointActInfo", null, null);
		 return getReadableDatabase().delete("SaveCardCardStayColumn", null, null);
	 }
}
