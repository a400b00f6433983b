/*
 * Checks two background jobs. The usage-time service adds each span from create to destroy into a
 * saved setting. The update check offers a dialog only when the server reports a newer version,
 * and the dialog's positive button opens the download url.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.ellavel.apptime.AppTimeStatisticsService;
import com.ellavel.dao.ClientInfo;
import com.ellavel.setting.AboutActivity;
import com.utils.PerfHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

public class BackgroundTest extends AppTestBase {
	@Test
	public void usageTimeAddsUpLocally() {
		for (int run = 0; run < 2; run++) {
			ServiceController<AppTimeStatisticsService> service = Robolectric.buildService(AppTimeStatisticsService.class).create();
			// Two runs of 90 clock seconds each must add up to 180 in the saved value.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
			service.destroy();
		}
		assertEquals(180, PerfHelper.getIntData("p_app_time_setting"));
	}

	@Test
	public void updateIsOfferedOnlyWhenTheServerHasANewerVersion() throws Exception {
		AboutActivity screen = open(AboutActivity.class, new Intent());
		ClientInfo.check_update(screen);
		// The sleep gives the check's own thread time to finish before the test asserts that no
		// dialog came from the default server data.
		Thread.sleep(1500);
		settle();
		assertNull(ShadowDialog.getLatestDialog());

		File data = File.createTempFile("news", ".txt");
		// The replacement server data is one tab-separated line with version 1.0.10 and a local
		// apk url.
		Files.write(data.toPath(), "V\t1.0.10\thttp://127.0.0.1:8686/new.apk\n".getBytes());
		server.stop(0);
		try {
			server = news.NewsServer.start(8686, data.getPath());
			ClientInfo.check_update(screen);
			waitUntil(() -> ShadowDialog.getLatestDialog() != null);
			AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			settle();
			Intent download = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals("http://127.0.0.1:8686/new.apk", download.getDataString());
		} finally {
			server.stop(0);
			server = news.NewsServer.start(8686, "stubs/news/news.txt");
		}
	}
}
