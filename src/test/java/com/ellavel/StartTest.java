/*
 * Checks app start. The splash shows version 1.0.0, startApp yields the main-screen action and
 * starts the usage-statistics service, and part_list then holds five rows. The fixed "mrjj" row
 * comes first, and the served channels follow with part_index equal to their row position, e.g.
 * "国内" at 1.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.apptime.AppTimeStatisticsService;
import com.ellavel.dao.DBHelper;
import com.ellavel.entity.part;
import com.ellavel.qqtzrd.R;
import com.ellavel.ui.InitAcitvity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {
	@Test
	public void splashShowsVersionThenOpensMainWithChannels() throws Exception {
		// Only created, so the version label is read before startApp runs.
		InitAcitvity init = Robolectric.buildActivity(InitAcitvity.class).create().get();
		assertEquals("1.0.0", ((TextView) init.findViewById(R.id.welcome_ver)).getText().toString());
		Intent main = startApp();
		assertEquals("com.ellavel.qqtzrd.main", main.getAction());
		assertEquals(AppTimeStatisticsService.class.getName(),
				shadowOf(ShareApplication.share).getNextStartedService().getComponent().getClassName());
		List<part> parts = DBHelper.getDBHelper().select("part_list", part.class, "", 0, 99);
		assertEquals(5, parts.size());
		assertEquals("mrjj", parts.get(0).part_sa);
		assertEquals("国内", parts.get(1).part_name);
		assertEquals(1, parts.get(1).part_index);
		assertEquals(4, parts.get(4).part_index);
	}
}
