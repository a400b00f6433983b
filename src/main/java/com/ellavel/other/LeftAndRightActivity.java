/*
 * Main screen that puts a content frame between a left navigation menu and a right settings menu.
 * On create it wires the settings panel: the font-size choice kept in preferences, the push toggle
 * and a cache-size label. It then reads the part list from the database and adds one navigation
 * entry per part. Selecting an entry highlights it and swaps the fragment in the content frame,
 * reusing fragments found by their part_sa tag. The cache size is worked out by walking
 * FileUtils.sdPath into the shared size field, and clearing the cache runs on a worker thread.
 */
package com.ellavel.other;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ellavel.ad.ClientShowAd;
import com.ellavel.app.ShareApplication;
import com.ellavel.apptime.AppTimeStatisticsService;
import com.ellavel.dao.DBHelper;
import com.ellavel.entity.part;
import com.ellavel.fragment.OptionsLisener;
import com.ellavel.fragment.SectionFragment;
import com.ellavel.fragment.SinglerListFragment;
import com.ellavel.loadimage.Utils;
import com.ellavel.qqtzrd.R;
import com.ellavel.setting.AboutActivity;
import com.ellavel.setting.FacebackActivity;
import com.ellavel.ui.MyFavActivity;
import com.slidingmenu.lib.SlidingMenu;
import com.utils.FileUtils;
import com.utils.PerfHelper;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LeftAndRightActivity extends BaseActivity implements OptionsLisener {

	int currentid;
	/**
	 * frag is the fragment currently attached to content_frame; oldfrag is the one whose tag the
	 * next selection is compared with. Both stay null until the first selection.
	 */
	Fragment frag, oldfrag;

	TextView fljs;

	public LinearLayout oldview;

	public LeftAndRightActivity() {
		super(com.ellavel.wb.R.string.app_name);
	}

	

	TextView statesmen_navigation, statesmen_setting;
	ImageView textbg;

	TextView textview;

	TextView st_push_state;
	TextView st_clear_size;

	TextView setting_fontsize_s_set;
	TextView setting_fontsize_m_set;
	TextView setting_fontsize_b_set;

	LinearLayout setting_fontsize_s;
	LinearLayout setting_fontsize_m;
	LinearLayout setting_fontsize_b;

	LinearLayout setting_part_zh_one;
	LinearLayout setting_part_zh_two;

	/**
	 * Shared accumulator: getFilesInfo adds byte lengths into it, then getDataSize rescales it in
	 * place to KB or MB, so it holds a byte count only during a scan.
	 */
	float size = 0;

	RelativeLayout.LayoutParams rl;
	public int width = 0;
	public int height = 0;
	/**
	 * Half the screen width stored in preferences under P_PHONE_W, read once when the activity
	 * object is constructed.
	 */
	public int width_2 = PerfHelper.getIntData(PerfHelper.P_PHONE_W) / 2;

	ScrollView navigations;

	LinearLayout navll;
	TextView title_text;
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题显示
		super.onCreate(savedInstanceState);

		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);// 侧边滑出菜单选项，参数：LEFT/RIGHT/LEFT_RIGHT 只有两向滑出，没有中间位置
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// 主界面滑动方式，参数：TOUCHMODE_FULLSCREEN:触摸整个屏幕1/3显示左边界面；TOUCHMODE_MARGIN:触摸滑出
		setContentView(R.layout.content_frame);
		
		statesmen_navigation = (TextView) findViewById(R.id.statesmen_navigation);
		statesmen_setting = (TextView) findViewById(R.id.statesmen_setting);
		navigations = ((ScrollView) findViewById(R.id.nav_scroll));
		navigations.setOverScrollMode(View.OVER_SCROLL_NEVER);
		title_text = (TextView) findViewById(R.id.content_title_text);
		navll = (LinearLayout) findViewById(R.id.MyListItem);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		findViewById(com.ellavel.wb.R.id.mainroot).setBackgroundColor(Color.WHITE);
		rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// The font-size controls live in the secondary (right) menu's view, so they are looked up
		// there.
		setting_fontsize_s_set = (TextView) getSlidingMenu().getSecondaryMenu().findViewById(R.id.setting_fontsize_s_set);
		setting_fontsize_m_set = (TextView) getSlidingMenu().getSecondaryMenu().findViewById(R.id.setting_fontsize_m_set);
		setting_fontsize_b_set = (TextView) getSlidingMenu().getSecondaryMenu().findViewById(R.id.setting_fontsize_b_set);
		setting_fontsize_s = (LinearLayout) getSlidingMenu().getSecondaryMenu().findViewById(R.id.setting_fontsize_s);
		setting_fontsize_m = (LinearLayout) getSlidingMenu().getSecondaryMenu().findViewById(R.id.setting_fontsize_m);
		setting_fontsize_b = (LinearLayout) getSlidingMenu().getSecondaryMenu().findViewById(R.id.setting_fontsize_b);

		// The cache size is measured again each time a menu opens, so the label counts files
		// written since the last measurement.
		getSlidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				getDataSize();
			}
		});
		st_push_state = (TextView) findViewById(R.id.st_push_state);
		st_clear_size = (TextView) findViewById(R.id.st_clear_size);
		
		String textfont = PerfHelper.getStringData("p_text_setting");
		if (PerfHelper.getBooleanData("p_push_setting")) {
			st_push_state.setBackgroundResource(R.drawable.rd_ts_push_img);
		} else {
			st_push_state.setBackgroundResource(R.drawable.rd_ts_ini_img);
		}
		// A stored value other than s, m or b leaves all three indicators unselected.
		if (textfont.equals("s")) {
			PerfHelper.setInfo("p_text_setting", "s");
			setting_fontsize_s_set.setBackgroundResource(R.drawable.rd_tf_select_img);
			setting_fontsize_m_set.setBackgroundResource(R.drawable.rd_tf_not_img);
			setting_fontsize_b_set.setBackgroundResource(R.drawable.rd_tf_not_img);
		}
		if (textfont.equals("m")) {
			PerfHelper.setInfo("p_text_setting", "m");
			setting_fontsize_s_set.setBackgroundResource(R.drawable.rd_tf_not_img);
			setting_fontsize_m_set.setBackgroundResource(R.drawable.rd_tf_select_img);
			setting_fontsize_b_set.setBackgroundResource(R.drawable.rd_tf_not_img);
		}
		if (textfont.equals("b")) {
			PerfHelper.setInfo("p_text_setting", "b");
			setting_fontsize_s_set.setBackgroundResource(R.drawable.rd_tf_not_img);
			setting_fontsize_m_set.setBackgroundResource(R.drawable.rd_tf_not_img);
			setting_fontsize_b_set.setBackgroundResource(R.drawable.rd_tf_select_img);
		}

		// Each of the three handlers stores its own letter under p_text_setting and marks only its
		// own indicator, so exactly one stays selected.
		setting_fontsize_s.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PerfHelper.setInfo("p_text_setting", "s");
				setting_fontsize_s_set.setBackgroundResource(R.drawable.rd_tf_select_img);
				setting_fontsize_m_set.setBackgroundResource(R.drawable.rd_tf_not_img);
				setting_fontsize_b_set.setBackgroundResource(R.drawable.rd_tf_not_img);
			}
		});
		setting_fontsize_m.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PerfHelper.setInfo("p_text_setting", "m");
				setting_fontsize_s_set.setBackgroundResource(R.drawable.rd_tf_not_img);
				setting_fontsize_m_set.setBackgroundResource(R.drawable.rd_tf_select_img);
				setting_fontsize_b_set.setBackgroundResource(R.drawable.rd_tf_not_img);
			}
		});

		setting_fontsize_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PerfHelper.setInfo("p_text_setting", "b");
				setting_fontsize_s_set.setBackgroundResource(R.drawable.rd_tf_not_img);
				setting_fontsize_m_set.setBackgroundResource(R.drawable.rd_tf_not_img);
				setting_fontsize_b_set.setBackgroundResource(R.drawable.rd_tf_select_img);
			}
		});
		// 获得缓存数据大小

		getDataSize();
		try {
			LoadDataNavgation ldn = new LoadDataNavgation();
			ldn.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shows a popup ad two seconds after creation, posted through the Utils.h handler.
		Utils.h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				new ClientShowAd().showAdPOP_UP(LeftAndRightActivity.this, 4, "");
				
			}
		},2*1000);
		

	}

	

	/**
	 * Sums every file under FileUtils.sdPath and shows KB, or MB once above 1 MB, rounded half-up
	 * to one decimal. For example, 3,145,728 bytes gives 3072 KB, and 3072/1024 = 3 > 1 shows
	 * "3.0M"; 512,000 bytes gives 500 KB and shows "500.0kb".
	 */
	public void getDataSize() {
		size = 0;
		getFilesInfo(FileUtils.sdPath);

		size = size / 1024;
		// The test is strictly greater, so exactly 1,048,576 bytes (1024 KB, ratio 1) still shows
		// "1024.0kb".
		if (size / 1024 > 1) {
			size = size / 1024;
			BigDecimal b = new BigDecimal(size);
			size = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			st_clear_size.setText(size + "M");
		} else {
			BigDecimal b = new BigDecimal(size);
			size = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			st_clear_size.setText(size + "kb");
		}
	}

	/**
	 * Header buttons: the navigation button opens the left menu and the setting button opens the
	 * secondary (right) menu.
	 */
	public void things(View view) {
		switch (view.getId()) {
		case R.id.statesmen_navigation:
			getSlidingMenu().showMenu();
			break;
		case R.id.statesmen_setting:
			getSlidingMenu().showSecondaryMenu();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Deletes every file below path, recursing into subdirectories. The directories themselves
	 * stay in place, and a path that lists no children does nothing.
	 */
	public void deleteFilesInfo(String path) {
		File file = new File(path);
		if (file.listFiles() != null) {
			for (File child : file.listFiles()) {
				if (child.isDirectory()) {
					deleteFilesInfo(child.getAbsolutePath());
				} else {
					child.delete();
				}
			}
		}
	}

	/**
	 * Adds file lengths into size without resetting it, so the caller must zero size first, as
	 * getDataSize does.
	 */
	private void getFilesInfo(String path) {
		File file = new File(path);
		if (file.listFiles() != null) {
			for (File child : file.listFiles()) {
				if (child.isDirectory()) {
					getFilesInfo(child.getAbsolutePath());
				} else {
					size += child.length();
				}
			}
		}
	}

	/**
	 * Settings-panel clicks: three entries open other screens with the settings animation, one
	 * flips push, one clears the cache after a confirmation, and back finishes this activity.
	 */
	public void settingOnClick(View view) {
		Intent it = new Intent();
		switch (view.getId()) {
		case R.id.setting_part_sc:
			it.setClass(this, MyFavActivity.class);
			startActivity(it);
			overridePendingTransition(R.anim.setting_close_enter, R.anim.setting_close_exit);
			break;
		case R.id.setting_part_fb:
			it.setClass(this, FacebackActivity.class);
			startActivity(it);
			overridePendingTransition(R.anim.setting_close_enter, R.anim.setting_close_exit);
			break;
		case R.id.setting_part_about:
			it.setClass(this, AboutActivity.class);
			startActivity(it);
			overridePendingTransition(R.anim.setting_close_enter, R.anim.setting_close_exit);
			break;
		// Flips the stored push flag and shows the image that matches the new value.
		case R.id.st_push_state:
			if (PerfHelper.getBooleanData("p_push_setting")) {
				st_push_state.setBackgroundResource(R.drawable.rd_ts_ini_img);
				PerfHelper.setInfo("p_push_setting", false);
			} else {
				st_push_state.setBackgroundResource(R.drawable.rd_ts_push_img);
				PerfHelper.setInfo("p_push_setting", true);
			}
			break;
		case R.id.setting_part_clear:
			new AlertDialog.Builder(this).setMessage("是否清除缓存？").setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					Utils.showProcessDialog(LeftAndRightActivity.this, "正在清除缓存...");
					// The clearing work runs off the UI thread: it empties the image cache,
					// deletes the cached files, then runs the statements in the app_sql_delete
					// array. The label reset is posted through Utils.h.
					new Thread() {
						@Override
						public void run() {
							ShareApplication.mImageWorker.mImageCache.clearCaches();
							deleteFilesInfo(FileUtils.sdPath);
							DBHelper db = DBHelper.getDBHelper();
							String[] upgrade = getApplicationContext().getResources().getStringArray(com.ellavel.wb.R.array.app_sql_delete);
							db.deleteall(upgrade);
							Utils.dismissProcessDialog();
							Utils.showToast("缓存清理完毕");
							Utils.h.post(new Runnable() {
								
								@Override
								public void run() {
									st_clear_size.setText("0kb");
									
								}
							});
							
						};
					}.start();
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			}).show();
			break;
		case R.id.statesmen_setting_back:
			finish();
			overridePendingTransition(com.ellavel.push.R.anim.xwbl_close_enter, com.ellavel.push.R.anim.xwbl_close_exit);
			break;
		}
	}

	/**
	 * The part list is read in the constructor, on the thread that creates the task.
	 * doInBackground does nothing, so onPostExecute only passes the list to iniListView on the UI
	 * thread. If the query throws, partList keeps its empty initial list and no entries are added.
	 */
	public class LoadDataNavgation extends AsyncTask<String, String, String> {
		List<part> partList = new ArrayList<part>();
		public LoadDataNavgation() {
			DBHelper db = DBHelper.getDBHelper();
			try {
				partList = db.select("part_list", part.class, "", 0, 99);
				if (partList != null && partList.size() > 0) {
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected String doInBackground(String... params) {
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			iniListView(partList);

		};
	}

	/**
	 * Turns each part into a map with keys "title" (part_name) and "part_sa", keeping the list
	 * order.
	 */
	public List<Map<String, String>> entity2Map(List<part> ms) {
		List<Map<String, String>> emTemps = new ArrayList<Map<String, String>>();
		for (part pt : ms) {
			Map<String, String> mapms = new HashMap<String, String>();
			mapms.put("title", pt.part_name);
			mapms.put("part_sa", pt.part_sa);
			emTemps.add(mapms);
		}
		return emTemps;
	}

	/**
	 * The currently highlighted navigation entry; null until the first selection.
	 */
	TextView navOldTextV = null;

	/**
	 * Adds one menu entry per part. Each entry is tagged with its part object so the click
	 * listener can read it back. Afterwards the first part, if there is one, is selected, so
	 * content appears without a tap.
	 */
	public void iniListView(List<part> emlistviews) {
		for (int navi = 0; navi < emlistviews.size(); navi++) {
			TextView itemTitle  = getTextView();

			String partName = emlistviews.get(navi).part_name;
			itemTitle.setText(partName);
			itemTitle.setTag(emlistviews.get(navi));
			itemTitle.setOnClickListener(ol);
			navll.addView(itemTitle);
		}
		
		if (emlistviews.size() > 0)
			ol.onClick(navll.findViewWithTag(emlistviews.get(0)));
	}

	
  
      /** 
       * 动态生成一个TextView 
       */  
   TextView getTextView(){  
	   // Builds the unselected look (15, gray #959595, 40 px vertical padding), which matches what
	   // ol restores on the previous entry.
	   AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT) ;
       TextView textView = new TextView(this)  ;
       textView.setLayoutParams(lp)  ;  
       textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);  
       textView.setPadding(0, 40, 0,40);
       textView.getPaint().setFakeBoldText(true);
       textView.setTextColor(Color.parseColor("#959595"));
       textView.setTextSize(15);
       textView.setBackgroundResource(R.drawable.list_selector_nav);
       return textView ;  
   } 
   
	/**
	 * Navigation click: restores the old entry's size and color and highlights the clicked one at
	 * 18 in blue. It reads the part stored in the view's tag and sets the title, then shows that
	 * part's fragment and closes the menu.
	 */
	View.OnClickListener ol = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (navOldTextV != null) {
				navOldTextV.setTextSize(15);
				navOldTextV.setTextColor(Color.parseColor("#959595"));
			}
			TextView tvon = (TextView) v;
			tvon.setTextSize(18);
			tvon.setPadding(0, 45, 0,45);
			tvon.setTextColor(Color.parseColor("#2a7de2"));
			navOldTextV = tvon;
			part opt = (part) v.getTag();
			String tag = opt.part_sa;
			String title = opt.part_name;
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment findresult = getSupportFragmentManager().findFragmentByTag(tag);
			title_text.setText(title);
			try {
				// isfirstOnData short-circuits the check on the first selection, when oldfrag is
				// still null. Tapping the current entry again skips the transaction but still
				// closes the menu.
				if (isfirstOnData || !oldfrag.getTag().equals(tag)) { // 如果两次点击是同一个fragment，不再执行创建fragment事件

					// Detaching instead of removing keeps the fragment in the manager under its
					// tag, so a later selection finds it with findFragmentByTag and attaches it
					// again.
					if (frag != null)
						ft.detach(frag);
					// Parts with part_index 0 get a SectionFragment; any other part gets a
					// SinglerListFragment built for its tag with "main".
					if (opt.part_index == 0) {
						if (findresult != null) {
							frag = findresult;
							ft.attach(frag);
						} else {
							frag = new SectionFragment();
							ft.add(R.id.content_frame,frag,tag);

						}
					} else {
						if (findresult != null) {
							frag = findresult;
							ft.attach(frag);
						} else {
							frag = SinglerListFragment.newInstance(tag, "main");
							ft.add(R.id.content_frame,frag,tag);
						}

					}
					// commitAllowingStateLoss does not throw if the activity's state has already
					// been saved.
					ft.commitAllowingStateLoss();
					oldfrag = frag;
				}
				getSlidingMenu().showContent();

				isfirstOnData = false;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * True until the first selection finishes, which lets ol run without an oldfrag to compare
	 * with.
	 */
	boolean isfirstOnData = true;


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no menu open asks before quitting and consumes the key. With a menu open, the
		// key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && !getSlidingMenu().isMenuShowing()) {
			new AlertDialog.Builder(this).setTitle(com.ellavel.wb.R.string.exit).setMessage(getString(com.ellavel.wb.R.string.exit_message, getString(com.ellavel.wb.R.string.app_name)))
					.setPositiveButton(com.ellavel.wb.R.string.done, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On confirm it broadcasts ACTIVITY_FINSH, stops the time-statistics
							// service, finishes this activity and ends the process.
							Intent intent = new Intent(com.ellavel.baseui.BaseActivity.ACTIVITY_FINSH);
							sendBroadcast(intent);
							stopService(new Intent(LeftAndRightActivity.this, AppTimeStatisticsService.class));
							finish();
							System.exit(0);
						}
					}).setNegativeButton(com.ellavel.wb.R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void clickOption(String sa) {
	}


}
