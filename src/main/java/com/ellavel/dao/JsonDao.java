/*
 * Returns a url's body as text through the plain GET helper.
 */
package com.ellavel.dao;

public class JsonDao {
	public static String getInfo(String url) throws Exception {
		return MySSLSocketFactory.getinfo_Get(url);
	}
}
