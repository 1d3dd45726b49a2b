/*
 * Stores history records (time, content, type) in the "history" table of the database opened by
 * SmartSqLiteOpenHelper, and reads them back grouped by time substrings. The constructor opens one
 * writable database kept for the object's life. deleteData and saveHistory close it at the end, so
 * after either call the instance cannot run further queries and a new SmartDao is needed.
 */
package com.smart.ado;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.SmartSqLiteOpenHelper;
import com.smart.entity.History;

import java.util.ArrayList;
import java.util.List;

public class SmartDao {

	private SmartSqLiteOpenHelper helper;
	private SQLiteDatabase db;

	public SmartDao(Context context) {
		helper = new SmartSqLiteOpenHelper(context);
		db = helper.getWritableDatabase();
	}

	/*
	 * 保存历史记录
	 */
	public long add(History history) {
		ContentValues values = new ContentValues();
		values.put("time", history.getTime());
		values.put("content", history.getContent());
		values.put("type", history.getType());
		// "time" is the null-column hack that lets an empty values set still insert. Returns the
		// new row id, or -1 on failure.
		return db.insert("history", "time", values);
	}

	/*
	 * 获取保存的数据
	 */
	public List<List<History>> getAll(String[] times) {
		// One list per entry of times, in the same order, so result index i holds rows matching
		// times[i].
		List<List<History>> mLists = new ArrayList<List<History>>();
		for (int i = 0; i < times.length; i++) {
			List<History> mList = new ArrayList<History>();
			mLists.add(mList);
		}
		Cursor cursor;
		try {
			cursor = db.rawQuery("SELECT * FROM history WHERE 1 = 1", null);
			while (cursor.moveToNext()) {
				History history = new History();
				history.setTime(cursor.getString(cursor.getColumnIndex("time")));
				history.setContent(cursor.getString(cursor.getColumnIndex("content")));
				history.setType(cursor.getInt(cursor.getColumnIndex("type")));
				for (int i = 0; i < times.length; i++) {
					// Substring test. A row whose time contains several of the given strings is
					// added to each of their lists.
					if (history.getTime().contains(times[i])) {
						mLists.get(i).add(history);
					}
				}

			}
			cursor.close();
			return mLists;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mLists;
	}

	/*
	 * 查找要删除的数据id
	 */
	private int findData(String[] times) {
		Cursor cursor;
		try {

			// Returns the id of the first row, in cursor order, whose time contains any given
			// string, or -1 if none does.
			cursor = db.rawQuery("SELECT * FROM history WHERE 1 = 1", null);
			while (cursor.moveToNext()) {
				String time = cursor.getString(cursor.getColumnIndex("time"));
				for (int i = 0; i < times.length; i++) {
					if (time.contains(times[i])) {
						int id = cursor.getInt(cursor.getColumnIndex("id"));
						cursor.close();
						return id;
					}
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/*
	 * 删除数据
	 */
	public void deleteData(String[] times) {
		int id = findData(times);
		try {
			// No match clears the whole table. A match deletes only rows with a smaller id: for id
			// 12, rows 1 to 11 go, and row 12 and everything after it stay.
			if (id == -1) {
				clearAll();
			} else {
				db.delete("history", "id<?", new String[] { String.valueOf(id) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		close();
	}

	/*
	 * 关闭数据库操作类
	 */
	public void close() {
		// db is nulled after closing, so any later call on this instance throws
		// NullPointerException.
		db.close();
		db = null;
	}

	/*
	 * 清除指定日期的数据
	 */
	public int clearSomeData(String day) {
		// Prefix match: the rows deleted are those whose time starts with day.
		return db.delete("history", "time LIKE ?", new String[] { day + "%" });
	}

	/*
	 * 清除全部数据
	 */
	public int clearAll() {
		return db.delete("history", null, null);
	}

	/*
	 * 保存历史记录
	 */
	public void saveHistory(History history) {
		// Insert, then close the database, so this instance is used once.
		add(history);
		close();
	}

}
