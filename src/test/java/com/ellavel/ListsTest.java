/*
 * Exercises the main screen's daily digest through real touch events. The first page shows two
 * days with a styled first title. A pull up appends older days, and a pull down reloads into a new
 * adapter the size of the first page. A tap opens the reader. Repeated pulls stop once the oldest
 * day is reached and the footer is gone.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.ellavel.entity.Listitem;
import com.ellavel.fragment.SectionFragment;
import com.ellavel.other.LeftAndRightActivity;
import com.ellavel.qqtzrd.R;
import com.ellavel.view.PullToRefreshSectionView;

import java.util.List;

import org.junit.Test;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ListsTest extends AppTestBase {
	static void pull(PullToRefreshSectionView v, float fromY, float toY) throws InterruptedException {
		StickyListHeadersListView list = v.getRefreshableView();
		// Scrolling to the end before a pull up, or to the start before a pull down, makes the
		// base view's edge check pass.
		list.getWrappedList().setSelection(fromY > toY ? list.getCount() - 1 : 0);
		settle();
		long t = SystemClock.uptimeMillis();
		// The base view reads only the down and up y values. A pull from 400 to 10 moves up 390
		// pixels, well past its 60 pixel threshold.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** The main screen's daily digest, once its first days are shown. */
	static PullToRefreshSectionView digest(LeftAndRightActivity main) throws InterruptedException {
		PullToRefreshSectionView psv = (PullToRefreshSectionView) main.findViewById(R.id.list_section);
		// The adapter is set once the first days have loaded.
		waitUntil(() -> psv.getRefreshableView().getAdapter() != null);
		return psv;
	}

	@Test
	public void digestShowsDaysPagesOlderAndReloads() throws Exception {
		LeftAndRightActivity main = open(LeftAndRightActivity.class, startApp());
		PullToRefreshSectionView psv = digest(main);
		StickyListHeadersListView list = psv.getRefreshableView();
		SectionFragment.TestBaseAdapter adapter = (SectionFragment.TestBaseAdapter) list.getAdapter();
		List<Listitem> shown = adapter.getItems();
		assertEquals("2026-12-06", shown.get(0).u_date);
		assertEquals("体育赛事要闻 132", shown.get(0).title);
		assertEquals("周日", shown.get(0).other3);
		TextView title = (TextView) list.getListChildAt(0).findViewById(R.id.listitem_one_title);
		assertEquals("【体育】 体育赛事要闻 132", title.getText().toString());
		assertEquals(Color.parseColor("#333333"), title.getCurrentTextColor());
		assertEquals("2026-12-05", shown.get(shown.size() - 1).u_date);
		assertTrue(psv.isPullToLoadMoreEnabled());

		int firstPage = shown.size();
		pull(psv, 400, 10);
		waitUntil(() -> adapter.getItems().size() > firstPage);
		assertEquals("2026-12-03", adapter.getItems().get(adapter.getItems().size() - 1).u_date);
		pull(psv, 10, 400);
		// A reload installs a new adapter, so a change of adapter marks when the reload is done.
		waitUntil(() -> list.getAdapter() != adapter);
		assertEquals(firstPage, ((SectionFragment.TestBaseAdapter) list.getAdapter()).getItems().size());

		// The click goes to the wrapped list with no view, and position 2 comes back as the
		// reader's position extra.
		list.getWrappedList().performItemClick(null, 2, 2);
		Intent reader = shadowOf(main).getNextStartedActivity();
		assertEquals("com.ellavel.qqtzrd.article", reader.getAction());
		assertEquals(2, reader.getIntExtra("position", -1));
		assertEquals(shown.get(2).nid, ((Listitem) reader.getSerializableExtra("item")).nid);
	}

	@Test
	public void digestStopsLoadingAtOldestDay() throws Exception {
		LeftAndRightActivity main = open(LeftAndRightActivity.class, startApp());
		PullToRefreshSectionView psv = digest(main);
		StickyListHeadersListView list = psv.getRefreshableView();
		// At most four pulls. The loop ends early once the footer is removed, which turns pull-up
		// loading off.
		for (int i = 0; i < 4 && psv.isPullToLoadMoreEnabled(); i++) {
			int before = list.getCount();
			pull(psv, 400, 10);
			// Each pull is awaited through a change in the item count.
			waitUntil(() -> list.getCount() != before);
		}
		assertTrue(!psv.isPullToLoadMoreEnabled());
		// The last row must belong to the oldest day the server has.
		assertEquals("2026-11-29", ((SectionFragment.TestBaseAdapter) list.getAdapter()).getItems().get(list.getCount() - 1).u_date);
	}
}
