/*
 * Keeps the list of units, each with a code, a parent code and a name, in a per-user SQLite
 * database named from the user id followed by "unitlist.db". updateUnits upserts a batch by code,
 * deleteAllData empties the table, and getAllUnits reads every row back as a UnitBean. Each of
 * these is synchronized and runs in its own transaction. Parent codes are stored exactly as given.
 */
package com.cyvonia.nmgfp.android.phone.contact.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvonia.nmgfp.android.phone.contact.bean.UnitBean;

import java.util.ArrayList;

public class UnitDbHelper extends SQLiteOpenHelper {
    private static final String DBNAME = "unitlist.db";
    private static final int DBVERSION = 1;
    private static final String TB_UNITLIST = "unitlist";

    private static final String CODE = "code";
    private static final String NAME = "name";
    private static final String PARENTCODE = "parentcode";

    /**
     * Lets the caller pick the file name and version directly, bypassing the user-id prefix and
     * DBVERSION.
     */
    public UnitDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    
    public UnitDbHelper(Context context, String factoryUserId) {
        this(context, null, factoryUserId);
    }

    public UnitDbHelper(Context context, SQLiteDatabase.CursorFactory factory, String factoryUserId) {
        super(context, factoryUserId + DBNAME, factory, DBVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // code is the primary key, so replace in updateUnits overwrites a unit with the same code
        // instead of adding a second row.
        db.execSQL("CREATE table IF NOT EXISTS " + TB_UNITLIST + " (" + CODE + " TEXT unique PRIMARY KEY, "
                + PARENTCODE + " TEXT, " + NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
    }

    /**
     * 插入批量单位数据
     * 
     * @param unitBeen
     */
    public synchronized void updateUnits(ArrayList<UnitBean> unitBeen) {
        // One transaction covers the batch. Any exception rolls back every unit of this call and
        // is only printed. Units missing from the batch keep their old rows, so a full refresh
        // needs deleteAllData first.
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            for (int i = 0; i < unitBeen.size(); i++) {
                ContentValues values = new ContentValues();
                UnitBean unitBean = unitBeen.get(i);
                values.put(CODE, unitBean.getCode());
                values.put(PARENTCODE, unitBean.getParentCode());
                values.put(NAME, unitBean.getUnitName());
                sdb.replace(TB_UNITLIST, null, values);
            }
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * 清空所有单位
     */
    public synchronized void deleteAllData() {
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            // A null where clause deletes every row of the table.
            sdb.delete(TB_UNITLIST, null, null);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * 查询所有单位
     * 
     * @return
     */
    public synchronized ArrayList<UnitBean> getAllUnits() {
        ArrayList<UnitBean> unitBeen = new ArrayList<UnitBean>();
        // If reading a row throws, the exception is printed and the units read before it are still
        // returned.
        SQLiteDatabase sdb = getReadableDatabase();
        Cursor cursor = null;
        sdb.beginTransaction();
        try {
            cursor = sdb.query(TB_UNITLIST, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                UnitBean unitBean = new UnitBean();
                unitBean.setUnitName(cursor.getString(cursor.getColumnIndex(NAME)));
                unitBean.setCode(cursor.getString(cursor.getColumnIndex(CODE)));
                unitBean.setParentCode(cursor.getString(cursor.getColumnIndex(PARENTCODE)));
                unitBeen.add(unitBean);
            }
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sdb.endTransaction();
        }
        return unitBeen;
    }

}
