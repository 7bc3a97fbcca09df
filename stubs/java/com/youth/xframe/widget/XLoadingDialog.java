// Stand-in for XFrame's com.youth.xframe.widget.XLoadingDialog (library not served): one loading
// dialog (a spinner with its title below) per screen; with() hands back the same dialog for the
// same screen, so a later with(screen).dismiss() closes the one shown.
package com.youth.xframe.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class XLoadingDialog extends Dialog {
    private static XLoadingDialog dialog;
    private static Context owner;

    private final TextView titleView;

    private XLoadingDialog(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("加载中...");
        box.addView(titleView);
        setContentView(box);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public static XLoadingDialog with(Context context) {
        if (dialog == null || owner != context) {
            dialog = new XLoadingDialog(context);
            owner = context;
        }
        return dialog;
    }

    /** Whether back and outside taps close the dialog. */
    public XLoadingDialog setCanceled(boolean cancel) {
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
