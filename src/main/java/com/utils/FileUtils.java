package com.utils;

import com.ellavel.app.ShareApplication;

import java.io.File;

/**
 * The app's cache folder; cached pictures live in its "image/" folder.
 */
public class FileUtils {
	public static String sdPath = ShareApplication.share.getCacheDir().getAbsolutePath() + "/";

	/** A file name for a url: every character that can't stand in a name becomes "_". */
	public static String converPathToName(String url) {
		return url.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public static boolean isFileExist(String relPath) {
		return new File(sdPath + relPath).exists();
	}
}
