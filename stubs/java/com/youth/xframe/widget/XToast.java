// Stand-in for XFrame's com.youth.xframe.widget.XToast (library not served): shows a toast at once
// and returns it; error and warning tint it red and orange.
package com.youth.xframe.widget;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.youth.xframe.XFrame;

public class XToast {
    private static final int ERROR_COLOR = Color.parseColor("#D50000");
    private static final int WARNING_COLOR = Color.parseColor("#FFA900");
    private static final int NORMAL_COLOR = Color.parseColor("#353A3E");

    public static Toast normal(String message) {
        return custom(message, null, NORMAL_COLOR, Toast.LENGTH_SHORT);
    }

    public static Toast error(String message) {
        return custom(message, null, ERROR_COLOR, Toast.LENGTH_SHORT);
    }

    public static Toast warning(String message) {
        return custom(message, null, WARNING_COLOR, Toast.LENGTH_SHORT);
    }

    /** A toast with white text on tintColor, with icon (may be null) left of the text. */
    public static Toast custom(String message, Drawable icon, int tintColor, int duration) {
        Toast toast = Toast.makeText(XFrame.getContext(), message, duration);
        View view = toast.getView();
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            } else {
                view.setBackgroundColor(tintColor);
            }
            TextView text = view.findViewById(android.R.id.message);
            if (text != null) {
                text.setTextColor(Color.WHITE);
                text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
        }
        toast.show();
        return toast;
    }
}
