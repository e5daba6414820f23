/*
 * Stores administrative divisions in a per-user SQLite table keyed by code, with name, parent
 * code, coordinates and level. updateBaseInfos upserts rows, getAdmDivisions reads every row back
 * and records the root code in FPApp.rootDivCode, and the delete methods remove rows by code or
 * all at once. Each method runs in its own transaction that commits only if no exception was
 * caught. Schema version 2 added the level column, and version 1 databases are migrated with their
 * rows kept.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;

import java.util.ArrayList;

/**
 * 行政区划数据操作
 *
 */
public class AdmDivisionDbHelper extends SQLiteOpenHelper {
	/**
	 * Appended to the user name to form the database file name, so each user gets a separate file;
	 * for user "u1" the file is "u1divisioninfo.db".
	 */
	public static final String DB_SUFFIX = "divisioninfo.db";//数据库后缀
	public static final String ADMINFO_TB = "areainfo";
	// 数据库表结构
	private static final String CODE = "code";
	private static final String NAME = "name";
	private static final String PARENTID = "parent_id";
	private static final String LATITUDE = "lat";
	private static final String LONGITUDE = "lng";
	private static final String LEVEL = "level";
	/**
	 * 数据库版本
	 */
	private static final int DBVERSION = 2;

	/**
	 * 数据库初始化
	 *
	 * @param context
	 * @param factory
	 * @param userName
	 */
	public AdmDivisionDbHelper(Context context, SQLiteDatabase.CursorFactory factory, String userName) {

		super(context, userName + DB_SUFFIX, factory, DBVERSION);
	}

	public AdmDivisionDbHelper(Context context, String userName) {
		this(context, null, userName);
	}

	/**
	 * 创建数据库表
	 * @param db
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Code is the primary key, so each code has at most one row. Latitude, longitude and level
		// are TEXT columns, read back with getDouble and getInt.
		db.execSQL("CREATE table IF NOT EXISTS "
				+ ADMINFO_TB
				+ " ("
				+ CODE
				+ " TEXT unique PRIMARY KEY, "
				+ NAME
				+ " TEXT,"
				+ PARENTID
				+ " TEXT,"
				+ LATITUDE
				+ " TEXT, "
				+ LONGITUDE
				+ " TEXT, "
				+ LEVEL + " TEXT" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an old version of 1 is migrated; any other old version leaves the table untouched.
		if (oldVersion == 1) {
			updateTableFrom1To2(db);
		}
	}

	/**
	 * 版本为1的行政区划数据库更新时，表格区数据保留
	 * @param db
	 */
	private synchronized void updateTableFrom1To2(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			// Renaming first keeps the version 1 rows while a new table with the level column
			// takes the original name.
			db.execSQL("alter table " + ADMINFO_TB + " rename to temp_" + ADMINFO_TB);
			db.execSQL("CREATE table IF NOT EXISTS "
					+ ADMINFO_TB
					+ " ("
					+ CODE
					+ " TEXT unique PRIMARY KEY, "
					+ NAME
					+ " TEXT,"
					+ PARENTID
					+ " TEXT,"
					+ LATITUDE
					+ " TEXT, "
					+ LONGITUDE + " TEXT," + LEVEL + " TEXT" + ")");
			// Each old row is copied with an empty string appended as its level, which assumes the
			// old table holds exactly the first five columns in this order.
			db.execSQL("insert into " + ADMINFO_TB + " select *,'' from temp_"  + ADMINFO_TB);
			db.execSQL("drop table temp_" + ADMINFO_TB);
			db.setTransactionSuccessful();
			FPLog.v("AdmDivisionDbHelper", "db ver 1 to 2 updated success");
		} catch (Throwable e) {
			FPLog.v("AdmDivisionDbHelper", e.toString());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 更新行政区划信息
	 * @param admDivisionList
	 */
	public synchronized void updateBaseInfos(ArrayList<AdmDivision> admDivisionList) {
		// All rows are written in one transaction; if any write throws, the exception is printed
		// and nothing is committed.
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();
		try {
			ContentValues cv = null;
			long beginTime = System.currentTimeMillis();
			for (AdmDivision admDivision : admDivisionList) {

				cv = new ContentValues();
				cv.put(CODE, admDivision.getCode());
				cv.put(NAME, admDivision.getName());
				cv.put(PARENTID, admDivision.getParentCode());
				cv.put(LATITUDE, admDivision.getLat());
				cv.put(LONGITUDE, admDivision.getLng());
				cv.put(LONGITUDE, admDivision.getLng());
				cv.put(LEVEL, admDivision.getLevel());
				// replace inserts or overwrites the row with the same code, so a code repeated in
				// the list keeps its last values.
				database.replace(ADMINFO_TB, null, cv);
			}
			long endTime = System.currentTimeMillis();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 获取所有的行政区划信息
	 * @return
	 */
	public ArrayList<AdmDivision> getAdmDivisions() {
		// Returns null if the query throws before the list is made, and a partial list if reading
		// fails later.
		SQLiteDatabase database = getReadableDatabase();
		database.beginTransaction();
		Cursor cursor = null;
		ArrayList<AdmDivision> admDivisions = null;
		AdmDivision admDivision = null;
		try {
			// 查询数据库
			cursor = database.query(ADMINFO_TB, null, null, null, null, null,
					null);
			admDivisions = new ArrayList<AdmDivision>();
			while (cursor.moveToNext()) {
				admDivision = new AdmDivision();
				admDivision
						.setCode(cursor.getString(cursor.getColumnIndex(CODE)));
				admDivision
						.setName(cursor.getString(cursor.getColumnIndex(NAME)));
				admDivision.setParentCode(cursor.getString(cursor
						.getColumnIndex(PARENTID)));
				admDivision.setLat(cursor.getDouble(cursor
						.getColumnIndex(LATITUDE)));
				admDivision.setLng(cursor.getDouble(cursor
						.getColumnIndex(LONGITUDE)));
				// Rows migrated from version 1 hold an empty level, which SQLite converts to 0
				// here.
				admDivision.setLevel(cursor.getInt(cursor.getColumnIndex(LEVEL)));
				// Every row with an empty parent code overwrites the global root code, so the last
				// such row read wins; if there is none the old value stays.
				if (StringUtil.isEmpty(admDivision.getParentCode())) {
					FPApp.rootDivCode = admDivision.getCode();
				}
				admDivisions.add(admDivision);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.endTransaction();
		}
		return admDivisions;
	}

	/**
	 * 增量删除无用的行政区划
	 * @param admDivisionList
	 */
	public synchronized void deleteUselessInfos(ArrayList<AdmDivision> admDivisionList) {
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();

		try {
			for (AdmDivision admDivision : admDivisionList) {

				// Codes with no matching row delete nothing; all deletions commit together or not
				// at all.
				database.delete(ADMINFO_TB, CODE + "=?", new String[]{admDivision.getCode()});
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 删除指定code的行政区划
	 * @param unuseAdmDiv
	 */
	public synchronized void deleteUselessInfo(AdmDivision unuseAdmDiv) {
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();

		try {

			database.delete(ADMINFO_TB, CODE + "=?", new String[]{unuseAdmDiv.getCode()});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 删除所有数据
	 */
	public synchronized void deleteAllData() {
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();

		try {

			// A null where clause removes every row but keeps the table.
			database.delete(ADMINFO_TB, null, null);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}
}
