// Small stand-in replacement for the ActiveAndroid library, written for this project.
package com.activeandroid.util;

import com.activeandroid.ActiveAndroid;

public final class SQLiteUtils {

	public static void execSql(String sql) {
		ActiveAndroid.getDatabase().execSQL(sql);
	}
}
