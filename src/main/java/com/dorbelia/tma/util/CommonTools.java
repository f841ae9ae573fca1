/*
 * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when none
 * exists, which gives a height of 0.
 */
package com.dorbelia.tma.util;

import android.content.Context;

public class CommonTools {
	/** 状态栏高度(像素), 取不到时为 0 */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
