/*
 * Declares one public static string constant shared by class reference.
 */
package com.cyvonia.nmgfp.android.phone.office;

public class OfficeCon {
    public static final String EXTRA_DATA = "extra_data";
}
