/*
 * Converts dp and sp to whole pixels using the display density and the font-scaled density.
 */
package com.zenronix.copmstaff.activity.clock;

import android.content.Context;

/**
 * dp/sp 换算为像素，水印绘制用。
 */
public class SystemUtil {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 35dp at density 2.75 is 96.25,
        // which gives 96.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
