/*
 * Bottom sheet dialog offering scan or manual input, with a message from the caller shown above
 * the choices. onCreate shows the message passed to the two-argument constructor, stretches the
 * window to full width and pins it to the bottom. Taps on the scan and input rows go to the
 * registered listener, which must be set before either row is tapped. The cancel row only
 * dismisses the dialog. The other constructors leave the message null.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;

public class LoginBottomDialog extends Dialog implements View.OnClickListener {
    private String msg;
    private TextView tv_msg;
    private ClickListenerInterface clickListenerInterface;

    public LoginBottomDialog(Context context, String msg) {
        super(context, R.style.Dialog);
        this.msg = msg;
    }

    public LoginBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoginBottomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_bottom_dialog);
        // 设置window属性
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;   //此处可以设置dialog显示的位置
        window.setAttributes(lp);
        findViewById(R.id.rl_scan).setOnClickListener(this);
        findViewById(R.id.rl_input).setOnClickListener(this);
        findViewById(R.id.ll_cancel).setOnClickListener(this);
        tv_msg = findViewById(R.id.tv_msg);
        // The text is set here and not in the constructor because the view exists only after
        // setContentView.
        tv_msg.setText(msg);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_scan) {
            // The dialog stays open after scan or input; closing it is left to the listener.
            clickListenerInterface.scan();
        } else if (view.getId() == R.id.rl_input) {
            clickListenerInterface.input();
        } else if (view.getId()==R.id.ll_cancel){
            dismiss();
        }
    }
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
    public interface ClickListenerInterface {
        void input();
        void scan();
    }
}
