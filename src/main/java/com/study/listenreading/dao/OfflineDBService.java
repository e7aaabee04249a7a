/*
 * Tracks OffDownVo rows in the shared Listenreading.db file through xUtils DbUtils. Entries are
 * saved one by one, checked for by RESID or RESNAME, fetched by RESID through searchOne, and
 * deleted by RESID or all together. saveAll instead replaces the whole table. Failures are caught
 * and turned into false or null.
 */
package com.study.listenreading.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.bean.OffDownVo;

import java.util.List;

public class OfflineDBService {

	private DbUtils.DbUpgradeListener dbUpgradeListener = new DbUtils.DbUpgradeListener() {
		@Override
		public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {

		}
	};

	public Context context;
	public DbUtils db;

	public OfflineDBService(Context context) {
		super();
		this.context = context;
		db = DbUtils.create(context, PumpkinDB.DATABASE_NAME, PumpkinDB.DATABASE_VERSION, dbUpgradeListener);
	}

	public List<OffDownVo> findAll() {
		List<OffDownVo> list = null;
		try {
			list = db.findAll(OffDownVo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public boolean save(OffDownVo bean) {
		boolean flag = true;
		try {
			// Inserts without a duplicate check, so callers use findById first to avoid a second
			// row for the same RESID.
			db.save(bean);
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 依据ID查询数据
	 */
	public boolean findById(int resid) {
		boolean result = false;
		try {

			// Returns only whether a row exists; searchOne gives the row itself.
			Object obj = db.findFirst(Selector.from(OffDownVo.class).where(WhereBuilder.b("RESID", "=", resid)));
			if (obj != null) {
				result = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 依据名称查询数据
	 */
	public boolean findByName(String resName) {
		boolean result = false;
		try {
			Object obj = db.findFirst(Selector.from(OffDownVo.class)
					.where(WhereBuilder.b("RESNAME", "=", resName)));
			if (obj != null) {
				result = true;
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询单个记录实体
	 */
	public synchronized <t> Object searchOne(Class<t> t, int resid) {
		Object obj = null;

		try {
			// The entity class comes from the caller, so any mapped type with a RESID column can
			// be queried, and the result must be cast. Because the method is synchronized on this
			// instance, only calls on the same OfflineDBService object wait for each other.
			Selector sel = Selector.from(t).where(WhereBuilder.b("RESID", "=", resid));

			obj = db.findFirst(sel);

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	public boolean saveAll(List<OffDownVo> list) {
		boolean flag = true;
		try {
			// Clears all rows before saving, so a failed save leaves the table empty and returns
			// false.
			db.deleteAll(OffDownVo.class);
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
			db.deleteAll(OffDownVo.class);
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	public boolean deleteById(int resid) {
		boolean flag = true;
		try {
			// Removes every row with this RESID, and returns true even if none existed.
			db.delete(OffDownVo.class, WhereBuilder.b("RESID", "=", resid));
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

}
