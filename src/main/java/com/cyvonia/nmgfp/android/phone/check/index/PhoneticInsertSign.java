/*
 * Holds the insert position from Index4phonetic and whether to add a new entry or merge.
 */
package com.cyvonia.nmgfp.android.phone.check.index;

public class PhoneticInsertSign {
	int loc;
	boolean isInsert;
	public PhoneticInsertSign(int loc, boolean isInsert) {
		super();
		this.loc = loc;
		this.isInsert = isInsert;
	}
}
