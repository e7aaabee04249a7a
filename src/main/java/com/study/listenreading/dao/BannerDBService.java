/*
 * Caches BannerVo rows in the Listenreading.db file that PumpkinDB also opens, using the xUtils
 * DbUtils helper. The constructor opens the database, findAll reads every row, saveAll replaces
 * the whole set and removeAll empties it.
 */
package com.study.listenreading.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.bean.BannerVo;

import java.util.List;

public class BannerDBService {

	private DbUtils.DbUpgradeListener dbUpgradeListener = new DbUtils.DbUpgradeListener() {
		@Override
		public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {

		}
	};

	private static final String TABLE_NAME = PumpkinDB.MAIN_BANNER;

	public Context context;
	public DbUtils db;

	public BannerDBService(Context context) {
		super();
		this.context = context;
		db = DbUtils.create(context, PumpkinDB.DATABASE_NAME, PumpkinDB.DATABASE_VERSION, dbUpgradeListener);
	}

	public List<BannerVo> findAll() {
		List<BannerVo> list = null;
		try {
			list = db.findAll(BannerVo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public boolean saveAll(List<BannerVo> list) {
		boolean flag = true;
		try {
			// The delete runs before the save, so rows are replaced rather than merged. If the
			// save then throws, the old rows are already gone and false is returned.
			db.deleteAll(BannerVo.class);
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
			db.deleteAll(BannerVo.class);
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

}
