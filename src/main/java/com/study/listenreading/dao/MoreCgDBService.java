/*
 * Caches MoreCgVo rows in the shared Listenreading.db file through xUtils DbUtils, opened with
 * PumpkinDB's name and version. findAll reads the set, saveAll swaps it for a new list and
 * removeAll clears it.
 */
package com.study.listenreading.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.bean.MoreCgVo;

import java.util.List;

public class MoreCgDBService {

	private DbUtils.DbUpgradeListener dbUpgradeListener = new DbUtils.DbUpgradeListener() {
		@Override
		public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {

		}
	};

	private static final String TABLE_NAME = PumpkinDB.MORECG;
	public Context context;
	public DbUtils db;

	public MoreCgDBService(Context context) {
		super();
		this.context = context;
		db = DbUtils.create(context, PumpkinDB.DATABASE_NAME, PumpkinDB.DATABASE_VERSION, dbUpgradeListener);
	}

	public List<MoreCgVo> findAll() {
		List<MoreCgVo> list = null;
		try {
			// Gives null instead of a list when DbException is thrown, so the caller must handle
			// null.
			list = db.findAll(MoreCgVo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public boolean saveAll(List<MoreCgVo> list) {
		boolean flag = true;
		try {
			// Deletes first, so the table holds only the new list afterwards, or nothing if the
			// save fails.
			db.deleteAll(MoreCgVo.class);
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
			db.deleteAll(MoreCgVo.class);
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

}
