/*
 * Drives the channel list and favourites screens end to end against the local server. A channel
 * shows a header and rows, and loads icons into the file cache. A tap opens the reader at the
 * tapped row. The list switches channels and falls back to stored data when the server is down.
 * Favourites are listed newest first with their channel names, and a long press deletes one.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellavel.dao.DBHelper;
import com.ellavel.dao.Urls;
import com.ellavel.entity.Listitem;
import com.ellavel.fragment.SinglerListFragment;
import com.ellavel.other.LeftAndRightActivity;
import com.ellavel.qqtzrd.R;
import com.ellavel.ui.InitAcitvity;
import com.ellavel.ui.MyFavActivity;

import com.utils.FileUtils;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChannelListTest extends AppTestBase {
	static String text(ListView list, int child, int id) {
		// Reads a text view inside the list's visible child at index child. Index 0 is the header
		// view when there is one.
		return ((TextView) list.getChildAt(child).findViewById(id)).getText().toString();
	}

	@Test
	public void channelShowsHeadAndRowsFromServerThenFromCache() throws Exception {
		LeftAndRightActivity main = open(LeftAndRightActivity.class, startApp());
		MainScreenTest.entry(main, "国内").performClick();
		settle();
		SinglerListFragment frag = (SinglerListFragment) main.getSupportFragmentManager().findFragmentByTag("gn");
		// The fragment is found by its channel code "gn" and polled until its list exists and
		// holds rows.
		waitUntil(() -> frag.mListview != null && frag.mlistAdapter.datas.size() > 0);
		ListView list = frag.mListview;
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals("国内城市要闻 129", text(list, 0, R.id.head_title));
		assertEquals("国内城市要闻 121", text(list, 1, R.id.listitem_name));
		assertEquals("2026-12-04", text(list, 1, R.id.listitem_update));
		// Child 1 is the first data row, because child 0 is the header.
		ImageView icon = (ImageView) list.getChildAt(1).findViewById(R.id.listitem_icon);
		waitUntil(() -> icon.getDrawable() != null);
		assertEquals(120, icon.getDrawable().getIntrinsicWidth());
		// The expected file name is built the same way ImageCache.file builds it, so the file's
		// presence shows the icon passed through the file cache.
		assertTrue(new File(FileUtils.sdPath + "image/" + FileUtils.converPathToName(Urls.main + "/pic/121.png")).exists());

		// Position 2 counts the header, so the reader gets data index 1, which is row 117.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent reader = shadowOf(main).getNextStartedActivity();
		assertEquals(1, reader.getIntExtra("position", -1));
		assertEquals("117", ((Listitem) reader.getSerializableExtra("item")).nid);

		frag.clickOption("gj");
		waitUntil(() -> frag.mlistAdapter.datas.size() > 0);
		assertEquals("gj", frag.mlistAdapter.datas.get(0).list_type);

		// With the server stopped, going back to "gn" must show row 121 again, from what the first
		// visit stored.
		server.stop(0);
		try {
			frag.clickOption("gn");
			waitUntil(() -> frag.mlistAdapter.datas.size() > 0);
			assertEquals("121", frag.mlistAdapter.datas.get(0).nid);
		} finally {
			server = news.NewsServer.start(8686, "stubs/news/news.txt");
		}
	}

	static Listitem fav(String nid, String sa) {
		Listitem li = new Listitem();
		li.nid = nid;
		li.title = "title " + nid;
		li.list_type = sa;
		li.show_type = "0";
		// getMark runs before the item is stored. The delete check below finds item 2 by the
		// n_mark "2_gj".
		li.getMark();
		return li;
	}

	@Test
	public void favouritesNewestFirstWithChannelAndLongPressDeletes() throws Exception {
		// Registers channels gn and gj with their names, so the favourite rows can show 国内 and 国际.
		InitAcitvity.getPartList(new JSONObject("{\"289\":[{\"sa\":\"gn\",\"name\":\"国内\"},{\"sa\":\"gj\",\"name\":\"国际\"}]}"));
		DBHelper db = DBHelper.getDBHelper();
		db.insertObject(fav("1", "gn"), "listitemfa");
		db.insertObject(fav("2", "gj"), "listitemfa");
		MyFavActivity favs = open(MyFavActivity.class, new Intent());
		SinglerListFragment frag = (SinglerListFragment) favs.getSupportFragmentManager().findFragmentByTag("MyFavActivity");
		waitUntil(() -> frag.mlistAdapter != null && frag.mlistAdapter.datas.size() == 2);
		ListView list = frag.mListview;
		assertEquals("title 2", text(list, 0, R.id.listitem_name));
		assertEquals("国际", text(list, 0, R.id.listitem_from));
		assertEquals("国内", text(list, 1, R.id.listitem_from));

		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(1, frag.mlistAdapter.datas.size());
		assertEquals(0, db.counts("listitemfa", "n_mark=?", "2_gj"));
		// The long press must not also open the reader.
		assertNull(shadowOf(favs).getNextStartedActivity());
		favs.findViewById(R.id.statesmen_setting_back).performClick();
		assertEquals(true, favs.isFinishing());
	}
}
