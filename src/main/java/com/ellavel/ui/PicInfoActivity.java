/*
 * Full-screen pager over an article's picture urls, taken from the intent's "pics" list. It starts
 * at the "position" extra and titles each page "n/total". Each page is a PicDetailFragment built
 * from its url. When the state adapter tears a page down, it first cancels that fragment's work.
 */
package com.ellavel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.fragment.PicDetailFragment;

import java.util.List;

/** Pages through the pictures of an article ("pics"), from "position"; the title shows which. */
public class PicInfoActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	ImageDetailViewPager mPager;
	List<String> pics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pics = getIntent().getStringArrayListExtra("pics");
		mPager = new ImageDetailViewPager(this, null);
		// FragmentStatePagerAdapter adds and restores its fragments inside the pager by this id,
		// so the pager needs one before the adapter is set.
		mPager.setId(com.ellavel.wb.R.id.view_pager);
		setContentView(mPager);
		mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return pics.size();
			}

			@Override
			public Fragment getItem(int position) {
				return PicDetailFragment.newInstance(pics.get(position), mPager, PicInfoActivity.this);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((PicDetailFragment) object).cancelWork();
				super.destroyItem(container, position, object);
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		mPager.setCurrentItem(position);
		// The title for the starting page is set directly: position 2 of five pictures shows
		// "3/5".
		onPageSelected(position);
	}

	@Override
	public void onPageSelected(int position) {
		setTitle((position + 1) + "/" + pics.size());
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
