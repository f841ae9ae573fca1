/*
 * Converts density-independent pixels to device pixels.
 */
package com.dorbelia.tma.yygoods.guide;

import android.content.Context;

public class DisplayUtils {
    /** dp 转像素(四舍五入) */
    public static int dipToPix(Context context, int dip) {
        // For example, 3 dp at density 1.5 gives 4.5 plus 0.5, which is 5. Truncation alone would
        // give 4.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
