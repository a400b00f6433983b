/*
 * Checks for a newer version on a background thread. It fetches the version json, compares it
 * number by number with the installed versionName, and only when the server's is greater posts a
 * dialog to Utils.h. The dialog's update button opens the json's url. Any failure, an unreachable
 * server included, is only logged.
 */
package com.ellavel.dao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ellavel.app.ShareApplication;
import com.ellavel.loadimage.Utils;

import org.json.JSONObject;

public class ClientInfo {
	/** Asks the server for the newest version; when it is newer than this one, offers its download. */
	public static void check_update(final Activity activity) {
		new Thread() {
			public void run() {
				try {
					final JSONObject json = new JSONObject(JsonDao.getInfo(Urls.app_api + "?action=version"));
					final String version = json.getString("version");
					if (compare(version, ShareApplication.getVersion()) <= 0)
						return;
					Utils.h.post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(activity).setTitle("发现新版本 " + version).setMessage(json.optString("des"))
									.setPositiveButton("更新", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("url"))));
										}
									}).setNegativeButton("取消", null).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** Compares dotted versions number by number: "1.10" is newer than "1.9". */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// A missing part counts as 0, so "1.2" equals "1.2.0"; a part that is not a number
			// throws and ends the check.
			int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
			if (d != 0)
				return d;
		}
		return 0;
	}
}
