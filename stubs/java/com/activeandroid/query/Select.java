// Small stand-in replacement for the ActiveAndroid library, written for this project.
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/** new Select().from(type), then where/and clauses joined by AND, with "?" bound to the given values. */
public final class Select {

	private Class<? extends Model> type;
	private final StringBuilder where = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	public Select from(Class<? extends Model> type) {
		this.type = type;
		return this;
	}

	public Select where(String clause, Object... args) {
		return and(clause, args);
	}

	public Select and(String clause, Object... args) {
		where.append(where.length() == 0 ? "(" : " AND (").append(clause).append(')');
		for (Object arg : args) {
			this.args.add(String.valueOf(arg));
		}
		return this;
	}

	/** All matching rows in id order, an empty list when none match. */
	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		return (List<T>) Model.load(type, where.toString(), args.toArray(new String[0]), null);
	}

	/** The first matching row in id order, or null. */
	@SuppressWarnings("unchecked")
	public <T extends Model> T executeSingle() {
		List<Model> rows = Model.load(type, where.toString(), args.toArray(new String[0]), "1");
		return rows.isEmpty() ? null : (T) rows.get(0);
	}
}
