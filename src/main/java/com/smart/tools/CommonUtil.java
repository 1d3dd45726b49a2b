package com.smart.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.smart.app.MyApplication;

import java.util.UUID;

/**
 * 应用配置（cookie、安装标识）与版本号
 */
public class CommonUtil {

	private static final String CONFIG = "config";
	private static final String APP_UNIQUEID = "APP_UNIQUEID";

	/**
	 * versionCode of the installed app.
	 */
	public static int getAppVersion() {
		return MyApplication.getInstance().getPackageInfo().versionCode;
	}

	/**
	 * A stored value, or "" when none was set.
	 */
	public String getProperty(String key) {
		// An empty default lets getAppId treat "" as not stored yet.
		return getConfig().getString(key, "");
	}

	public void setProperty(String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns.
		getConfig().edit().putString(key, value).commit();
	}

	/**
	 * An id made once per installation and kept in the config.
	 */
	public String getAppId() {
		String uniqueID = getProperty(APP_UNIQUEID);
		// The first call creates and stores the id. Later calls read the same value until the
		// config is cleared.
		if (uniqueID.length() == 0) {
			uniqueID = UUID.randomUUID().toString();
			setProperty(APP_UNIQUEID, uniqueID);
		}
		return uniqueID;
	}

	private SharedPreferences getConfig() {
		return MyApplication.getInstance().getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
	}
}
