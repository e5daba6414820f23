/*
 * Thrown by the find methods when the search text is null or empty.
 */
package com.cyvonia.nmgfp.android.phone.check.index;

public class NullStringException extends Exception {

}
