/*
 * Lets any thread show toasts and a single progress dialog by posting the work to a handler on the
 * main looper, which other classes also use to get back to the main thread. The dialog shown last
 * is kept in a static field so that dismissProcessDialog can close it.
 */
package com.ellavel.loadimage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ellavel.app.ShareApplication;

/** Toasts and dialogs that any thread may ask for; they run on the main thread. */
public class Utils {
	public static Handler h = new Handler(Looper.getMainLooper());
	private static ProgressDialog progress;

	public static void showToast(final String text) {
		h.post(new Runnable() {
			public void run() {
				Toast.makeText(ShareApplication.share, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(int res) {
		showToast(ShareApplication.share.getString(res));
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network, or one that is not connected yet, counts as unavailable.
		return info != null && info.isConnected();
	}

	public static void showProcessDialog(final Activity activity, final String text) {
		h.post(new Runnable() {
			public void run() {
				progress = ProgressDialog.show(activity, null, text);
			}
		});
	}

	public static void dismissProcessDialog() {
		h.post(new Runnable() {
			public void run() {
				if (progress != null)
					progress.dismiss();
				// Clearing the field after dismissal makes a second dismiss do nothing.
				progress = null;
			}
		});
	}
}
