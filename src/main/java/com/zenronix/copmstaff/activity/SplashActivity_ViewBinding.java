/*
 * Connects SplashActivity's six @BindView fields to views found under a root view, and clears them
 * again on unbind. The one-argument constructor uses the window's decor view as the root.
 */
package com.zenronix.copmstaff.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenronix.copmstaff.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or its view is not the named class, so the layout
    // must contain all six views, the debug controls included.
    target.progressBar2 = Utils.findRequiredViewAsType(source, R.id.progressBar2, "field 'progressBar2'", ProgressBar.class);
    target.ivAd = Utils.findRequiredViewAsType(source, R.id.iv_ad, "field 'ivAd'", ImageView.class);
    target.ll_debug = Utils.findRequiredViewAsType(source, R.id.ll_debug, "field 'll_debug'", LinearLayout.class);
    target.ipText = Utils.findRequiredViewAsType(source, R.id.ip_text, "field 'ipText'", TextView.class);
    target.domain = Utils.findRequiredViewAsType(source, R.id.domainUrl, "field 'domain'", EditText.class);
    target.go = Utils.findRequiredViewAsType(source, R.id.go, "field 'go'", Button.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // Clearing target first makes any later unbind call fail at once instead of clearing the
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar2 = null;
    target.ivAd = null;
    target.ll_debug = null;
    target.ipText = null;
    target.domain = null;
    target.go = null;
  }
}
