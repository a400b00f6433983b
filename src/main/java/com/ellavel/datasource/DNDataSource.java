package com.ellavel.datasource;

import android.content.ContentValues;

import com.ellavel.dao.DBHelper;
import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;

public class DNDataSource {
	/**
	 * One page of a list from the server; when the server can't be reached, the page listinfo
	 * keeps under oldtype + page, else the failure.
	 */
	public static String list_FromNET(String url, String oldtype, int page, int count, String parttype, boolean isfirst) throws Exception {
		try {
			return MySSLSocketFactory.getinfo_Get(url + "&sa=" + oldtype + "&page=" + page + "&count=" + count);
		} catch (Exception e) {
			String json = DBHelper.getDBHelper().select("listinfo", "json", "listkey=?", new String[] { oldtype + page });
			if (json == null)
				throw e;
			return json;
		}
	}

	/** A page of favourites of one show_type, counted from the newest, oldest first within it. */
	public static Data list_Fav(String showType, int page, int count) throws Exception {
		DBHelper db = DBHelper.getDBHelper();
		long total = db.counts("listitemfa", "show_type=?", showType);
		long end = total - (long) (page - 1) * count;
		Data data = new Data();
		if (end > 0)
			data.list = db.select("listitemfa", Listitem.class, "show_type=?", (int) Math.max(0, end - count), (int) Math.min(count, end), showType);
		data.type = end - count > 0 ? 1 : 0;
		return data;
	}

	public static void updateRead(String table, String n_mark, String column, String value) {
		ContentValues cv = new ContentValues();
		cv.put(column, value);
		DBHelper.getDBHelper().getWritableDatabase().update(table, cv, "n_mark=?", new String[] { n_mark });
	}
}
