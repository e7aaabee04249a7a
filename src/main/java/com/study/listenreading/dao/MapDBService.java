/*
 * Provides a persistent string key-value store on MapVO rows in the shared Listenreading.db file
 * through xUtils DbUtils. Each put first looks the key up with getMap, then updates that row or
 * saves a new one, so repeated puts of one key overwrite the same row. Ints are stored as decimal
 * text and booleans as "1" or "0", and the typed getters parse them back, falling back to the
 * caller's default when the key is missing.
 */
package com.study.listenreading.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.bean.MapVO;

public class MapDBService {

	private DbUtils.DbUpgradeListener dbUpgradeListener = new DbUtils.DbUpgradeListener() {
		@Override
		public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {

		}
	};

	private static final String TABLE_NAME = "n_map";
	public Context context;
	public DbUtils db;

	public MapDBService(Context context) {
		super();
		this.context = context;
		db = DbUtils.create(context, PumpkinDB.DATABASE_NAME, PumpkinDB.DATABASE_VERSION, dbUpgradeListener);
	}

	public boolean putString(String key, String value) {
		boolean flag = true;
		try {

			// getMap returns null both when the key is absent and when the query throws, so a
			// failed lookup leads to saving a new row for the key.
			MapVO mapDao = getMap(key);
			if (mapDao == null) {
				mapDao = new MapVO(key, value);
				db.save(mapDao);
			} else {
				mapDao.setValue(value);
				db.update(mapDao);

			}
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	public boolean putInt(String key, int value) {
		boolean flag = true;
		try {

			MapVO mapDao = getMap(key);
			if (mapDao == null) {
				// For example, putInt("count", 42) stores the text "42", and a later
				// getInt("count", 0) parses it back to 42.
				mapDao = new MapVO(key, String.valueOf(value));
				db.save(mapDao);
			} else {
				mapDao.setValue(String.valueOf(value) );
				db.update(mapDao);

			}
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	public boolean putBoolean(String key, boolean value) {
		boolean flag = true;
		try {

			MapVO mapDao = getMap(key);
			if (mapDao == null) {
				// This encoding matches getBoolean, which reads "1" as true, "0" as false and
				// anything else as the default.
				if(value){
					mapDao = new MapVO(key, "1");
				}
				else{
					mapDao = new MapVO(key, "0");
				}
				
				db.save(mapDao);
			} else {
				if(value){
					mapDao.setValue( "1");
				}
				else{
					mapDao.setValue( "0" );
				}
				db.update(mapDao);

			}
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	// 获取指定key的实体
	public MapVO getMap(String key) {
		MapVO entity = null;
		try {
			entity = (MapVO) db.findFirst(Selector.from(MapVO.class).where("key", "=", key));

		} catch (DbException e) {
			e.printStackTrace();
		}
		return entity;
	}

	// 获取value
	public String getString(String key, String defaultStr) {
		String value = null;
		MapVO entity = null;
		try {
			entity = (MapVO) db.findFirst(Selector.from(MapVO.class).where("key", "=", key));

		} catch (DbException e) {
			e.printStackTrace();
		}
		// defaultStr is used when the key is absent, its stored value is null, or the query threw.
		if (entity == null || entity.getValue() == null) {
			value = defaultStr;
		} else {
			value = entity.getValue();
		}
		return value;
	}

	// 获取value
	public int getInt(String key, int defaultValue) {
		int value = 0;
		MapVO entity = null;
		try {
			entity = (MapVO) db.findFirst(Selector.from(MapVO.class).where("key", "=", key));

		} catch (DbException e) {
			e.printStackTrace();
		}
		if (entity == null || entity.getValue() == null) {
			value = defaultValue;
		} else {
			// Throws NumberFormatException to the caller if the stored text is not a decimal
			// integer, such as words saved by putString. A value saved by putBoolean reads back as
			// 1 or 0.
			value = Integer.valueOf(entity.getValue());
		}
		return value;
	}

	// 获取value，非"1"/"0"时返回默认值
	public boolean getBoolean(String key, boolean defaultValue) {
		boolean value = defaultValue;
		MapVO entity = null;
		try {
			entity = (MapVO) db.findFirst(Selector.from(MapVO.class).where("key", "=", key));

		} catch (DbException e) {
			e.printStackTrace();
		}
		if (entity == null || entity.getValue() == null) {
			value = defaultValue;
		} else {

			if ("1".equals(entity.getValue())) {
				value = true;
			} else if ("0".equals(entity.getValue())) {
				value = false;
			}

		}
		return value;
	}

	// 删除指定key的对象
	public void remove(String key) {
		try {
			// SQLite treats == as the same equality test as =. Deleting a key that has no row
			// changes nothing.
			db.delete(MapVO.class, WhereBuilder.b("key", "==", key));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
