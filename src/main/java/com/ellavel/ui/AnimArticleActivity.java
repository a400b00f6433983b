/*
 * Pages through the article list passed in the launching intent, one YcArticleFragment per page,
 * and keeps the current item, favourite icon and read flag in step with the visible page.
 * initFragment stores the list in ShareApplication.items, removes the first entry equal to an ad
 * placeholder and adjusts the start index, then wires the pager. onPageSelected and onInitData
 * both refresh mCurrentItem and the favourite icon from the listitemfa table. Share taps toggle
 * the alertdialogll panel, and the WeChat choices go through sendWX.
 */
package com.ellavel.ui;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ellavel.ad.ClientShowAd;
import com.ellavel.app.ShareApplication;
import com.ellavel.baseui.BaseArticleActivity;
import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.dao.DBHelper;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.datasource.WeiboShareDao;
import com.ellavel.entity.Listitem;
import com.ellavel.fragment.AraticleFragment;
import com.ellavel.fragment.YcArticleFragment;
import com.ellavel.loadimage.Utils;
import com.ellavel.other.ShareManger;
import com.ellavel.qqtzrd.R;

import java.util.List;

public class AnimArticleActivity extends BaseArticleActivity implements ViewPager.OnPageChangeListener, ImageDetailViewPager.OnViewListener,
		ImageDetailViewPager.OnArticleOptions {
	ArticlePagerAdapter apa;
	Fragment m_list_frag_1 = null;
	Fragment frag = null;
	ImageDetailViewPager mViewPager;
	/**
	 * Index of the visible page. It starts from the intent extra, drops by one when the removed ad
	 * entry stood before it, and then follows onPageSelected.
	 */
	int position = 0;
	LinearLayout alertdialogll;
	WebView wv;
	View fav_btn;
	List<Listitem> items;
	/**
	 * The top and bottom bar slide animations move by one full height of their own view; their 400
	 * ms durations are set in initFragment.
	 */
	TranslateAnimation top_ta_in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1,
			TranslateAnimation.RELATIVE_TO_SELF, 0);
	TranslateAnimation top_ta_out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
			TranslateAnimation.RELATIVE_TO_SELF, -1);
	TranslateAnimation botton_ta_in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
			TranslateAnimation.RELATIVE_TO_SELF, 0);
	TranslateAnimation botton_ta_out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
			TranslateAnimation.RELATIVE_TO_SELF, 1);
	LinearLayout second_layout;

	ImageDetailViewPager cpViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anim_article);
		alertdialogll = (LinearLayout) findViewById(R.id.alertdialogll);
		second_layout = (LinearLayout) findViewById(com.ellavel.wb.R.id.second_layout);
		cpViewPager = (ImageDetailViewPager) findViewById(R.id.view_pager);
		initFragment();
		Utils.h.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 延迟4秒显示POP_UP类型的广告
				new ClientShowAd().showAdPOP_UP(AnimArticleActivity.this, 6, "");// 显示广告
				new ClientShowAd().showAdFIXED_Out(AnimArticleActivity.this, 5, "");
			}
		}, 4000);
	}

	public void initFragment() {
		top_ta_in.setDuration(400);
		top_ta_out.setDuration(400);
		botton_ta_in.setDuration(400);
		botton_ta_out.setDuration(400);
		position = getIntent().getIntExtra("position", 0);
		// The extra must hold a list in which position is a valid index, because
		// items.get(position) reads it before the ad entry is removed.
		items = (List<Listitem>) getIntent().getSerializableExtra("items");
		ShareApplication.items = items;
		mCurrentItem = items.get(position);
		Listitem aditem = new Listitem();
		aditem.isad = "true";
		// Only the first entry equal to a placeholder with isad "true" is removed. Later indices
		// then shift down by one, so position 3 becomes 2 when the ad stood before it; a position
		// before the ad stays.
		int adIndex = items.indexOf(aditem);
		if (items.remove(aditem)) {
			if (position > adIndex)
				position--;
		}
		mViewPager = (ImageDetailViewPager) findViewById(R.id.view_pager);
		// The page count is fixed at the list size after the removal, so the pager holds only
		// article entries.
		apa = new ArticlePagerAdapter(getSupportFragmentManager(), items.size());
		mViewPager.setAdapter(apa);
		mViewPager.setCurrentItem(position);
		// One page on each side is kept alive; pages further away are torn down through
		// ArticlePagerAdapter.destroyItem.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOnViewListener(this);
		fav_btn = findViewById(R.id.title_fav);
		// Items whose sa is "ts" get no favourite button; sa must be non-null here.
		if (mCurrentItem.sa.equals("ts")) {
			fav_btn.setVisibility(View.GONE);
		}
		findViewById(com.ellavel.push.R.id.title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity finishes only when o_items holds no entries for the current
				// position, and an empty list is reset to null first. Otherwise the page's
				// WebView, found by the tag "<position>_wb", is given a loadData call with "back"
				// as the mime type, and the activity stays open.
				WebView wv = (WebView) mViewPager.findViewWithTag(position + "_wb");
				if (o_items.get(position + "") == null || o_items.get(position + "").size() == 0) {
					if (o_items.get(position + "") != null) {
						o_items.put(position + "", null);
					}
					finish();
				} else
					wv.loadData("", "back", "");
			}
		});
	}

	/**
	 * Only names starting with "wx" act. "wx" selects WEIXIN_ONE; any other such name selects
	 * WEIXIN_QUAN, which needs a support API of at least TIMELINE_SUPPORTED_VERSION.
	 */
	public void sendWX(String sname) {
		if (sname.startsWith("wx")) {
			if (!api.isWXAppInstalled()) {
				Utils.showToast("尚未安装“微信”，无法使用此功能。");
				return;
			}
			if (sname.equals("wx")) {
				weixin_type = ShareManger.WEIXIN_ONE;
			} else {
				weixin_type = ShareManger.WEIXIN_QUAN;
				if (api.getWXAppSupportAPI() < ShareManger.TIMELINE_SUPPORTED_VERSION) {
					Utils.showToast(getResources().getString(com.ellavel.wb.R.string.fail_to_weixin_quan));
					return;
				}
			}
			// An empty shorturl means no short link exists yet, so a short id is requested with
			// wxHandler as the receiver instead of sending from here.
			if ("".equals(shorturl)) {
				try {
					WeiboShareDao.weibo_get_shortid(mCurrentItem.nid, wxHandler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				sendToWeixin();
		}
	}

	@Override
	public void things(View v) {
		switch (v.getId()) {
		case com.ellavel.push.R.id.title_back:
			// finish() is overridden below to add the close animation.
			finish();
			alertdialogll.setVisibility(View.GONE);
			break;
		case R.id.title_share: {
			if (!Utils.isNetworkAvailable(this)) {
				Utils.showToast(com.ellavel.push.R.string.network_error);
				return;
			}
			// Each tap toggles the share panel, but only while the network is available.
			if (alertdialogll.getVisibility() == View.VISIBLE) {
				alertdialogll.setVisibility(View.GONE);
			} else {
				alertdialogll.setVisibility(View.VISIBLE);
			}
			DBHelper.getDBHelper();
		}
			break;
		case R.id.alertwx:
			sendWX("wx");
			break;
		case R.id.alertfrind:
			sendWX("wx_pyq");
			break;
		case R.id.title_fav: {
			alertdialogll.setVisibility(View.GONE);
			// The favourite state comes from counting listitemfa rows for this n_mark. A match
			// deletes those rows and resets the icon. No match inserts the item with show_type "0"
			// and shows the faved icon.
			if (DBHelper.getDBHelper().counts("listitemfa", nMarkWhere(mCurrentItem.n_mark)) > 0) {// 取消收藏
				DBHelper.getDBHelper().delete("listitemfa", "n_mark=?", new String[] { mCurrentItem.n_mark });
				Utils.showToast("已取消收藏");
				v.setBackgroundResource(R.drawable.fav_btn);
			} else {
				try {
					mCurrentItem.show_type = "0";
					DBHelper.getDBHelper().insertObject(mCurrentItem, "listitemfa");
					Utils.showToast("收藏成功");
					v.setBackgroundResource(R.drawable.faved_btn);
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showToast("收藏失败");
				}
			}
			break;
		}
		default:
			// Any other clicked view only hides the share panel.
			alertdialogll.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		this.position = arg0;
		// The pager index maps directly into items because the ad entry was removed before the
		// adapter was built.
		mCurrentItem = items.get(arg0);
		if (DBHelper.getDBHelper().counts("listitemfa", nMarkWhere(mCurrentItem.n_mark)) > 0) {
			fav_btn.setBackgroundResource(R.drawable.faved_btn);
		} else {
			fav_btn.setBackgroundResource(R.drawable.fav_btn);
		}
		DBHelper dbhelper = DBHelper.getDBHelper();
		// The read flag is updated only for items already present in readitem; no row is inserted
		// here.
		if (dbhelper.counts("readitem", nMarkWhere(mCurrentItem.n_mark)) > 0) {
			DNDataSource.updateRead("readitem", mCurrentItem.n_mark, "read", "true");
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Builds each page from its index on demand; FragmentStatePagerAdapter drops fragments that
	 * leave the offscreen window.
	 */
	public class ArticlePagerAdapter extends FragmentStatePagerAdapter {
		private final int mSize;

		public ArticlePagerAdapter(FragmentManager fm, int size) {
			super(fm);
			mSize = size;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			return YcArticleFragment.newInstance(position, mViewPager, AnimArticleActivity.this);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast requires each page object to be an AraticleFragment. cancelWork runs before
			// the base class removes the page, and errors from that removal are printed, not
			// thrown.
			AraticleFragment fragment = (AraticleFragment) object;
			fragment.cancelWork();
			try {
				super.destroyItem(container, position, object);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onDoubleTap() {

	}

	@Override
	public void onSingleTapConfirmed() {
		// A single tap on a page closes the share panel.
		alertdialogll.setVisibility(View.GONE);
	}

	@Override
	public void onLongPress() {

	}

	@Override
	public void onLeftOption(boolean isFirst) {

	}

	@Override
	public void onRightOption(boolean isEnd) {

	}

	@Override
	public void onInitData(Listitem aItem) {
		mCurrentItem = aItem;
		if (DBHelper.getDBHelper().counts("listitemfa", nMarkWhere(mCurrentItem.n_mark)) > 0) {
			fav_btn.setBackgroundResource(R.drawable.faved_btn);
		} else {
			fav_btn.setBackgroundResource(R.drawable.fav_btn);
		}
	}

	@Override
	public void onThings(int thingsId) {

	}

	private static String nMarkWhere(String nMark) {
		// Builds the where clause with the value quoted by sqlEscapeString, so a null n_mark
		// becomes the text 'null'. For example, ab'c gives n_mark='ab''c'.
		return "n_mark=" + DatabaseUtils.sqlEscapeString(String.valueOf(nMark));
	}

	@Override
	public void finish() {
		// Every close path, including back and the title button, plays the close animation.
		super.finish();
		overridePendingTransition(com.ellavel.push.R.anim.xwbl_close_enter, com.ellavel.push.R.anim.xwbl_close_exit);
	}

}
