/*
 * Lookup-mode constants; Index4Str starts its findType at FIND_ANY_CHAR.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.index;

public class Const {
	
	public static final int FIND_CHAR_BY_CHAR = 0;
	
	public static final int FIND_ANY_CHAR = 1;
	
}
