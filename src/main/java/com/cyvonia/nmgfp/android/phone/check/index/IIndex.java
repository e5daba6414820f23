/*
 * Marker interface with no methods; Index4Str implements it.
 */
package com.cyvonia.nmgfp.android.phone.check.index;

public interface IIndex {
}
