/*
 * Checked exception the index lookups throw for a null or empty key.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.index;

public class NullStringException extends Exception {

}
