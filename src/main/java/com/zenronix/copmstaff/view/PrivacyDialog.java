/*
 * Shows the privacy consent dialog and reports its two choices through ClickInterface. The texts
 * given to the constructor are placed into the views of dialog_privacy in onCreate, which runs
 * when the dialog is first shown. A click on the agree view calls doCofirm, and any other click
 * calls doCancel.
 */
package com.zenronix.copmstaff.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zenronix.copmstaff.R;

/**
 * The privacy-consent dialog of the first launch: a title, the agreement text with its links,
 * an agree button and a decline link, reported through ClickInterface.
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener {
    private final String title;
    private final SpannableStringBuilder content;
    private final String confirmText;
    private final SpannableStringBuilder cancelText;
    private ClickInterface clickInterface;

    public interface ClickInterface {
        void doCofirm();

        void doCancel();
    }

    public PrivacyDialog(Context context, String title, SpannableStringBuilder content, String confirmText,
                         SpannableStringBuilder cancelText) {
        super(context, R.style.confirmDialog);
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        ((TextView) findViewById(R.id.tv_privacy_title)).setText(title);
        TextView contentView = findViewById(R.id.tv_privacy_content);
        contentView.setText(content);
        // The agreement links are ClickableSpans, which react only with a link movement method.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView confirmView = findViewById(R.id.tv_privacy_confirm);
        confirmView.setText(confirmText);
        confirmView.setOnClickListener(this);
        TextView cancelView = findViewById(R.id.tv_privacy_cancel);
        cancelView.setText(cancelText);
        cancelView.setOnClickListener(this);
    }

    /**
     * Can be set before or after show, because onClick reads the field at the moment of the click.
     */
    public void setClickListener(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing. No branch dismisses the dialog; closing it is
        // left to the listener.
        if (clickInterface == null) {
            return;
        }
        if (v.getId() == R.id.tv_privacy_confirm) {
            clickInterface.doCofirm();
        } else {
            // Only the decline view reaches this branch, because it and the agree view are the
            // only views with this click listener.
            clickInterface.doCancel();
        }
    }
}
