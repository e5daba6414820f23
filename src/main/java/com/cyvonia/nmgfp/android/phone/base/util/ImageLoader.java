/*
 * Declares an empty public class with no declared fields or methods.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

public class ImageLoader {
}
