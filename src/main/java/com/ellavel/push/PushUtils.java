package com.ellavel.push;

import android.content.Context;
import android.content.pm.PackageManager;

public class PushUtils {
	/** A meta-data value of the application in the manifest, or null. */
	public static String getMetaValue(Context context, String key) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
		} catch (Exception e) {
			return null;
		}
	}
}
