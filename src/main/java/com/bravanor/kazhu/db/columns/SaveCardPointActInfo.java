/*
 * Describes the SaveCardPointActInfo table: seven text columns in a static name-to-type map built
 * when the class loads. The getTableName and getTableMap overrides return that map along with the
 * table name.
 */
package com.bravanor.kazhu.db.columns;

import java.util.HashMap;
import java.util.Map;

public class SaveCardPointActInfo extends DatabaseColumns {

	public static final String TABLE_NAME = "SaveCardPointActInfo";

	public static final String ID = "id";
	public static final String POINTACTID = "pointactid";
	public static final String POINTACTNAME = "pointactname";
	public static final String USEENDTIME = "useendtime";
	public static final String POINTS = "points";
	public static final String IF_EXPIRED = "if_expired";
	public static final String IF_NEW = "if_new";

	private static final Map<String, String> mColumnsMap = new HashMap<String, String>();
	static {
		mColumnsMap.put(ID, "text not null");
		// Unlike the sibling tables, this one has two not-null columns: every insert must give
		// both id and pointactid.
		mColumnsMap.put(POINTACTID, "text not null");
		mColumnsMap.put(POINTACTNAME, "text");
		mColumnsMap.put(USEENDTIME, "text");
		mColumnsMap.put(POINTS, "text");
		mColumnsMap.put(IF_EXPIRED, "text");
		mColumnsMap.put(IF_NEW, "text");
	}

	@Override
	public String getTableName() {

		return TABLE_NAME;
	}

	@Override
	protected Map<String, String> getTableMap() {
		return mColumnsMap;
	}
}
