/*
 * Unit checks of list rules. They cover the digest's previous-day date across month and year ends,
 * and edge cases in parsing digest and channel JSON. They check row backgrounds by a row's place
 * within its day. They also check that a list request falls back to stored JSON only when some is
 * stored.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import com.ellavel.dao.DBHelper;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Listitem;
import com.ellavel.fragment.SectionFragment;
import com.ellavel.fragment.SinglerListFragment;
import com.ellavel.qqtzrd.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ListRulesTest extends AppTestBase {
	@Test
	public void digestPagesFromTheDayBeforeTheOldest() {
		SectionFragment f = new SectionFragment();
		assertEquals("2026-12-09", f.getDateForYSTD("2026-12-10"));
		assertEquals("2026-02-28", f.getDateForYSTD("2026-03-01"));
		assertEquals("2025-12-31", f.getDateForYSTD("2026-01-01"));
		// Input that is not a date gives an empty string, not an exception.
		assertEquals("", f.getDateForYSTD("not a date"));
	}

	@Test
	public void parseJsonEdges() throws Exception {
		assertTrue(new SectionFragment().parseJson("{\"code\":0}").list.isEmpty());
		SinglerListFragment channel = (SinglerListFragment) SinglerListFragment.newInstance("gn", "main");
		assertTrue(channel.parseJson("{\"code\":0,\"msg\":\"none\"}").list.isEmpty());
		// def 0 with no head gives head type -1.
		assertEquals(-1, channel.parseJson("{\"def\":0,\"list\":[]}").headtype);
		// A missing def, or def 1 with an empty head array, must throw JSONException.
		for (String bad : new String[] { "{\"list\":[]}", "{\"def\":1,\"head\":[],\"list\":[]}" })
			try {
				channel.parseJson(bad);
				fail(bad);
			} catch (JSONException expected) {
			}
	}

	@Test
	public void rowBackgroundsFollowTheirPlaceInTheDay() {
		ArrayList<Listitem> rows = new ArrayList<Listitem>();
		for (String d : new String[] { "a", "a", "a", "b" }) {
			Listitem li = new Listitem();
			li.u_date = d;
			li.title = li.des = li.other2 = d;
			rows.add(li);
		}
		SectionFragment f = new SectionFragment();
		f.mPartType = "main";
		SectionFragment.TestBaseAdapter adapter = f.new TestBaseAdapter(RuntimeEnvironment.getApplication(), rows, new ArrayList<Listitem>());
		// The three rows of day a get head, content and bottom, and the lone row of day b gets
		// only.
		int[] expected = { R.drawable.list_selector_head, R.drawable.list_selector_content, R.drawable.list_selector_bottom, R.drawable.list_selector_only };
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 4; i++) {
			View row = adapter.getView(i, null, parent);
			assertEquals("row " + i, expected[i], shadowOf(row.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void listPageFallsBackToCacheOnlyWhenCached() throws Exception {
		// The request goes to port 1 on the local machine, where the network step is expected to
		// fail.
		String down = "http://127.0.0.1:1/api.php?action=list";
		try {
			DNDataSource.list_FromNET(down, "gn", 1, 20, "main", true);
			fail();
		} catch (Exception expected) {
		}
		// Once an entry keyed "gn1" for channel gn is stored, the same failing request returns its
		// JSON unchanged.
		DBHelper.getDBHelper().insert("gn1", "{\"def\":0}", "gn");
		assertEquals("{\"def\":0}", DNDataSource.list_FromNET(down, "gn", 1, 20, "main", true));
	}
}
