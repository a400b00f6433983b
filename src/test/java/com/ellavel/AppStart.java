/*
 * Robolectric run that prints each visible, non-empty text of three views, indented by view depth.
 * They are the splash screen, the main screen the splash opens, and the main screen's left menu.
 */
package com.ellavel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellavel.other.LeftAndRightActivity;
import com.ellavel.ui.InitAcitvity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The README's start command: the app from its start, printing what each screen shows. */
public class AppStart extends AppTestBase {
	static void print(View v, String indent) {
		// A hidden or gone view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}

	@Test
	public void start() throws Exception {
		InitAcitvity init = Robolectric.buildActivity(InitAcitvity.class).create().get();
		System.out.println("== InitAcitvity");
		print(init.getWindow().getDecorView(), "");
		// startApp runs its own splash until it finishes and returns the intent that the splash
		// started; open builds the main screen from that intent.
		LeftAndRightActivity main = open(LeftAndRightActivity.class, startApp());
		settle();
		System.out.println("== LeftAndRightActivity");
		print(main.getWindow().getDecorView(), "");
		main.getSlidingMenu().showMenu();
		System.out.println("== left menu");
		print(main.findViewById(com.ellavel.qqtzrd.R.id.nav_scroll), "");
	}
}
