// Stand-in for Baidu's push service: it only keeps whether push was started, and with which
// key, in the app's preferences; no message ever arrives from it.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	private static final String PREFS = "pushservice";

	public static void startWork(Context context, int loginType, String apiKey) {
		context.getSharedPreferences(PREFS, 0).edit().putString("api_key", apiKey).putBoolean("started", true).commit();
	}

	public static void stopWork(Context context) {
		context.getSharedPreferences(PREFS, 0).edit().putBoolean("started", false).commit();
	}
}
