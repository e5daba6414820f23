/*
 * Tests one bit. For example, codeRole 3 builds mask 8, so userRole 12 matches.
 */
package com.cyvonia.nmgfp.android.phone.login.util;

public class RoleUtil {

	/**
	 * @param userRole
	 *            当前用户角色值
	 * @param codeRole
	 *            角色代号
	 * @return 是否拥有当前角色
	 */
	public static boolean isRole(long userRole, int codeRole) {
		long role = 1L << codeRole;
		return (userRole & role) > 0L;
	}
}
