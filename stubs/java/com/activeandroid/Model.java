// Small stand-in replacement for the ActiveAndroid library, written for this project.
// A model class names its table with @Table and its stored public fields with @Column; the row id
// is the column "Id". The table is created when the class is first used. Each row is loaded into
// one object per class and id, kept while the process lives, so every caller shares its changes.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Model {

	static final Map<String, Model> cache = new ConcurrentHashMap<String, Model>();
	static final Set<Class<?>> tables = ConcurrentHashMap.newKeySet();

	private Long id;

	public final Long getId() {
		return id;
	}

	/** Inserts the row the first time, updates it after that. */
	public final void save() {
		SQLiteDatabase db = open(getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field field : getClass().getFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column == null) {
					continue;
				}
				Class<?> type = field.getType();
				if (type == int.class) {
					values.put(column.name(), field.getInt(this));
				} else if (type == long.class) {
					values.put(column.name(), field.getLong(this));
				} else if (type == boolean.class) {
					values.put(column.name(), field.getBoolean(this));
				} else {
					values.put(column.name(), (String) field.get(this));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if (id == null) {
			id = db.insertOrThrow(tableName(getClass()), null, values);
			cache.put(getClass().getName() + ":" + id, this);
		} else {
			db.update(tableName(getClass()), values, "Id = ?", new String[] { id.toString() });
		}
	}

	public final void delete() {
		open(getClass()).delete(tableName(getClass()), "Id = ?", new String[] { id.toString() });
		cache.remove(getClass().getName() + ":" + id);
	}

	/** The rows of the type's table that match where (empty for all), in id order; used by Select. */
	public static List<Model> load(Class<? extends Model> type, String where, String[] args, String limit) {
		Cursor cursor = open(type).query(tableName(type), null, where.length() == 0 ? null : where, args,
				null, null, "Id", limit);
		try {
			List<Model> rows = new ArrayList<Model>();
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
				String key = type.getName() + ":" + id;
				Model row = cache.get(key);
				if (row == null) {
					Model fresh = type.getDeclaredConstructor().newInstance();
					fresh.id = id;
					for (Field field : type.getFields()) {
						Column column = field.getAnnotation(Column.class);
						if (column == null) {
							continue;
						}
						int i = cursor.getColumnIndexOrThrow(column.name());
						Class<?> fieldType = field.getType();
						if (fieldType == int.class) {
							field.setInt(fresh, cursor.getInt(i));
						} else if (fieldType == long.class) {
							field.setLong(fresh, cursor.getLong(i));
						} else if (fieldType == boolean.class) {
							field.setBoolean(fresh, cursor.getInt(i) != 0);
						} else {
							field.set(fresh, cursor.getString(i));
						}
					}
					row = cache.putIfAbsent(key, fresh);
					if (row == null) {
						row = fresh;
					}
				}
				rows.add(row);
			}
			return rows;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
	}

	private static String tableName(Class<?> type) {
		return type.getAnnotation(Table.class).name();
	}

	/** The open database, with the type's table created on its first use. */
	private static SQLiteDatabase open(Class<?> type) {
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		if (!tables.contains(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
					.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : type.getFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					sql.append(", ").append(column.name()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
				}
			}
			db.execSQL(sql.append(')').toString());
			tables.add(type);
		}
		return db;
	}
}
