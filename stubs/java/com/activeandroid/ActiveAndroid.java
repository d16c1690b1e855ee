// Small stand-in replacement for the ActiveAndroid library, written for this project.
// It opens the database named by the manifest meta-data AA_DB_NAME at version AA_DB_VERSION,
// on Android's SQLite.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

public final class ActiveAndroid {

	private static SQLiteDatabase db;

	public static void initialize(Context context) {
		Bundle meta;
		try {
			meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		db = new SQLiteOpenHelper(context, meta.getString("AA_DB_NAME"), null, meta.getInt("AA_DB_VERSION")) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// tables are created when each model class is first used
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		// the loaded rows and created tables belong to the database that was open before
		Model.cache.clear();
		Model.tables.clear();
	}

	public static SQLiteDatabase getDatabase() {
		return db;
	}

	public static void dispose() {
		db.close();
		db = null;
	}

	public static void beginTransaction() {
		db.beginTransaction();
	}

	public static void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public static void endTransaction() {
		db.endTransaction();
	}
}
