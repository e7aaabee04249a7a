/*
 * Stand-in for xUtils 2's Selector, written for this project: the bean class and WHERE clause of a
 * DbUtils query. Typed by the bean class, so that findAll gives a List of it even under a cast.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector<T> {

	private final Class<T> entityType;
	private WhereBuilder whereBuilder;

	private Selector(Class<T> entityType) {
		this.entityType = entityType;
	}

	public static <T> Selector<T> from(Class<T> entityType) {
		return new Selector<T>(entityType);
	}

	public Selector<T> where(WhereBuilder whereBuilder) {
		this.whereBuilder = whereBuilder;
		return this;
	}

	public Selector<T> where(String columnName, String op, Object value) {
		this.whereBuilder = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector<T> and(String columnName, String op, Object value) {
		whereBuilder.and(columnName, op, value);
		return this;
	}

	public Class<T> getEntityType() {
		return entityType;
	}

	/** Null when the query has no WHERE clause. */
	public WhereBuilder getWhereBuilder() {
		return whereBuilder;
	}
}
