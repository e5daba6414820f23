/*
 * Lists every package the package manager reports, including uninstalled ones whose data was kept
 * (GET_UNINSTALLED_PACKAGES), either as AppInfo beans or as a JSON array carrying the same five
 * fields. Both paths read label, version name, version code and package name, and call filterApp
 * to mark user apps. The context given to the constructor is kept and queried on every call.
 */
package com.cyvonia.nmgfp.android.phone.home.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.home.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用安装信息获取类
 * 
 */
public class InstallSoftInfo {

	private Context context;
	/**
	 * Scratch holder reused per loop pass in getAppInfo; it is set to null after each add, so
	 * after the loop it refers to no entry.
	 */
	private AppInfo appInfo;
	/** 已安装应用信息列表 */
	private List<AppInfo> appInfos;
	private static final String TAG = "respone GetappinfoActivity";

	public InstallSoftInfo(Context context) {
		this.context = context;

	}

	// 得到集合
	public List<AppInfo> getAppInfo() {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packinfos = pm
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		// A new list is built on every call and replaces the one from any earlier call.
		appInfos = new ArrayList<AppInfo>();
		for (PackageInfo info : packinfos) {
			appInfo = new AppInfo();
			CharSequence name = info.applicationInfo.loadLabel(pm);
			appInfo.setAppName(name.toString());
			String version = info.versionName;
			appInfo.setAppVersion(version);
			int versioncode = info.versionCode;
			appInfo.setAppVerCode(versioncode);
			boolean b = filterApp(info.applicationInfo);
			appInfo.setUserApp(b);
			String path = info.packageName;
			appInfo.setPackageName(path);
			FPLog.v(TAG, appInfo.toString());
			appInfos.add(appInfo);
			appInfo = null;
		}

		return appInfos;

	}

	public JSONArray getAppInfoArray() {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packinfos = pm
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		JSONArray jsonArray = new JSONArray();
		for (PackageInfo info : packinfos) {
			JSONObject jsonObject = new JSONObject();
			CharSequence name = info.applicationInfo.loadLabel(pm);
			String version = info.versionName;
			int versioncode = info.versionCode;
			boolean b = filterApp(info.applicationInfo);
			String path = info.packageName;
			// If a put throws, the object keeps the keys already set and is still added to the
			// array.
			try {
				jsonObject.put("name", name.toString());
				jsonObject.put("version", version);
				jsonObject.put("versioncode", versioncode);
				jsonObject.put("userapp", b);
				jsonObject.put("package", path);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(jsonObject);
		}
		return jsonArray;
	}

	/**
	 * 判断是否为用户应用（非系统应用或已更新的系统应用）
	 * **/
	public boolean filterApp(ApplicationInfo info) {
		// Updated system apps count as user apps while untouched system apps do not; a
		// preinstalled app that received an update returns true through the first branch.
		if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			return true;
		} else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
			return true;
		}
		return false;
	}
}
