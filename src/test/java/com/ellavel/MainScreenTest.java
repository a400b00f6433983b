/*
 * Drives the main screen opened from the Intent that startApp returns. It covers the five-entry
 * channel menu, switching between the "mrjj" and "gn" fragments, the colour of the selected entry,
 * and both side menus. It also checks that the menu is empty when the news server is stopped, and
 * how InitAcitvity.getPartList rewrites the part_list table. The helpers entry and title read the
 * menu and header views by id, so each check looks at what is on screen.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavel.dao.DBHelper;
import com.ellavel.entity.part;
import com.ellavel.fragment.SectionFragment;
import com.ellavel.fragment.SinglerListFragment;
import com.ellavel.other.LeftAndRightActivity;
import com.ellavel.qqtzrd.R;
import com.ellavel.ui.InitAcitvity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class MainScreenTest extends AppTestBase {
	/**
	 * Matches the exact displayed text of each child of MyListItem, casting every child to
	 * TextView. If no entry matches, it fails the test with an AssertionError instead of returning
	 * null.
	 */
	static TextView entry(LeftAndRightActivity main, String name) {
		LinearLayout nav = (LinearLayout) main.findViewById(R.id.MyListItem);
		for (int i = 0; i < nav.getChildCount(); i++)
			if (((TextView) nav.getChildAt(i)).getText().toString().equals(name))
				return (TextView) nav.getChildAt(i);
		throw new AssertionError("no menu entry " + name);
	}

	static String title(LeftAndRightActivity main) {
		return ((TextView) main.findViewById(R.id.content_title_text)).getText().toString();
	}

	@Test
	public void channelsSwitchAndMenusOpen() throws Exception {
		LeftAndRightActivity main = open(LeftAndRightActivity.class, startApp());
		// Five entries: the fixed first one plus the served channels, the same five rows StartTest
		// finds in part_list.
		assertEquals(5, ((LinearLayout) main.findViewById(R.id.MyListItem)).getChildCount());
		assertEquals("每日聚焦", title(main));
		// Kept so a later check can show that switching back reattaches this same instance rather
		// than a new fragment.
		Fragment digest = main.getSupportFragmentManager().findFragmentByTag("mrjj");
		assertTrue(digest instanceof SectionFragment);

		entry(main, "国内").performClick();
		settle();
		assertEquals("国内", title(main));
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("gn") instanceof SinglerListFragment);
		// Switching channel detaches the previous fragment instead of removing it, so it stays in
		// the manager under its tag.
		assertTrue(digest.isDetached());

		entry(main, "每日聚焦").performClick();
		settle();
		// assertSame rather than instanceof: the fragment found under "mrjj" must be the one
		// detached before.
		assertSame(digest, main.getSupportFragmentManager().findFragmentByTag("mrjj"));
		assertFalse(digest.isDetached());

		main.findViewById(R.id.statesmen_navigation).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		assertEquals(View.VISIBLE, ((View) main.findViewById(R.id.nav_scroll).getParent()).getVisibility());
		// Closes the left menu first, so the next check sees the right menu opened by the settings
		// button alone.
		main.getSlidingMenu().showContent();
		main.findViewById(R.id.statesmen_setting).performClick();
		assertEquals(View.VISIBLE, main.getSlidingMenu().getSecondaryMenu().getVisibility());
	}

	@Test
	public void selectedMenuEntryIsMarked() throws Exception {
		LeftAndRightActivity main = open(LeftAndRightActivity.class, startApp());
		TextView first = entry(main, "每日聚焦"), other = entry(main, "财经");
		// The selected entry is drawn in #2a7de2 and the others in #959595. Clicking another entry
		// moves the highlight and turns the first one grey.
		assertEquals(Color.parseColor("#2a7de2"), first.getCurrentTextColor());
		other.performClick();
		assertEquals(Color.parseColor("#959595"), first.getCurrentTextColor());
		assertEquals(Color.parseColor("#2a7de2"), other.getCurrentTextColor());
	}

	@Test
	public void mainScreenOpensWithoutChannelsWhenTheServerWasOutOfReach() throws Exception {
		// With the stub server stopped, the channel request fails. The finally block restarts it
		// on port 8686 from the same stub file, so later tests find it again.
		server.stop(0);
		try {
			LeftAndRightActivity main = open(LeftAndRightActivity.class, startApp());
			settle();
			// Not even the fixed first entry is shown when no channels arrived.
			assertEquals(0, ((LinearLayout) main.findViewById(R.id.MyListItem)).getChildCount());
		} finally {
			server = news.NewsServer.start(8686, "stubs/news/news.txt");
		}
	}

	@Test
	public void partListKeepsFixedFirstEntryAndReplacesOldRows() throws Exception {
		// The same JSON is fed twice. Appending would give five rows; three rows show that the
		// second call replaced the first call's rows.
		for (int i = 0; i < 2; i++)
			InitAcitvity.getPartList(new JSONObject("{\"289\":[{\"sa\":\"a\",\"name\":\"A\"},{\"sa\":\"b\",\"name\":\"B\"}]}"));
		List<part> parts = DBHelper.getDBHelper().select("part_list", part.class, "", 0, 99);
		// Three rows: the fixed "mrjj" at index 0, then "a" at 1 and "b" at 2, following the
		// array's order.
		assertEquals(3, parts.size());
		assertEquals("mrjj", parts.get(0).part_sa);
		assertEquals(0, parts.get(0).part_index);
		assertEquals("b", parts.get(2).part_sa);
		assertEquals(2, parts.get(2).part_index);
	}
}
