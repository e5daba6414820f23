/*
 * Checked exception signalling that external storage is not mounted.
 */
package com.cyvonia.nmgfp.android.phone.login.util;

public class SDNotMntException extends Exception {

	private static final long serialVersionUID = -2415317225848323245L;

}
