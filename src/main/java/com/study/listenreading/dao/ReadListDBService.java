/*
 * Caches ReadListVo rows in the shared Listenreading.db file through xUtils DbUtils. The
 * constructor opens the file with PumpkinDB's name and version, and the methods read, replace or
 * clear the whole set.
 */
package com.study.listenreading.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.bean.ReadListVo;

import java.util.List;

public class ReadListDBService {

	private DbUtils.DbUpgradeListener dbUpgradeListener = new DbUtils.DbUpgradeListener() {
		@Override
		public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {

		}
	};

	private static final String TABLE_NAME = PumpkinDB.READLIST;
	public Context context;
	public DbUtils db;

	public ReadListDBService(Context context) {
		super();
		this.context = context;
		db = DbUtils.create(context, PumpkinDB.DATABASE_NAME, PumpkinDB.DATABASE_VERSION, dbUpgradeListener);
	}

	/**
	 * Returns null if the query throws DbException, so callers need a null check.
	 */
	public List<ReadListVo> findAll() {
		List<ReadListVo> list = null;
		try {
			list = db.findAll(ReadListVo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public boolean saveAll(List<ReadListVo> list) {
		boolean flag = true;
		try {
			// Old rows are deleted first, so the table holds only the new list. If saving fails
			// afterwards it is left empty and false is returned.
			db.deleteAll(ReadListVo.class);
			db.saveAll(list);
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	public boolean removeAll() {
		boolean flag = true;
		try {
			db.deleteAll(ReadListVo.class);
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

}
