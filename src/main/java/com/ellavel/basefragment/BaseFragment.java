package com.ellavel.basefragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellavel.ad.AdAdapter;
import com.ellavel.ad.ClientShowAd;
import com.ellavel.dao.Urls;
import com.ellavel.entity.Data;

/**
 * A paged list of one channel (mOldtype). Pages come from getDataFromNet; the answer reaches
 * mHandler: 1011 first page (rebuild), 1001 next page (append), 1004 error (obj: message), 1007 no
 * more; update() asks for the footer with 1002 (off) or 1006 (on).
 */
public abstract class BaseFragment<T> extends Fragment {
	public static final int PAGE_COUNT = 20;
	public Context mContext;
	public Handler mHandler;
	public Data mData;
	public String mOldtype = "";
	public String mPartType = "";
	protected int mPage = 1;

	public void initType(String type, String partType) {
		mOldtype = type;
		mPartType = partType;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/** The first page, off the main thread. */
	public void initData() {
		new Thread() {
			public void run() {
				load(1, true, 1011);
			}
		}.start();
	}

	/** The next page, on the calling thread. */
	public void loadMore() {
		load(mPage + 1, false, 1001);
	}

	/** The first page again, on the calling thread. */
	public void reFlush() {
		load(1, true, 1011);
	}

	private void load(int page, boolean isfirst, int what) {
		try {
			Data data = getDataFromNet(Urls.app_api + "?action=", mOldtype, page, PAGE_COUNT, isfirst, mPartType);
			if (!isfirst && data.list.isEmpty()) {
				mHandler.sendEmptyMessage(1007);
				return;
			}
			mPage = page;
			mData = data;
			mHandler.sendEmptyMessage(what);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.obtainMessage(1004, e.getMessage()).sendToTarget();
		}
	}

	public void fillAd(AdAdapter adapter) {
		if (adapter != null)
			new ClientShowAd().showAdList(adapter);
	}

	public abstract View createOtherAd(String key, String keyword, String type);

	public abstract View getListHeadview(T item);

	public abstract View getListItemview(View view, T item, int position);

	public abstract void findView();

	public abstract Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype) throws Exception;

	public abstract Data parseJson(String json) throws Exception;

	public abstract void addListener();

	public abstract void update();

	public abstract void resumeAction();
}
