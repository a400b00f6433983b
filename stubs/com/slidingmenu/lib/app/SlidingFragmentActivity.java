// Stand-in for the SlidingMenu library's activity (not served): its window holds one SlidingMenu,
// and setContentView puts the layout into the menu's content.
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layout) {
		slidingMenu.getContent().removeAllViews();
		LayoutInflater.from(this).inflate(layout, slidingMenu.getContent(), true);
	}

	public void setBehindContentView(int layout) {
		slidingMenu.setMenu(layout);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
