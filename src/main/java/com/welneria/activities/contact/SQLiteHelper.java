/*
 * Builds the local SQLite database, named database at version 1, when it does not yet exist.
 * onCreate reads the asset database.txt, splits it at each semicolon and runs every piece in one
 * transaction. onUpgrade is empty, so raising the version changes no schema.
 */
package com.welneria.activities.contact;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;

public class SQLiteHelper extends SQLiteOpenHelper {
	private Context context;

	public SQLiteHelper(Context context) {
		super(context, "database", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String[] sql = null;

		try {
			AssetManager assetManager = context.getAssets();
			InputStream is = assetManager.open("database.txt");
			int length = is.available();
			byte[] data = new byte[length];
			is.read(data);
			is.close();
			// No statement may hold a semicolon of its own, such as inside a string literal, since
			// every one ends a piece.
			sql = new String(data).split(";");
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.beginTransaction();

		for (int i = 0, size = sql.length; i < size; i++) {
			db.execSQL(sql[i]);
		}
		db.setTransactionSuccessful();

		db.endTransaction();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
