/*
 * Tests settings reached from the main screen's right menu and nearby screens. It covers font size
 * and push switches with their saved preferences and marker drawables, the cache size shown and
 * cleared, the about screen, feedback, exit, and the daily reminder alarm. The helpers read the
 * resource a view's background was created from, write zero-filled cache files under
 * FileUtils.sdPath, and confirm the latest AlertDialog.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.apptime.AlarmTools;
import com.ellavel.dao.DBHelper;
import com.ellavel.entity.Listitem;
import com.ellavel.other.LeftAndRightActivity;
import com.ellavel.push.PushBaiduManager;
import com.ellavel.qqtzrd.R;
import com.ellavel.setting.AboutActivity;
import com.ellavel.setting.FacebackActivity;
import com.ellavel.ui.MyFavActivity;
import com.utils.FileUtils;
import com.utils.PerfHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {
	static int background(LeftAndRightActivity main, int id) {
		// Drawables are compared by the resource id Robolectric records when they are created.
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static void cacheFile(String name, int bytes) throws Exception {
		// Makes image/ under sdPath first, so names such as "image/b" can be written.
		new File(FileUtils.sdPath + "image/").mkdirs();
		FileOutputStream out = new FileOutputStream(FileUtils.sdPath + name);
		out.write(new byte[bytes]);
		out.close();
	}

	static void yes() throws InterruptedException {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void fontSizeAndPushAreSavedAndMarked() throws Exception {
		LeftAndRightActivity main = open(LeftAndRightActivity.class, startApp());
		main.findViewById(R.id.statesmen_setting).performClick();
		// Choosing one font size marks its own view and unmarks the other size's.
		main.findViewById(R.id.setting_fontsize_b).performClick();
		assertEquals("b", PerfHelper.getStringData("p_text_setting"));
		assertEquals(R.drawable.rd_tf_select_img, background(main, R.id.setting_fontsize_b_set));
		assertEquals(R.drawable.rd_tf_not_img, background(main, R.id.setting_fontsize_s_set));
		main.findViewById(R.id.setting_fontsize_s).performClick();
		assertEquals("s", PerfHelper.getStringData("p_text_setting"));
		assertEquals(R.drawable.rd_tf_not_img, background(main, R.id.setting_fontsize_b_set));

		// Each click flips p_push_setting. initBaiduPush then starts or stops the push stub, which
		// records "started" and the key in the "pushservice" preferences.
		main.findViewById(R.id.st_push_state).performClick();
		assertTrue(PerfHelper.getBooleanData("p_push_setting"));
		assertEquals(R.drawable.rd_ts_push_img, background(main, R.id.st_push_state));
		PushBaiduManager.initBaiduPush(main);
		assertTrue(main.getSharedPreferences("pushservice", 0).getBoolean("started", false));
		assertEquals("push0000000000000000", main.getSharedPreferences("pushservice", 0).getString("api_key", null));
		main.findViewById(R.id.st_push_state).performClick();
		assertFalse(PerfHelper.getBooleanData("p_push_setting"));
		assertEquals(R.drawable.rd_ts_ini_img, background(main, R.id.st_push_state));
		PushBaiduManager.initBaiduPush(main);
		assertFalse(main.getSharedPreferences("pushservice", 0).getBoolean("started", true));
	}

	@Test
	public void cacheSizeIsMeasuredOnEachOpenAndClearKeepsFavourites() throws Exception {
		LeftAndRightActivity main = open(LeftAndRightActivity.class, startApp());
		TextView size = (TextView) main.findViewById(R.id.st_clear_size);
		// Writing this file makes sure sdPath exists, so listFiles below is not null. Everything
		// under sdPath is then removed, so earlier files add nothing to the size.
		cacheFile("image/a", 0);
		for (File f : new File(FileUtils.sdPath).listFiles())
			deleteAll(f);
		cacheFile("a", 1024 * 1024);
		// The size is measured again each time a menu opens. 1 MiB shows as "1024.0kb"; adding 1
		// KiB gives 1025 KiB, shown as "1.0M"; removing the 1 MiB file leaves "1.0kb".
		main.getSlidingMenu().showSecondaryMenu();
		assertEquals("1024.0kb", size.getText().toString());
		cacheFile("image/b", 1024);
		main.getSlidingMenu().showMenu();
		assertEquals("1.0M", size.getText().toString());
		new File(FileUtils.sdPath + "a").delete();
		main.getSlidingMenu().showMenu();
		assertEquals("1.0kb", size.getText().toString());
		// A favourite and a cached listinfo row are added. Clearing must empty listinfo but keep
		// the favourite.
		Listitem fav = ReaderTest.item("1", "gn");
		DBHelper.getDBHelper().insertObject(fav, "listitemfa");
		DBHelper.getDBHelper().insert("gn1", "{}", "gn");

		// Clearing asks first, then updates the label later, hence waitUntil after confirming.
		main.findViewById(R.id.setting_part_clear).performClick();
		yes();
		waitUntil(() -> "0kb".equals(size.getText().toString()));
		assertEquals("缓存清理完毕", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(FileUtils.sdPath + "image/b").exists());
		assertEquals(0, DBHelper.getDBHelper().counts("listinfo", ""));
		assertEquals(1, DBHelper.getDBHelper().counts("listitemfa", ""));
	}

	static void deleteAll(File f) {
		// Children are deleted first, because File.delete fails on a non-empty directory.
		if (f.isDirectory())
			for (File c : f.listFiles())
				deleteAll(c);
		f.delete();
	}

	@Test
	public void aboutShowsVersionAndReminder() throws Exception {
		LeftAndRightActivity main = open(LeftAndRightActivity.class, startApp());
		main.findViewById(R.id.setting_part_about).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		AboutActivity about = open(AboutActivity.class, new Intent());
		assertEquals("版本号 :1.0.0", ((TextView) about.findViewById(R.id.about_verson)).getText().toString());
		PerfHelper.setInfo("p_user_setting", "u1");
		about.findViewById(R.id.app_info).performClick();
		settle();
		// The toast begins with the 20:00 reminder time and the UID just saved.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提醒时间：20:00\nUID: u1"));
		about.findViewById(R.id.statesmen_setting_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		FacebackActivity fb = open(FacebackActivity.class, new Intent());
		((EditText) fb.findViewById(R.id.faceback_text)).setText("更多体育新闻");
		fb.findViewById(R.id.faceback_send).performClick();
		waitUntil(() -> fb.isFinishing());
		assertTrue(news.NewsServer.feedback.contains("更多体育新闻"));
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@SuppressWarnings("removal")
	public void exitAsksThenFinishesEveryScreenAndStopsUsageService() throws Exception {
		LeftAndRightActivity main = open(LeftAndRightActivity.class, startApp());
		MyFavActivity other = open(MyFavActivity.class, new Intent());
		// Back on the main screen asks before exiting.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		SecurityManager before = System.getSecurityManager();
		// While yes() runs, checkExit turns a System.exit call into a SecurityException carrying
		// the status, and checkPermission allows everything else. The previous manager is restored
		// in finally.
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			yes();
		} catch (SecurityException exited) {
			assertEquals("exit 0", exited.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		settle();
		// Both the main screen and a separately opened screen finish, and the usage-statistics
		// service is stopped.
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
		assertEquals("com.ellavel.apptime.AppTimeStatisticsService", shadowOf(main).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void reminderIsSetDailyAtTheSavedTime() throws Exception {
		String at = AlarmTools.getAlarmDate();
		// The default reminder is some date at 20:00:00. Saved as the reminder time, it must
		// become a daily repeating alarm that fires at exactly that moment and launches
		// InitAcitvity.
		assertTrue(at, at.matches("\\d{4}-\\d\\d-\\d\\d 20:00:00"));
		PerfHelper.setInfo("p_alarm_time_setting", at);
		AlarmTools.setAlarmTime(ShareApplication.share, true);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) ShareApplication.share.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(at).getTime(), alarm.getTriggerAtMs());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals("com.ellavel.ui.InitAcitvity", shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
