package com.ellavel.app;

import android.app.Application;

import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.ImageFetcher;
import com.utils.PerfHelper;

import java.util.List;

/**
 * Holds what the screens share: the application itself, the image loader and the items the reader
 * pages through.
 */
public class ShareApplication extends Application {
	public static ShareApplication share;
	public static ImageFetcher mImageWorker;
	public static List<Listitem> items;

	@Override
	public void onCreate() {
		super.onCreate();
		share = this;
		PerfHelper.setInfo(PerfHelper.P_PHONE_W, getResources().getDisplayMetrics().widthPixels);
	}

	public static String getVersion() {
		try {
			return share.getPackageManager().getPackageInfo(share.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
