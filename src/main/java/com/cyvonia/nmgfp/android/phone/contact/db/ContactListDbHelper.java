/*
 * Keeps the contact directory in a per-user SQLite database, with one row per person keyed by
 * person id. Writing takes two passes. updateContactsList upserts the id, file id, name, unit,
 * division codes and phone. updatePhoneticList then fills the phonetic and spelling columns of
 * rows that already exist. Each writing method is synchronized and runs its whole batch in one
 * transaction. getContacts reads every row back into Contact objects and parses the stored code
 * string as a JSON array.
 */
package com.cyvonia.nmgfp.android.phone.contact.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;

import java.util.ArrayList;

import org.json.JSONArray;

public class ContactListDbHelper extends SQLiteOpenHelper {


    /**
     * Appended to the caller's user id in the constructor, so each user id gets its own database
     * file; for example, id "u1" opens "u1contactlist.db".
     */
    private static final String DBNAME = "contactlist.db";
    /**
     * onUpgrade is empty, so raising this number runs no migration and leaves the existing table
     * as it is.
     */
    private static final int DBVERSION = 1;
    private static final String TB_CONTACTLIST = "contactlist";

    /**
     * Column names. UNITCODE maps to the column "unit" and DIVISIONCODE to the column "codes", not
     * to names that match the constants.
     */
    public static final String PERSONID = "personid";
    public static final String FILEID = "fileid";
    public static final String NAME = "name";
    public static final String UNITCODE = "unit";
    public static final String PHONETIC = "phonetic";
    public static final String PHONE = "phone";
    public static final String WHOLESPELL = "wholespell";
    public static final String SIMPLESPELL = "simplespell";
    public static final String DIVISIONCODE = "codes";

    public ContactListDbHelper(Context context, String factoryUserId) {
        this(context, null, factoryUserId);
    }

    public ContactListDbHelper(Context context, SQLiteDatabase.CursorFactory factory, String factoryUserId) {
        super(context, factoryUserId + DBNAME, factory, DBVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated create harmless. personid is the primary key, which lets
        // replace in updateContactsList act as an upsert and lets each update by personid hit at
        // most one row.
        db.execSQL("CREATE table IF NOT EXISTS " + TB_CONTACTLIST + " (" + PERSONID + " TEXT unique PRIMARY KEY, "
                + FILEID
                + " TEXT, "
                + NAME
                + " TEXT, "
                + UNITCODE
                + " TEXT, " + DIVISIONCODE + " TEXT, " + PHONETIC + " TEXT," + PHONE + " TEXT, " + WHOLESPELL + " TEXT,"
                + SIMPLESPELL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 插入/更新联系人
     *
     * @param contacts
     */
    public synchronized void updateContactsList(ArrayList<Contact> contacts) {
        // The whole batch shares one transaction. If any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of the call. The exception is only
        // printed, so the caller gets no sign that nothing was saved.
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            for (int i = 0; i < contacts.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(PERSONID, contacts.get(i).getId());
                values.put(FILEID, contacts.get(i).getFileid());
                values.put(NAME, contacts.get(i).getName());
                values.put(UNITCODE, contacts.get(i).getUnit());
                values.put(DIVISIONCODE, contacts.get(i).getCodesString());
                values.put(PHONE, contacts.get(i).getPhone());
                // replace deletes any row with the same personid and inserts this one. The
                // phonetic, wholespell and simplespell columns of an existing contact therefore
                // become null until updatePhoneticList runs again for it.
                sdb.replace(TB_CONTACTLIST, null, values);
            }
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * 更新联系人拼音
     *
     * @param contacts
     */
    public synchronized void updatePhoneticList(ArrayList<Contact> contacts) {
        // Only updates existing rows. A contact whose personid is not stored yet matches zero rows
        // and is passed over without error, so this must run after updateContactsList for the same
        // contacts.
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {


            for (int i = 0; i < contacts.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(PHONETIC, contacts.get(i).getPhonetic());
                values.put(WHOLESPELL, contacts.get(i).getWholeSpell());
                values.put(SIMPLESPELL, contacts.get(i).getSimpleSpell());
                // Only the three spelling columns change; id, name, unit, codes and phone keep
                // their stored values.
                sdb.update(TB_CONTACTLIST, values, "personid=?", new String[]{contacts.get(i).getId()});
            }

            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * 更新fielId
     *
     * @param personid
     * @param fileid
     */
    public synchronized void updateFileId(String personid, String fileid) {
        // Catches Throwable and logs it through FPLog rather than printing a stack trace. A
        // personid with no row leaves the table unchanged.
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(FILEID, fileid);
            sdb.update(TB_CONTACTLIST, values, PERSONID + " =? ", new String[]{personid});
            sdb.setTransactionSuccessful();
        } catch (Throwable e) {
            FPLog.v("result", e.toString());
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * 批量删除联系人
     *
     * @param deletePersonIds 删除的personIds
     */
    public synchronized void deleteContactList(ArrayList<String> deletePersonIds) {
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            for (int i = 0; i < deletePersonIds.size(); i++) {
                // Because personid is unique, the deleted count is 1 for a stored id and 0 for an
                // unknown one. Unknown ids therefore do not abort the batch.
                long result = sdb.delete(TB_CONTACTLIST, "personid =?", new String[]{deletePersonIds.get(i)});
                System.out.println(result);
            }
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * 查询本地通讯录数量
     */
    public int getContactCount() {
        int total = 0;
        // count(*) always returns exactly one row, so total stays 0 only if the cursor is somehow
        // empty.
        Cursor cursor = getReadableDatabase().rawQuery("select count(*) from " + TB_CONTACTLIST, null);
        if (cursor.moveToFirst()) {
            total = cursor.getInt(0);
        }
        cursor.close();
        return total;
    }

    /**
     * 查询所有通讯录人员
     */
    public synchronized ArrayList<Contact> getContacts() {
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        // Reads inside a transaction that is marked successful only after the loop. If a row
        // throws midway, the exception is printed and the contacts read so far are still returned,
        // so one bad row cuts the list short.
        SQLiteDatabase sdb = getReadableDatabase();
        sdb.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = sdb
                    .query(TB_CONTACTLIST, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                Contact contact = new Contact();
                contact.setId(cursor.getString(cursor.getColumnIndex(PERSONID)));
                contact.setFileid(cursor.getString(cursor.getColumnIndex(FILEID)));
                contact.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                contact.setUnit(cursor.getString(cursor.getColumnIndex(UNITCODE)));
                contact.setPhonetic(cursor.getString(cursor.getColumnIndex(PHONETIC)));
                contact.setWholeSpell(cursor.getString(cursor.getColumnIndex(WHOLESPELL)));
                contact.setSimpleSpell(cursor.getString(cursor.getColumnIndex(SIMPLESPELL)));
                String codes = cursor.getString(cursor.getColumnIndex(DIVISIONCODE));
                if (codes != null) {
                    // Double quotes are stripped before parsing. A stored ["a","b"] becomes [a,b],
                    // which the lenient org.json parser still reads as two strings. codes stays
                    // unset when the column is null or the array is empty.
                    JSONArray array = new JSONArray(codes.replace("\"", ""));
                    if (array.length() > 0) {
                        ArrayList<String> divisionCodes = new ArrayList<String>();
                        for (int i = 0; i < array.length(); i++) {
                            divisionCodes.add(array.optString(i));
                        }
                        contact.setCodes(divisionCodes);
                    }
                }
                contact.setPhone(cursor.getString(cursor.getColumnIndex(PHONE)));
                contacts.add(contact);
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
        return contacts;
    }
}
