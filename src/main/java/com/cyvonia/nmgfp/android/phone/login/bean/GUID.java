/*
 * Returns a new random version-4 UUID from java.util.UUID on every call.
 */
package com.cyvonia.nmgfp.android.phone.login.bean;

import java.util.UUID;

/**
 * 随机的全局唯一标识
 */
public class GUID {

	public static UUID randomID() {
		return UUID.randomUUID();
	}
}
