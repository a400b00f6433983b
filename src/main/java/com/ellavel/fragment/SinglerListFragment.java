/*
 * Shows a paged list of articles, either fetched from the network or, when the list type starts
 * with FAV_TAG, read from local favorites. Loaded data goes from getDataFromNet through parseJson
 * into the base class, which builds rows with getListItemview and an optional head with
 * getListHeadview. The shared mOldtype field picks the mode for loading, row coloring, long-press
 * deletion and the favorite column names. clickOption switches mOldtype and reloads.
 */
package com.ellavel.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.BaseFragment;
import com.ellavel.basefragment.LoadMoreListFragment;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.entity.part;
import com.ellavel.qqtzrd.R;
import com.utils.PerfHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SinglerListFragment extends LoadMoreListFragment<Listitem> implements
		OptionsLisener {
	/**
	 * The type and part type are passed to initType before the fragment is returned, so they are
	 * in place before it is attached.
	 */
	public static BaseFragment<Listitem> newInstance(String type,
			String partType) {
		SinglerListFragment tf = new SinglerListFragment();
		tf.initType(type, partType);
		return tf;
	}

	LinearLayout.LayoutParams absl;

	FrameLayout.LayoutParams mHead;

	View nodatadefault;

	String isDepart = "";

	Gallery.LayoutParams headparam;

	@Override
	public void findView() {

		super.findView();

		// Sizes scale from a 480 px reference width, so on a 720 px wide screen the icon is
		// 720*126/480 = 189 px square.
		int h = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 126 / 480;
		int wh = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 126 / 480;
		absl = new LinearLayout.LayoutParams(wh, h);
		mListview.setDivider(new ColorDrawable(Color.rgb(218, 218, 218)));
		mListview.setDividerHeight(1);

		// The head gallery uses the same scaling, so a 720 px wide screen gives a height of
		// 720*300/480 = 450 px.
		int gh = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 300 / 480;
		int gw = FrameLayout.LayoutParams.MATCH_PARENT;
		headparam = new Gallery.LayoutParams(gw, gh);

		mHead = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

	}

	@Override
	public View getListItemview(View view, Listitem item, int position) {
		// A new row is inflated on every call, and the passed-in view is not reused.
		View row = LayoutInflater.from(mContext).inflate(
				com.ellavel.wb.R.layout.listitem_singlerlist, null);
		ImageView listitem_icon = (ImageView) row
				.findViewById(com.ellavel.wb.R.id.listitem_icon);
		TextView listitem_name = (TextView) row
				.findViewById(R.id.listitem_name);
		TextView listitem_content = (TextView) row
				.findViewById(R.id.listitem_content);
		TextView listitem_from = (TextView) row
				.findViewById(R.id.listitem_from);
		TextView listitem_update = (TextView) row
				.findViewById(R.id.listitem_update);

		listitem_icon.setLayoutParams(absl);
		// Counts readitem rows that mark this n_mark as read. The value is SQL-escaped because it
		// is joined into the where clause.
		long nums = DBHelper.getDBHelper().counts("readitem",
				"n_mark=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.n_mark))
						+ " and read='true'");
		// Read items get a gray title, but favorites always keep the dark color.
		if (nums > 0 && !mOldtype.startsWith("FAV_TAG")) {
			listitem_name.setTextColor(Color.parseColor("#868686"));
		} else {
			listitem_name.setTextColor(Color.parseColor("#333333"));
		}
		listitem_name.setText(item.title);
		listitem_content.setText(item.des);
		listitem_update.setText(item.other);
		List<part> partList = new ArrayList<part>();
		DBHelper db = DBHelper.getDBHelper();
		// A non-empty u_date replaces the other text set just above.
		if (item.u_date != null && !item.u_date.equals("")) {
			listitem_update.setText(item.u_date);
		}
		// 收藏列表显示所属栏目名称
		if ((mOldtype.startsWith("FAV_TAG"))) {
			try {
				// Loads the saved columns and shows the name of the one whose part_sa equals the
				// item's list_type. If several match, the last one wins. If none match, the field
				// keeps its inflated text. Any exception is printed and the row is still returned.
				partList = db.select("part_list", part.class, "",
						0, 99);
				if (partList != null && partList.size() > 0) {
					for (int f = 0; f < partList.size(); f++) {
						part pt = partList.get(f);
						if (pt.part_sa.equals(item.list_type)) {
							listitem_from.setText(pt.part_name);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Icon strings of ten characters or fewer count as absent, and the image view is
		// collapsed.
		if (item.icon != null && item.icon.length() > 10) {
			ShareApplication.mImageWorker.loadImage(Urls.main + item.icon,
					listitem_icon);
			listitem_icon.setVisibility(View.VISIBLE);
		} else
			listitem_icon.setVisibility(View.GONE);
		return row;
	}

	public boolean isNull = false;

	@Override
	public void addListener() {
		super.addListener();
		// Only favorites lists get long-press deletion.
		if (mOldtype.startsWith("FAV_TAG")) {
			mListview
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int position, long id) {
							final Listitem li = (Listitem) parent
									.getItemAtPosition(position);
							new AlertDialog.Builder(getActivity())
									.setMessage("您确认要删除本条记录吗？")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Adapter positions include header rows, so the
													// header count is subtracted: with one header, a
													// press at position 3 removes data index 2. The row
													// leaves the in-memory list first, then its
													// listitemfa record is deleted by n_mark.
													mlistAdapter.datas
															.remove(position
																	- mListview
																			.getHeaderViewsCount());
													mlistAdapter
															.notifyDataSetChanged();
													DBHelper.getDBHelper()
															.delete(
																	"listitemfa",
																	"n_mark=?",
																	new String[] { li.n_mark });
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}).show();

							// Returning true consumes the long press, so no normal click follows.
							return true;
						}
					});
		}
	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		// The whole current list is copied and sent with the tapped item so the article screen can
		// page through it.
		ArrayList<Listitem> allList = new ArrayList<Listitem>();
		int headsize = 1;
		if (mlistAdapter != null && mlistAdapter.datas.size() > 0) {
			allList.addAll(mlistAdapter.datas);
			Intent intent = new Intent();
			intent.setAction(mContext
					.getResources()
					.getString(com.ellavel.wb.R.string.activity_article));
			intent.putExtra("item", item);
			intent.putExtra("items", allList);
			// headsize is 1, so the index is the position minus the header count: with one header,
			// position 3 gives 2.
			intent.putExtra("position", position
					- mListview.getHeaderViewsCount() + headsize - 1);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.setting_close_enter, R.anim.setting_close_exit);
		}
		return true;
	}

	@Override
	public Data getDataFromNet(String mCurrentNetPath, String oldtype,
			int page, int count, boolean isfirst, String parttype)
			throws Exception {
		// The path always gets list appended before the network request.
		mCurrentNetPath = mCurrentNetPath + "list";

		Data data;

		if ((oldtype.startsWith("FAV_TAG"))) {
			// For favorites, the FAV_TAG prefix is stripped to get the underlying type. No head is
			// shown (headtype -1), and the list order is reversed.
			data = DNDataSource.list_Fav(oldtype.replace("FAV_TAG", ""),
					page, count);
			if (oldtype.startsWith("FAV_TAG")) {
				data.headtype = -1;
			}
			Collections.reverse(data.list);
		} else {
			String json = DNDataSource.list_FromNET(mCurrentNetPath, oldtype,
					page, count, parttype, isfirst);
			data = parseJson(json);
			// Only a non-empty result is cached. On the first page, earlier listinfo rows for this
			// type are deleted first. The raw JSON is then stored under the type plus the page, so
			// type news on page 2 gives news2.
			if (data != null && data.list != null && data.list.size() > 0) {
				if (isfirst) {
					DBHelper.getDBHelper().delete("listinfo",
							"listtype=?", new String[] { oldtype });
				}
				DBHelper.getDBHelper().insert(oldtype + page, json, oldtype);
			}
		}
		return data;
	}

	@Override
	public View getListHeadview(Listitem item) {
		View headview = LayoutInflater.from(mContext).inflate(
				R.layout.listhead_item, null);
		TextView tv = (TextView) headview.findViewById(com.ellavel.wb.R.id.head_title);
		ImageView iv = (ImageView) headview.findViewById(com.ellavel.wb.R.id.head_icon);
		iv.setLayoutParams(mHead);
		ShareApplication.mImageWorker.loadImage(Urls.main + item.icon, iv);
		tv.setText(item.title);
		return headview;
	}

	@Override
	public Data parseJson(String json) throws Exception {

		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		// A code of 0 yields an empty Data without reading def, head or list.
		if (jsonobj.has("code")) {
			int code = jsonobj.getInt("code");
			if (code == 0) {
				jsonobj.getString("msg");
				return data;
			}

		}
		// def is required, and a missing key throws to the caller, as do missing fields in head or
		// list entries.
		data.type = jsonobj.getInt("def");
		if (jsonobj.has("head")) {
			// Only the first head entry is used. Its headtype of 0 marks that a head exists, and
			// -1 in the else branch marks that none does.
			JSONArray ja = jsonobj.getJSONArray("head");
			JSONObject jsonhead = ja.getJSONObject(0);
			Listitem head = new Listitem();

			head.nid = jsonhead.getString("id");
			head.title = jsonhead.getString("title");
			head.des = jsonhead.getString("des");
			head.icon = jsonhead.getString("icon");
			head.getMark();
			head.list_type = mOldtype;
			head.other = jsonhead.getString("adddate");
			head.other1 = jsonhead.getString("timestamp");
			head.ishead = "true";
			data.obj = head;
			data.headtype = 0;
			head.getMark();
		} else {
			data.headtype = -1;
		}
		if (jsonobj.has("list")) {
			JSONArray jsonay = jsonobj.getJSONArray("list");
			int count = jsonay.length();
			for (int j = 0; j < count; j++) {
				JSONObject objitem = jsonay.getJSONObject(j);
				Listitem o = new Listitem();
				o.nid = objitem.getString("id");
				o.title = objitem.getString("title");
				o.icon = objitem.getString("icon");
				o.des = objitem.getString("des");
				o.other = objitem.getString("adddate");
				o.other1 = objitem.getString("timestamp");
				// Each item is tagged with the current mOldtype as its list_type.
				o.list_type = mOldtype;
				o.getMark();
				data.list.add(o);
			}
		}

		return data;
	}

	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// Every source gets the same statesmen_post drawable, sized to its intrinsic bounds. A
			// non-numeric source throws NumberFormatException here.
			Integer.parseInt(source);
			Drawable d = getResources().getDrawable(R.drawable.statesmen_post);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	@Override
	public void clickOption(String sa) {
		// Visible rows are cleared at once, so stale items don't show while the new type loads.
		if (mlistAdapter != null && mlistAdapter.datas != null) {
			mlistAdapter.datas.clear();
			mlistAdapter.notifyDataSetChanged();

		}
		mListview.removeFooterView(mList_footer);
		mLoading.setVisibility(View.VISIBLE);
		// mOldtype is set before initData() so that the reload, and the list_type tagging in
		// parseJson, use the new type.
		mOldtype = sa;
		initData();

	}
}
