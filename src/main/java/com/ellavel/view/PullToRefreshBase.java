package com.ellavel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view under a "refreshing" line. A pull down while the view is at its top, or a pull up while it
 * is at its end and loading more is on, shows the line and calls onRefresh; onRefreshComplete
 * hides it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL = 60;
	private final T mRefreshableView;
	private final TextView mHeader;
	private OnRefreshListener mListener;
	private float mDownY;
	private boolean mPullingUp;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new TextView(context);
		mHeader.setText("正在刷新…");
		mHeader.setVisibility(GONE);
		addView(mHeader);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isAtTop();

	protected abstract boolean isAtEnd();

	public abstract boolean isPullToLoadMoreEnabled();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mListener = l;
	}

	/** True when the view is at its top and the pull that is being answered is not a pull up. */
	public boolean isReadyForPullDown() {
		return !mPullingUp && isAtTop();
	}

	public void onRefreshComplete() {
		mHeader.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mListener != null && mHeader.getVisibility() == GONE) {
			float dy = ev.getY() - mDownY;
			mPullingUp = dy < -PULL && isAtEnd() && isPullToLoadMoreEnabled();
			if (mPullingUp || dy > PULL && isAtTop()) {
				mHeader.setVisibility(VISIBLE);
				mListener.onRefresh();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
