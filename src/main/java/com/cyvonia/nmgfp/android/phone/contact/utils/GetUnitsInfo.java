/*
 * Deprecated empty class; it declares no members and has no behaviour.
 */
package com.cyvonia.nmgfp.android.phone.contact.utils;

@Deprecated
public  class GetUnitsInfo {

}
