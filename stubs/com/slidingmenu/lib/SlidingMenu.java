// Stand-in for the SlidingMenu library (not served): the content with a left menu and a right menu
// laid over it in one FrameLayout, so both menus stay in the activity's view tree. Showing a menu
// makes it visible; showContent hides both. No dragging, shadows or offsets are drawn.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0, RIGHT = 1, LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	private final FrameLayout content, menu, secondary;
	private OnOpenListener openListener;
	private int mode = LEFT;

	public SlidingMenu(Context context) {
		super(context);
		content = add();
		menu = add();
		secondary = add();
		showContent();
	}

	private FrameLayout add() {
		FrameLayout f = new FrameLayout(getContext());
		addView(f, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return f;
	}

	private static void set(FrameLayout holder, int layout) {
		holder.removeAllViews();
		LayoutInflater.from(holder.getContext()).inflate(layout, holder, true);
	}

	public FrameLayout getContent() {
		return content;
	}

	public void setMenu(int layout) {
		set(menu, layout);
	}

	public void setSecondaryMenu(int layout) {
		set(secondary, layout);
	}

	public View getSecondaryMenu() {
		return secondary;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowDrawable(int res) {
	}

	public void setSecondaryShadowDrawable(int res) {
	}

	public void setBehindOffsetRes(int res) {
	}

	public void setSecondaryBehindOffsetRes(int res) {
	}

	public void setShadowWidthRes(int res) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setOnOpenListener(OnOpenListener l) {
		openListener = l;
	}

	private void open(FrameLayout shown, FrameLayout hidden) {
		hidden.setVisibility(GONE);
		shown.setVisibility(VISIBLE);
		if (openListener != null)
			openListener.onOpen();
	}

	public void showMenu() {
		open(menu, secondary);
	}

	public void showSecondaryMenu() {
		if (mode != LEFT)
			open(secondary, menu);
	}

	public void showContent() {
		menu.setVisibility(GONE);
		secondary.setVisibility(GONE);
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE || secondary.getVisibility() == VISIBLE;
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}
}
