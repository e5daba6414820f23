/*
 * Stores one long version number under the key "version" in a private shared-preferences file
 * named by the constructor's key; getVersion returns 0 until a version has been set.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPerference封装类
 */
public class VersionUtil {

    public static final String VERSION = "version";

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    
    public VersionUtil(Context context, String key) {
        sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public long getVersion() {
        return sp.getLong(VERSION, 0);
    }

    public void setVersion(long version) {
        editor.putLong(VERSION, version);
        // commit writes to storage at once, on the calling thread.
        editor.commit();
    }

}
