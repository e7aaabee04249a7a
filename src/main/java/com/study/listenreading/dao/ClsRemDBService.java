/*
 * Keeps RecommDailyVo rows in the shared Listenreading.db file through xUtils DbUtils, opened with
 * PumpkinDB's name and version. Each saveAll call replaces the stored set, findAll reads it back
 * and removeAll clears it.
 */
package com.study.listenreading.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.bean.RecommDailyVo;

import java.util.List;

public class ClsRemDBService {

	private DbUtils.DbUpgradeListener dbUpgradeListener = new DbUtils.DbUpgradeListener() {
		@Override
		public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {

		}
	};

	private static final String TABLE_NAME = PumpkinDB.CLSRECOMMEN;
	public Context context;
	public DbUtils db;

	public ClsRemDBService(Context context) {
		super();
		this.context = context;
		db = DbUtils.create(context, PumpkinDB.DATABASE_NAME, PumpkinDB.DATABASE_VERSION, dbUpgradeListener);
	}

	/**
	 * Returns null rather than an empty list when the query throws DbException, so callers must
	 * check for null before iterating.
	 */
	public List<RecommDailyVo> findAll() {
		List<RecommDailyVo> list = null;
		try {
			list = db.findAll(RecommDailyVo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public boolean saveAll(List<RecommDailyVo> list) {
		boolean flag = true;
		try {
			// Wipes every row before inserting the new list, so the table ends up holding exactly
			// this list, or nothing if the insert fails.
			db.deleteAll(RecommDailyVo.class);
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
			db.deleteAll(RecommDailyVo.class);
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

}
