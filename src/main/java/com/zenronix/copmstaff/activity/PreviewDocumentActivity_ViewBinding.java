/*
 * Connects PreviewDocumentActivity's @BindView fields to their views. The constructor looks up
 * each id under a root view and assigns the result to the matching field, and unbind clears those
 * fields again. The one-argument constructor uses the activity window's decor view as that root.
 */
package com.zenronix.copmstaff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.view.SuperFileView;

public class PreviewDocumentActivity_ViewBinding implements Unbinder {
  private PreviewDocumentActivity target;

  public PreviewDocumentActivity_ViewBinding(PreviewDocumentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PreviewDocumentActivity_ViewBinding(PreviewDocumentActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout or its view has a
    // different type, rather than leaving the field null.
    target.ivBackIcon = Utils.findRequiredViewAsType(source, R.id.iv_back_icon, "field 'ivBackIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.superfileview = Utils.findRequiredViewAsType(source, R.id.superfileview, "field 'superfileview'", SuperFileView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    PreviewDocumentActivity target = this.target;
    // A second unbind call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackIcon = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rlTitle = null;
    target.superfileview = null;
    target.tvProgress = null;
  }
}
