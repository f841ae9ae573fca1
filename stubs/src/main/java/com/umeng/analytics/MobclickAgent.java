// Stand-in for the Umeng analytics SDK (com.umeng.analytics): the analytics service can't be had,
// so this plain stand-in only writes what it would report to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void reportError(Context context, Throwable error) {
        Log.w(TAG, "reportError", error);
    }
}
