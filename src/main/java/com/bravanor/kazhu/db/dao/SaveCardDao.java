/*
 * Replaces and reloads the locally cached list of hotel groups, which is spread over a main
 * CardInfo table and several child tables keyed by the group's id. saveCard first wipes every one
 * of those tables through delectAll, so each call replaces the whole cache instead of merging into
 * it. For each group it writes the child rows (brands, card point info, stay, point changes,
 * bottom buttons, point activity) through the other Save*Dao classes, then its own CardInfo row.
 * getHotelGroups reverses this: each CardInfo row becomes a group whose lists are read back from
 * those same DAOs by the row's id.
 */
package com.bravanor.kazhu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravanor.kazhu.db.DatabaseHelper;
import com.bravanor.kazhu.net.json.HotelGroups;

import java.util.ArrayList;
import java.util.List;

public class SaveCardDao extends BaseDao{
	
	//保存卡片
	public static void saveCard(List<HotelGroups.HotelGroup> card) {
		//清空列表
		DatabaseHelper.getInstance();
		// Clearing first means a group left out of card vanishes from the cache, and saving the
		// same list twice leaves one copy, not two. An empty list just clears everything; card
		// itself must not be null, since the loop below iterates it.
		delectAll();
		
		// Every child DAO gets hg.getId() as its key, and getHotelGroups later looks the rows up
		// with that same id, so the id must be stable between saving and reading.
		for (HotelGroups.HotelGroup hg : card) {
			ContentValues values = new ContentValues();
			values.put("id", hg.getId());
			values.put("name", hg.getName());
			values.put("logo", hg.getLogo());
			values.put("call",hg.getCall());
			values.put("desc", hg.getDesc());
			values.put("img", hg.getImg());
			values.put("if_new", hg.getIf_new());
			
			// Brand rows go in before the CardInfo row for this group; the order does not matter
			// for reading, because reads join by id only.
			SaveCardBrandDao.saveCardBrand(hg.getId(),hg.getBrands());
			values.put("type", hg.getType());
			values.put("link", hg.getLink());
			values.put("score_detail", hg.getScoreDetail());
			values.put("color", hg.getColor());
			
			values.put("memberlink", hg.getMemberlink());
			values.put("member_warn", hg.getMember_warn());
			values.put("member_findname", hg.getMember_findname());
			values.put("member_findpsw", hg.getMember_findpsw());
			values.put("member_inputname", hg.getMember_inputname());	
			values.put("member_inputpsw", hg.getMember_inputpsw());
			values.put("if_binded", hg.getIf_binded());	
			values.put("if_subscriptions", hg.getIfSubscription());
			values.put("if_groupexchangeable", hg.getIf_groupexchangeable());
			values.put("if_allowjslogin", hg.getIf_allowjslogin());
			
			values.put("if_supportjslogin", hg.getIf_supportjslogin());
			values.put("if_supportpointschange", hg.getIf_supportpointschange());
			values.put("brandcardtype", hg.getBrandcardtype());
			
			SaveCardCardPointInfoDao.saveCardCardPointInfo(hg.getId(), hg.getCardpoint());
			SaveCardCardStayDao.saveCardCardStay(hg.getId(), hg.getStay());
			SaveCardCardPointChangeDao.saveCardCardPointChange(hg.getId(), hg.getChanges());
			
			SaveCardBrandButtommetaDao.saveBrandButtommeta(hg.getId(), hg.getButtomBtns());
			
			// saveCardPointAct calls methods on the value it gets, so a group with a null point
			// activity writes no point activity rows.
			if (hg.getPointact() != null) {
				SaveCardPointActDao.saveCardPointAct(hg.getId(), hg.getPointact());
			}
			
			// The CardInfo row is written last, after all of this group's child rows.
			getWritableDatabase().insert("CardInfo", null, values);
		}
	}
	
	
	//提取保存的卡片
	public static List<HotelGroups.HotelGroup> getHotelGroups() {
		List<HotelGroups.HotelGroup> groupList = new ArrayList<HotelGroups.HotelGroup>();
		String sql = "select * from CardInfo;";
		// There is no ORDER BY, so the list comes back in whatever order SQLite returns the
		// CardInfo rows.
		Cursor cursor  = getReadableDatabase().rawQuery(sql, null);
		if (cursor != null) {
			while(cursor.moveToNext()) {
				HotelGroups.HotelGroup hotelgroup = new HotelGroups.HotelGroup();
				hotelgroup.setId(cursor.getString(cursor.getColumnIndex("id")));
				hotelgroup.setName(cursor.getString(cursor.getColumnIndex("name")));
				hotelgroup.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
				hotelgroup.setCall(cursor.getString(cursor.getColumnIndex("call")));
				hotelgroup.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
				hotelgroup.setImg(cursor.getString(cursor.getColumnIndex("img")));
				hotelgroup.setType(cursor.getString(cursor.getColumnIndex("type")));
				hotelgroup.setLink(cursor.getString(cursor.getColumnIndex("link")));
				hotelgroup.setScoreDetail(cursor.getString(cursor.getColumnIndex("score_detail")));
				hotelgroup.setColor(cursor.getString(cursor.getColumnIndex("color")));
				hotelgroup.setMember_findname(cursor.getString(cursor.getColumnIndex("member_findname")));
				hotelgroup.setMember_findpsw(cursor.getString(cursor.getColumnIndex("member_findpsw")));
				hotelgroup.setMember_inputname(cursor.getString(cursor.getColumnIndex("member_inputname")));
				hotelgroup.setMember_inputpsw(cursor.getString(cursor.getColumnIndex("member_inputpsw")));
				hotelgroup.setMember_warn(cursor.getString(cursor.getColumnIndex("member_warn")));
				hotelgroup.setMemberlink(cursor.getString(cursor.getColumnIndex("memberlink")));
				hotelgroup.setIfSubscription(cursor.getString(cursor.getColumnIndex("if_subscriptions")));
				hotelgroup.setIf_binded(cursor.getString(cursor.getColumnIndex("if_binded")));
				hotelgroup.setIf_allowjslogin(cursor.getString(cursor.getColumnIndex("if_allowjslogin")));
				hotelgroup.setIf_groupexchangeable(cursor.getString(cursor.getColumnIndex("if_groupexchangeable")));
				hotelgroup.setIf_new(cursor.getString(cursor.getColumnIndex("if_new")));
				
				hotelgroup.setIf_supportjslogin(cursor.getString(cursor.getColumnIndex("if_supportjslogin")));
				hotelgroup.setIf_supportpointschange(cursor.getString(cursor.getColumnIndex("if_supportpointschange")));
				hotelgroup.setBrandcardtype(cursor.getString(cursor.getColumnIndex("brandcardtype")));
				
				// Each child lookup re-reads the id column and runs its own query, so one group
				// costs six extra queries. For example, ten cached groups cost 1 + 60 queries.
				hotelgroup.setBrands(SaveCardBrandDao.getCardBrand(cursor.getString(cursor.getColumnIndex("id"))));
				hotelgroup.setCardpoint(SaveCardCardPointInfoDao.getCardCardPointInfo(cursor.getString(cursor.getColumnIndex("id"))));
				hotelgroup.setChanges(SaveCardCardPointChangeDao.getCardCardPointChange(cursor.getString(cursor.getColumnIndex("id"))));
				hotelgroup.setStay(SaveCardCardStayDao.getCardCardStay(cursor.getString(cursor.getColumnIndex("id"))));
				
				hotelgroup.setButtomBtns(SaveCardBrandButtommetaDao.getBrandButtommeta(cursor.getString(cursor.getColumnIndex("id"))));
				// getCardPointAct returns a new empty PointAct, not null, when no row matches. A
				// group saved with a null point activity therefore comes back with a non-null,
				// empty one.
				hotelgroup.setPointact(SaveCardPointActDao.getCardPointAct(cursor.getString(cursor.getColumnIndex("id"))));
				groupList.add(hotelgroup);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupList;
	}
	
	
	//删除某个卡片
	public static int delect(String id) {
		// The same single-id argument array is reused for every table, because each child table
		// stores the owning group's id in its id column.
		String[] args = new String[] { String.valueOf(id) };
		getReadableDatabase().delete("Brand", "id=?", args);
		getReadableDatabase().delete("SaveCardCardPointInfoColumn", "id=?", args);
		getReadableDatabase().delete("SaveCardCardPointChangeColumn", "id=?", args);
		getReadableDatabase().delete("SaveCardCardStayColumn", "id=?", args);
		getReadableDatabase().delete("brandbuttommetas", "id=?", args);
		getReadableDatabase().delete("SaveCardPointActColumn", "id=?", args);
		// Only the CardInfo count is returned. For example, it is 1 when one group has this id and
		// 0 when none does, whatever was removed from the child tables.
		return getReadableDatabase().delete("CardInfo", "id=?", args);
	}
	
	//删除所有卡片
	public static int delectAll() {
		// Clears nine tables, with CardInfo last. The returned number is how many CardInfo rows
		// were removed.
		getReadableDatabase().delete("Brand",null,null);
		getReadableDatabase().delete("SaveCardCardPointInfoColumn", null, null);
		getReadableDatabase().delete("SaveCardCardPointChangeColumn", null, null);
		getReadableDatabase().delete("SaveCardCardStayColumn",null,null);
		getReadableDatabase().delete("SaveCardCardStayInfoColumn",null,null);
		getReadableDatabase().delete("brandbuttommetas",null,null);
		getReadableDatabase().delete("SaveCardPointActColumn",null,null);
		getReadableDatabase().delete("SaveCardPointActInfo",null,null);
		return getReadableDatabase().delete("CardInfo",null,null);
	}
}
