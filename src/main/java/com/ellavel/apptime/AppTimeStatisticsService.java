/*
 * Times how long this service lives on the elapsed-realtime clock, which wall-clock changes do not
 * move, and adds that span to the stored total when it is destroyed.
 */
package com.ellavel.apptime;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.utils.PerfHelper;

/** Adds the seconds the app ran, from start to stop, to p_app_time_setting. */
public class AppTimeStatisticsService extends Service {
	private long started;

	@Override
	public void onCreate() {
		super.onCreate();
		started = SystemClock.elapsedRealtime();
	}

	@Override
	public void onDestroy() {
		// Integer division drops the part-second, so a run of 2999 ms adds 2.
		int seconds = (int) ((SystemClock.elapsedRealtime() - started) / 1000);
		PerfHelper.setInfo("p_app_time_setting", PerfHelper.getIntData("p_app_time_setting") + seconds);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
