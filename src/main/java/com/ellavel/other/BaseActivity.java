/*
 * Serves as the base for screens with a sliding menu. It takes the title resource given to the
 * constructor and puts navigation on the left and settings on the right, with shadows and the same
 * offset on both. It also saves and schedules the alarm time, creates the shared image loader
 * once, and checks for updates.
 */
package com.ellavel.other;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.ellavel.app.ShareApplication;
import com.ellavel.apptime.AlarmTools;
import com.ellavel.dao.ClientInfo;
import com.ellavel.loadimage.ImageCache;
import com.ellavel.loadimage.ImageFetcher;
import com.ellavel.qqtzrd.R;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.utils.PerfHelper;

public class BaseActivity extends SlidingFragmentActivity {
	private int mTitleRes;
	protected Fragment mFrag;

	public BaseActivity(int titleRes) {
		this.mTitleRes = titleRes;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(mTitleRes);

		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		SlidingMenu sm = getSlidingMenu();
		sm.setMenu(R.layout.activity_main_navigation);
		sm.setSecondaryMenu(R.layout.activity_main_setting);
		sm.setSecondaryShadowDrawable(R.drawable.shadow_right);
		sm.setSecondaryBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow_right);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// The current alarm date is saved to preferences before setAlarmTime is called with this
		// activity and true.
		PerfHelper.setInfo("p_alarm_time_setting", AlarmTools.getAlarmDate());
		AlarmTools.setAlarmTime(this, true);

		// 创建ImageFetcher
		if (ShareApplication.mImageWorker == null) {
			// The loader lives in a static field, so only the first activity to get here builds
			// it, and later ones reuse it with its images cache.
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("images");
			ImageFetcher mImageWorker = new ImageFetcher(this, 800);
			mImageWorker.setImageCache(ImageCache.findOrCreateCache(this,
					cacheParams));
			ShareApplication.mImageWorker = mImageWorker;
		}
		ClientInfo.check_update(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button opens or closes the sliding menu instead of navigating up.
		case android.R.id.home:
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}
}
