/*
 * Describes the Brand table through column-name constants, a static column-to-type map and the
 * getTableName and getTableMap overrides.
 */
package com.bravanor.kazhu.db.columns;

import java.util.HashMap;
import java.util.Map;

public class SaveCardBrandColumn extends DatabaseColumns {

	public static final String TABLE_NAME = "Brand";

	/**
	 * Here ID names the cardid column and BRANDID names the id column, so a lookup by ID matches
	 * cardid.
	 */
	public static final String ID = "cardid";
	public static final String BRANDID = "id";
	public static final String NAME = "name";
	public static final String LOGO = "logo";

	private static final Map<String, String> mColumnsMap = new HashMap<String, String>();
	static {
		mColumnsMap.put(ID, "text not null");
		mColumnsMap.put(BRANDID, "text");
		mColumnsMap.put(NAME, "text");
		mColumnsMap.put(LOGO, "text");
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
