/*
 * Filters repeated taps using one shared record of the last accepted click, which holds its time
 * and button id. A tap counts as a repeat only when it has the same id as that record and comes
 * within the window.
 */
package com.zenronix.copmstaff.util;

public class ButtonUtils {

    private static final int DOUBLE_CLICK_TIME = 1000;
    private static long DIFF = 2000L;
    /**
     * Static, so every caller shares it; zero means no click has been accepted yet.
     */
    private static long lastClickTime = 0;
    private static int lastButtonId = -1;

    /**
     * 双击
     * 用于判断两次点击间隔是否在DOUBLE_CLICK_TIME时间内
     *
     * @return
     */
    public static boolean isFastDoubleClick() {
        // Uses id -1, so all callers of the no-argument form are treated as one button.
        return isFastDoubleClick(-1, DOUBLE_CLICK_TIME);
    }

    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, DOUBLE_CLICK_TIME);
    }

    public static boolean isFastDoubleClick(int buttonId, long diff) {
        long time = System.currentTimeMillis();
        long timeDiff = time - lastClickTime;
        // Suppose diff is 1000 and clicks come at 0, 600 and 1100 ms. The click at 600 is
        // rejected, and the click at 1100 is accepted because 1100 is not below 1000.
        if (lastButtonId == buttonId && lastClickTime > 0 && timeDiff < diff) {
            return true;
        }
        // Only accepted clicks move the window, so rejected taps never extend it. A different
        // button id is always accepted and takes over the record.
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }

}
