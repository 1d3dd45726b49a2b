/*
 * Reads and writes typed values in the private SharedPreferences file "bengbu" through one lazily
 * created instance. The generic write and read methods pick the typed setter or getter from the
 * runtime class of the value or default, and each save/get pair below (logins, playback flags,
 * news size, version code) goes through them with the application context. Every write or remove
 * commits at once.
 */
package com.smart.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.smart.app.MyApplication;

/**
 * 读写SharedPreference工具类
 */
public class PreferencesHelper {

	private static PreferencesHelper mInstance = null;

	/**
	 * Created on the first call and returned on later ones.
	 */
	public static PreferencesHelper getInstance() {
		if (mInstance == null) {
			synchronized (PreferencesHelper.class) {
				mInstance = new PreferencesHelper();
			}
		}
		return mInstance;
	}

	/**
	 * The runtime class of value picks the put method. Other types write nothing but still
	 * commit, and a null value throws NullPointerException. commit writes synchronously.
	 */
	public void writeToPreferences(Context context, String key,
			Object value) {
		SharedPreferences.Editor editor = getEditor(context);
		String type = value.getClass().getSimpleName();
		if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) value);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) value);
		} else if ("String".equals(type)) {
			editor.putString(key, (String) value);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) value);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) value);
		}
		editor.commit();
	}

	/**
	 * The class of defValue picks the getter, and the stored value or defValue comes back boxed.
	 * An unsupported default type returns null, a null defValue throws NullPointerException, and a
	 * key stored as another type makes SharedPreferences throw ClassCastException.
	 */
	public Object readFromPreferences(Context context, String key,
			Object defValue) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		String type = defValue.getClass().getSimpleName();
		if ("Integer".equals(type)) {
			return Integer.valueOf(sharedPreferences.getInt(key,
					(Integer) defValue));
		} else if ("Boolean".equals(type)) {
			return Boolean.valueOf(sharedPreferences.getBoolean(key,
					(Boolean) defValue));
		} else if ("String".equals(type)) {
			return sharedPreferences.getString(key,
					(String) defValue);
		} else if ("Float".equals(type)) {
			return Float.valueOf(sharedPreferences.getFloat(key,
					(Float) defValue));
		} else if ("Long".equals(type)) {
			return Long.valueOf(sharedPreferences.getLong(key,
					(Long) defValue));
		}
		return null;
	}

	public void removeFromPreferences(Context context, String[] keys) {
		for (int i = 0; i < keys.length; i++) {
			// Each key gets its own commit, always through the application context.
			removeFromPreferences(MyApplication.getInstance(), keys[i]);
		}
	}

	public void removeFromPreferences(Context context, String key) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.remove(key);
		editor.commit();
	}

	public SharedPreferences.Editor getEditor(Context context) {
		return getSharedPreferences(context).edit();
	}

	public SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(
				"bengbu", Context.MODE_PRIVATE);
	}

	public String[] getUser() {
		// Missing entries come back as empty strings; index 0 is the username and index 1 the
		// password.
		String username = (String) readFromPreferences(
				MyApplication.getInstance(), "username", "");
		String password = (String) readFromPreferences(
				MyApplication.getInstance(), "password", "");
		return new String[] { username, password };
	}

	public void saveUser(String username, String password) {
		// Two separate commits, one per key.
		writeToPreferences(MyApplication.getInstance(), "username",
				username);
		writeToPreferences(MyApplication.getInstance(), "password",
				password);
	}

	public String[] getUser_new() {
		// Same layout as getUser but under separate keys, so the two stored logins do not
		// overwrite each other.
		String username = (String) readFromPreferences(
				MyApplication.getInstance(), "username_new", "");
		String password = (String) readFromPreferences(
				MyApplication.getInstance(), "password_new", "");
		return new String[] { username, password };
	}

	public void saveUser_new(String username, String password) {
		writeToPreferences(MyApplication.getInstance(), "username_new",
				username);
		writeToPreferences(MyApplication.getInstance(), "password_new",
				password);
	}

	public void removeUser() {
		// Removes only the first login pair; the "_new" keys stay.
		removeFromPreferences(MyApplication.getInstance(), new String[] {
				"username", "password" });
	}

	public void saveAutoPlay(boolean autoPlay) {
		writeToPreferences(MyApplication.getInstance(), "auto_play",
				autoPlay);
	}

	public boolean getAutoPlay() {
		// The Boolean default makes readFromPreferences use getBoolean, so this unboxes to false
		// while the key is unset.
		return (Boolean) readFromPreferences(MyApplication.getInstance(),
				"auto_play", false);
	}

	public void saveRememberPassword(boolean rememberPassword) {
		writeToPreferences(MyApplication.getInstance(), "remember_password",
				rememberPassword);
	}

	public boolean getRememberPassword() {
		return (Boolean) readFromPreferences(MyApplication.getInstance(),
				"remember_password", false);
	}

	public void saveHardDecoding(boolean hardDecoding) {
		writeToPreferences(MyApplication.getInstance(), "hard_decoding",
				hardDecoding);
	}

	public boolean getHardDecoding() {
		return (Boolean) readFromPreferences(MyApplication.getInstance(),
				"hard_decoding", false);
	}

	public void saveNewsSize(int newsSize) {
		writeToPreferences(MyApplication.getInstance(), "news_size",
				newsSize);
	}

	public int getNewsSize() {
		// Defaults to 3 when nothing has been saved.
		return (Integer) readFromPreferences(MyApplication.getInstance(),
				"news_size", 3);
	}

	public void savePlayNetwork(boolean playNetwork) {
		writeToPreferences(MyApplication.getInstance(), "play_network",
				playNetwork);
	}

	public boolean getPlayNetwork() {
		// Unlike the other flags, this one defaults to true.
		return (Boolean) readFromPreferences(MyApplication.getInstance(),
				"play_network", true);
	}

	public int getVersionCode() {
		return (Integer) readFromPreferences(MyApplication.getInstance(),
				"version_code", 0);
	}
	
	public void saveVersionCode(int versionCode){
		writeToPreferences(MyApplication.getInstance(), "version_code",
				versionCode);
	}
}
