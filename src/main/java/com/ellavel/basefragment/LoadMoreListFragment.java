/*
 * Builds the list screen on BaseFragment's paging. onCreateView inflates the layout, finds the
 * views, sets the adapter, installs the handler and listeners, then starts the first load.
 * Background loads post codes to mHandler, which rebuilds or appends rows through update(), shows
 * errors, and attaches or removes the load-more footer. The footer being attached is what lets
 * scrolling to the end, or tapping it, start the next page.
 */
package com.ellavel.basefragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellavel.loadimage.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with an optional head view, rows from getListItemview and a footer that loads the next
 * page when it is reached or tapped.
 */
public abstract class LoadMoreListFragment<T> extends BaseFragment<T> {
	public ListView mListview;
	public ListAdapter mlistAdapter;
	public View mList_footer;
	public View mLoading;
	protected View mMain;
	private View mHead;
	/**
	 * Stops a second next-page thread from starting while one runs; it is set by the caller and
	 * cleared by the worker.
	 */
	private boolean loadingMore;

	public class ListAdapter extends BaseAdapter {
		public List<T> datas = new ArrayList<T>();

		public int getCount() {
			return datas.size();
		}

		public Object getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return getListItemview(convertView, datas.get(position), position);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMain = inflater.inflate(com.ellavel.wb.R.layout.fragment_list, container, false);
		findView();
		mlistAdapter = new ListAdapter();
		mListview.setAdapter(mlistAdapter);
		// addListener must run before initData, because the load thread posts to mHandler, which
		// addListener creates; findView must come first since both use mListview.
		addListener();
		initData();
		return mMain;
	}

	@Override
	public void findView() {
		mListview = (ListView) mMain.findViewById(com.ellavel.wb.R.id.list);
		mLoading = mMain.findViewById(com.ellavel.wb.R.id.loading);
		// Built here but attached only when a page reports that more exist (code 1006).
		TextView footer = new TextView(mContext);
		footer.setText("加载更多");
		footer.setPadding(0, 30, 0, 30);
		footer.setGravity(android.view.Gravity.CENTER);
		mList_footer = footer;
	}

	private void loadMoreInBackground() {
		if (loadingMore)
			return;
		loadingMore = true;
		new Thread() {
			public void run() {
				loadMore();
				// Reached whether the load succeeded, failed or found nothing more, since load
				// catches its own exceptions.
				loadingMore = false;
			}
		}.start();
	}

	@Override
	public void addListener() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any answer hides the first-load spinner, footer toggles included.
				mLoading.setVisibility(View.GONE);
				switch (msg.what) {
				case 1011:
					// A first page replaces everything: rows and head view go, so update() can add
					// the new head and rows.
					mlistAdapter.datas.clear();
					if (mHead != null)
						mListview.removeHeaderView(mHead);
					mHead = null;
					update();
					break;
				case 1001:
					update();
					break;
				case 1004:
					Utils.showToast(msg.obj != null && Utils.isNetworkAvailable(mContext) ? msg.obj.toString() : mContext.getString(com.ellavel.wb.R.string.network_error));
					break;
				case 1002:
					mListview.removeFooterView(mList_footer);
					break;
				case 1006:
					// Repeated 1006 messages leave exactly one footer.
					if (mListview.getFooterViewsCount() == 0)
						mListview.addFooterView(mList_footer);
					break;
				case 1007:
					mListview.removeFooterView(mList_footer);
					Utils.showToast(msg.obj != null ? msg.obj.toString() : "没有更多");
					break;
				}
			}
		};
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count head views first: with a head view, position 1 is row 0.
				int index = position - mListview.getHeaderViewsCount();
				if (view == mList_footer)
					loadMoreInBackground();
				else if (index >= 0 && index < mlistAdapter.datas.size())
					dealClick(mlistAdapter.datas.get(index), position);
			}
		});
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Fires once the last visible row reaches the end, and only while the footer is
				// attached; loadingMore keeps repeated scroll events from starting more threads.
				if (total > 0 && first + visible >= total && mListview.getFooterViewsCount() > 0)
					loadMoreInBackground();
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void update() {
		if (mData == null)
			return;
		// headtype 0 with an item asks for a head view, added once per rebuild because 1011 clears
		// mHead first; it is not selectable.
		if (mData.headtype == 0 && mData.obj != null && mHead == null) {
			mHead = getListHeadview((T) mData.obj);
			mListview.addHeaderView(mHead, null, false);
		}
		mlistAdapter.datas.addAll(mData.list);
		mlistAdapter.notifyDataSetChanged();
		// type 0 means no further pages, so the footer is removed; any other value attaches it.
		mHandler.sendEmptyMessage(mData.type == 0 ? 1002 : 1006);
	}

	@Override
	public void resumeAction() {
		// Skipped until a page has arrived, so the onResume right after onCreateView does not
		// start a second load.
		if (mData == null)
			return;
		// Lists whose type starts with FAV_TAG reload from page 1 on each return; others only
		// redraw their rows.
		if (mOldtype.startsWith("FAV_TAG"))
			initData();
		else
			mlistAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeAction();
	}

	public boolean dealClick(T item, int position) {
		return false;
	}

	@Override
	public View createOtherAd(String key, String keyword, String type) {
		return null;
	}
}
