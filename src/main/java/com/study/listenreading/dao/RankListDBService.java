/*
 * Caches RankListVo rows in the shared Listenreading.db file through xUtils DbUtils. The
 * constructor opens the file with PumpkinDB's name and version, and the methods read, replace or
 * clear the whole set.
 */
package com.study.listenreading.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.bean.RankListVo;

import java.util.List;

public class RankListDBService {

	private DbUtils.DbUpgradeListener dbUpgradeListener = new DbUtils.DbUpgradeListener() {
		@Override
		public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {

		}
	};

	private static final String TABLE_NAME = PumpkinDB.RANKLIST;
	public Context context;
	public DbUtils db;

	public RankListDBService(Context context) {
		super();
		this.context = context;
		db = DbUtils.create(context, PumpkinDB.DATABASE_NAME, PumpkinDB.DATABASE_VERSION, dbUpgradeListener);
	}

	/**
	 * When the query throws DbException the method returns null, not an empty list.
	 */
	public List<RankListVo> findAll() {
		List<RankListVo> list = null;
		try {
			list = db.findAll(RankListVo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public boolean saveAll(List<RankListVo> list) {
		boolean flag = true;
		try {
			// Because the delete precedes the save, a save failure leaves no rows and returns
			// false.
			db.deleteAll(RankListVo.class);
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
			db.deleteAll(RankListVo.class);
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

}
