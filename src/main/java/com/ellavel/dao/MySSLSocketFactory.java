/*
 * Performs one plain HttpURLConnection GET with a 5 s connect and 10 s read limit. It copies the
 * whole body into memory, decodes it as UTF-8, and disconnects whether it succeeds or fails.
 */
package com.ellavel.dao;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MySSLSocketFactory {
	/** HTTP GET of url, answered as UTF-8 text; a status other than 200 throws. */
	public static String getinfo_Get(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(5000);
		con.setReadTimeout(10000);
		try {
			// Any non-200 status, redirects included, becomes an exception that carries the code.
			if (con.getResponseCode() != 200)
				throw new Exception("HTTP " + con.getResponseCode());
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} finally {
			con.disconnect();
		}
	}
}
