/*
 * Shows a news list grouped into day sections with sticky date headers inside a pull-to-refresh
 * view, or a list of saved favourites when the list type starts with "FAV_TAG". getDataFromNet
 * requests a page from the list API starting at the shared `date`, caches the raw JSON and moves
 * `date` to the day before the last day received. parseJson turns each day group into one section
 * entry and its children into rows that carry that day's date and weekday name. Handler message
 * 1001 runs update, which builds TestBaseAdapter from the first page and appends later pages.
 * TestBaseAdapter splits rows into sections by runs of equal u_date and picks each row's
 * background from its place in its section.
 */
package com.ellavel.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.ellavel.ad.AdAdapter;
import com.ellavel.basefragment.BaseFragment;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.AdType;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.entity.part;
import com.ellavel.loadimage.Utils;
import com.ellavel.qqtzrd.R;
import com.ellavel.view.PullToRefreshBase;
import com.ellavel.view.PullToRefreshSectionView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionFragment extends BaseFragment<AdType> implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener {
	/**
	 * Incremented once per parseJson call.
	 */
	int index;
	private StickyListHeadersListView mStickyList;
	private TestBaseAdapter mAdapter;
	PullToRefreshSectionView psv;
	/**
	 * Start date sent as the `start` query parameter; "" asks for the newest page. getDataFromNet
	 * moves it back after each page, and pull-down and onCreateView reset it to "".
	 */
	public String date = "";
	View mMain_layout;
	View mLoading;//读取中
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mPartType and mOldtype are set before anything loads; the "FAV_TAG" prefix checks in
		// this class read them to switch into favourites mode.
		mPartType="main";
		mOldtype ="mrjj";
		mMain_layout = inflater.inflate(R.layout.fragment_test, container, false);
		psv = (PullToRefreshSectionView) mMain_layout.findViewById(R.id.list_section);
		mStickyList = psv.getRefreshableView();
		mStickyList.setOnItemClickListener(this);
		mStickyList.setOnHeaderClickListener(this);
		mLoading = mMain_layout.findViewById(com.ellavel.push.R.id.loading);
		// Pull-down reloads from the newest day, and pull-up continues from `date` when load-more
		// is enabled. Otherwise only onRefreshComplete runs, so the refresh indicator still stops.
		psv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (psv.isReadyForPullDown()) {// 下拉刷新时从最新日期重新加载
					date = "";
					new GetDataTask_Reflush().execute();
				} else if (psv.isPullToLoadMoreEnabled()) {
					new GetDataTask().execute();
				} else {
					psv.onRefreshComplete();
				}

			}
		});
		// addListener creates mHandler, which update posts to; it runs before initData is called.
		addListener();
		initData();
		date = "";
		super.onCreateView(inflater, container, savedInstanceState);
		return mMain_layout;
	}
	@Override
	public View createOtherAd(String key, String keyword, String type) {
		
		return null;
	}
	
	@Override
	public View getListHeadview(AdType item) {
		
		return null;
	}

	@Override
	public View getListItemview(View view, AdType item, int position) {
		
		return null;
	}

	/**
	 * Runs loadMore on a background thread; onPostExecute runs back on the UI thread to end the
	 * pull indicator. The null result is ignored.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			loadMore();
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			psv.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	/**
	 * Same pattern as GetDataTask, but calls reFlush. The listener clears `date` first, so the
	 * request starts from the newest day.
	 */
	private class GetDataTask_Reflush extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			reFlush();
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			psv.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	@Override
	public void findView() {
	}

	@Override
	public Data getDataFromNet(String url, final String oldtype, final int page, int count, final boolean isfirst, final String parttype) throws Exception {
		// The url argument is ignored and rebuilt from the current `date`, so paging depends only
		// on that field.
		url = Urls.app_api + "?action=list1&start=" + date;
		final Data data;
		// Network lists fetch, parse and cache; favourites lists read local storage instead.
		if (!oldtype.startsWith("FAV_TAG")) {
			String json = DNDataSource.list_FromNET(url, oldtype, page, count, parttype, isfirst);
			data = parseJson(json);
			// Caching and paging only happen when at least one day group was parsed. parseJson
			// leaves list null when the response has code 0.
			if (data != null && data.list != null && data.list.size() > 0) {
				if (isfirst) {
					// A first page clears every cached row for this list type before storing the
					// new one.
					DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[] { oldtype });
				}
				// The raw JSON is stored under the list type plus page number, e.g. "mrjj" and
				// page 1 give key "mrjj1".
				DBHelper.getDBHelper().insert(oldtype + page, json, oldtype);
				String dateTemp = ((Listitem) data.list.get(data.list.size() - 1)).u_date;
				// The next request starts one day before the last day group received, so days are
				// not fetched twice.
				date = getDateForYSTD(dateTemp);
			}
		} else {
			// The "FAV_TAG" prefix is stripped to get the favourites key. The returned order is
			// reversed before display.
			data = DNDataSource.list_Fav(oldtype.replace("FAV_TAG", ""), page, count);
			if (oldtype.startsWith("FAV_TAG")) {
				data.headtype = -1;
			}
			Collections.reverse(data.list);
		}
		return data;
	}

	// 返回给定日期的前一天
	public String getDateForYSTD(String dayStr) {
		// Returns "" when dayStr does not parse. Parsing reads the leading yyyy-MM-dd and ignores
		// any trailing text. Day 1 of a month steps back to the last day of the previous month.
		String ystd = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// The day is stepped back by one calendar day in the default time zone, so a day of 23
			// or 25 hours is still one day.
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(sdf.parse(dayStr));
			gc.add(Calendar.DATE, -1);// 减一天
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			ystd = format.format(gc.getTime());

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ystd;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Data parseJson(String json) throws Exception {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		// A code of 0 ends parsing early with an empty Data: list stays null and loadmorestate
		// keeps its default.
		if (jsonobj.has("code") && jsonobj.getInt("code")==0) {
			return data;
		}
		if (jsonobj.has("def")) {
			// update reads loadmorestate: 0 removes the load-more footer, and any other value adds
			// it.
			data.loadmorestate = jsonobj.getInt("def");
		}
		ArrayList<Listitem> item_title = new ArrayList<Listitem>();
		ArrayList<Listitem> item_child = new ArrayList<Listitem>();
		// Each element is a day group: "title" holds its date as yyyy-MM-dd, and "list" holds its
		// articles.
		JSONArray jsonarray = jsonobj.getJSONArray("list");
		int count_title = jsonarray.length();
		index++;
		for (int i = 0; i < count_title; i++) {
			JSONObject obj = jsonarray.getJSONObject(i);
			Listitem item = new Listitem();
			Calendar c = Calendar.getInstance();
			String itemDate = obj.getString("title");
			// Indexed by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, so
			// slot 0 is padding. For example, week 2 gives 周一.
			String[] dayNames = { "", "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
			DateFormat objDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			System.out.println(itemDate + "===========itemDate");
			// A title that is not a date throws ParseException out of parseJson.
			Date date = objDateFormat.parse(itemDate);
			c.setTime(date);
			int week = c.get(Calendar.DAY_OF_WEEK);// 1 为周日
			System.out.println(week + "===========weekNo");
			item.u_date = itemDate;
			item.getMark();
			item_title.add(item);
			JSONArray json_a = obj.getJSONArray("list");
			int count_child = json_a.length();
			for (int j = 0; j < count_child; j++) {
				JSONObject obj_child = json_a.getJSONObject(j);
				Listitem item_c = new Listitem();
				item_c.title = obj_child.getString("title");
				item_c.nid = obj_child.getString("id");
				item_c.des = obj_child.getString("des");
				// Rows copy their day's date. The adapter sections and header ids are built from
				// u_date.
				item_c.u_date = item.u_date;
				item_c.icon = obj_child.getString("icon");
				item_c.other2 = obj_child.getString("quote");
				item_c.other3 = dayNames[week];
				
				// n_mark is the article id plus the channel's part_sa, e.g. id 42 with an
				// unmatched quote gives "42_". getView looks it up in readitem to colour read
				// titles.
				item_c.n_mark = obj_child.getString("id") + "_" + getMarknew(obj_child.getString("quote"));
				item_c.list_type = getMarknew(obj_child.getString("quote"));
				item_child.add(item_c);
			}
		}
		// list holds one entry per day (the sections) and obj1 holds the article rows. update
		// passes obj1 as items and list as sections.
		data.list = item_title;
		data.obj1 = item_child;
		return data;
	}

	// 根据栏目名称查找对应的 part_sa 标识
	public String getMarknew(String channelName){
		// Queries part_list on every call, and parseJson calls this twice per article. If several
		// parts share the name, the last match wins. Returns "" when nothing matches or the query
		// throws.
		DBHelper db = DBHelper.getDBHelper();
		String part_sa = "";
		try {
			List<part> partList = db.select("part_list", part.class, "", 0, 99);
			for (int navi = 0; navi < partList.size(); navi++) {
				String partName = partList.get(navi).part_name;
				String part_sa_new = partList.get(navi).part_sa;
				if (channelName.equals(partName)) {
					part_sa = part_sa_new;
				}
			}
			return part_sa;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return part_sa;
	}
	@Override
	public void addListener() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every message hides the loading indicator before it is handled.
				mLoading.setVisibility(View.GONE);
				switch (msg.what) {
				case 1001:
					update();
					break;
				case 1004:
					// A missing network shows the generic error. Otherwise the message's own text
					// is shown when one is attached.
					if (!Utils.isNetworkAvailable(mContext)) {
						Utils.showToast(com.ellavel.push.R.string.network_error);
					} else {
						if (msg.obj != null) {
							Utils.showToast(msg.obj.toString());
						} else {
							Utils.showToast(com.ellavel.push.R.string.network_error);
						}
					}
					break;
				case 1011:
					if (mAdapter != null) {
						// The old adapter is emptied and dropped, so update builds a fresh one
						// from mData; ads are then placed on it.
						mAdapter.clear();
						mAdapter = null;
					}
					update();
					fillAd(mAdapter);
					break;
				case 1002:
					psv.removeFooter();
					break;
				case 1006:
					if (psv != null) {
						psv.addFooter();
					}
					break;
				case 1007:
					// The footer removal is queued as a separate 1002 message rather than done
					// inline. With no text attached, the footer is also removed at once.
					mHandler.sendEmptyMessage(1002);
					if (msg.obj != null) {
						Utils.showToast(msg.obj.toString());
					} else {
						psv.removeFooter();
						Utils.showToast("没有更多");
					}
					break;
				default:
					break;
				}

			};

		};

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the list's own adapter because header views shift positions.
		Listitem ltitem = (Listitem) parent.getAdapter().getItem(position);
		ArrayList<Listitem> allList = new ArrayList<Listitem>();
		int headsize = 1;
		if (mAdapter == null || mAdapter.getItems().size() < 1) {
			return;
		}
		allList.addAll(mAdapter.getItems());
		Intent intent = new Intent();
		intent.setAction(mContext.getResources().getString(com.ellavel.wb.R.string.activity_article));
		intent.putExtra("item", ltitem);
		intent.putExtra("items", allList);
		// With headsize 1 this is position minus the header view count, e.g. one header view and
		// position 3 give index 2 in allList.
		intent.putExtra("position", position - mStickyList.getHeaderViewsCount() + headsize - 1);
		startActivity(intent);

		// 点其他滑动效果
		getActivity().overridePendingTransition(R.anim.setting_close_enter, R.anim.setting_close_exit);
	}

	/**
	 * items holds the article rows and sections holds the day entries. sectionIndices holds the
	 * start index of each run of equal u_date and is rebuilt on construction and in addMore.
	 */
	public class TestBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer, AdAdapter {

		class HeaderViewHolder {
			TextView listone_head_date_text, listone_head_week_text;
		}

		class ViewHolder {
			TextView listitem_one_title, listitem_one_content;
		}

		/**
		 * Returned by getView for the ad placeholder row; getHeaderView checks it together with
		 * isad.
		 */
		public View adview;

		@Override
		public void setAdview(View v) {
			// Returns without change when the list is empty or its first item is not an AdType.
			// The placeholder goes after the first item when that item is marked ishead, otherwise
			// at the front.
			if (items == null || items.size() == 0 || !(items.get(0) instanceof AdType)) {
				return;
			}
			if ("true".equals(items.get(0).ishead)) {// 如果第一个要补的是头条
				if (items != null && items.get(1) != null) {// 要插相应的位置，先插一个空对象，再用于置isad,以便remove
					Listitem li = new Listitem();
					li.isad = "true";
					items.add(1, li);
				}
			} else {
				if (items != null && items.get(0) != null) {// 要插相应的位置，先插一个空对象，再用于置isad,以便remove
					Listitem li = new Listitem();
					li.isad = "true";
					items.add(0, li);
				}
			}
			// The view is stored after the placeholder is added, and notifyDataSetChanged makes
			// getView return it for that row.
			this.adview = v;
			this.notifyDataSetChanged();
		}

		@Override
		public void remove() {
			int count = items.size();
			// Only the first placeholder found is removed before adview is cleared.
			for (int i = 0; i < count; i++) {
				if ("true".equals(items.get(i).isad)) {// 移除广告占位项
					items.remove(i);
					break;
				}
			}
			this.adview = null;
			this.notifyDataSetChanged();
		}

		private ArrayList<Listitem> items;
		private LayoutInflater inflater;
		private ArrayList<Integer> sectionIndices;
		private ArrayList<Listitem> sections;
		private Context context;

		public TestBaseAdapter(Context context, ArrayList<Listitem> items, ArrayList<Listitem> sections) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.items = items;
			this.sections = sections;
			sectionIndices = getSectionIndices();
		}

		private ArrayList<Integer> getSectionIndices() {
			// Expects at least one item. Dates A,A,B,C,C give [0,2,3]; a date that comes back
			// after a different one starts a new section.
			ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
			String lastDate = items.get(0).u_date;
			sectionIndices.add(0);
			final int count = items.size();
			for (int i = 1; i < count; i++) {
				String date = items.get(i).u_date;
				if (!date.equals(lastDate)) {
					lastDate = date;
					sectionIndices.add(i);
				}
			}
			return sectionIndices;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 半角字符转全角
		public String ToSBC(String input) {
			// A space becomes U+3000. Other printable ASCII from '!' to '~' moves by 65248 to its
			// fullwidth form, e.g. 'A' (0x41) becomes U+FF21.
			char[] c = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == ' ') {
					c[i] = '\u3000';
				} else if (c[i] < '\u007f' && c[i] > ' ') {
					c[i] += 65248;
				}
			}
			return new String(c);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Listitem item = items.get(position);
			// In favourites mode a placeholder is drawn as an ordinary row.
			if (item != null && adview != null && "true".equals(item.isad) && !mPartType.startsWith("FAV_TAG")) {// 在这里,加入广告
				return adview;
			}
			ViewHolder holder;
			// Recycled views of these types are not reused as rows, so a fresh row with a
			// ViewHolder tag is inflated.
			if (convertView instanceof FrameLayout || convertView instanceof WebView) {
				convertView = null;
			}
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.test_list_item_layout, parent, false);

				// sectionIntEnd is -1 only on the last row, and sectionIntNext is the next section
				// start or -1. With [0,3]: position 0 is a head, position 2 is a bottom because 3
				// is the next start, and in [0,1] position 0 is alone. The content branch does not
				// break, so a later section may still set the background.
				for (int sti = 0; sti < sectionIndices.size(); sti++) {
					int sectionInt = sectionIndices.get(sti);
					int sectionIntNext = -1;
					int sectionIntEnd = -1;
					if (position == items.size() - 1) {// 列表的最后一条
						sectionIntEnd = -1;
					} else {
						sectionIntEnd = 0;
					}
					if (sti + 1 < sectionIndices.size()) {
						sectionIntNext = sectionIndices.get(sti + 1);
					}
					if ((sectionInt == position) && (position + 1 != sectionIntNext) && (sectionIntEnd != -1)) {// 如果现在的position的值是一个section的HEAD
						convertView.setBackgroundResource(R.drawable.list_selector_head);
						break;
					} else if ((sectionInt == position) && ((position + 1 == sectionIntNext) || (sectionIntEnd == -1 || sectionIntNext == -1))) {// 该section只有一条
						convertView.setBackgroundResource(R.drawable.list_selector_only);
						break;
					} else if ((sectionInt != position) && ((position + 1 != sectionIntNext) && (position != sectionIntNext)) && (sectionIntEnd != -1)) {// 如果现在的position的值是section的content
						convertView.setBackgroundResource(R.drawable.list_selector_content);
					} else if ((sectionInt != position) && ((position + 1 == sectionIntNext) || (sectionIntEnd == -1)) && (position < sectionIntNext)) {// 如果现在的position的值是section的bottom
						convertView.setBackgroundResource(R.drawable.list_selector_bottom);
						break;
					}
				}

				holder.listitem_one_title = (TextView) convertView.findViewById(R.id.listitem_one_title);
				holder.listitem_one_content = (TextView) convertView.findViewById(R.id.listitem_one_content);
				convertView.setTag(holder);
			} else {
				// Recycled rows repeat the same background choice, since a reused view keeps the
				// previous row's background.
				for (int sti = 0; sti < sectionIndices.size(); sti++) {
					int sectionInt = sectionIndices.get(sti);

					int sectionIntNext = -1;
					int sectionIntEnd = -1;

					if (position == items.size() - 1) {// 列表的最后一条
						sectionIntEnd = -1;
					} else {
						sectionIntEnd = 0;
					}

					if (sti + 1 < sectionIndices.size()) {
						sectionIntNext = sectionIndices.get(sti + 1);
					}
					System.out.println(sectionIndices.get(sti) + "~~~~~~~~~~~~sti");

					if ((sectionInt == position) && (position + 1 != sectionIntNext) && (sectionIntEnd != -1)) {// 如果现在的position的值是一个section的HEAD
						convertView.setBackgroundResource(R.drawable.list_selector_head);
						break;
					} else if ((sectionInt == position) && ((position + 1 == sectionIntNext) || (sectionIntEnd == -1 || sectionIntNext == -1))) {// 该section只有一条
						convertView.setBackgroundResource(R.drawable.list_selector_only);
						break;
					} else if ((sectionInt != position) && ((position + 1 != sectionIntNext) && (position != sectionIntNext)) && (sectionIntEnd != -1)) {// 如果现在的position的值是section的content
						convertView.setBackgroundResource(R.drawable.list_selector_content);
					} else if ((sectionInt != position) && ((position + 1 == sectionIntNext) || (sectionIntEnd == -1)) && (position < sectionIntNext)) {// 如果现在的position的值是section的bottom
						convertView.setBackgroundResource(R.drawable.list_selector_bottom);
						break;
					}
				}

				holder = (ViewHolder) convertView.getTag();
			}

			// The channel name is shown in 【】 before the title.
			String fromText = "【" + items.get(position).other2 + "】 " + items.get(position).title;
			System.out.println(fromText);
			SpannableStringBuilder from = new SpannableStringBuilder(fromText);
			ForegroundColorSpan fColor = new ForegroundColorSpan(Color.parseColor("#33B5E5"));
			// Only the "【...】" prefix is coloured, up to the first 】.
			from.setSpan(fColor, 0, fromText.indexOf("】") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.listitem_one_title.setText(from);
			holder.listitem_one_content.setText(items.get(position).des);
			// A row counts as read when readitem holds its n_mark with read='true'; single quotes
			// are doubled to fit the SQL literal. Favourites lists always use the unread colour.
			if (DBHelper.getDBHelper().counts("readitem", "n_mark='" + String.valueOf(items.get(position).n_mark).replace("'", "''") + "' and read='true'") > 0 && !mOldtype.startsWith("FAV_TAG")) {
				holder.listitem_one_title.setTextColor(Color.parseColor("#868686"));
			} else {
				holder.listitem_one_title.setTextColor(Color.parseColor("#333333"));
			}
			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			Listitem item = items.get(position);
			HeaderViewHolder holder;
			if (convertView == null || convertView.getTag() == null) {
				holder = new HeaderViewHolder();
				convertView = inflater.inflate(R.layout.header, parent, false);
				holder.listone_head_week_text = (TextView) convertView.findViewById(R.id.listone_head_week_text);
				holder.listone_head_date_text = (TextView) convertView.findViewById(R.id.listone_head_date_text);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}
			// Placeholder rows get a zero-size header, so no date bar appears above the ad.
			if (item != null && adview != null && "true".equals(item.isad)) {// 广告项不显示头部
				TextView tv = new TextView(mContext);
				LinearLayout.LayoutParams lltv = new LinearLayout.LayoutParams(0, 0);
				tv.setLayoutParams(lltv);
				return tv;
			}
			convertView.setVisibility(View.VISIBLE);
			// The weekday comes from other3, which parseJson filled from dayNames.
			holder.listone_head_week_text.setText(items.get(position).other3);
			holder.listone_head_date_text.setText(items.get(position).u_date);
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// Rows with the same date share a header id, so the sticky list draws one header per
			// day.
			return items.get(position).u_date.hashCode();

		}

		@Override
		public int getPositionForSection(int section) {
			// The section number is clamped into range, e.g. 3 sections and section 5 give the
			// start of section 2.
			if (section >= sectionIndices.size()) {
				section = sectionIndices.size() - 1;
			} else if (section < 0) {
				section = 0;
			}
			return sectionIndices.get(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			// Finds the first section that starts after position and returns the one before it.
			// With [0,2,3], position 1 gives 0 and position 4 gives 2.
			for (int i = 0; i < sectionIndices.size(); i++) {
				if (position < sectionIndices.get(i)) {
					return i - 1;
				}
			}

			return sectionIndices.size() - 1;
		}

		@Override
		public Object[] getSections() {
			return sections.toArray();
		}

		public void clear() {
			// Fresh lists are created, so lists passed in earlier are no longer referenced.
			sectionIndices = new ArrayList<Integer>();
			sections = new ArrayList<Listitem>();
			items = new ArrayList<Listitem>();
			notifyDataSetChanged();
		}

		public void addMore(ArrayList<Listitem> items, ArrayList<Listitem> sections) {
			// The page is appended and sections are recomputed over all rows, so a day split
			// across two pages becomes one section.
			this.items.addAll(items);
			this.sections.addAll(sections);
			sectionIndices = getSectionIndices();
			notifyDataSetChanged();
		}

		public int getSectionStart(int itemPosition) {
			// Gives the first row of the section holding itemPosition, e.g. [0,2,3] and position 1
			// give 0.
			int sectionForPosition = getSectionForPosition(itemPosition);
			int positionForSection = getPositionForSection(sectionForPosition);
			return positionForSection;
		}

		public ArrayList<Listitem> getItems() {
			// Returns the live list; onItemClick copies it before passing it on.
			return items;
		}

	}

	@Override
	public void update() {
		// The first non-empty page creates and attaches the adapter; later pages are appended
		// through addMore.
		if (mData != null && mData.list.size() > 0) {
			if (mAdapter == null) {
				mAdapter = new TestBaseAdapter(getActivity(), (ArrayList<Listitem>) mData.obj1, (ArrayList<Listitem>) mData.list);
				mStickyList.setEmptyView(mMain_layout.findViewById(com.ellavel.wb.R.id.loading_text));
				mStickyList.setAdapter(mAdapter);
			} else {
				mAdapter.addMore((ArrayList<Listitem>) mData.obj1, (ArrayList<Listitem>) mData.list);
			}
		}
		// Even an empty page updates the footer from loadmorestate.
		if (mData != null) {
			if (mData.loadmorestate == 0) {
				mHandler.sendEmptyMessage(1002);
			} else {
				mHandler.sendEmptyMessage(1006);
			}
		}
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
	}

	@Override
	public void resumeAction() {
		if (mAdapter != null) {
			// 是否是收藏列表
			if(mPartType.startsWith("FAV_TAG")){
				initData();
			}else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		// resumeAction runs before super.onResume.
		resumeAction();
		super.onResume();
	}
}
