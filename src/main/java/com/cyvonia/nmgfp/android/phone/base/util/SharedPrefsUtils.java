/*
 * Stores string key-value pairs in one private preferences file named "FP_FILES". The
 * SharedPreferences handle is static, so each constructor call replaces it for all instances, and
 * no method works until at least one instance has been constructed. Writes go through commit,
 * which saves synchronously.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {
	
	public static final String SHARE_TOKEN = "token";
    public static final String SHARE_JUSTLEVEL = "isJustlevel";
	
    private static final String SHARE_FILES = "FP_FILES";

    private static SharedPreferences settings;
    
    public SharedPrefsUtils(Context context) {
		settings = context.getSharedPreferences(SHARE_FILES, Context.MODE_PRIVATE);
	}
    
    public boolean containsKey(String key) {
		return settings.contains(key);
	}
    
    public String getValuesByKey(String key) {
    	// A missing key reads as the empty string, so containsKey is the way to tell absent from
    	// stored "".
    	String result = "";
		result = settings.getString(key, "");
		return result;
	}
    
    public void saveValues(String key, String value) {
    	SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
    
    public boolean clearAllSharePres() {
    	boolean isClear = false;
    	SharedPreferences.Editor editor = settings.edit();
    	editor.clear();
    	isClear = editor.commit();
    	return isClear;
    }
}
