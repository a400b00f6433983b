/*
 * Gives the pull-to-refresh base a sticky-header list and its edge checks. Pull-up loading is on
 * exactly while the footer is attached, so addFooter and removeFooter switch it on and off.
 */
package com.ellavel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The daily digest's sticky-header list, with a "load more" footer while older days remain. */
public class PullToRefreshSectionView extends PullToRefreshBase<StickyListHeadersListView> {
	private TextView mFooter;

	public PullToRefreshSectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
		// The footer is built here because the base constructor calls this method before this
		// class's constructor body runs.
		mFooter = new TextView(context);
		mFooter.setText("上拉加载更多");
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, 30, 0, 30);
		return new StickyListHeadersListView(context);
	}

	@Override
	protected boolean isAtTop() {
		StickyListHeadersListView l = getRefreshableView();
		View first = l.getListChildAt(0);
		// At top means the first item is showing and its top is not scrolled above the list's
		// edge. An empty list counts as at top.
		return l.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
	}

	@Override
	protected boolean isAtEnd() {
		StickyListHeadersListView l = getRefreshableView();
		return l.getLastVisiblePosition() >= l.getCount() - 1;
	}

	@Override
	public boolean isPullToLoadMoreEnabled() {
		return getRefreshableView().getFooterViewsCount() > 0;
	}

	public void addFooter() {
		// The check keeps the footer from being added twice.
		if (!isPullToLoadMoreEnabled())
			getRefreshableView().addFooterView(mFooter);
	}

	public void removeFooter() {
		getRefreshableView().removeFooterView(mFooter);
	}
}
