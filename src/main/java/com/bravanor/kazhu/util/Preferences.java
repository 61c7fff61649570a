package com.bravanor.kazhu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings file. The type of a value is taken from the default given when reading and
 * from the value itself when writing: String, Integer, Boolean or Float.
 */
public class Preferences {
	private static final String PREFERENCES_NAME = "kazhu_preferences";

	private Preferences() {
	}

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE: only this app can read the file.
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the stored value, or defaultValue when the key is not set; a String default may be
	 * null.
	 */
	public static Object getSharedPreferences(Context context, String key, Object defaultValue) {
		// A stored value of another type than the default throws ClassCastException.
		SharedPreferences sp = getPreferences(context);
		if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		} else if (defaultValue == null || defaultValue instanceof String) {
			return sp.getString(key, (String) defaultValue);
		}
		// Long and every other type are refused.
		throw new IllegalArgumentException("Unsupported preference type: "
				+ defaultValue.getClass().getName());
	}

	/**
	 * Stores the value; null removes the key, so the next read gives the default.
	 */
	public static void setEditor(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			throw new IllegalArgumentException("Unsupported preference type: "
					+ value.getClass().getName());
		}
		// commit writes synchronously on the calling thread; its result is not checked.
		editor.commit();
	}
}
