/*
 * Builds a centered dialog that is 80% of the screen width and puts its contents together through
 * a chained Builder. The Builder creates the CenterDialog and inflates its layout in the
 * constructor, so each setter changes live views, and builder() only hands back the finished
 * dialog. The default layout offers a title, a message, and cancel and confirm buttons whose
 * clicks go to the registered listener interfaces. Another layout can be passed in. When that
 * layout is the environment layout, it instead offers radio choices that write the chosen server
 * address into SPUtils and App.
 */
package com.zenronix.copmstaff.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.R;

/**
 * 居中弹框（中心弹框）
 */

public class CenterDialog extends Dialog {
    public static final int TYPE_ID_CARD_CHECK = 1;//设置身份读卡对话框。

    public CenterDialog(Context context) {
        super(context);
    }

    public CenterDialog(Context context, int theme) {
        super(context, theme);
    }

    protected CenterDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Also implements View.OnClickListener, but its onClick does nothing, and none of the views
     * shown here are given the Builder as their listener.
     */
    public static class Builder implements View.OnClickListener {
        private Context context;
        private CenterDialog dialog;
        private TextView titleTv;//标题
        private TextView messageTv;//内容
        private TextView cancelTv;//取消
        private View lineTv;
        private TextView confrimTv;//确认
        private View view;
        private OnBtnClickListener onBtnClickListener;
        /**
         * Both listeners can be set at the same time. The default confirm handler then calls both,
         * in the order onBtnClickListener first, then onConfirmListener.
         */
        private OnConfirmListener onConfirmListener;

        /**
         * onCancel receives the dialog's root view, while onConfirm receives the confirm view that
         * was tapped.
         */
        public interface OnBtnClickListener {
            void onCancel(View view);
            void onConfirm(View view);
        }

        public interface OnConfirmListener {
            void onConfirm(View view);
        }

        public Builder(Context context) {
            this.context = context;
            dialog = new CenterDialog(context, R.style.CenterDialogStyle);
            view = LayoutInflater.from(context).inflate(R.layout.dialog_center_layout, null);
            dialog.setContentView(view);

            // A touch outside the dialog does not close it, but the back key still cancels it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            // The width is 80% of the screen, truncated to whole pixels; for example, a screen
            // 1080 px wide gives 864.
            double width = context.getResources().getDisplayMetrics().widthPixels * 0.8;
            lp.width = (int) width;

            dialog.getWindow().setAttributes(lp);

            titleTv = (TextView) view.findViewById(R.id.dialog_center_title_tv);
            messageTv = (TextView) view.findViewById(R.id.dialog_center_message_tv);
            cancelTv = (TextView) view.findViewById(R.id.dialog_center_cancel_tv);
            lineTv = view.findViewById(R.id.dialog_center_line);
            confrimTv = (TextView) view.findViewById(R.id.dialog_center_confrim_tv);

            // Calls the listener first and then cancel(). Because it uses cancel() and not
            // dismiss(), an OnCancelListener registered through setCancel also runs.
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBtnClickListener != null) {
                        onBtnClickListener.onCancel(view);
                    }
                    dialog.cancel();
                }
            });

            // Each listener that is set triggers a dismiss. If neither listener is set, tapping
            // confirm leaves the dialog open.
            confrimTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBtnClickListener != null) {
                        onBtnClickListener.onConfirm(v);
                        dialog.dismiss();
                    }
                    if (null != onConfirmListener) {
                        onConfirmListener.onConfirm(v);
                        dialog.dismiss();
                    }
                }
            });


        }

        /**
         * 设置对话框类型。
         * @param context
         * @param layoutId
         */
        public Builder(Context context, int layoutId) {
            // This path binds none of the title, message, cancel or confirm fields. With any
            // layout, only the dialog-level setters and setCancelVisibility, which checks for
            // null, are usable on those fields.
            this.context = context;
            dialog = new CenterDialog(context, R.style.CenterDialogStyle);
            view = LayoutInflater.from(context).inflate(layoutId, null);
            dialog.setContentView(view);

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            double width = context.getResources().getDisplayMetrics().widthPixels * 0.8;
            lp.width = (int) width;

            dialog.getWindow().setAttributes(lp);

            // Only the environment layout gets its controls wired; any other layout is shown
            // exactly as it is inflated.
            if(layoutId== R.layout.dialog_environment_layout){
                initEnvioroment();
            }
        }

        private RadioGroup radioGroup;
        private RadioButton rb_1;
        private RadioButton rb_2;
        private RadioButton rb_3;
        private RadioButton rb_4;
        private RadioButton rb_5;
        private Button btn_ok;
        private ImageView iv_close;
        /**
         * Requires the inflated layout to contain radioGroup, rb_1 to rb_5 and btn_ok.
         */
        private void initEnvioroment(){
            radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
            rb_1 = (RadioButton) view.findViewById(R.id.rb_1);
            rb_2 = (RadioButton) view.findViewById(R.id.rb_2);
            rb_3 = (RadioButton) view.findViewById(R.id.rb_3);
            rb_4 = (RadioButton) view.findViewById(R.id.rb_4);
            rb_5 = (RadioButton) view.findViewById(R.id.rb_5);
            btn_ok = (Button) view.findViewById(R.id.btn_ok);
            //监听事件
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // btn_ok becomes enabled as soon as the first option is chosen.
                    btn_ok.setEnabled(true);
                    switch (checkedId){
                        case R.id.rb_1:
                            // The radio button's visible label is itself the server address that
                            // gets stored.
                            setUrl(rb_1.getText().toString());

                            break;
                        case R.id.rb_2:
                            setUrl(rb_2.getText().toString());

                            break;
                        case R.id.rb_3:
                            setUrl(rb_3.getText().toString());

                            break;
                        case R.id.rb_4:
                            setUrl(rb_4.getText().toString());

                            break;
                        case R.id.rb_5:
                            setUrl(rb_5.getText().toString());

                            break;
                    }
                }
            });
            // onConfirmListener runs first, and then cancel() also triggers any OnCancelListener.
            // The address has already been saved when the option was selected, not when this
            // button is pressed.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onConfirmListener) {
                        onConfirmListener.onConfirm(view);
                    }
                    dialog.cancel();
                }
            });

        }

        /**
         * Stores the address under the key domain_test and replaces App.url and hostUrl. After
         * this, CookieUtil.setCookie and the paths in Contants resolve against the new host.
         */
        private void setUrl(String url) {
            SPUtils.setStr("domain_test", url);
            App.url = url;
            App.getApp().hostUrl = url;
        }

        @Override
        public void onClick(View view) {

        }


        /**
         * Replaces the content view, but the text fields still point at views from the earlier
         * layout. Unlike the constructors, it also makes the dialog non-cancelable.
         */
        @Deprecated
        public Builder setLayoutId(int layoutId) {
            view = LayoutInflater.from(context).inflate(layoutId, null);
            dialog.setContentView(view);

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            double width = context.getResources().getDisplayMetrics().widthPixels * 0.8;
            lp.width = (int) width;

            dialog.getWindow().setAttributes(lp);
            return this;
        }

        /**
         * 设置标题
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * 设置内容
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            messageTv.setText(message);
            messageTv.setVisibility(View.VISIBLE);
            return this;
        }
        public Builder setCancelVisibility(int visibility) {
            // The null check lets this call work after the two-argument constructor, where
            // cancelTv is never bound.
            if (null!=cancelTv){
                cancelTv.setVisibility(visibility);
            }

            return this;
        }

        /**
         * 设置内容
         *
         * @param sp
         * @return
         */
        public Builder setMessage(SpannableStringBuilder sp) {
            messageTv.setText(sp);
            messageTv.setVisibility(View.VISIBLE);
            // LinkMovementMethod is what makes the ClickableSpans in the text respond to taps.
            messageTv.setMovementMethod(LinkMovementMethod.getInstance());
            return this;
        }

        public Builder setMessage(SpannableString sp) {
            messageTv.setText(sp);
            messageTv.setVisibility(View.VISIBLE);
            //设置超链接可点击
            messageTv.setMovementMethod(LinkMovementMethod.getInstance());
            return this;
        }


        /**
         * 设置取消按钮
         *
         * @param cancel
         * @return
         */
        public Builder setCancel(String cancel) {
            cancelTv.setText(cancel);
            cancelTv.setVisibility(View.VISIBLE);
            // The divider between the buttons is shown only when both buttons are visible.
            // setConfrim runs the same check, so whichever of the two is called last sets it
            // correctly.
            if (confrimTv.getVisibility() == View.VISIBLE) {
                lineTv.setVisibility(View.VISIBLE);
            } else {
                lineTv.setVisibility(View.GONE);
            }
            return this;
        }

        /**
         * 设置取消按钮和Cancel监听
         *
         * @param cancel
         * @param onCancelListener
         * @return
         */
        public Builder setCancel(String cancel, DialogInterface.OnCancelListener onCancelListener) {
            cancelTv.setText(cancel);
            cancelTv.setVisibility(View.VISIBLE);
            if (confrimTv.getVisibility() == View.VISIBLE) {
                lineTv.setVisibility(View.VISIBLE);
            } else {
                lineTv.setVisibility(View.GONE);
            }
            // This listener runs on cancel(), which is triggered by the cancel button, btn_ok and
            // the back key, but not by dismiss() from confirm.
            dialog.setOnCancelListener(onCancelListener);
            return this;
        }

        public Builder setConfrim(String confrim) {
            confrimTv.setText(confrim);
            confrimTv.setVisibility(View.VISIBLE);
            if (cancelTv.getVisibility() == View.VISIBLE) {
                lineTv.setVisibility(View.VISIBLE);
            } else {
                lineTv.setVisibility(View.GONE);
            }
            // Replaces the default confirm handler. After this, confirm only dismisses, and
            // neither listener interface is called, even one registered later.
            confrimTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            return this;
        }
        public Builder setConfrimTextSize(int px) {
            // TextView.setTextSize(float) reads the value in sp units.
            confrimTv.setTextSize(px);
            return this;
        }

        public Builder setConfrimTextColor(int id) {
            // The value goes to setTextColor as a packed color int.
            confrimTv.setTextColor(id);
            return this;
        }

        public Builder setConfrim(String confrim, OnConfirmListener onConfirmListener) {
            confrimTv.setText(confrim);
            confrimTv.setVisibility(View.VISIBLE);
            if (cancelTv.getVisibility() == View.VISIBLE) {
                lineTv.setVisibility(View.VISIBLE);
            } else {
                lineTv.setVisibility(View.GONE);
            }
            // Relies on the default confirm handler from the first constructor still being in
            // place. If setConfrim(String) was called earlier, this listener never runs.
            this.onConfirmListener = onConfirmListener;
            return this;
        }

        public Builder setConfrim(String confrim, OnBtnClickListener onBtnClickListener) {
            confrimTv.setText(confrim);
            confrimTv.setVisibility(View.VISIBLE);
            if (cancelTv.getVisibility() == View.VISIBLE) {
                lineTv.setVisibility(View.VISIBLE);
            } else {
                lineTv.setVisibility(View.GONE);
            }
            // Same as above: the listener is reached only through the constructor's default
            // confirm handler.
            this.onBtnClickListener = onBtnClickListener;
            return this;
        }

        public Builder setData(int type, String... params) {
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /**
         * Returns the dialog without showing it; the caller still calls show().
         */
        public CenterDialog builder() {
            return dialog;
        }

        public Builder setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
            this.onBtnClickListener = onBtnClickListener;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained.
         */
        public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
            this.onConfirmListener = onConfirmListener;
        }
    }
}
