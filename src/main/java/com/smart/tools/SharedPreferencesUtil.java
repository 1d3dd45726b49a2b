/*
 * Stores and reads single values in the preferences file named by FILE_NAME. It picks the typed
 * put or get call from the runtime type of the value or of the default.
 */
package com.smart.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按默认值/数据的类型读写SharedPreferences
 */
public class SharedPreferencesUtil {

	private static final String FILE_NAME = "bengbu";

	public static void saveData(Context context, String key, Object data) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (data instanceof Integer) {
			editor.putInt(key, (Integer) data);
		} else if (data instanceof Boolean) {
			editor.putBoolean(key, (Boolean) data);
		} else if (data instanceof String) {
			editor.putString(key, (String) data);
		} else if (data instanceof Float) {
			editor.putFloat(key, (Float) data);
		} else if (data instanceof Long) {
			editor.putLong(key, (Long) data);
		}
		// commit writes synchronously. A value of any other type, or null, adds no entry, but
		// commit still runs.
		editor.commit();
	}

	/**
	 * The default's type picks the getter; other types give null.
	 */
	public static Object getData(Context context, String key, Object defValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defValue instanceof Integer) {
			// SharedPreferences throws ClassCastException when the key was stored with a different
			// type than the default's.
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof String) {
			return sp.getString(key, (String) defValue);
		} else if (defValue instanceof Float) {
			return sp.getFloat(key, (Float) defValue);
		} else if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		}
		return null;
	}
}
