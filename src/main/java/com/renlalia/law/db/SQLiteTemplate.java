/*
 * Wraps a DBManager with small helpers for insert, list query, count, update by _id and delete.
 * Every call asks the helper for the database, and any cursor it opens is closed before it
 * returns.
 */
package com.renlalia.law.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作模板
 */
public class SQLiteTemplate {
	private DBManager dbManager;

	/**
	 * @param isTransaction 调用者都传 false，各操作独立执行
	 */
	public SQLiteTemplate(DBManager dbManager, boolean isTransaction) {
		this.dbManager = dbManager;
	}

	/**
	 * Turns the cursor's current row into one object; index is that row's zero-based position in
	 * the result.
	 */
	public interface RowMapper<T> {
		T mapRow(Cursor cursor, int index);
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 when SQLite rejects the insert.
		return dbManager.getWritableDatabase().insert(table, null, values);
	}

	public <T> List<T> queryForList(RowMapper<T> rowMapper, String sql, String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = dbManager.getReadableDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public int updateById(String table, String id, ContentValues values) {
		return dbManager.getWritableDatabase().update(table, values, "_id=?", new String[] { id });
	}

	public int getCount(String sql, String[] args) {
		// Counts by running the whole query and taking the cursor's row count, so every matching
		// row is read even though only the number is returned.
		Cursor cursor = dbManager.getReadableDatabase().rawQuery(sql, args);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	public int deleteByCondition(String table, String where, String[] args) {
		// A null where deletes every row in the table; the result is the number of rows deleted.
		return dbManager.getWritableDatabase().delete(table, where, args);
	}
}
