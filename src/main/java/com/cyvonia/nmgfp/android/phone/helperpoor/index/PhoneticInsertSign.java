/*
 * A table position plus whether put inserts a new entry there or merges into the existing one.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.index;

public class PhoneticInsertSign {
	int loc;
	boolean isInsert;
	
	public PhoneticInsertSign(int loc, boolean isInsert) {
		this.loc = loc;
		this.isInsert = isInsert;
	}
	
}
