package com.ellavel.apptime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ellavel.ui.InitAcitvity;
import com.utils.PerfHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The daily reading reminder, at REMIND_HOUR o'clock; its firing opens the app's start. */
public class AlarmTools {
	static final int REMIND_HOUR = 20;

	/** The next reminder as "yyyy-MM-dd HH:mm:ss": today's if it is still ahead, else tomorrow's. */
	public static String getAlarmDate() {
		Calendar c = Calendar.getInstance();
		Calendar at = (Calendar) c.clone();
		at.set(Calendar.HOUR_OF_DAY, REMIND_HOUR);
		at.set(Calendar.MINUTE, 0);
		at.set(Calendar.SECOND, 0);
		if (!at.after(c))
			at.add(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at.getTime());
	}

	/** Sets (on) or cancels the daily alarm at the time kept in p_alarm_time_setting. */
	public static void setAlarmTime(Context context, boolean on) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, InitAcitvity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		if (!on)
			return;
		try {
			long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(PerfHelper.getStringData("p_alarm_time_setting")).getTime();
			am.setRepeating(AlarmManager.RTC_WAKEUP, at, AlarmManager.INTERVAL_DAY, pi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
