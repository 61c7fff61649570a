/*
 * Describes the third_login table. Columns: an integer _id that SQLite fills by autoincrement, an
 * integer uid, two date columns, and three parallel groups of open id, key, nickname, expire and
 * token columns. The groups are prefixed qq, unprefixed and prefixed wx, and the wx group adds a
 * refresh token. A static map built when the class loads pairs each column with its type clause
 * for getTableMap.
 */
package com.bravanor.kazhu.db.columns;

import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

public class ThirdLoginColumn extends DatabaseColumns {

    public static final String TABLE_NAME = "third_login";
    
    public static final String UID = "uid";
    
    public static final String QQOPEN_ID = "qqopen_id";
    public static final String QQKEY = "qqkey";
    public static final String QQNICKNAME = "qqnickname";
    public static final String QQEXPIRE = "qqexpire";
    public static final String QQTOKEN = "qqtoken";
    
    public static final String OPEN_ID = "open_id";
    public static final String KEY = "key";
    public static final String NICKNAME = "nickname";
    public static final String EXPIRE = "expire";
    public static final String TOKEN = "token";
    
    public static final String WXOPEN_ID = "wxopen_id";
    public static final String WXKEY = "wxkey";
    public static final String WXNICKNAME = "wxnickname";
    public static final String WXEXPIRE = "wxexpire";
    public static final String WXTOKEN = "wxtoken";
    public static final String WXREFRESHTOKEN = "wxrefreshtoken";
    
    
    
    private static final Map<String, String> mColumnsMap = new HashMap<String, String>();
    static {
        // BaseColumns._ID is the _id column that Android cursor adapters expect. Integer primary
        // key makes it the rowid, and autoincrement stops SQLite from reusing the ids of deleted
        // rows.
        mColumnsMap.put(BaseColumns._ID, "integer primary key autoincrement not null");
        mColumnsMap.put(UID, "integer");
        
        mColumnsMap.put(QQKEY, "text");
        mColumnsMap.put(QQNICKNAME, "text");
        mColumnsMap.put(QQTOKEN, "text");
        mColumnsMap.put(QQOPEN_ID, "text");
        mColumnsMap.put(QQEXPIRE, "text");

        mColumnsMap.put(KEY, "text");
        mColumnsMap.put(NICKNAME, "text");
        mColumnsMap.put(TOKEN, "text");
        mColumnsMap.put(OPEN_ID, "text");
        mColumnsMap.put(EXPIRE, "text");
        
        mColumnsMap.put(WXKEY, "text");
        mColumnsMap.put(WXNICKNAME, "text");
        mColumnsMap.put(WXTOKEN, "text");
        mColumnsMap.put(WXREFRESHTOKEN, "text");
        mColumnsMap.put(WXOPEN_ID, "text");
        mColumnsMap.put(WXEXPIRE, "text");
        
        // date_add and date_modify have no constants and are named only by these literal strings.
        // The type localtime contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB, so
        // under SQLite's affinity rules these columns get NUMERIC affinity.
        mColumnsMap.put("date_add", "localtime");
        mColumnsMap.put("date_modify", "localtime");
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
