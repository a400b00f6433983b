/*
 * Lets a pager watch gestures without taking them over. Each touch event goes to a GestureDetector
 * while the pager keeps its own swipe handling. Recognised single taps, double taps and long
 * presses are passed on to the listener when one is set. OnArticleOptions is declared here for
 * pages to call back to their screen.
 */
package com.ellavel.baseview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ellavel.entity.Listitem;

/** A pager that reports taps on its pages to an OnViewListener. */
public class ImageDetailViewPager extends ViewPager {
	public interface OnViewListener {
		void onDoubleTap();

		void onSingleTapConfirmed();

		void onLongPress();
	}

	/** What a page tells the screen around it. */
	public interface OnArticleOptions {
		void onLeftOption(boolean isFirst);

		void onRightOption(boolean isEnd);

		void onInitData(Listitem aItem);

		void onThings(int thingsId);
	}

	private OnViewListener mListener;
	private final GestureDetector mDetector;

	public ImageDetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mListener != null)
					mListener.onSingleTapConfirmed();
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mListener != null)
					mListener.onDoubleTap();
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mListener != null)
					mListener.onLongPress();
			}
		});
	}

	public void setOnViewListener(OnViewListener l) {
		mListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector's result is ignored and the decision is left to the pager, so a tap never
		// stops paging.
		mDetector.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}
}
