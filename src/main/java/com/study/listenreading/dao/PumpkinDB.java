/*
 * Defines the schema of the app's SQLite file Listenreading.db through Android's SQLiteOpenHelper.
 * onCreate builds nine tables, and onUpgrade drops all nine and rebuilds them, so stored rows do
 * not survive a version change. The DbUtils-based services open the same file name with
 * DATABASE_VERSION, so changing that constant affects both paths.
 */
package com.study.listenreading.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PumpkinDB extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "Listenreading.db";

	/* 下载 */
	public static final String DOWNLOAD = "download";

	/* 历史观看 */
	public static final String HISTORYRECORD = "historyrecord";

	/* 听友列表 */
	public static final String EVERYLISTER = "everylister";

	/* 主页banner */
	public static final String MAIN_BANNER = "mainbanner";

	/* 主页：经典推荐 */
	public static final String CLSRECOMMEN = "classicrecommend";

	/* 主页：更多经典 */
	public static final String MORECG = "morecg";

	/* 听友列表 */
	public static final String READLIST = "readerlist";

	/* 排行榜 */
	public static final String RANKLIST = "ranklist";

	// 用户表
	private static final String USERTABLE = "usertable";

	public static final int DATABASE_VERSION_NOTNET = 2;
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade the next time it opens an existing file,
	 * which drops every table listed there.
	 */
	public static final int DATABASE_VERSION = 21;

	public PumpkinDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets each statement succeed even when a table of that name is already in
		// the file, for example one made by another helper opening the same file. That existing
		// table then keeps its own columns.
		String collect = "CREATE TABLE IF NOT EXISTS " + DOWNLOAD + "(ID integer primary key autoincrement, "
				+ "RES_ID int,RESNAME varchar2(25), DESC varchar2(50), URL varchar2(100), TIMELENGTH long,IMGURL varchar2(100))";// 下载

		String history = "CREATE TABLE IF NOT EXISTS " + HISTORYRECORD + "(ID integer primary key autoincrement, "
				+ "RES_ID int,RESNAME varchar2(25), DESC varchar2(50), URL varchar2(100), TIMELENGTH long,IMGURL varchar2(100))";// 历史记录

		String everysql = "CREATE TABLE IF NOT EXISTS " + EVERYLISTER + "(ID integer primary key autoincrement, "
				+ "AUDIOID int,TYPENAME varchar2(25),DESCR varchar2(50),TITLE varchar2(25),IMG varchar2(100),profile varchar2(25))";// 听友列表

		String mainbanner = "CREATE TABLE IF NOT EXISTS " + MAIN_BANNER + "(ID integer primary key autoincrement, "
				+ "SEQ int,TYPE varchar2(25),DESCR varchar2(50),TITLE varchar2(25),IMG varchar2(100),datails varchar2(50))";// 主页banner

		String mainrecommend = "CREATE TABLE IF NOT EXISTS " + CLSRECOMMEN
				+ "(ID integer primary key autoincrement,NAME varchar2(25),JSONDATA varchar2(4000))";// 主页经典推荐

		String moreclasic = "CREATE TABLE IF NOT EXISTS " + MORECG
				+ "(ID integer primary key autoincrement,FNAME varchar2(25),JSONDATA varchar2(4000))";// 更多经典

		String readerlistsql = "CREATE TABLE IF NOT EXISTS " + READLIST
				+ "(ID integer primary key autoincrement,PROFILE varchar2(25),TITLE varchar2(25),audioId long)";// 听友列表

		String ranklist = "CREATE TABLE IF NOT EXISTS " + RANKLIST
				+ "(ID integer primary key autoincrement,USERNAME varchar2(25),READTIME integer,HEADIMG varchar2(25))";// 排行榜

		String userTable = "CREATE TABLE IF NOT EXISTS " + USERTABLE + "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "USERNAME varchar2(25),TEL varchar2(25),HEADIMG varchar2(25),END_TIME varchar2(25), UID INTEGER, ISEND INTEGER,BIRTHDAY varchar2(25))";

		// The nine statements are independent, with no foreign keys between tables, so their order
		// here does not matter.
		db.execSQL(collect);
		db.execSQL(history);
		db.execSQL(everysql);
		db.execSQL(mainbanner);
		db.execSQL(mainrecommend);
		db.execSQL(moreclasic);
		db.execSQL(readerlistsql);
		db.execSQL(ranklist);
		db.execSQL(userTable);

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drops come before onCreate because its CREATE statements skip tables that already
		// exist. Dropping first makes each table rebuild with the current columns, and every row
		// in these nine tables is lost.
		db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD);
		db.execSQL("DROP TABLE IF EXISTS " + HISTORYRECORD);
		db.execSQL("DROP TABLE IF EXISTS " + EVERYLISTER);
		db.execSQL("DROP TABLE IF EXISTS " + MAIN_BANNER);
		db.execSQL("DROP TABLE IF EXISTS " + CLSRECOMMEN);
		db.execSQL("DROP TABLE IF EXISTS " + MORECG);
		db.execSQL("DROP TABLE IF EXISTS " + READLIST);
		db.execSQL("DROP TABLE IF EXISTS " + RANKLIST);
		db.execSQL("DROP TABLE IF EXISTS " + USERTABLE);
		onCreate(db);
	}

}
