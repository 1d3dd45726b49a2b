package com.smart.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.smart.app.MyApplication;

/**
 * 读写SharedPreference工具类
 */
public class PreferencesHelper {

	private static PreferencesHelper mInstance = null;

	public static PreferencesHelper getInstance() {
		if (mInstance == null) {
			synchronized (PreferencesHelper.class) {
				mInstance = new PreferencesHelper();
			}
		}
		return mInstance;
	}

	/**
	 * The runtime class of paramValue picks the put method. Other types write nothing but still
	 * commit, and a null value throws NullPointerException. commit writes synchronously.
	 */
	public void writeToPreferences(Context context, String paramKey,
			Object paramValue) {
		SharedPreferences.Editor editor = getEditor(context);
		String type = paramValue.getClass().getSimpleName();
		if ("Integer".equals(type)) {
			editor.putInt(paramKey, (Integer) paramValue);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(paramKey, (Boolean) paramValue);
		} else if ("String".equals(type)) {
			editor.putString(paramKey, (String) paramValue);
		} else if ("Float".equals(type)) {
			editor.putFloat(paramKey, (Float) paramValue);
		} else if ("Long".equals(type)) {
			editor.putLong(paramKey, (Long) paramValue);
		}
		editor.commit();
	}

	/**
	 * The default's class decides which getter runs, so it must match the stored type;
	 * SharedPreferences throws ClassCastException on a mismatch. Defaults of unsupported types
	 * return null.
	 */
	public Object readFromPreferences(Context context, String paramKey,
			Object paramDefValue) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		String type = paramDefValue.getClass().getSimpleName();
		if ("Integer".equals(type)) {
			return Integer.valueOf(sharedPreferences.getInt(paramKey,
					(Integer) paramDefValue));
		} else if ("Boolean".equals(type)) {
			return Boolean.valueOf(sharedPreferences.getBoolean(paramKey,
					(Boolean) paramDefValue));
		} else if ("String".equals(type)) {
			return sharedPreferences.getString(paramKey,
					(String) paramDefValue);
		} else if ("Float".equals(type)) {
			return Float.valueOf(sharedPreferences.getFloat(paramKey,
					(Float) paramDefValue));
		} else if ("Long".equals(type)) {
			return Long.valueOf(sharedPreferences.getLong(paramKey,
					(Long) paramDefValue));
		}
		return null;
	}

	public void removeFromPreferences(Context context, String[] paramKeys) {
		for (int i = 0; i < paramKeys.length; i++) {
			removeFromPreferences(MyApplication.getInstance(), paramKeys[i]);
		}
	}

	public void removeFromPreferences(Context context, String paramKey) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.remove(paramKey);
		editor.commit();
	}

	public SharedPreferences.Editor getEditor(Context context) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		return editor;
	}

	/**
	 * Every key in this class lives in the one private file "bengbu".
	 */
	public SharedPreferences getSharedPreferences(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"bengbu", Context.MODE_PRIVATE);
		return sharedPreferences;
	}

	/**
	 * Values that were never saved come back as empty strings.
	 */
	public String[] getUser() {
		String username = (String) readFromPreferences(
				MyApplication.getInstance(), "username", "");
		String password = (String) readFromPreferences(
				MyApplication.getInstance(), "password", "");
		return new String[] { username, password };
	}

	public void saveUser(String paramUsername, String paramPassword) {
		writeToPreferences(MyApplication.getInstance(), "username",
				paramUsername);
		writeToPreferences(MyApplication.getInstance(), "password",
				paramPassword);
	}

	/**
	 * Kept under separate "_new" keys from saveUser; removeUser clears only the original pair.
	 */
	public String[] getUser_new() {
		String username = (String) readFromPreferences(
				MyApplication.getInstance(), "username_new", "");
		String password = (String) readFromPreferences(
				MyApplication.getInstance(), "password_new", "");
		return new String[] { username, password };
	}

	public void saveUser_new(String paramUsername, String paramPassword) {
		writeToPreferences(MyApplication.getInstance(), "username_new",
				paramUsername);
		writeToPreferences(MyApplication.getInstance(), "password_new",
				paramPassword);
	}

	public void removeUser() {
		removeFromPreferences(MyApplication.getInstance(), new String[] {
				"username", "password" });
	}

	public void saveAutoPlay(boolean paramAuotPlay) {
		writeToPreferences(MyApplication.getInstance(), "auto_play",
				paramAuotPlay);
	}

	public boolean getAutoPlay() {
		// The cast relies on the default false being a Boolean, which also sets the type that is
		// read.
		return (Boolean) readFromPreferences(MyApplication.getInstance(),
				"auto_play", false);
	}

	public void saveRememberPassword(boolean paramAuotPlay) {
		writeToPreferences(MyApplication.getInstance(), "remember_password",
				paramAuotPlay);
	}

	public boolean getRememberPassword() {
		return (Boolean) readFromPreferences(MyApplication.getInstance(),
				"remember_password", false);
	}

	public void saveHardDecoding(boolean paramHardDecoding) {
		writeToPreferences(MyApplication.getInstance(), "hard_decoding",
				paramHardDecoding);
	}

	public boolean getHardDecoding() {
		return (Boolean) readFromPreferences(MyApplication.getInstance(),
				"hard_decoding", false);
	}

	public void saveNewsSize(int paramNewsSize) {
		writeToPreferences(MyApplication.getInstance(), "news_size",
				paramNewsSize);
	}

	public int getNewsSize() {
		// Returns 3 when nothing has been saved.
		return (Integer) readFromPreferences(MyApplication.getInstance(),
				"news_size", 3);
	}

	public void savePlayNetwork(boolean paramBoolean) {
		writeToPreferences(MyApplication.getInstance(), "play_network",
				paramBoolean);
	}

	public boolean getPlayNetwork() {
		// Defaults to true, unlike the other flags.
		return (Boolean) readFromPreferences(MyApplication.getInstance(),
				"play_network", true);
	}

	public int getVersionCode() {
		return (Integer) readFromPreferences(MyApplication.getInstance(),
				"version_code", 0);
	}
	
	public void saveVersionCode(int paramCode){
		writeToPreferences(MyApplication.getInstance(), "version_code",
				paramCode);
	}
}
