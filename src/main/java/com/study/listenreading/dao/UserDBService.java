/*
 * Keeps at most one user record in the app's xUtils database. save replaces every stored
 * UserInfoVo row with the given one, findAll reads the rows back, and removeAll clears them. Each
 * method catches DbException and reports failure as a null list or a false result instead of
 * throwing.
 */
package com.study.listenreading.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.bean.UserInfoVo;

import java.util.List;

public class UserDBService {

	public DbUtils db;
	private static final String TABLE_NAME = "usertable";
	public  Context context;

	public UserDBService(Context context) {
		this.context = context;
		// Opens the database with PumpkinDB's name and version; the listener below is called on a
		// version change and changes no tables.
		db = DbUtils.create(context, PumpkinDB.DATABASE_NAME, PumpkinDB.DATABASE_VERSION, dbUpgradeListener);
	}
  
	private DbUtils.DbUpgradeListener dbUpgradeListener = new DbUtils.DbUpgradeListener() {
		public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
		}
	};
	
  public List<UserInfoVo> findAll(){
		 List<UserInfoVo> list = null;
		try {
			list = db.findAll(UserInfoVo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		 return list;
	 }
    //添加数据库
    public boolean save(UserInfoVo user){
		 boolean insert=true;
		 try { 
			 // Deleting before saving keeps the table to one user. If the save then fails, the old
			 // user is already gone and false is returned.
			 db.deleteAll(UserInfoVo.class);
			 db.save(user);
		} catch (DbException e) {
			insert=false;
			e.printStackTrace();
		}
		return insert;
	 }
    
    public boolean removeAll(){
		 boolean delete=true;
		 try {
			 db.deleteAll(UserInfoVo.class);
		} catch (DbException e) {
			 delete=false;
			e.printStackTrace();
		}
		 return delete;
	 }
  
}
