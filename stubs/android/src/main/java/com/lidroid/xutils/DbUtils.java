/*
 * Stand-in for xUtils 2's DbUtils, written for this project: a small ORM on android.database.sqlite
 * with the calls the app makes. A bean's table is created on its first write, from @Table/@Id/@Column
 * (else the class name with '.' -> '_' and every non-static, non-transient field of a simple type).
 * An int/long id holding 0 or null is left to AUTOINCREMENT and the new row id is set back on the
 * bean. As in xUtils, reading a table not created yet gives null and updating or deleting in it does
 * nothing; every failure is a DbException. All values go in as ? parameters.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	/** One instance per database file (keyed by path), reopened if it was closed. */
	private static final Map<String, DbUtils> daoMap = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, TableInfo> tableInfos = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase database;
	/** Tables known to exist in this database. */
	private final Set<String> tables = Collections.synchronizedSet(new HashSet<String>());

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context, String dbName) {
		return create(context, dbName, 1, null);
	}

	/** A changed version calls the listener (when the file already had a version), then is stored. */
	public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
			DbUpgradeListener dbUpgradeListener) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils dao = daoMap.get(path);
		if (dao == null || !dao.database.isOpen()) {
			dao = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			daoMap.put(path, dao);
		}
		int oldVersion = dao.database.getVersion();
		if (oldVersion != dbVersion) {
			// On a changed version with no listener, this stub keeps every table as it is, whereas
			// xUtils 2 drops all tables of the database in that case before it stores the new
			// version.
			if (oldVersion != 0 && dbUpgradeListener != null) {
				dbUpgradeListener.onUpgrade(dao, oldVersion, dbVersion);
			}
			dao.database.setVersion(dbVersion);
		}
		return dao;
	}

	public void save(Object entity) throws DbException {
		try {
			insert(createdTable(entity.getClass()), entity);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** Saves every bean in one transaction; a null or empty list does nothing. */
	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		try {
			TableInfo table = createdTable(entities.get(0).getClass());
			database.beginTransaction();
			try {
				for (Object entity : entities) {
					insert(table, entity);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** Writes the named columns (all when none are named) of the row with the bean's id. */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		TableInfo table = existingTable(entity.getClass());
		if (table != null) {
			update(table, entity, table.idWhere(entity), updateColumnNames);
		}
	}

	/** Writes the named columns (all when none are named) of every row the clause matches. */
	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		TableInfo table = existingTable(entity.getClass());
		if (table != null) {
			update(table, entity, whereBuilder, updateColumnNames);
		}
	}

	/** Deletes the row with the bean's id. */
	public void delete(Object entity) throws DbException {
		TableInfo table = existingTable(entity.getClass());
		if (table != null) {
			delete(table, table.idWhere(entity));
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		TableInfo table = existingTable(entityType);
		if (table != null) {
			delete(table, whereBuilder);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		TableInfo table = existingTable(entityType);
		if (table != null) {
			delete(table, null);
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	public <T> List<T> findAll(Selector<T> selector) throws DbException {
		return query(selector, false);
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		return findFirst(Selector.from(entityType));
	}

	public <T> T findFirst(Selector<T> selector) throws DbException {
		List<T> list = query(selector, true);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	private void insert(TableInfo table, Object entity) throws DbException {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		Object idValue = table.idValue(entity);
		if (table.id != null && idValue != null) {
			names.append(quote(table.idColumn));
			marks.append('?');
			args.add(idValue);
		}
		for (Map.Entry<String, Field> column : table.columns.entrySet()) {
			names.append(names.length() > 0 ? ", " : "").append(quote(column.getKey()));
			marks.append(marks.length() > 0 ? ", ?" : "?");
			args.add(table.get(column.getValue(), entity));
		}
		SQLiteStatement statement = database.compileStatement("INSERT INTO " + quote(table.name) + " ("
				+ names + ") VALUES (" + marks + ")");
		try {
			for (int i = 0; i < args.size(); i++) {
				DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
			}
			long rowId = statement.executeInsert();
			if (table.id != null && idValue == null && table.autoIncrement) {
				table.setId(entity, rowId);
			}
		} finally {
			statement.close();
		}
	}

	private void update(TableInfo table, Object entity, WhereBuilder whereBuilder, String[] updateColumnNames)
			throws DbException {
		List<String> only = Arrays.asList(updateColumnNames);
		StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
		List<Object> args = new ArrayList<Object>();
		for (Map.Entry<String, Field> column : table.columns.entrySet()) {
			if (only.isEmpty() || only.contains(column.getKey())) {
				sql.append(args.isEmpty() ? "" : ", ").append(quote(column.getKey())).append(" = ?");
				args.add(table.get(column.getValue(), entity));
			}
		}
		if (args.isEmpty()) {
			return;
		}
		if (whereBuilder != null) {
			sql.append(" WHERE ").append(whereBuilder);
			args.addAll(whereBuilder.getArgs());
		}
		exec(sql.toString(), args);
	}

	private void delete(TableInfo table, WhereBuilder whereBuilder) throws DbException {
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(table.name));
		List<Object> args = new ArrayList<Object>();
		if (whereBuilder != null) {
			sql.append(" WHERE ").append(whereBuilder);
			args.addAll(whereBuilder.getArgs());
		}
		exec(sql.toString(), args);
	}

	private void exec(String sql, List<Object> args) throws DbException {
		try {
			database.execSQL(sql, args.toArray());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Selector<T> selector, boolean first) throws DbException {
		try {
			TableInfo table = existingTable(selector.getEntityType());
			if (table == null) {
				return null;
			}
			StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.name));
			String[] args = new String[0];
			WhereBuilder whereBuilder = selector.getWhereBuilder();
			if (whereBuilder != null) {
				sql.append(" WHERE ").append(whereBuilder);
				List<Object> values = whereBuilder.getArgs();
				args = new String[values.size()];
				for (int i = 0; i < args.length; i++) {
					args[i] = String.valueOf(values.get(i));
				}
			}
			if (first) {
				sql.append(" LIMIT 1");
			}
			List<T> result = new ArrayList<T>();
			Cursor cursor = database.rawQuery(sql.toString(), args);
			try {
				while (cursor.moveToNext()) {
					result.add(table.<T>read(cursor));
				}
			} finally {
				cursor.close();
			}
			return result;
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** The table of the bean class, or null when it does not exist in this database yet. */
	private TableInfo existingTable(Class<?> entityType) throws DbException {
		TableInfo table = tableInfo(entityType);
		if (tables.contains(table.name)) {
			return table;
		}
		try {
			Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",
					new String[] { table.name });
			try {
				if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
					tables.add(table.name);
					return table;
				}
			} finally {
				cursor.close();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
		return null;
	}

	private TableInfo createdTable(Class<?> entityType) throws DbException {
		TableInfo table = existingTable(entityType);
		if (table == null) {
			table = tableInfo(entityType);
			List<String> definitions = new ArrayList<String>();
			if (table.id != null) {
				definitions.add(quote(table.idColumn) + (table.autoIncrement ? " INTEGER PRIMARY KEY AUTOINCREMENT"
						: " " + sqlType(table.id.getType()) + " PRIMARY KEY"));
			}
			for (Map.Entry<String, Field> column : table.columns.entrySet()) {
				definitions.add(quote(column.getKey()) + " " + sqlType(column.getValue().getType()));
			}
			exec("CREATE TABLE IF NOT EXISTS " + quote(table.name) + " (" + TextUtils.join(", ", definitions) + ")",
					new ArrayList<Object>());
			tables.add(table.name);
		}
		return table;
	}

	private static synchronized TableInfo tableInfo(Class<?> entityType) {
		TableInfo table = tableInfos.get(entityType);
		if (table == null) {
			table = new TableInfo(entityType);
			tableInfos.put(entityType, table);
		}
		return table;
	}

	private static String quote(String name) {
		return '"' + name + '"';
	}

	private static boolean isSimple(Class<?> type) {
		// char, Character and byte[] fields are left out of the table here, unlike xUtils 2, whose
		// column converters store them.
		return (type.isPrimitive() && type != char.class && type != void.class) || type == String.class
				|| type == Integer.class || type == Long.class || type == Short.class || type == Byte.class
				|| type == Float.class || type == Double.class || type == Boolean.class || type == Date.class;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		return type == float.class || type == double.class || type == Float.class || type == Double.class ? "REAL"
				: "INTEGER";
	}

	/** How one bean class maps onto its table. */
	private static final class TableInfo {
		final Class<?> type;
		final String name;
		final Field id;
		final String idColumn;
		final boolean autoIncrement;
		/** Column name to field, without the id. */
		final Map<String, Field> columns = new LinkedHashMap<String, Field>();

		TableInfo(Class<?> type) {
			this.type = type;
			Table table = type.getAnnotation(Table.class);
			name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
			List<Field> fields = new ArrayList<Field>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && isSimple(field.getType())) {
						field.setAccessible(true);
						fields.add(field);
					}
				}
			}
			Field idField = null;
			for (Field field : fields) {
				if (field.getAnnotation(Id.class) != null) {
					idField = field;
				}
			}
			for (Field field : fields) {
				if (idField == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
					idField = field;
				}
			}
			id = idField;
			Id idAnnotation = id == null ? null : id.getAnnotation(Id.class);
			idColumn = idAnnotation != null && idAnnotation.column().length() > 0 ? idAnnotation.column()
					: id == null ? null : columnName(id);
			Class<?> idType = id == null ? null : id.getType();
			autoIncrement = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
			for (Field field : fields) {
				if (field != id) {
					columns.put(columnName(field), field);
				}
			}
		}

		private static String columnName(Field field) {
			Column column = field.getAnnotation(Column.class);
			return column != null && column.column().length() > 0 ? column.column() : field.getName();
		}

		/** The field's value as it is stored: Boolean as 1/0, Date as milliseconds. */
		Object get(Field field, Object entity) throws DbException {
			try {
				Object value = field.get(entity);
				if (value instanceof Boolean) {
					return ((Boolean) value) ? 1L : 0L;
				}
				return value instanceof Date ? ((Date) value).getTime() : value;
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		/** The id value, or null when there is no id or an auto-increment id still holds 0. */
		Object idValue(Object entity) throws DbException {
			if (id == null) {
				return null;
			}
			Object value = get(id, entity);
			return autoIncrement && value != null && ((Number) value).longValue() == 0 ? null : value;
		}

		WhereBuilder idWhere(Object entity) throws DbException {
			Object value = idValue(entity);
			if (value == null) {
				throw new DbException("the id value of " + type.getName() + " is empty");
			}
			return WhereBuilder.b(idColumn, "=", value);
		}

		void setId(Object entity, long rowId) throws DbException {
			try {
				Class<?> idType = id.getType();
				id.set(entity, idType == int.class || idType == Integer.class ? (Object) (int) rowId : (Object) rowId);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		<T> T read(Cursor cursor) throws DbException {
			try {
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				Object entity = constructor.newInstance();
				if (id != null) {
					read(cursor, idColumn, id, entity);
				}
				for (Map.Entry<String, Field> column : columns.entrySet()) {
					read(cursor, column.getKey(), column.getValue(), entity);
				}
				@SuppressWarnings("unchecked")
				T result = (T) entity;
				return result;
			} catch (ReflectiveOperationException e) {
				throw new DbException(e);
			}
		}

		private static void read(Cursor cursor, String columnName, Field field, Object entity)
				throws IllegalAccessException {
			int i = cursor.getColumnIndex(columnName);
			Class<?> t = field.getType();
			if (i < 0 || cursor.isNull(i)) {
				if (i >= 0 && !t.isPrimitive()) {
					field.set(entity, null);
				}
				return;
			}
			Object value;
			if (t == String.class) {
				value = cursor.getString(i);
			} else if (t == int.class || t == Integer.class) {
				value = cursor.getInt(i);
			} else if (t == long.class || t == Long.class) {
				value = cursor.getLong(i);
			} else if (t == float.class || t == Float.class) {
				value = cursor.getFloat(i);
			} else if (t == double.class || t == Double.class) {
				value = cursor.getDouble(i);
			} else if (t == boolean.class || t == Boolean.class) {
				value = cursor.getInt(i) == 1;
			} else if (t == short.class || t == Short.class) {
				value = cursor.getShort(i);
			} else if (t == byte.class || t == Byte.class) {
				value = (byte) cursor.getInt(i);
			} else {
				value = new Date(cursor.getLong(i));
			}
			field.set(entity, value);
		}
	}
}
