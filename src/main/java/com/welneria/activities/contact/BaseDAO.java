/*
 * Hands out one writable SQLite database, opening it again through the helper when it is null or
 * closed and reusing it otherwise.
 */
package com.welneria.activities.contact;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 获得数据库连接
 */
public class BaseDAO {
	private SQLiteHelper sqLiteHelper;
	private SQLiteDatabase db;

	public BaseDAO(Context context) {
	}

	public SQLiteDatabase getDB() {
		if (null == db || !db.isOpen()) {
			db = sqLiteHelper.getWritableDatabase();
		}
		return db;
	}
}
