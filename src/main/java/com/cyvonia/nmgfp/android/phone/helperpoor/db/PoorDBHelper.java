/*
 * Stores poor records in a per-tenant SQLite file, in one table keyed by poor id. Writes go
 * through replace, update or delete inside a transaction; when an exception is caught, the
 * transaction is not marked successful, so endTransaction rolls it back and the caller is not
 * told. Reads rebuild Poor objects from every column in allColumns, mapping the affirmed column
 * back to the select flag. Every data method is synchronized on the helper, so calls from
 * different threads run one at a time.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.helperpoor.commom.HelperConstants;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.ArrayList;

public class PoorDBHelper extends SQLiteOpenHelper {
    public static final String WHOLE_SPELL = "wholespell";
    public static final String SIMPLE_SPELL = "simplespell";
    public static final String PHONETIC = "phonetic";
    public static final String NAME = "name";
    public static final String CODE = "code";
    public static final String ID_CARD = "idcard";
    public static final String AFFIRMED = "affirmed";
    public static final String STATE = "state";
    public static final String MEMO = "memo";
    public static final String POOR_ID = "poorid";
    /**
     * Every column except memo, so reads never load memo and Poor objects never carry it.
     */
    public static final String[] allColumns = new String[]{POOR_ID, NAME, STATE, CODE, AFFIRMED, PHONETIC, WHOLE_SPELL, SIMPLE_SPELL};
    public static final String POOR_INFO_TB = "poor";
    public static final String TAG = "respone poor";
    public static final String DB_SUFFIX = "poor.db";

    /** 数据库版本号,当更新内容时都必须修改此版本号:如升级、功能变更等造成表结构变更时需要修改此值 */
    private static final int DBVERSION = 1;

    /**
     * The affirmed column stores 1 or 0 from isSelect, and getPoors and getPoor map any nonzero
     * value back to selected.
     */
    public synchronized void replacePoor(Poor poor) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(POOR_ID, poor.getPoorId());
            values.put(NAME, poor.getName());
            values.put(CODE, poor.getCode());
            values.put(STATE, poor.getState());
            if (poor.isSelect()) {
                values.put(AFFIRMED, 1);
            } else {
                values.put(AFFIRMED, 0);
            }
            values.put(PHONETIC, poor.getPhonetic());
            values.put(WHOLE_SPELL, poor.getWholeSpell());
            values.put(SIMPLE_SPELL, poor.getSimpleSpell());

            // On a clash with the unique poorid, SQLite deletes the old row and inserts this one,
            // so a column not put here, such as memo, comes back null.
            db.replace(POOR_INFO_TB, null, values);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
        }
        db.endTransaction();
    }

    /**
     * 批量写入，每隔一秒以百分比通过handler发送进度
     */
    public synchronized void replacePoors(ArrayList<Poor> poors,
                                          Handler handler) {
        // The whole batch runs in one transaction, so one failing row rolls back every row written
        // before it. An empty list never enters the loop, so the division below never sees a size
        // of zero.
        long lastUpdate = System.currentTimeMillis();
        int size = poors.size();
        int p = 0;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Poor poor : poors) {
                p++;
                ContentValues values = new ContentValues();
                values.put(POOR_ID, poor.getPoorId());
                values.put(NAME, poor.getName());
                values.put(CODE, poor.getCode());
                values.put(STATE, poor.getState());
                if (poor.isSelect()) {
                    values.put(AFFIRMED, 1);
                } else {
                    values.put(AFFIRMED, 0);
                }
                values.put(PHONETIC, poor.getPhonetic());
                values.put(WHOLE_SPELL, poor.getWholeSpell());
                values.put(SIMPLE_SPELL, poor.getSimpleSpell());

                db.replace(POOR_INFO_TB, null, values);
                long time = System.currentTimeMillis();
                // Progress is sent at most about once a second and never for the last row. With
                // 250 rows and p at 100 when a second has passed, 100 * 100 / 250 gives "40%". A
                // batch that finishes within a second sends no message at all.
                if (time - lastUpdate > 1000) {
                    String progress = (p * 100) / size + "%";
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = HelperConstants.QUERY_PROGRESS;
                        msg.obj = progress;
                        handler.sendMessage(msg);
                    }
                    lastUpdate = System.currentTimeMillis();
                }
            }
            db.setTransactionSuccessful();
        } catch (Throwable throwable) {
        }
        db.endTransaction();
    }

    public synchronized ArrayList<Poor> getPoors() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Poor> poors = new ArrayList<Poor>();
        db.beginTransaction();
        try {
            // No selection or order, so every row comes back in the order SQLite returns it.
            Cursor cursor = db.query(POOR_INFO_TB, allColumns, null, null,
                    null, null, null);
            while (cursor.moveToNext()) {
                Poor poor = new Poor();
                String poorId = cursor.getString(cursor
                        .getColumnIndex(POOR_ID));
                // Rows with an empty poor id are dropped, and the Poor built for them is
                // discarded.
                if (StringUtil.isEmpty(poorId)) {
                    continue;
                }
                poor.setPoorId(poorId);
                poor.setName(cursor.getString(cursor.getColumnIndex(NAME)),
                        false);
                poor.setCode(cursor.getString(cursor.getColumnIndex(CODE)));
                // The state column is declared TEXT, so a number written by replacePoor is stored
                // as text and SQLite converts it back when getInt reads it.
                poor.setState(cursor.getInt(cursor.getColumnIndex(STATE)));
                if (cursor.getInt(cursor.getColumnIndex(AFFIRMED)) == 0) {
                    poor.setSelect(false);
                } else {
                    poor.setSelect(true);
                }
                poor.setPhonetic(cursor.getString(cursor
                        .getColumnIndex(PHONETIC)));
                poor.setWholeSpell(cursor.getString(cursor
                        .getColumnIndex(WHOLE_SPELL)));
                poor.setSimpleSpell(cursor.getString(cursor
                        .getColumnIndex(SIMPLE_SPELL)));
                poors.add(poor);
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // This read closes the database, but the other methods leave it open; the next
            // getReadableDatabase or getWritableDatabase call opens it again.
            db.close();
        }
        return poors;
    }

    /*** 通过id得到贫困户 ***/
    public synchronized Poor getPoor(String poorid) {
        // Returns null when no row matches poorid. Because poorid is the primary key, at most one
        // row can match, and that row fills the single Poor. Unlike getPoors, this leaves the
        // database open.
        SQLiteDatabase db = getReadableDatabase();
        Poor poor = null;
        db.beginTransaction();
        try {
            Cursor cursor = db.query(POOR_INFO_TB, allColumns, POOR_ID + " =?",
                    new String[]{poorid}, null, null, null);
            while (cursor.moveToNext()) {
                poor = new Poor();
                String poorId = cursor.getString(cursor
                        .getColumnIndex(POOR_ID));
                if (StringUtil.isEmpty(poorId)) {
                    continue;
                }
                poor.setPoorId(poorId);
                poor.setName(cursor.getString(cursor.getColumnIndex(NAME)),
                        false);
                poor.setCode(cursor.getString(cursor.getColumnIndex(CODE)));
                poor.setState(cursor.getInt(cursor.getColumnIndex(STATE)));
                if (cursor.getInt(cursor.getColumnIndex(AFFIRMED)) == 0) {
                    poor.setSelect(false);
                } else {
                    poor.setSelect(true);
                }
                poor.setPhonetic(cursor.getString(cursor
                        .getColumnIndex(PHONETIC)));
                poor.setWholeSpell(cursor.getString(cursor
                        .getColumnIndex(WHOLE_SPELL)));
                poor.setSimpleSpell(cursor.getString(cursor
                        .getColumnIndex(SIMPLE_SPELL)));
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Throwable e) {

        }

        db.endTransaction();
        return poor;

    }

    /**
     * Changes only the affirmed column; an id with no row matches nothing and is skipped without
     * error.
     */
    public synchronized void updateAffirm(ArrayList<Poor> poors) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Poor poor : poors) {
                ContentValues values = new ContentValues();
                values.put(AFFIRMED, true);
                db.update(POOR_INFO_TB, values, POOR_ID + " =?",
                        new String[]{poor.getPoorId()});
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
        }
        db.endTransaction();
    }

    /**
     * Clears the affirmed column for each listed id; like updateAffirm, it does not touch the
     * other columns and does not change the Poor objects in memory.
     */
    public synchronized void cancelAffirm(ArrayList<Poor> poors) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Poor poor : poors) {
                ContentValues values = new ContentValues();
                values.put(AFFIRMED, false);
                db.update(POOR_INFO_TB, values, POOR_ID + " =?",
                        new String[]{poor.getPoorId()});

            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
        }
        db.endTransaction();
    }

    /**
     * @param poors 要删除的贫困户id
     */
    public synchronized void delPoors(ArrayList<String> poors) {
        // Every id is deleted inside one transaction, so a failure part way through keeps all of
        // the rows.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < poors.size(); i++) {
                db.delete(POOR_INFO_TB, POOR_ID + " =?",
                        new String[]{poors.get(i)});

            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
        }
        db.endTransaction();
    }

    /**
     * @param poorid 要删除的贫困户id
     */
    public synchronized void delPoor(String poorid) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(POOR_INFO_TB, POOR_ID + " =?", new String[]{poorid});
            db.setTransactionSuccessful();
        } catch (Throwable e) {
        }
        db.endTransaction();
    }

    /**
     * Writes only the three pinyin columns, leaving name, state and affirmed as stored; ids with
     * no row are ignored.
     */
    public synchronized void updatePoor(ArrayList<Poor> poors) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Poor poor : poors) {
                ContentValues values = new ContentValues();
                values.put(PHONETIC, poor.getPhonetic());
                values.put(WHOLE_SPELL, poor.getWholeSpell());
                values.put(SIMPLE_SPELL, poor.getSimpleSpell());
                db.update(POOR_INFO_TB, values, POOR_ID + " =?",
                        new String[]{poor.getPoorId()});
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
        }
        db.endTransaction();
    }

    /**
     * The database file name is the tenant followed by DB_SUFFIX, so tenant "t1" opens "t1poor.db"
     * and each tenant keeps a separate file.
     */
    public PoorDBHelper(Context context, SQLiteDatabase.CursorFactory factory, String tenant) {
        super(context, tenant + DB_SUFFIX, factory, DBVERSION);
    }

    public PoorDBHelper(Context context, String tenant) {
        this(context, null, tenant);
    }


    /**
     * The poorid primary key is what lets replace overwrite an existing record instead of adding a
     * second row for it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE table IF NOT EXISTS "
                + POOR_INFO_TB + " ("
                + POOR_ID + " TEXT unique PRIMARY KEY, "
                + NAME + " TEXT, "
                + CODE + " TEXT, "
                + STATE + " TEXT, "
                + AFFIRMED + " TEXT, " //已经确认
                + PHONETIC + " TEXT, "
                + WHOLE_SPELL + " TEXT, "
                + SIMPLE_SPELL + " TEXT, "
                + MEMO + " TEXT)");

    }

    /**
     * Runs when DBVERSION is raised above the version stored in the file; as written, it leaves
     * the existing table exactly as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
