/*
 * Gives the DAO subclasses static access to the database handles of the single DatabaseHelper
 * instance, asking the helper again on each call instead of keeping a handle.
 */
package com.bravanor.kazhu.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.bravanor.kazhu.db.DatabaseHelper;

/**
 * Base of the DAOs: the shared kazhu.db connection.
 */
public class BaseDao {

	protected static SQLiteDatabase getReadableDatabase() {
		return DatabaseHelper.getInstance().getReadableDatabase();
	}

	protected static SQLiteDatabase getWritableDatabase() {
		return DatabaseHelper.getInstance().getWritableDatabase();
	}
}
