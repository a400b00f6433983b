/*
 * Reads and writes app settings in the private "settings" preferences file of the application.
 * Missing keys read as "", false or 0. Each write commits before it returns.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellavel.app.ShareApplication;

/**
 * The app's saved settings, in one preferences file.
 */
public class PerfHelper {
	public static final String P_PHONE_W = "p_phone_w";

	private static SharedPreferences prefs() {
		return ShareApplication.share.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static String getStringData(String key) {
		return prefs().getString(key, "");
	}

	public static boolean getBooleanData(String key) {
		return prefs().getBoolean(key, false);
	}

	public static int getIntData(String key) {
		return prefs().getInt(key, 0);
	}

	public static void setInfo(String key, String value) {
		// commit writes on the calling thread, and its boolean result is ignored.
		prefs().edit().putString(key, value).commit();
	}

	public static void setInfo(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static void setInfo(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}
}
