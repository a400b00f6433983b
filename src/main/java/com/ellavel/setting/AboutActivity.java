/*
 * Shows an about screen labelled with the version from ShareApplication.getVersion(). The back key
 * and the back view routed through things() both finish with the close animation. Tapping the app
 * info view shows a toast built from stored preference strings: the alarm time and the stored user
 * value.
 */
package com.ellavel.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.loadimage.Utils;
import com.ellavel.push.R;
import com.utils.PerfHelper;

public class AboutActivity extends Activity {
	TextView about_verson;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.xwbl_close_enter, R.anim.xwbl_close_exit);
			// 返回 true，事件已处理
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.ellavel.qqtzrd.R.layout.activity_setting_about);
		about_verson = (TextView) findViewById(com.ellavel.qqtzrd.R.id.about_verson);
		about_verson.setText("版本号 :" + ShareApplication.getVersion());
	}

	public void things(View v) {
		switch (v.getId()) {
		case com.ellavel.qqtzrd.R.id.statesmen_setting_back:
			finish();
			overridePendingTransition(R.anim.xwbl_close_enter, R.anim.xwbl_close_exit);
			break;
		case com.ellavel.qqtzrd.R.id.app_info: {
			// Nothing is shown when the stored alarm value is null or empty. For a stored value
			// like "x 08:30:00", split(" ") puts the time at index 1 and substring(0, 5) gives
			// "08:30".
			String alarm = PerfHelper.getStringData("p_alarm_time_setting");
			if (alarm != null && !"".equals(alarm)) {
				String[] alarms = alarm.split(" ");
				Utils.showToast("提醒时间：" + alarms[1].substring(0, 5) + "\nUID: " + PerfHelper.getStringData("p_user_setting") + "\nA M: " + "1.0.0");
			}

		}
			break;
		default:
			break;
		}
	}

}
