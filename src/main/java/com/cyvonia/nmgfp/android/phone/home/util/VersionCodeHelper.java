/*
 * Stores one string under the key version in the app-private common preferences file; save writes
 * it with a synchronous commit, and get returns the stored value or the given default when nothing
 * is saved.
 */
package com.cyvonia.nmgfp.android.phone.home.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地信息保存
 * 
 */
public class VersionCodeHelper {
	private SharedPreferences pref;

	public static final String PREF_DEFINE_LOCALIZATION = "common";

	public static final String versionCode = "version";

	public VersionCodeHelper(Context context) {
		pref = context.getSharedPreferences(PREF_DEFINE_LOCALIZATION,
				Context.MODE_PRIVATE);
	}

	public void save(String value) {
		SharedPreferences.Editor e = pref.edit();
		e.putString(versionCode, value);
		e.commit();
	}

	public String get(String defvalue) {
		return pref.getString(versionCode, defvalue);
	}
}
