/*
 * Shows a non-cancelable loading dialog with a custom layout and a message line, sized to wrap its
 * content. The layout is inflated in the constructor so setMsg can run before the first show;
 * onCreate then attaches it and adjusts the window. show and dismiss check state before acting, so
 * repeated or stray calls are ignored.
 */
package com.zenronix.copmstaff.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenronix.copmstaff.R;

public class CustomLoadingDialog extends AlertDialog {
    Context ctx;
    private View mView;
    private TextView mTv;

    public CustomLoadingDialog(Context context) {
        super(context);
        ctx = context;
        initView();
    }

    public CustomLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        ctx = context;
        initView();
    }

    private void initView() {
        // Inflated here rather than in onCreate so mTv exists as soon as the dialog is
        // constructed.
        mView = View.inflate(getContext(), R.layout.custom_loading_dialog, null);
        mTv = mView.findViewById(R.id.tv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog(getContext());
    }

    private void initDialog(Context context) {
        setContentView(mView);
        // Together with the next call, back presses and outside touches cannot close it.
        setCancelable(false);

        setCanceledOnTouchOutside(false);

        //设置窗口的大小等属性，放在 setContentView() 后面可以覆盖之前默认设置的属性
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获得 LayoutParams对象
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;    //设置宽
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;    //设置高
        dialogWindow.setAttributes(lp);   //设置 LayoutParams
    }


    public void setMsg(String msg) {
        mTv.setText(msg);
    }


    @Override
    public void show() {
        // A context that is not an Activity never shows the dialog.
        if (ctx instanceof Activity) {
            if (!((Activity) ctx).isFinishing() || !((Activity) ctx).isFinishing()) {
                // Skips calling show again while the dialog is already visible.
                if (!isShowing()) {
                    super.show();
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing does nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
