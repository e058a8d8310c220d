/*
 * Wraps the one writable database from DBHelper behind a lazily created shared instance and offers
 * insert, delete and listing for the two tables. Inserts first query by path and skip the row if
 * one already exists, so path works as a uniqueness key although the schema does not enforce it.
 * Listings return url values newest first by time. The download listing also removes rows whose
 * file is gone from disk.
 */
package com.evretor.photo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evretor.photo.beans.MyUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户数据表操作
 */
public class DBService {
	private static DBService service;
	private SQLiteDatabase db;

	private DBService(Context context) {
		DBHelper dbHelper = new DBHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * The first caller's Context builds the database; later calls return the same instance and
	 * ignore their argument.
	 */
	public static DBService getInstance(Context context) {
		if (service == null) {
			service = new DBService(context);
		}
		return service;
	}

	/**
	 * 插入数据
	 * 
	 * @param myUrl
	 *            数据对象
	 */
	public void insert(MyUrl myUrl) {
		// 先查询是否存在
		String sql = "select path from " + DBHelper.TABLE_NAME
				+ " where path=?";

		Cursor cursor = db.rawQuery(sql, new String[] { myUrl.getPath() });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return;
			} else {
				cursor.close();
			}
		}
		sql = "insert into " + DBHelper.TABLE_NAME
				+ " (path,url,time) values(?,?,?)";
		// ImageFileCache supplies System.currentTimeMillis as time, which the listings sort on.
		db.execSQL(sql, new Object[] { myUrl.getPath(), myUrl.getUrl(),
				myUrl.getTime() });
	}
	
	/**
	 * 插入数据
	 * 
	 * @param myUrl
	 *            数据对象
	 */
	public void insertDown(MyUrl myUrl) {
		// 先查询是否存在
		String sql = "select path from " + DBHelper.DOWN_TABLE_NAME
				+ " where path=?";

		Cursor cursor = db.rawQuery(sql, new String[] { myUrl.getPath() });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return;
			} else {
				cursor.close();
			}
		}
		sql = "insert into " + DBHelper.DOWN_TABLE_NAME
				+ " (path,url,time) values(?,?,?)";
		db.execSQL(sql, new Object[] { myUrl.getPath(), myUrl.getUrl(),
				myUrl.getTime() });
	}

	/**
	 * 删除相关数据
	 * 
	 * @param path
	 */
	public void delete(String path) {
		String sql = "delete from " + DBHelper.TABLE_NAME + " where path=?";
		db.execSQL(sql, new String[] { path });
	}
	
	/**
	 * 删除相关数据
	 * 
	 * @param path
	 */
	public void deleteDown(String path) {
		String sql = "delete from " + DBHelper.DOWN_TABLE_NAME + " where path=?";
		db.execSQL(sql, new String[] { path });
	}

	/**
	 * 查询所有数据
	 * 
	 * @return 数据集合
	 */
	public List<String> findAllUrls() {
		// Stays null only if rawQuery returned no cursor; an empty table gives an empty list.
		List<String> mList = null;
		Cursor cursor = db.rawQuery("select * from " + DBHelper.TABLE_NAME + " order by time desc", null);
		if (cursor != null) {
			mList = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String url = cursor.getString(cursor
						.getColumnIndex("url"));

				mList.add(url);
			}
			cursor.close();
			return mList;
		}
		return mList;
	}
	
	/**
	 * 查询所有数据，文件已不存在的记录会被删除
	 * 
	 * @return 数据集合
	 */
	public List<String> findAllDownLoads() {
		List<String> mList = null;
		Cursor cursor = db.rawQuery("select * from " + DBHelper.DOWN_TABLE_NAME + " order by time desc", null);
		if (cursor != null) {
			mList = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String url = cursor.getString(cursor
						.getColumnIndex("url"));
				String path = cursor.getString(cursor
						.getColumnIndex("path"));
				
				File file = new File(path);
				if (file.exists()) {
					mList.add(url);
				} else {
					// A row whose file is missing is dropped from t_down, and its url is left out
					// of the result.
					deleteDown(path);
				}
			}
			cursor.close();
			return mList;
		}
		return mList;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDb() {
		// Closing affects every user of the shared instance, since getInstance keeps returning the
		// same object and db field.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

}
