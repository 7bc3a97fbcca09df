// Stand-in for XFrame's com.youth.xframe.XFrame (library not served): keeps the application
// context that XToast shows its toasts with; App calls init() at start.
package com.youth.xframe;

import android.content.Context;

public class XFrame {
    private static Context context;

    public static void init(Context context) {
        XFrame.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("XFrame.init() has not been called");
        }
        return context;
    }
}
