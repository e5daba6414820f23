/*
 * Callback with one method that receives a single character when a list scrolls.
 */
package com.cyvonia.nmgfp.android.phone.contact.utils;

public interface FirstVisibleOnScroll {
	/**
	 * 当listView滚动时向activity传递第一项的拼音
	 * @param input
	 */
	public void onScroll(char input);
}
