/*
 * Empty marker interface with no methods, implemented by Index4Str.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.index;

public interface IIndex {

}
