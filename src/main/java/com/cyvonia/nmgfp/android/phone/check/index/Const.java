/*
 * Search-mode flags; Index4Str starts its findType at FIND_ANY_CHAR.
 */
package com.cyvonia.nmgfp.android.phone.check.index;

public class Const {
	public final static int FIND_CHAR_BY_CHAR = 0;
	public final static int FIND_ANY_CHAR = 1;

}
