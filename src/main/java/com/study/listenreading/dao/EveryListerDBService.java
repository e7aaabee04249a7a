/*
 * Keeps EveryListerVo rows in the shared Listenreading.db file through xUtils DbUtils. The
 * constructor opens the file with PumpkinDB's name and version, and the three methods read the
 * full set, replace it, or delete it.
 */
package com.study.listenreading.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.bean.EveryListerVo;

import java.util.List;

public class EveryListerDBService {

	/**
	 * This listener has an empty body, so opening through this helper makes no schema change when
	 * the version differs.
	 */
	private DbUtils.DbUpgradeListener dbUpgradeListener = new DbUtils.DbUpgradeListener() {
		@Override
		public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {

		}
	};

	private static final String TABLE_NAME = PumpkinDB.EVERYLISTER;
	public Context context;
	public DbUtils db;

	public EveryListerDBService(Context context) {
		super();
		this.context = context;
		db = DbUtils.create(context, PumpkinDB.DATABASE_NAME, PumpkinDB.DATABASE_VERSION, dbUpgradeListener);
	}

	public List<EveryListerVo> findAll() {
		List<EveryListerVo> list = null;
		try {
			list = db.findAll(EveryListerVo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public boolean saveAll(List<EveryListerVo> list) {
		boolean flag = true;
		try {
			// Replaces rather than appends. A failed save after a successful delete leaves the
			// table empty and returns false.
			db.deleteAll(EveryListerVo.class);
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
			db.deleteAll(EveryListerVo.class);
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

}
