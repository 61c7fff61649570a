/*
 * Keeps a flat list of point-activity entries in SaveCardPointActInfo, each row tagged with the
 * owning group's id. Entries have no key of their own here: saving appends rows, reading returns
 * every row for an id, and deleting removes them by id or all at once.
 */
package com.bravanor.kazhu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravanor.kazhu.net.json.HotelGroups;

import java.util.ArrayList;
import java.util.List;

public class SaveCardPointActInfoDao extends BaseDao {
	
	
	//保存积分活动信息
	public static void saveCardPointActInfo(String id,List<HotelGroups.PointActInfo> pointactinfo) {
		// pointactinfo must not be null, because size() is called on it. An empty list writes no
		// rows.
		if (pointactinfo.size() > 0) {
			for(HotelGroups.PointActInfo info : pointactinfo) {
				// Each entry becomes its own row carrying the shared id. For example, three
				// entries for group "5" give three rows whose id is "5".
				ContentValues values = new ContentValues();
				values.put("id", id);
				values.put("pointactid", info.getPointactid());
				values.put("pointactname", info.getPointactname());
				values.put("points", info.getPoints());
				values.put("if_new", info.getIf_new());
				values.put("useendtime", info.getUseendtime());
				values.put("if_expired", info.getIf_expired());
				
				
				// Rows are appended, so saving the same id twice without deleting in between
				// doubles its entries. SaveCardDao avoids this by clearing the table first.
				getWritableDatabase().insert("SaveCardPointActInfo", null, values);
			}
		}
		
	}
	
	//查询积分活动信息
	public static List<HotelGroups.PointActInfo> getPointActInfoList(String id) {
		// Returned as an empty list, never null, when no rows match the id.
		List<HotelGroups.PointActInfo> pointactinfo = new ArrayList<HotelGroups.PointActInfo>();
		String sql = "select * from SaveCardPointActInfo where id=?;";
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(id) });
		if (cursor != null) {
			// Entries come back in the order SQLite returns them, with no ORDER BY.
			while (cursor.moveToNext()) {
				HotelGroups.PointActInfo pointactinfoBean = new HotelGroups.PointActInfo();
				pointactinfoBean.setPointactid(cursor.getString(cursor.getColumnIndex("pointactid")));
				pointactinfoBean.setPointactname(cursor.getString(cursor.getColumnIndex("pointactname")));
				pointactinfoBean.setPoints(cursor.getString(cursor.getColumnIndex("points")));
				pointactinfoBean.setIf_new(cursor.getString(cursor.getColumnIndex("if_new")));
				pointactinfoBean.setUseendtime(cursor.getString(cursor.getColumnIndex("useendtime")));
				pointactinfoBean.setIf_expired(cursor.getString(cursor.getColumnIndex("if_expired")));
				pointactinfo.add(pointactinfoBean);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return pointactinfo;
	}
	
	//删除某个积分活动信息
	public static int delete(String id) {
		// Returns how many entries were removed, for example 3 for the three-entry case above.
		return getReadableDatabase().delete("SaveCardPointActInfo", "id=?", new String[] { String.valueOf(id) });
	}
	
	//删除所有积分活动信息
	public static int deleteAll() {
		return getReadableDatabase().delete("SaveCardPointActInfo", null, null);
	}
}
