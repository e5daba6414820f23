/*
 * Stores a single integer version under one key in a private SharedPreferences file; save writes
 * it and get reads it back.
 */
package com.cyvonia.nmgfp.android.phone.home.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存取预警版本的Helper类
 * 
 */
public class DCAlarmVersionHelper
{
	public static final String DCVERSION = "dcversion";
	
	/**
	 * key值：version
	 */
	public static final String version = "version";
	
	private SharedPreferences pref;
	
	public DCAlarmVersionHelper(Context context)
	{
		pref = context.getSharedPreferences(DCVERSION, Context.MODE_PRIVATE);
	}
	
	public void save(int i)
	{
		SharedPreferences.Editor editor = pref.edit();		
		
		editor.putInt(version, i);
		editor.commit();
	}
	
	public int get(final int initialValue)
	{
		// Returns initialValue until save has stored a value.
		return pref.getInt(version, initialValue);
	}
	
}
