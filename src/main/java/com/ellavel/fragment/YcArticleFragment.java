/*
 * Builds each reader page in code: a FrameLayout with a WebView and a loading label over it. A
 * worker thread fetches the article json and posts it back through Utils.h. show writes title,
 * content and one linked image per picture, records the item in readitem, and reports to the
 * screen when this page is the pager's current one.
 */
package com.ellavel.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.JsonDao;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.ellavel.ui.PicInfoActivity;
import com.utils.PerfHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reader's page for ShareApplication.items[position]: the article from the server in a
 * WebView (tag position + "_wb", loading line position + "_load"), in the saved font size. Its
 * pictures open the picture viewer; its readitem row keeps it read and its share link.
 */
public class YcArticleFragment extends AraticleFragment {
	private int position;
	private ImageDetailViewPager mPager;
	private ImageDetailViewPager.OnArticleOptions mOptions;
	private WebView wv;
	/**
	 * Set by cancelWork; a result that arrives later is dropped, though the fetch itself still
	 * runs.
	 */
	private volatile boolean cancelled;
	private final ArrayList<String> pics = new ArrayList<String>();

	public static YcArticleFragment newInstance(int position, ImageDetailViewPager pager, ImageDetailViewPager.OnArticleOptions options) {
		YcArticleFragment f = new YcArticleFragment();
		f.position = position;
		f.mPager = pager;
		f.mOptions = options;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		wv = new WebView(getActivity());
		wv.setTag(position + "_wb");
		String font = PerfHelper.getStringData("p_text_setting");
		// "s" gives 85%, "b" 125%, and anything else, including unset, 100%.
		wv.getSettings().setTextZoom("s".equals(font) ? 85 : "b".equals(font) ? 125 : 100);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only pic: links, written by show, are handled here; any other link loads in the
				// WebView as usual.
				if (!url.startsWith("pic:"))
					return false;
				// "pic:3" gives substring "3", so the viewer opens at the fourth picture of this
				// page's list.
				startActivity(new Intent(getActivity(), PicInfoActivity.class).putExtra("pics", pics).putExtra("position", Integer.parseInt(url.substring(4))));
				return true;
			}
		});
		root.addView(wv);
		final TextView loading = new TextView(getActivity());
		loading.setTag(position + "_load");
		loading.setText("加载中…");
		root.addView(loading);
		// Read on this thread before the worker starts, so the worker and show use the same item.
		final Listitem item = ShareApplication.items.get(position);
		new Thread() {
			public void run() {
				try {
					final JSONObject json = new JSONObject(JsonDao.getInfo(Urls.app_api + "?action=content&id=" + item.nid));
					Utils.h.post(new Runnable() {
						public void run() {
							if (!cancelled)
								show(item, json, loading);
						}
					});
				} catch (Exception e) {
					// On failure the label stays visible with the failure text; nothing is
					// retried.
					e.printStackTrace();
					Utils.h.post(new Runnable() {
						public void run() {
							loading.setText("加载失败");
						}
					});
				}
			}
		}.start();
		return root;
	}

	private void show(Listitem item, JSONObject json, TextView loading) {
		// optString gives "" for a missing title or content, so a partial answer still renders.
		StringBuilder html = new StringBuilder("<h3>" + json.optString("title") + "</h3>" + json.optString("content"));
		JSONArray ja = json.optJSONArray("pics");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			// Picture paths are taken relative to the server; each list index matches the i in
			// that image's pic: link.
			pics.add(Urls.main + ja.optString(i));
			html.append("<p><a href=\"pic:" + i + "\"><img width=\"100%\" src=\"" + Urls.main + ja.optString(i) + "\"/></a></p>");
		}
		// With the server as base URL, relative links in the content resolve against it.
		wv.loadDataWithBaseURL(Urls.main, html.toString(), "text/html", "utf-8", null);
		loading.setVisibility(View.GONE);
		// Neighbouring pages can load before they are shown; only the current page is marked read
		// and reported.
		boolean shown = mPager.getCurrentItem() == position;
		DBHelper db = DBHelper.getDBHelper();
		// The first load inserts the row, with read true only if the page is shown, plus the share
		// link; later loads only set read to true when shown and keep the first share link.
		if (db.counts("readitem", "n_mark=?", String.valueOf(item.n_mark)) == 0) {
			ContentValues cv = new ContentValues();
			cv.put("n_mark", item.n_mark);
			cv.put("read", String.valueOf(shown));
			cv.put("shorturl", json.optString("shorturl"));
			cv.put("share_image", json.optString("share_image"));
			db.getWritableDatabase().insert("readitem", null, cv);
		} else if (shown) {
			DNDataSource.updateRead("readitem", item.n_mark, "read", "true");
		}
		if (shown)
			mOptions.onInitData(item);
	}

	@Override
	public void cancelWork() {
		cancelled = true;
	}
}
