/*
 * Stores and reads one point-activity row per group id in SaveCardPointActColumn. Its list of
 * entries is handed to SaveCardPointActInfoDao under the same id, so parent and entries are tied
 * only by that shared id value.
 */
package com.bravanor.kazhu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravanor.kazhu.net.json.HotelGroups;

public class SaveCardPointActDao extends BaseDao {
	
	//保存积分活动
	public static void saveCardPointAct(String id,HotelGroups.PointAct pointact) {
		// pointact must not be null, since its getters are called directly; SaveCardDao checks
		// this before calling.
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("valid_count", pointact.getValid_count());
		values.put("if_new", pointact.getIf_new());
		values.put("maxpoints", pointact.getMaxpoints());
		
		// The entries are written before the parent row, both keyed by the same id.
		SaveCardPointActInfoDao.saveCardPointActInfo(id, pointact.getPointactinfos());
		
		getWritableDatabase().insert("SaveCardPointActColumn", null, values);
	}
	
	//查询积分活动
	public static HotelGroups.PointAct getCardPointAct(String id) {
		// This default is what callers get when no row matches, so the result is never null. If
		// several rows share the id, each pass replaces pointact and the last row wins.
		HotelGroups.PointAct pointact = new HotelGroups.PointAct();
		String sql = "select * from SaveCardPointActColumn where id=?;";
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(id) });
		if (cursor != null) {
			while(cursor.moveToNext()) {
				pointact = new HotelGroups.PointAct();
				pointact.setValid_count(cursor.getString(cursor.getColumnIndex("valid_count")));
				pointact.setIf_new(cursor.getString(cursor.getColumnIndex("if_new")));
				pointact.setMaxpoints(cursor.getString(cursor.getColumnIndex("maxpoints")));
				// The entry list is loaded by the method's id argument, which matches the row's id
				// because the query filtered on it.
				pointact.setPointactinfos(SaveCardPointActInfoDao.getPointActInfoList(id));
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return pointact;
	}
	
	
	//删除积分活动
	public static int delete(String id) {
		// Entries are removed before the parent row. The return value counts only parent rows.
		getReadableDatabase().delete("SaveCardPointActInfo", "id=?", new String[] { String.valueOf(id) });
		return getReadableDatabase().delete("SaveCardPointActColumn", "id=?", new String[] { String.valueOf(id) });
	}
	
	//删除所有积分活动
	public static int deleteAll() {
		getReadableDatabase().delete("SaveCardPointActInfo", null, null);
		return getReadableDatabase().delete("SaveCardPointActColumn", null, null);
	}
}
