/*
 * Stores a code-to-level mapping in its own per-user SQLite database. updateBaseInfos writes code
 * and level pairs, getAdmLevelMap loads them into a HashMap keyed by code, and the delete methods
 * remove entries by the codes of AdmDivision objects or clear the table. Each method opens its own
 * transaction and commits only when no exception was caught, printing the stack trace otherwise.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivisionLevel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 行政区划级别数据操作
 *
 */
public class AdmDivisionLevelDbHelper extends SQLiteOpenHelper {
	public static final String DB_SUFFIX = "divisionlevelinfo.db";//数据库后缀
	public static final String ADMINFO_TB = "arealevelinfo";
	// 数据库表结构
	private static final String CODE = "code";
	/**
	 * Column named "level", holding AdmDivisionLevel.level values keyed by code.
	 */
	private static final String NAME = "level";

	/**
	 * 数据库版本
	 */
	private static final int DBVERSION = 1;

	/**
	 * 数据库初始化
	 *
	 * @param context
	 * @param factory
	 * @param userName
	 */
	public AdmDivisionLevelDbHelper(Context context, SQLiteDatabase.CursorFactory factory, String userName) {

		// The file name is the user name plus this helper's own suffix, separate from the division
		// database.
		super(context, userName + DB_SUFFIX, factory, DBVERSION);
	}

	public AdmDivisionLevelDbHelper(Context context, String userName) {
		this(context, null, userName);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE table IF NOT EXISTS "
				+ ADMINFO_TB
				+ " ("
				+ CODE
				+ " TEXT unique PRIMARY KEY, "
				+ NAME
				+  " TEXT" + ")");
	}

	/**
	 * Empty: at version 1 there is no older schema to migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 更新行政区划级别信息
	 * @param admLevelList
	 */
	public synchronized void updateBaseInfos(ArrayList<AdmDivisionLevel> admLevelList) {
		// One transaction covers the whole list; replace keeps one row per code with the last
		// duplicate winning, and a caught exception leaves nothing committed.
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();
		try {
			ContentValues cv = null;
			long beginTime = System.currentTimeMillis();
			for (AdmDivisionLevel admDivision : admLevelList) {

				cv = new ContentValues();
				cv.put(CODE, admDivision.code);
				cv.put(NAME, admDivision.level);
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
	 * 获取所有的行政区划级别信息
	 * @return
	 */
	public HashMap<String, Integer> getAdmLevelMap() {
		// Returns null if the query throws before the map exists; the TEXT level is converted by
		// getInt, giving 0 for empty or non-numeric values.
		SQLiteDatabase database = getReadableDatabase();
		database.beginTransaction();
		Cursor cursor = null;
		HashMap<String, Integer> admLevelMap = null;
		try {
			// 查询数据库
			cursor = database.query(ADMINFO_TB, null, null, null, null, null,
					null);
			admLevelMap = new HashMap<String, Integer>();
			while (cursor.moveToNext()) {
				String code = cursor.getString(cursor.getColumnIndex(CODE));
				int level = cursor.getInt(cursor.getColumnIndex(NAME));
				// Rows with an empty code are skipped, so they never appear as keys.
				if (!StringUtil.isEmpty(code)) {
					admLevelMap.put(code, level);
				}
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
		return admLevelMap;
	}

	/**
	 * 增量删除无用的行政区划级别
	 * @param admDivisionList
	 */
	public synchronized void deleteUselessInfos(ArrayList<AdmDivision> admDivisionList) {
		// Takes AdmDivision objects and deletes by their codes, the same parameter type as
		// AdmDivisionDbHelper.deleteUselessInfos.
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();

		try {
			for (AdmDivision admDivision : admDivisionList) {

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
	 * 删除指定code的行政区划级别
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
