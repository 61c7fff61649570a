/*
 * Opens the SQLite file kazhu.db at schema version 15 and builds its tables from the classes
 * returned by DatabaseColumns.getSubClasses. getInstance hands out one shared helper. operateTable
 * does both jobs, and its string argument picks which. onCreate runs each class's create
 * statement. A version change drops every listed table and recreates it, so stored rows are lost
 * on upgrade.
 */
package com.bravanor.kazhu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bravanor.kazhu.KaZhuApplication;
import com.bravanor.kazhu.db.columns.DatabaseColumns;
import com.bravanor.kazhu.util.L;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 15;
    
    private static DatabaseHelper mDatabaseHelper = null;
    /**
     * Synchronized so that concurrent first calls create only one helper; it is built on the
     * application context, not on any caller's context.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (null == mDatabaseHelper)
            mDatabaseHelper = new DatabaseHelper(
                    KaZhuApplication.getContext());

        return mDatabaseHelper;
    }

    public DatabaseHelper(Context context) {
        super(context, "kazhu.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            L.e("Database onCreate");
            operateTable(db, "");
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.e("Database onUpgrade");
        // Every table is dropped before any is recreated: all the DROP TABLE IF EXISTS statements
        // run first, and then onCreate runs each create statement, leaving the tables empty.
        if (oldVersion != newVersion) {
            operateTable(db, "DROP TABLE IF EXISTS ");
            onCreate(db);
        }
    }

    // An empty or null operateString creates the tables; otherwise it is prefixed to each table name
    private void operateTable(SQLiteDatabase db, String operateString) {
        @SuppressWarnings("unchecked")
        Class<DatabaseColumns>[] clazz = DatabaseColumns.getSubClasses();

        for (int i = 0; i < clazz.length; ++i) {
            DatabaseColumns column;
            try {
                // newInstance needs an accessible no-argument constructor. A failure for one
                // class, including a failed SQL statement, is caught here, so the remaining
                // classes are still processed.
                column = clazz[i].newInstance();
                if ("".equals(operateString)
                        || null == operateString) {
                    Log.i("columns.getTableCreateor()",column.getTableCreateor());
                    db.execSQL(column.getTableCreateor());
                } else {
                    db.execSQL(operateString + column.getTableName());
                }
            } catch (Exception e) {
                L.e("operate table exception.", e);
            }
        }
    }
}
