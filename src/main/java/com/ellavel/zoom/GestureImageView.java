package com.ellavel.zoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that two fingers zoom (1 to 4 times). While it is zoomed it keeps the touches, so the
 * pager does not swipe; at its normal size the pager swipes as usual.
 */
public class GestureImageView extends ImageView {
	static final float MAX_SCALE = 4f;
	private float mScale = 1f;
	private ViewPager mPager;
	private final ScaleGestureDetector mDetector;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				setScale(mScale * d.getScaleFactor());
				return true;
			}
		});
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
	}

	/** The pager's page changes go to the screen that shows the pictures. */
	public void setOnPageChangeCallback(ViewPager.OnPageChangeListener l) {
		if (mPager != null)
			mPager.setOnPageChangeListener(l);
	}

	public float getScale() {
		return mScale;
	}

	public void setScale(float scale) {
		mScale = Math.max(1f, Math.min(MAX_SCALE, scale));
		setScaleX(mScale);
		setScaleY(mScale);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDetector.onTouchEvent(event);
		boolean zoomed = mScale > 1f || event.getPointerCount() > 1;
		if (mPager != null)
			mPager.requestDisallowInterceptTouchEvent(zoomed);
		return zoomed || super.onTouchEvent(event);
	}
}
