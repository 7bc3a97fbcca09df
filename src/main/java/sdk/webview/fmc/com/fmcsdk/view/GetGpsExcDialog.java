/*
 * Shows a title-less confirmation dialog from the get_gps_exc layout whose single button dismisses
 * it. The window is centered at 60% of screen width with a transparent background, and
 * setConfirmText changes the button label.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import sdk.webview.fmc.com.fmcsdk.R;

public class GetGpsExcDialog extends Dialog {
    private Context context;
    private Button confirm;

    public GetGpsExcDialog(Context context) {
        super(context);
        this.context = context;
    }

    public GetGpsExcDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

    }

    public GetGpsExcDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //setContentView调用之前，设置无标题即可
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.get_gps_exc);
        // confirm exists only after onCreate, which runs on first show, so setConfirmText must be
        // called after show().
        confirm = (Button) getWindow().findViewById(R.id.exc_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("bingbing", "onClick: ");
                dismiss();
            }
        });
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        // E.g. a 1080 px wide screen gives a 648 px dialog; the height stays at the dialog's
        // default.
        p.width = (int) (d.widthPixels * 0.6); // 宽度设置为屏幕的0.6
        p.gravity = Gravity.CENTER;
        p.alpha = 1.0f;      //设置本身透明度
        dialogWindow.setAttributes(p);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Replaces the default dialog window background on every start, so only the layout's own
        // drawing shows around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setConfirmText(String errorTips) {
        confirm.setText(errorTips);
    }
}
