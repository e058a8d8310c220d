/*
 * Defines and creates the SQLite database url.db, version 1, with two tables of the same shape,
 * t_url and t_down: an autoincrement urlId, path, url and a BIGINT time. onCreate runs only when
 * the file is first made, and DBService obtains the writable database from it.
 */
package com.evretor.photo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 访问历史记录
 */
public class DBHelper extends SQLiteOpenHelper {

	/** 数据库版本 */
	private static final int DATABASE_VERSION = 1;
	private static final String DB_NAME = "url.db";
	public static final String TABLE_NAME = "t_url";
	public static final String DOWN_TABLE_NAME = "t_down";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// urlId : 主键
		String sql = "create table " + TABLE_NAME + " (urlId"
				+ " integer primary key autoincrement," + "path"
				+ " varchar(150) not null," + "url" + " varchar(300) not null,"
				+ "time BIGINT not null)";
		db.execSQL(sql);
		
		// Downloaded files get their own table with identical columns.
		sql = "create table " + DOWN_TABLE_NAME + " (urlId"
				+ " integer primary key autoincrement," + "path"
				+ " varchar(150) not null," + "url" + " varchar(300) not null,"
				+ "time BIGINT not null)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
