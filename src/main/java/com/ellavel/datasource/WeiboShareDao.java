package com.ellavel.datasource;

import android.os.Handler;

import com.ellavel.dao.JsonDao;
import com.ellavel.dao.Urls;

import org.json.JSONObject;

public class WeiboShareDao {
	/** Asks the server for an article's short link: message 1 with the link, or 0 on failure. */
	public static void weibo_get_shortid(final String nid, final Handler handler) {
		new Thread() {
			public void run() {
				try {
					String url = new JSONObject(JsonDao.getInfo(Urls.app_api + "?action=short&id=" + nid)).getString("url");
					handler.obtainMessage(url.length() > 0 ? 1 : 0, url).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
}
