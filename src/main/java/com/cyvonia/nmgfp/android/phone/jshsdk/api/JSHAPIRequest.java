/*
 * Declares an empty public class in the api package that has no members.
 */
package com.cyvonia.nmgfp.android.phone.jshsdk.api;

public class JSHAPIRequest {
}
