/*
 * Tests the push-notification receiver and the picture viewer. click hands PushMessageReceiver a
 * notification-click Intent carrying a JSON payload and returns the activity it started, or null;
 * one test then opens that Intent in the reader. The viewer test builds multi-pointer MotionEvents
 * to pinch-zoom a GestureImageView, then recreates the activity to check paging. The last test
 * checks the bitmap size that ShareManger.zoomImage returns.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ellavel.app.ShareApplication;
import com.ellavel.dao.Urls;
import com.ellavel.entity.Listitem;
import com.ellavel.other.PushMessageReceiver;
import com.ellavel.other.ShareManger;
import com.ellavel.qqtzrd.R;
import com.ellavel.ui.AnimArticleActivity;
import com.ellavel.ui.PicInfoActivity;
import com.ellavel.zoom.GestureImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushAndPicturesTest extends AppTestBase {
	/**
	 * Calls onReceive directly, with the payload under extra_extra_custom_content. It then reads
	 * the next activity started on the application context; null means nothing was started.
	 */
	static Intent click(String content) {
		Intent i = new Intent("com.baidu.android.pushservice.action.notification.CLICK");
		i.putExtra("extra_extra_custom_content", content);
		new PushMessageReceiver().onReceive(ShareApplication.share, i);
		return shadowOf(ShareApplication.share).getNextStartedActivity();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void notificationClickOpensReaderOnPushedArticle() throws Exception {
		Intent open = click("{\"aid\":\"131\",\"message_main_body\":\"pushed\"}");
		// A push opens the reader with its own action and a one-item list. That item's nid is the
		// payload's aid and its sa is "ts".
		assertEquals("com.ellavel.qqtzrd.push", open.getAction());
		Listitem li = ((List<Listitem>) open.getSerializableExtra("items")).get(0);
		assertEquals("131", li.nid);
		assertEquals("ts", li.sa);
		AnimArticleActivity a = open(AnimArticleActivity.class, open);
		// Page 0 shows the pushed article's body. The favourite button is hidden for sa "ts", as
		// ReaderTest also checks.
		assertTrue(shadowOf(ReaderTest.page(a, 0)).getLastLoadDataWithBaseURL().data.contains("第 131 号"));
		assertEquals(View.GONE, a.findViewById(R.id.title_fav).getVisibility());
	}

	@Test
	public void malformedPushIsOnlyLogged() {
		// Neither a non-JSON payload nor one holding only aid starts an activity, and neither
		// throws out of onReceive.
		assertNull(click("not json"));
		assertNull(click("{\"aid\":\"1\"}"));
	}

	/**
	 * Makes one pointer per x,y pair, with ids 0 to n-1 in order; an odd trailing value is dropped
	 * because n rounds down. Down time and event time are both now. The remaining arguments give
	 * zero meta and button state, a precision of 1, and zero device, edge flags, source and flags.
	 */
	static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void viewerShowsPicturesAndPinchZooms() throws Exception {
		ArrayList<String> pics = new ArrayList<String>();
		pics.add(Urls.main + "/pic/1.png");
		pics.add(Urls.main + "/pic/2.png");
		// The viewer opens on the second of two pictures, so the title is the 1-based "2/2".
		PicInfoActivity viewer = open(PicInfoActivity.class, new Intent().putExtra("pics", pics).putExtra("position", 1));
		settle();
		assertEquals("2/2", viewer.getTitle().toString());
		ViewGroup pager = (ViewGroup) viewer.findViewById(R.id.view_pager);
		GestureImageView iv = null;
		// The pager may hold more than one page. The shown image is picked by the URL each
		// imageView carries as its tag under R.id.imageView, not by child order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i).findViewById(R.id.imageView);
			if (pics.get(1).equals(v.getTag(R.id.imageView)))
				iv = (GestureImageView) v;
		}
		// Copied into an effectively final local so the lambda can read it.
		GestureImageView shown = iv;
		waitUntil(() -> shown.getDrawable() != null);
		assertEquals(120, iv.getDrawable().getIntrinsicWidth());

		iv.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// The second finger goes down as pointer index 1, shifted into the action bits. The
		// fingers start 200 px apart on each axis.
		iv.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 300));
		// Each move spreads the fingers 20 px further on each side. After five moves they are 400
		// px apart per axis, twice the start, hence the check for a scale above 1.5.
		for (int i = 1; i <= 5; i++)
			iv.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100 - 20 * i, 100 - 20 * i, 300 + 20 * i, 300 + 20 * i));
		assertTrue(iv.getScale() > 1.5f);
		// setScale(10) is clamped, and the view reports 4.
		iv.setScale(10);
		assertEquals(4f, iv.getScale(), 0);

		// recreate rebuilds the viewer from the same Intent. Moving to page 0 then sets the title
		// to "1/2", so the title follows page changes and not only the start position.
		PicInfoActivity again = Robolectric.buildActivity(PicInfoActivity.class, viewer.getIntent()).setup().recreate().get();
		((ViewPager) again.findViewById(R.id.view_pager)).setCurrentItem(0);
		assertEquals("1/2", again.getTitle().toString());
	}

	@Test
	public void zoomImageShrinksBothSidesByTheGivenSize() {
		// An 800x600 bitmap zoomed with 400.0 and 300.0 comes out exactly 400x300, so the two
		// arguments act as the resulting width and height.
		Bitmap big = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		Bitmap small = ShareManger.zoomImage(big, 400.0, 300.0);
		assertEquals(400, small.getWidth());
		assertEquals(300, small.getHeight());
	}
}
