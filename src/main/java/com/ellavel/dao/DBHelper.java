/*
 * Keeps one SQLiteOpenHelper over news.db and maps objects to rows by reflection over their public
 * non-static fields: int fields become integer columns, the rest text. Writes store each field's
 * toString text, and select reads rows back into new instances through the same field list. A
 * class's fields must therefore match its table's columns. Every public method is synchronized on
 * the one helper.
 */
package com.ellavel.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellavel.app.ShareApplication;
import com.ellavel.entity.Listitem;
import com.ellavel.entity.part;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's database. part_list and listitemfa hold the public fields of part and Listitem;
 * listinfo caches list pages as json; readitem keeps what was read and its share link.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static DBHelper helper;
	private final Context context;

	private DBHelper(Context context) {
		super(context, "news.db", null, 1);
		this.context = context;
	}

	public static synchronized DBHelper getDBHelper() {
		// A new application object gets a helper built on its own context.
		if (helper == null || helper.context != ShareApplication.share)
			helper = new DBHelper(ShareApplication.share);
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns are fixed when the file is first created; with version 1 and an empty onUpgrade,
		// an existing database keeps its old columns if entity fields change.
		db.execSQL(createSql("part_list", part.class));
		db.execSQL(createSql("listitemfa", Listitem.class));
		db.execSQL("create table listinfo (listkey text, json text, listtype text)");
		db.execSQL("create table readitem (n_mark text, read text, shorturl text, share_image text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static List<Field> fields(Class<?> c) {
		List<Field> fs = new ArrayList<Field>();
		// getFields includes inherited public fields, so Listitem's table also holds AdType's
		// ishead and isad.
		for (Field f : c.getFields())
			if (!Modifier.isStatic(f.getModifiers()))
				fs.add(f);
		return fs;
	}

	private static String createSql(String table, Class<?> c) {
		StringBuilder sb = new StringBuilder("create table " + table + " (");
		for (Field f : fields(c))
			sb.append(f.getName()).append(f.getType() == int.class ? " integer," : " text,");
		// Drops the trailing comma: a String field a and an int field n give "(a text,n integer)",
		// in the order getFields lists them.
		return sb.substring(0, sb.length() - 1) + ")";
	}

	private static ContentValues values(Object o) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		for (Field f : fields(o.getClass())) {
			Object v = f.get(o);
			// A null field is stored as SQL null; an int is stored as text, which SQLite converts
			// in an integer column.
			cv.put(f.getName(), v == null ? null : v.toString());
		}
		return cv;
	}

	public synchronized int delete(String table, String where, String[] args) {
		return getWritableDatabase().delete(table, where, args);
	}

	public synchronized void insert(List<?> list, String table, Class<?> c) throws IllegalAccessException {
		for (Object o : list)
			insertObject(o, table);
	}

	public synchronized void insertObject(Object o, String table) throws IllegalAccessException {
		getWritableDatabase().insert(table, null, values(o));
	}

	/** Keeps one list page under its key, in place of the one before. */
	public synchronized void insert(String key, String json, String listtype) {
		// Delete then insert keeps at most one row per key, so a key always holds its latest page.
		delete("listinfo", "listkey=?", new String[] { key });
		ContentValues cv = new ContentValues();
		cv.put("listkey", key);
		cv.put("json", json);
		cv.put("listtype", listtype);
		getWritableDatabase().insert("listinfo", null, cv);
	}

	public synchronized long counts(String table, String where, String... args) {
		// An empty args array becomes null, since there is nothing to bind.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), table, where, args.length == 0 ? null : args);
	}

	/** Rows from start, at most count, in the order they were put in; where "" takes all. */
	public synchronized <T> List<T> select(String table, Class<T> c, String where, int start, int count, String... args) throws Exception {
		List<T> list = new ArrayList<T>();
		// rowid gives insertion order; "start,count" is SQLite's offset,count limit, so start 40
		// and count 20 return rows 41 to 60.
		Cursor cur = getReadableDatabase().query(table, null, "".equals(where) ? null : where, args.length == 0 ? null : args, null, null, "rowid",
				start + "," + count);
		try {
			while (cur.moveToNext()) {
				// Each row becomes a new instance through the no-argument constructor; int fields
				// are read with getInt and the rest as strings, as createSql typed them.
				T o = c.newInstance();
				for (Field f : fields(c)) {
					int i = cur.getColumnIndex(f.getName());
					if (f.getType() == int.class)
						f.setInt(o, cur.getInt(i));
					else
						f.set(o, cur.getString(i));
				}
				list.add(o);
			}
		} finally {
			cur.close();
		}
		return list;
	}

	/** The column of the first row that matches, or null. */
	public synchronized String select(String table, String column, String where, String[] args) {
		// One row in insertion order, so among duplicates the oldest match wins.
		Cursor cur = getReadableDatabase().query(table, new String[] { column }, where, args, null, null, "rowid", "1");
		try {
			return cur.moveToFirst() ? cur.getString(0) : null;
		} finally {
			cur.close();
		}
	}

	public synchronized void deleteall(String[] sqls) {
		for (String sql : sqls)
			getWritableDatabase().execSQL(sql);
	}
}
