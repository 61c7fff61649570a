package com.bravanor.kazhu.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Request parameters: an ordered list of key/value pairs, sent in the order they were added.
 * Adding a key that is already present replaces its value in place. Values may be null
 * (HttpManager sends a null value as an empty one).
 */
public class ApiParameters {

	private final List<String> mKeys = new ArrayList<String>();
	private final List<String> mValues = new ArrayList<String>();

	public void add(String key, String value) {
		// Keys stay unique: a repeated key overwrites the value and keeps its first position. E.g.
		// add a=1, b=2, a=3 sends a=3&b=2.
		int index = mKeys.indexOf(key);
		if (index >= 0) {
			mValues.set(index, value);
		} else {
			mKeys.add(key);
			mValues.add(value);
		}
	}

	/**
	 * Stored as decimal text, e.g. 42L becomes "42".
	 */
	public void add(String key, long value) {
		add(key, String.valueOf(value));
	}

	/**
	 * @return the value of key, or null when the key is absent
	 */
	public String getValue(String key) {
		int index = mKeys.indexOf(key);
		return index < 0 ? null : mValues.get(index);
	}

	public void remove(String key) {
		int index = mKeys.indexOf(key);
		if (index >= 0) {
			// Remove from both lists at the same index so keys and values stay paired.
			mKeys.remove(index);
			mValues.remove(index);
		}
	}

	public int size() {
		return mKeys.size();
	}

	public String getKey(int location) {
		return mKeys.get(location);
	}

	public String getValue(int location) {
		return mValues.get(location);
	}
}
