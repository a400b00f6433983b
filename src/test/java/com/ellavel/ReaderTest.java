/*
 * Tests the article reader: paging through a list and marking pages read, text size, favourites,
 * ad placeholders, WeChat and mail sharing, and tapping a picture. item builds a Listitem and
 * reader opens the activity on a list at a position. page waits until a page's WebView has
 * finished loading, and read queries readitem. WeChat is faked by installing a package record; the
 * WeChat stub then answers each send with a broadcast, which sentToWeChat collects.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;

import com.ellavel.app.ShareApplication;
import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.dao.DBHelper;
import com.ellavel.entity.Listitem;
import com.ellavel.other.ShareManger;
import com.ellavel.qqtzrd.R;
import com.ellavel.ui.AnimArticleActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReaderTest extends AppTestBase {
	static Listitem item(String nid, String sa) {
		Listitem li = new Listitem();
		li.nid = nid;
		li.title = "title " + nid;
		li.list_type = sa;
		// Called so the item carries its mark; the checks below expect it as nid and list_type
		// joined by "_", e.g. "131_cj".
		li.getMark();
		return li;
	}

	/**
	 * The Intent carries the whole list, the start position and the item at that position, so
	 * position must lie inside items.
	 */
	static AnimArticleActivity reader(int position, Listitem... items) {
		Intent i = new Intent("com.ellavel.qqtzrd.article").putExtra("items", new ArrayList<Listitem>(java.util.Arrays.asList(items)))
				.putExtra("position", position).putExtra("item", items[position]);
		return open(AnimArticleActivity.class, i);
	}

	/**
	 * A page counts as loaded once its WebView, tagged position+"_wb", exists and its loading
	 * view, tagged position+"_load", is GONE.
	 */
	static WebView page(AnimArticleActivity a, int position) throws InterruptedException {
		ImageDetailViewPager pager = (ImageDetailViewPager) a.findViewById(R.id.view_pager);
		waitUntil(() -> pager.findViewWithTag(position + "_wb") != null && pager.findViewWithTag(position + "_load").getVisibility() == View.GONE);
		return (WebView) pager.findViewWithTag(position + "_wb");
	}

	static boolean read(String nMark) {
		// Read state is stored as the text 'true', so the query compares with a string.
		return DBHelper.getDBHelper().counts("readitem", "n_mark=? and read='true'", nMark) > 0;
	}

	@Test
	public void readerLoadsPagesMarksReadAndCloses() throws Exception {
		AnimArticleActivity a = reader(1, item("132", "ty"), item("131", "cj"), item("129", "gn"));
		WebView wv = page(a, 1);
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("这是第 131 号文章的正文"));
		// With no font setting saved the zoom is 100; fontSizeSettingSetsPageTextSize shows that
		// "b" gives 125.
		assertEquals(100, wv.getSettings().getTextZoom());
		// Opening at position 1 marks only that item read. Item 129 at position 2 stays unread
		// until the pager moves there.
		assertTrue(read("131_cj"));
		assertTrue(!read("129_gn"));
		((ImageDetailViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
		page(a, 2);
		settle();
		assertTrue(read("129_gn"));
		a.findViewById(R.id.title_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void fontSizeSettingSetsPageTextSize() throws Exception {
		// Saved before the reader opens, so the first page is built with it.
		com.utils.PerfHelper.setInfo("p_text_setting", "b");
		assertEquals(125, page(reader(0, item("132", "ty")), 0).getSettings().getTextZoom());
	}

	@Test
	public void favouriteTogglesBothWaysAndIsHiddenForPush() throws Exception {
		AnimArticleActivity a = reader(0, item("132", "ty"));
		View fav = a.findViewById(R.id.title_fav);
		fav.performClick();
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.faved_btn, shadowOf(fav.getBackground()).getCreatedFromResId());
		// The favourite is stored in listitemfa under the item's mark with show_type '0'. The
		// second click deletes it, leaving the table empty.
		assertEquals(1, DBHelper.getDBHelper().counts("listitemfa", "n_mark=? and show_type='0'", "132_ty"));
		fav.performClick();
		settle();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.fav_btn, shadowOf(fav.getBackground()).getCreatedFromResId());
		assertEquals(0, DBHelper.getDBHelper().counts("listitemfa", ""));

		// An item with sa "ts", like a pushed one, gets no favourite button.
		Listitem pushed = item("131", null);
		pushed.sa = "ts";
		assertEquals(View.GONE, reader(0, pushed).findViewById(R.id.title_fav).getVisibility());
	}

	@Test
	public void adPlaceholderShiftsOnlyThePositionsAfterIt() throws Exception {
		// An item with isad "true" is a placeholder. Opened at position 2 with the ad at 1, the
		// list shrinks to 2 and the pager shows index 1, item 129. In the second case the ad comes
		// after the start position, so the index stays 1.
		Listitem ad = new Listitem();
		ad.isad = "true";
		AnimArticleActivity a = reader(2, item("132", "ty"), ad, item("129", "gn"));
		assertEquals(2, ShareApplication.items.size());
		assertEquals(1, ((ImageDetailViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
		assertEquals("129", a.mCurrentItem.nid);
		a = reader(1, item("132", "ty"), item("131", "cj"), ad, item("129", "gn"));
		assertEquals(1, ((ImageDetailViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
	}

	/**
	 * The WeChat stub reports this versionCode as the API level the installed app supports.
	 */
	static void installWeChat(int version) {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.tencent.mm";
		p.versionCode = version;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = p.packageName;
		shadowOf(ShareApplication.share.getPackageManager()).installPackage(p);
	}

	/**
	 * Takes the first broadcast, then clears the list so the next call sees only the next send.
	 */
	static Intent sentToWeChat() throws InterruptedException {
		waitUntil(() -> shadowOf(ShareApplication.share).getBroadcastIntents().size() > 0);
		Intent sent = shadowOf(ShareApplication.share).getBroadcastIntents().get(0);
		shadowOf(ShareApplication.share).clearBroadcastIntents();
		return sent;
	}

	@Test
	public void shareSendsEachPagesOwnLinkToWeChat() throws Exception {
		// Both buttons send with this version. shareChecksWeChatInstalledAndItsVersion installs
		// the value one lower, and timeline sharing is then refused.
		installWeChat(0x21020001);
		AnimArticleActivity a = reader(0, item("132", "ty"), item("131", "cj"));
		page(a, 0);
		a.findViewById(R.id.title_share).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.alertdialogll).getVisibility());
		// alertfrind sends with scene 1 (timeline, per the stub's doc) and alertwx with scene 0 (a
		// chat).
		a.findViewById(R.id.alertfrind).performClick();
		Intent sent = sentToWeChat();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("title 132", sent.getStringExtra("title"));
		// The link is the stub server's short URL for the current page's nid, so after paging the
		// share follows page 131.
		assertEquals(news.NewsServer.shortUrl("132"), sent.getStringExtra("url"));
		assertEquals(1, sent.getIntExtra("scene", -1));
		assertTrue(sent.getByteArrayExtra("thumb").length > 0);

		((ImageDetailViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
		page(a, 1);
		a.findViewById(R.id.alertwx).performClick();
		sent = sentToWeChat();
		assertEquals(news.NewsServer.shortUrl("131"), sent.getStringExtra("url"));
		assertEquals(0, sent.getIntExtra("scene", -1));
	}

	@Test
	public void shareDialogAndMailReachTheirApps() throws Exception {
		installWeChat(0x21020001);
		ShareManger sm = new ShareManger(reader(0, item("132", "ty")));
		// A stored readitem row for 131_cj gives that item a short URL and a share image; its
		// thumbnail decodes 120 pixels wide. Item 129 has no row, yet its title and short URL are
		// still sent.
		ContentValues stored = new ContentValues();
		stored.put("n_mark", "131_cj");
		stored.put("shorturl", news.NewsServer.shortUrl("131"));
		stored.put("share_image", com.ellavel.dao.Urls.main + "/pic/131.png");
		DBHelper.getDBHelper().getWritableDatabase().insert("readitem", null, stored);
		sm.showShareDialog(item("131", "cj"));
		ShadowDialog.getLatestDialog().findViewById(R.id.sharedialoglayout_friend).performClick();
		byte[] thumb = sentToWeChat().getByteArrayExtra("thumb");
		assertEquals(120, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
		sm.showShareDialog(item("129", "gn"));
		ShadowDialog.getLatestDialog().findViewById(R.id.sharedialoglayout_friend).performClick();
		Intent sent = sentToWeChat();
		assertEquals("title 129", sent.getStringExtra("title"));
		assertEquals(news.NewsServer.shortUrl("129"), sent.getStringExtra("url"));

		// With a null second argument, the mail still goes out as ACTION_SEND with the text and
		// subject extras.
		sm.shareEmail("text", null, "subject");
		Intent mail = shadowOf(ShareApplication.share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void shareChecksWeChatInstalledAndItsVersion() throws Exception {
		AnimArticleActivity a = reader(0, item("132", "ty"));
		// Before any package is installed, alertwx shows the not-installed toast. After the lower
		// version is installed, alertfrind shows fail_to_weixin_quan and nothing is broadcast.
		a.findViewById(R.id.alertwx).performClick();
		settle();
		assertEquals("尚未安装“微信”，无法使用此功能。", ShadowToast.getTextOfLatestToast());
		installWeChat(0x21020000);
		a.findViewById(R.id.alertfrind).performClick();
		settle();
		assertEquals(a.getString(R.string.fail_to_weixin_quan), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(ShareApplication.share).getBroadcastIntents().isEmpty());
	}

	@Test
	public void pictureOfTheArticleOpensTheViewer() throws Exception {
		AnimArticleActivity a = reader(0, item("132", "ty"));
		WebView wv = page(a, 0);
		// The page's WebViewClient claims "pic:0". It starts PicInfoActivity with the article's
		// picture list and starts exactly one activity.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "pic:0"));
		Intent pics = shadowOf(a).getNextStartedActivity();
		assertEquals("com.ellavel.ui.PicInfoActivity", pics.getComponent().getClassName());
		assertEquals(com.ellavel.dao.Urls.main + "/pic/132.png", pics.getStringArrayListExtra("pics").get(0));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
