/*
 * Reads this app's own PackageInfo each time a getter is called and returns its version name or
 * code. The getters fall back to an empty name or code 0 when the package lookup fails.
 */
package com.dorbelia.tma.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 读取本应用的版本名称与版本号
 */
public class CheckV {
	private Context context;

	public CheckV(Context context) {
		this.context = context;
	}

	private PackageInfo packageInfo() {
		try {
			// Flags 0: only basic fields such as versionName and versionCode are needed.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 版本名称, 取不到时为 "" */
	public String getSoftwareInfo() {
		PackageInfo info = packageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** 版本号, 取不到时为 0 */
	public Integer getVerCode() {
		PackageInfo info = packageInfo();
		return info == null ? 0 : info.versionCode;
	}
}
