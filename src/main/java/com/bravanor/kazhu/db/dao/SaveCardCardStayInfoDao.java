/*
 * Stores the HotelGroups.StayInfo entries that belong to a card's stay, one row per entry in
 * SaveCardCardStayInfoColumn, all tagged with the card id. SaveCardCardStayDao calls
 * saveCardCardStayInfo and getStayInfoList when saving and loading a Stay, and calls delete by id
 * during its own delete. Rows are appended on each save, so the table holds every entry saved for
 * an id until that id is deleted.
 */
package com.bravanor.kazhu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravanor.kazhu.net.json.HotelGroups;

import java.util.ArrayList;
import java.util.List;

public class SaveCardCardStayInfoDao extends BaseDao{
	/**
	 * StayInfolist must be non-null, and an empty list writes nothing. Each entry must also be
	 * non-null, because its getters are called directly.
	 */
	public static void saveCardCardStayInfo(String id,List<HotelGroups.StayInfo> StayInfolist){
		if(StayInfolist.size()>0){
		    for(HotelGroups.StayInfo stayInfo:StayInfolist){
		    	ContentValues values = new ContentValues();
				values.put("id", id);
				values.put("stayed_num", stayInfo.getStayed_num());
				values.put("stayed_name", stayInfo.getStayed_name());
				values.put("upgrade_num", stayInfo.getUpgrade_num());
				values. put("upgrade_name", stayInfo.getUpgrade_name());
				values.put("savegrade_num", stayInfo.getSavegrade_num());
				values.put("savegrade_name", stayInfo.getSavegrade_name());
				values.put("type_name", stayInfo.getType_name());
				values.put("unit", stayInfo.getUnit());
				values.put( "percent_name", stayInfo.getPercent_name());				
				getWritableDatabase().insert("SaveCardCardStayInfoColumn", null,
						values);
		    }
		}
	}
	 /**
	  * Rebuilds the entries in the order the query yields rows, with nine string fields each.
	  * Returns an empty list, never null, when the id has no rows.
	  */
	 public static List<HotelGroups.StayInfo> getStayInfoList(String id){
		 List<HotelGroups.StayInfo> stayInfolist = new ArrayList<HotelGroups.StayInfo>();
			String sql = "select * from SaveCardCardStayInfoColumn where id=?;";
			Cursor cursor = getReadableDatabase().rawQuery(sql,
					new String[] { String.valueOf(id) });
			if (cursor != null) {
				while (cursor.moveToNext()) {	 
					HotelGroups.StayInfo stayInfo = new HotelGroups.StayInfo();
					stayInfo.setStayed_num(cursor.getString(cursor
							.getColumnIndex("stayed_num")));
					stayInfo.setStayed_name(cursor.getString(cursor
							.getColumnIndex("stayed_name")));
					stayInfo.setUpgrade_num(cursor.getString(cursor
							.getColumnIndex("upgrade_num")));
					stayInfo.setUpgrade_name(cursor.getString(cursor
							.getColumnIndex("upgrade_name")));
					stayInfo.setSavegrade_num(cursor.getString(cursor
							.getColumnIndex("savegrade_num")));
					stayInfo.setSavegrade_name(cursor.getString(cursor
							.getColumnIndex("savegrade_name")));
					stayInfo.setType_name(cursor.getString(cursor
							.getColumnIndex("type_name")));
					stayInfo.setUnit(cursor.getString(cursor
							.getColumnIndex("unit")));
					stayInfo.setPercent_name(cursor.getString(cursor
							.getColumnIndex("percent_name")));
					stayInfolist.add(stayInfo);
				}
				if (cursor != null)
					cursor.close();
			}
			return stayInfolist;
	 }
	 /**
	  * Returns the number of entries removed for the id.
	  */
	 public static int delete(String id) {
			return getReadableDatabase().delete("SaveCardCardStayInfoColumn", "id=?;",
					new String[] { String.valueOf(id) });
	}
	/**
	 * Empties the table for every id and returns the number of rows removed.
	 */
	public static int deleteAll() {
		return getReadableDatabase().delete("SaveCardCardStayInfoColumn", null,
				null);
	}
	 
}
