/*
 * Opens the app's one local SQLite database through a shared helper. It also creates the
 * law_msg_his table the first time the file is opened. SQLiteTemplate runs all reads and writes on
 * the helper that getInstance returns.
 */
package com.renlalia.law.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，保存聊天记录表 law_msg_his
 */
public class DBManager extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	private static DBManager dbManager = null;

	private DBManager(Context context, String name) {
		super(context, name, null, VERSION);
	}

	public static synchronized DBManager getInstance(Context context, String name) {
		// The first caller's name fixes the database file; later calls return that same helper
		// even when they pass a different name.
		if (dbManager == null) {
			dbManager = new DBManager(context.getApplicationContext(), name);
		}
		return dbManager;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table law_msg_his (_id integer primary key autoincrement, content text,"
				+ " msg_from text, msg_from_id text, msg_id text, img_path text, msg_type integer,"
				+ " msg_time text, status integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
