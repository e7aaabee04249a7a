/*
 * Stand-in for xUtils 2's WhereBuilder, written for this project: a WHERE clause built from
 * (column, operator, value) terms; every value becomes a ? parameter.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {

	private final StringBuilder sql = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().append(null, columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		return append("AND", columnName, op, value);
	}

	private WhereBuilder append(String conj, String columnName, String op, Object value) {
		if (conj != null) {
			sql.append(' ').append(conj).append(' ');
		}
		sql.append('"').append(columnName).append('"');
		op = op.trim();
		if (value == null) {
			// As in xUtils: "= null" means IS NULL and "!= null" means IS NOT NULL.
			sql.append("!=".equals(op) || "<>".equals(op) ? " IS NOT NULL" : " IS NULL");
		} else {
			// Every operator gets a single ? and its value as a single argument. So an IN or
			// BETWEEN with a collection value is not expanded into a list or a pair, as xUtils
			// does.
			sql.append(' ').append(op).append(" ?");
			args.add(value instanceof Boolean ? (((Boolean) value) ? 1L : 0L)
					: value instanceof Date ? ((Date) value).getTime() : value);
		}
		return this;
	}

	/** The clause, with ? where the values go. */
	@Override
	public String toString() {
		return sql.toString();
	}

	/** The values for the ? marks, in order (Boolean and Date already turned into numbers). */
	public List<Object> getArgs() {
		return args;
	}
}
