/*
 * Keeps a history of HistoryPlayVo rows in the shared Listenreading.db file through xUtils
 * DbUtils. Rows are added one at a time with save, looked up by the RESID or RESNAME column or by
 * any column through searchOne, and changed in place with update. They are removed singly by RESID
 * or all at once. Lookups and writes catch their exceptions and report failure as false or null
 * instead of throwing.
 */
package com.study.listenreading.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.bean.HistoryPlayVo;

import java.util.List;

public class HistoryRecordDBService {

	private DbUtils.DbUpgradeListener dbUpgradeListener = new DbUtils.DbUpgradeListener() {
		@Override
		public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {

		}
	};

	public Context context;
	public DbUtils db;

	public HistoryRecordDBService(Context context) {
		super();
		this.context = context;
		db = DbUtils.create(context, PumpkinDB.DATABASE_NAME, PumpkinDB.DATABASE_VERSION, dbUpgradeListener);
	}

	public List<HistoryPlayVo> findAll() {
		List<HistoryPlayVo> list = null;
		try {
			list = db.findAll(HistoryPlayVo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public boolean save(HistoryPlayVo bean) {
		boolean flag = true;
		try {
			// This inserts a new row without checking whether one with the same RESID already
			// exists, so repeated saves leave repeated entries.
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

			// Only reports whether a match exists and discards the row; searchOne("RESID", resid)
			// returns the row itself.
			Object obj = db.findFirst(Selector.from(HistoryPlayVo.class).where(WhereBuilder.b("RESID", "=", resid)));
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
			Object obj = db.findFirst(Selector.from(HistoryPlayVo.class)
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
	 * 查询单个数据 指定key
	 */
	public HistoryPlayVo searchOne(String key, Object value) {
		HistoryPlayVo t = null;

		try {
			// key is a column name placed directly in the WHERE clause. No match gives null, and
			// so does any exception, including a failed cast.
			Selector sel = Selector.from(HistoryPlayVo.class).where(WhereBuilder.b(key, "=", value));
			t = (HistoryPlayVo) db.findFirst(sel);

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		return t;
	}

	/**
	 * 更新
	 */
	public boolean update(HistoryPlayVo t, String... args) {
		boolean flag = true;
		try {

			// args lists the columns to write. The row changed is the one whose id matches t, so t
			// should come from an earlier query such as searchOne.
			db.update(t, args);

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
			flag = false;
		}
		return flag;
	}

	public boolean saveAll(List<HistoryPlayVo> list) {
		boolean flag = true;
		try {
			db.deleteAll(HistoryPlayVo.class);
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
			db.deleteAll(HistoryPlayVo.class);
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	public boolean deleteById(int resid) {
		boolean flag = true;
		try {
			// Removes every row whose RESID equals resid. It still returns true when no row
			// matched.
			db.delete(HistoryPlayVo.class, WhereBuilder.b("RESID", "=", resid));
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

}
