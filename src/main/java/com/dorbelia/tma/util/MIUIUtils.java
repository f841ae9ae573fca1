/*
 * Reads the MIUI version property through reflection on android.os.SystemProperties, which the
 * public SDK does not expose. Any failure, such as the class or method being absent, yields false.
 */
package com.dorbelia.tma.util;

import java.lang.reflect.Method;

/**
 * 判断系统是否为 MIUI: 系统属性 ro.miui.ui.version.name 不为空
 */
public class MIUIUtils {
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

	public static boolean isMIUI() {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			String name = (String) get.invoke(null, KEY_MIUI_VERSION_NAME, "");
			return name != null && name.length() > 0;
		} catch (Throwable e) {
			return false;
		}
	}
}
