/*
 * Plain holder for one installed app's name, version name, version code, user-installed flag and
 * package name. The fields only have setters, and toString is the only place here that reads them
 * back, printing all five on one line.
 */
package com.cyvonia.nmgfp.android.phone.home.bean;

/**
 * 已安装应用的信息
 */
public class AppInfo {
	private String appName;// 应用名称
	private String appVersion;// 版本名称
	private int appVerCode;// 版本号
	private boolean userApp;// 是否用户安装的应用
	private String packageName;// 包名

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setAppVerCode(int appVerCode) {
		this.appVerCode = appVerCode;
	}

	public void setUserApp(boolean userApp) {
		this.userApp = userApp;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String toString() {
		return "AppInfo [appName=" + appName + ", appVersion=" + appVersion + ", appVerCode="
				+ appVerCode + ", userApp=" + userApp + ", packageName=" + packageName + "]";
	}
}
