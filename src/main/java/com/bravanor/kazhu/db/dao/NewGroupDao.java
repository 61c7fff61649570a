/*
 * Records which groups belong to a uid in the newgroups table, one row per uid and groupid pair.
 * updateNewGroup only ever inserts and is guarded by isExist, so an existing pair keeps its
 * original grouptype and timestamps. getNewGroups lists every row for a uid, and deleteNewGroup
 * drops them all at once.
 */
package com.bravanor.kazhu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravanor.kazhu.db.entity.NewGroup;

import java.util.ArrayList;
import java.util.List;

public class NewGroupDao extends BaseDao{

	// Returns true only when a new row was inserted; an existing pair gives false.
	public static boolean updateNewGroup(String uid,String groupid,String grouptype) {
		long time = System.currentTimeMillis();
		
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("groupid", groupid);
		values.put("grouptype", grouptype);
		values.put("date_add", time);
		values.put("date_modify", time);
		// flag starts false, so both the existing-pair path and a failed insert, which returns -1,
		// give false.
		boolean flag = false;
		if (!isExist(uid,groupid)) {
			long rowid = getWritableDatabase().insert("newgroups", null,
					values);
			if (rowid > 0) {
				flag = true;
			}
		} 
		return flag;
	}

	/**
	 * True when at least one row has both this uid and this groupid; a match on only one of the
	 * two does not count.
	 */
	public static boolean isExist(String uid,String groupid) {
		String sql = "select * from newgroups where uid=? and groupid=?;";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(uid), String.valueOf(groupid) });
		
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
	 * Deletes every group row for the uid and returns how many were removed.
	 */
	public static int deleteNewGroup(String uid) {
		return getReadableDatabase().delete("newgroups", "uid=?;", new String[] { String.valueOf(uid) });
	}
	
	/**
	 * Returns an empty list, never null, when nothing matches. The uid column is not read back
	 * into the NewGroup objects.
	 */
	public static List<NewGroup> getNewGroups(String uid) {
		String sql = "select * from newgroups where uid=?;";
		Cursor cursor = getReadableDatabase().rawQuery(sql,
				new String[] { String.valueOf(uid) });
		List<NewGroup> newroups = new ArrayList<NewGroup>();
		newroups.clear();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				NewGroup newroup = new NewGroup();
				newroup.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				newroup.setGroupid(cursor.getString(cursor.getColumnIndex("groupid")));
				newroup.setGrouptype(cursor.getString(cursor.getColumnIndex("grouptype")));
				newroup.setCreateTime(cursor.getLong(cursor.getColumnIndex("date_add")));
				newroup.setModifyTime(cursor.getLong(cursor.getColumnIndex("date_modify")));
				newroups.add(newroup);
			}
			cursor.close();
		}
		return newroups;
	}


}
