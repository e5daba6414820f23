/*
 * Checks whether the app may use location, camera or microphone, and opens system pages where the
 * user can change permissions or developer options. Both page openers fall back to a more general
 * page when the preferred one has no handler. They launch through a shared helper that adds
 * NEW_TASK for non-Activity contexts and swallows failures.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * 权限检查，打开权限设置页
 */
public class PermissionUtil {

	/**
	 * 检查权限操作是否允许
	 * 
	 * @param op
	 *            0：粗略定位；1：精确定位；26：相机；27：录音
	 */
	public static boolean checkOp(Context context, int op) {
		String permission;
		switch (op) {
		case 0:
			permission = Manifest.permission.ACCESS_COARSE_LOCATION;
			break;
		case 1:
			permission = Manifest.permission.ACCESS_FINE_LOCATION;
			break;
		case 26:
			permission = Manifest.permission.CAMERA;
			break;
		case 27:
			permission = Manifest.permission.RECORD_AUDIO;
			break;
		// Any other op code is not checked and counts as allowed.
		default:
			return true;
		}
		if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		// From Android M the app-op is checked too, because an op can be denied while the
		// permission is granted; if the op name or manager is missing, the earlier grant decides.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String opStr = AppOpsManager.permissionToOp(permission);
			AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			if (opStr != null && manager != null) {
				return manager.checkOpNoThrow(opStr, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
			}
		}
		return true;
	}

	/**
	 * 打开本应用的权限设置（小米手机为权限编辑页，其他手机为应用详情页）
	 */
	public static void gotoMiuiPermission(Context context) {
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.putExtra("extra_pkgname", context.getPackageName());
		// When no activity handles the vendor editor action, the standard app details page for
		// this package is used.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", context.getPackageName(), null));
		}
		startActivity(context, intent);
	}

	/**
	 * 打开开发者选项（关闭模拟位置）
	 */
	public static void goDeveloperSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent = new Intent(Settings.ACTION_SETTINGS);
		}
		startActivity(context, intent);
	}

	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context requires NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否模拟器
	 */
	public static boolean isVirtual(Context context) {
		// A single match is enough: a generic or unknown fingerprint, an emulator model name,
		// goldfish or ranchu hardware, a generic brand and device, or the google_sdk product.
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| Build.HARDWARE.contains("goldfish")
				|| Build.HARDWARE.contains("ranchu")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT);
	}
}
