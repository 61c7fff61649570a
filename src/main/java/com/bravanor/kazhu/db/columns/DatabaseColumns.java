package com.bravanor.kazhu.db.columns;

import java.util.Map;

/**
 * Schema of one table: its name and its columns (name to SQL type). DatabaseHelper creates and
 * drops every class listed in getSubClasses.
 */
public abstract class DatabaseColumns {

	/**
	 * Every table of kazhu.db; each class needs a public no-argument constructor.
	 */
	public static Class[] getSubClasses() {
		// A table missing from this list is never created or dropped by DatabaseHelper.
		return new Class[] { SaveCardColumn.class, SaveCardBrandColumn.class,
				SaveCardBrandButtommetaColumn.class, SaveCardCardPointInfoColumn.class,
				SaveCardCardPointChangeColumn.class, SaveCardCardStayColumn.class,
				SaveCardCardStayInfoColumn.class, SaveCardPointActColumn.class,
				SaveCardPointActInfo.class, ThirdLoginColumn.class, FavoriteColumn.class,
				HistoryColumn.class, NewGroupColumn.class, SearchHistoryColumn.class };
	}

	public abstract String getTableName();

	protected abstract Map<String, String> getTableMap();

	/**
	 * CREATE TABLE statement built from the column map. Column names are quoted, so keywords
	 * such as "key", "desc" and "call" can be column names.
	 */
	public String getTableCreateor() {
		// IF NOT EXISTS leaves an existing table and its rows untouched when this runs again.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(getTableName()).append(" (");
		boolean first = true;
		// Columns follow the map's iteration order, and the LinkedHashMaps of the subclasses keep
		// insertion order.
		for (Map.Entry<String, String> column : getTableMap().entrySet()) {
			if (!first) {
				sql.append(", ");
			}
			// For example, KEY gives "key" text not null.
			sql.append('"').append(column.getKey()).append("\" ").append(column.getValue());
			first = false;
		}
		sql.append(");");
		return sql.toString();
	}
}
