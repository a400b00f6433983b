/*
 * Hosts the favourites list in myfavlayout_content as a SinglerListFragment built with the
 * FAV_TAG0 and FAV_TAG arguments, and closes with the close animation.
 */
package com.ellavel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ellavel.baseui.BaseActivity;
import com.ellavel.fragment.SinglerListFragment;
import com.ellavel.qqtzrd.R;

public class MyFavActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavlayout);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Looking the fragment up by the class's simple name reuses one restored by the fragment
		// manager instead of adding a second copy. commitAllowingStateLoss lets the commit run
		// even after state was saved.
		Fragment result = fm.findFragmentByTag(MyFavActivity.class.getSimpleName());
		if (result != null) {
			ft.attach(result);
		} else {
			Fragment frag = SinglerListFragment.newInstance("FAV_TAG0", "FAV_TAG");
			ft.add(R.id.myfavlayout_content, frag, MyFavActivity.class.getSimpleName());
		}
		ft.commitAllowingStateLoss();
	}

	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.statesmen_setting_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(com.ellavel.push.R.anim.xwbl_close_enter, com.ellavel.push.R.anim.xwbl_close_exit);
	}

}
