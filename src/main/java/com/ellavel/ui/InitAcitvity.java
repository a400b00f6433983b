/*
 * Runs the splash screen: it registers push, shows the installed version name, and moves to the
 * main activity once the full-screen ad allows it. onResume creates and runs the ShowFullAd task
 * once. After that, the close view, later resumes and begin_StartActivity each call startActivity,
 * depending on the ad's hasFullAd and isclick flags. startActivity starts the usage-time service,
 * opens the activity named by a string resource, and finishes the splash. initNetPart checks the
 * server for a changed category list and, if the reply contains the success text, downloads it and
 * rewrites the main part rows.
 */
package com.ellavel.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.ellavel.ad.ShowFullAd;
import com.ellavel.apptime.AppTimeStatisticsService;
import com.ellavel.baseui.BaseInitAcitvity;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.JsonDao;
import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.entity.part;
import com.ellavel.push.PushBaiduManager;
import com.ellavel.qqtzrd.R;
import com.utils.PerfHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitAcitvity extends BaseInitAcitvity {
	TextView iv;
	TextView vtv;
	ShowFullAd fad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		PushBaiduManager.initBaiduPush(this);
		iv = new TextView(this);
		vtv = (TextView) findViewById(R.id.welcome_ver);
		getVersion();
	}

	@Override
	public void begin_StartActivity() {
		// Continues only when there is no full ad and it was not clicked; otherwise the close view
		// or a later onResume starts the next screen.
		if (!fad.hasFullAd && !fad.isclick)
			startActivity();
	}

	public void startActivity() {
		// 开启app使用时长统计本地保存
		startService(new Intent(InitAcitvity.this, AppTimeStatisticsService.class));
		Intent i = new Intent();
		this.getResources().getBoolean(com.ellavel.wb.R.bool.hashome);
		// The target is an implicit intent whose action is the activity_main string resource.
		i.setAction(this.getResources().getString(com.ellavel.wb.R.string.activity_main));
		startActivity(i);
		// 渐现
		overridePendingTransition(com.ellavel.wb.R.anim.init_in, com.ellavel.wb.R.anim.init_out);
		// Finishing removes the splash, so back does not return to it.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// fad is null only on the first resume, so the ad task and close listener are set up once.
		// After an ad click, returning here continues to the main screen.
		if (fad == null) {
			fad = new ShowFullAd(iv);
			fad.execute();
			View close = findViewById(com.ellavel.wb.R.id.ids_close);
			if (close != null) {
				close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fad.isclick = true;
						startActivity();
					}

				});
			}
		} else if (fad.isclick)
			startActivity();
	}

	public void inits() {
		AlphaAnimation ala = new AlphaAnimation(0, 1);
		ala.setDuration(3000);// 动画持续时间
		iv.startAnimation(ala);
	}

	/**
	 * 字符串转数组
	 */
	public List<String[]> arr2List(String arrStr) {
		List<String[]> navlists = new ArrayList<String[]>();
		// For "a,b;c" the result holds {"a","b"} and {"c"}; split drops trailing empty strings.
		String[] temparr = arrStr.split(";");
		for (String s : temparr) {
			String[] arrmap = s.split(",");
			navlists.add(arrmap);
		}
		return navlists;
	}

	@Override
	public void initNetPart() {
		try {
			// The stored p_second_time_setting value is sent as lasttime. A network or JSON
			// failure here is printed and leaves the part rows unchanged, since only getPartList
			// writes them.
			String json = JsonDao.getInfo(getResources().getString(com.ellavel.wb.R.string.main) + "/class.php?lasttime=" + PerfHelper.getStringData("p_second_time_setting"));
			if (json.indexOf("成功") >= 0) {
				String url = getResources().getString(com.ellavel.wb.R.string.main) + "/class.txt";
				json = MySSLSocketFactory.getinfo_Get(url + "?");
				JSONObject jsonobj = new JSONObject(json);
				getPartList(jsonobj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void getPartList(JSONObject json) {
		try {
			DBHelper db = DBHelper.getDBHelper();
			// Entries are read from the array under the key "289", and each one needs sa and name
			// strings.
			JSONArray ja = json.getJSONArray("289");
			int count = ja.length();
			// Old main rows are deleted only when the new array is non-empty and every entry was
			// read. The fixed "mrjj" entry always takes index 0, and fetched entries take 1 to count.
			List<part> partList = new ArrayList<part>();
			part o1 = new part();
			o1.part_sa = "mrjj";
			o1.part_name = "每日聚焦";
			o1.part_type = "main";
			o1.part_index = 0;
			partList.add(o1);
			for (int i = 0; i < count; i++) {
				JSONObject obj = ja.getJSONObject(i);
				part o = new part();
				o.part_sa = obj.getString("sa");
				o.part_name = obj.getString("name");
				o.part_type = "main";
				o.part_index = i + 1;
				partList.add(o);
			}
			if (count > 0)
				db.delete("part_list", "part_type=?", new String[] { "main" });
			db.insert(partList, "part_list", part.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取版本号
	 */
	private void getVersion() {

		try {

			PackageManager pm = this.getPackageManager();

			// Looks up this package's own version name; a lookup failure is only printed.
			PackageInfo pi = pm.getPackageInfo(this.getApplication().getPackageName(), 0);

			vtv.setText(pi.versionName);

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();

		}

	}

}
