package com.ellavel.dao;

import com.ellavel.app.ShareApplication;

/** The news server's addresses, from the one setting: string main. */
public class Urls {
	public static final String main = ShareApplication.share.getString(com.ellavel.wb.R.string.main);
	public static final String app_api = main + "/api.php";
}
