/*
 * Keeps one row per user id in third_login, holding login details for three providers:
 * qq-prefixed, wx-prefixed and unprefixed fields. updateThirdLogin asks isExist whether the uid
 * has a row and then either updates it or inserts a new one. getThirdLogin maps that row back onto
 * a ThirdLogin entity.
 */
package com.bravanor.kazhu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravanor.kazhu.db.entity.ThirdLogin;

public class ThirdLoginDao extends BaseDao{
	
	//更新或插入第三方登录信息
	public static boolean updateThirdLogin(int uid,String qqkey,String qqnickname, String qqtoken, String qqopen_id,String qqexpire,
			String key,String nickname, String token, String open_id,String expire,
			String wxkey,String wxnickname, String wxtoken,String wxrefreshtoken, String wxopen_id,String wxexpire) {
		// One timestamp fills both date_add and date_modify. On the update path date_add is
		// overwritten too, so it ends up holding the time of the last save.
		long time = System.currentTimeMillis();
		ContentValues values = new ContentValues(); 
		values.put("uid", uid);
		values.put("qqkey", qqkey);
		values.put("qqtoken", qqtoken);
		values.put("qqexpire", qqexpire);
		values.put("qqnickname", qqnickname);
		values.put("qqopen_id", qqopen_id);
		
		values.put("key", key);
		values.put("token", token);
		values.put("expire", expire);
		values.put("nickname", nickname);
		values.put("open_id", open_id);
		
		values.put("wxkey", wxkey);
		values.put("wxtoken", wxtoken);
		values.put("wxrefreshtoken", wxrefreshtoken);
		values.put("wxexpire", wxexpire);
		values.put("wxnickname", wxnickname);
		values.put("wxopen_id", wxopen_id);
		values.put("date_add", time);
		values.put("date_modify", time);
		
		// update reports the number of rows changed, and insert reports the new row id, or -1 on
		// failure. So sign is true when at least one row changed or a row was added.
		boolean sign = false;
		if (isExist(uid)) {
			// Every column is replaced, so passing null for one provider's fields clears that
			// provider's stored values.
			int res = getWritableDatabase().update("third_login", values, "uid='"+uid+"';", null);
			sign = res > 0 ? true : false;
		}else {
			long res = getWritableDatabase().insert("third_login", null, values);
			sign = res > 0 ? true : false;
		}
		return sign;
	}
	/**
	 * True when at least one row has this uid, false when none does or the cursor is null.
	 */
	public static boolean isExist(int uid) {
		boolean sign = false;
		String sql = "select * from third_login where uid='"+uid+"';";
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		if (cursor == null) {
			sign = false;
		}else {
			while (cursor.moveToNext()) {
				sign = true;
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return sign;
	}
	
	//删除第三方登录
	public static int deleteThirdLogin(int uid) {
		String sql = "select * from third_login where uid='"+uid+"';";
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			cursor.getString(cursor.getColumnIndex("qqtoken"));
		}
		
		// Returns how many rows were deleted for this uid, 0 if none.
		return getWritableDatabase().delete("third_login", "uid='"+uid+"';", null);
	}
	
	//查询第三方登录信息
	public static ThirdLogin getThirdLogin(int uid) {
		// Stays null when no row has this uid. With several matching rows, each pass builds a new
		// entity and the last one wins.
		ThirdLogin thirdLogin = null;
		String sql = "select * from third_login where uid='"+uid+"';";
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		if (cursor != null) {
			while(cursor.moveToNext()) {
				thirdLogin = new ThirdLogin();
				// _id is the table's own row key, separate from the uid that lookups use.
				thirdLogin.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				thirdLogin.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				thirdLogin.setQqkey(cursor.getString(cursor.getColumnIndex("qqkey")));
				thirdLogin.setQqtoken(cursor.getString(cursor.getColumnIndex("qqtoken")));
				thirdLogin.setQqexpire(cursor.getString(cursor.getColumnIndex("qqexpire")));
				thirdLogin.setQqnickname(cursor.getString(cursor.getColumnIndex("qqnickname")));
				thirdLogin.setQqopen_id(cursor.getString(cursor.getColumnIndex("qqopen_id")));
				
				thirdLogin.setKey(cursor.getString(cursor.getColumnIndex("key")));
				thirdLogin.setToken(cursor.getString(cursor.getColumnIndex("token")));
				thirdLogin.setExpire(cursor.getString(cursor.getColumnIndex("expire")));
				thirdLogin.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
				thirdLogin.setOpen_id(cursor.getString(cursor.getColumnIndex("open_id")));
				
				thirdLogin.setWxkey(cursor.getString(cursor.getColumnIndex("wxkey")));
				thirdLogin.setWxnickname(cursor.getString(cursor.getColumnIndex("wxnickname")));
				thirdLogin.setWxtoken(cursor.getString(cursor.getColumnIndex("wxtoken")));
				thirdLogin.setWxrefreshtoken(cursor.getString(cursor.getColumnIndex("wxrefreshtoken")));
				thirdLogin.setWxopen_id(cursor.getString(cursor.getColumnIndex("wxopen_id")));
				thirdLogin.setWxexpire(cursor.getString(cursor.getColumnIndex("wxexpire")));
				
				thirdLogin.setCreateTime(cursor.getLong(cursor.getColumnIndex("date_add")));
				thirdLogin.setModifyTime(cursor.getLong(cursor.getColumnIndex("date_modify")));
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return thirdLogin;
	}
}
