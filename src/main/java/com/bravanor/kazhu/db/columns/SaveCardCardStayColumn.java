/*
 * Describes the SaveCardCardStayColumn table: an id plus two groups of three text columns,
 * exchange_ and grade_. Each column is registered with its SQLite type clause in a static map that
 * is built once when the class loads and returned by getTableMap.
 */
package com.bravanor.kazhu.db.columns;

import java.util.HashMap;
import java.util.Map;

public class SaveCardCardStayColumn extends DatabaseColumns {

	public static final String TABLE_NAME = "SaveCardCardStayColumn";

	public static final String ID = "id";
	
	public static final String EXCHANGE_NUM = "exchange_num";
	public static final String EXCHANGE_NAME = "exchange_name";
	public static final String EXCHANGE_PRE = "exchange_pre";
	
	public static final String GRADE_NUM = "grade_num";
	public static final String GRADE_NAME = "grade_name";
	public static final String GRADE_SUM = "grade_sum";

	private static final Map<String, String> mColumnsMap = new HashMap<String, String>();
	static {
		// Only id carries not null, so an insert without an id fails, while any exchange or grade
		// column may be left null.
		mColumnsMap.put(ID, "text not null");
		mColumnsMap.put(EXCHANGE_NUM, "text");
		mColumnsMap.put(EXCHANGE_NAME, "text");
		mColumnsMap.put(EXCHANGE_PRE, "text");
		mColumnsMap.put(GRADE_NUM, "text");
		mColumnsMap.put(GRADE_NAME, "text");
		mColumnsMap.put(GRADE_SUM, "text");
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
