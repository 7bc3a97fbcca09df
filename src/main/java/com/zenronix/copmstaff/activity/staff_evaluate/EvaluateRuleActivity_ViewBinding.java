/*
 * Connects EvaluateRuleActivity's view fields to views in its layout and later clears them. The
 * two-argument constructor looks up each id under the given root. A missing view or a view of the
 * wrong type raises an error that names the field. unbind nulls every field and the stored target.
 */
package com.zenronix.copmstaff.activity.staff_evaluate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenronix.copmstaff.R;

public class EvaluateRuleActivity_ViewBinding implements Unbinder {
  private EvaluateRuleActivity target;

  public EvaluateRuleActivity_ViewBinding(EvaluateRuleActivity target) {
    // Searches from the window's decor view, so ids anywhere in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public EvaluateRuleActivity_ViewBinding(EvaluateRuleActivity target, View source) {
    this.target = target;

    target.ivBackIcon = Utils.findRequiredViewAsType(source, R.id.iv_back_icon, "field 'ivBackIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.llContentContainer = Utils.findRequiredViewAsType(source, R.id.ll_content_container, "field 'llContentContainer'", LinearLayout.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.slv = Utils.findRequiredViewAsType(source, R.id.slv, "field 'slv'", ScrollView.class);
  }

  @Override
  public void unbind() {
    EvaluateRuleActivity target = this.target;
    // The target is nulled right after this check, so a second unbind finds nothing and throws
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackIcon = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rlTitle = null;
    target.llContentContainer = null;
    target.llEmpty = null;
    target.slv = null;
  }
}
