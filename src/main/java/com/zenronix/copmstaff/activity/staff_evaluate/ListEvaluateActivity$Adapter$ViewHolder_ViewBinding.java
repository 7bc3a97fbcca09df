/*
 * Binds the four row views of an evaluation list item into its view holder, searching from the
 * item view passed in, and nulls them on unbind. Each lookup requires the view to exist with the
 * given type. Calling unbind twice throws IllegalStateException, because the first call clears the
 * target reference.
 */
package com.zenronix.copmstaff.activity.staff_evaluate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenronix.copmstaff.R;

public class ListEvaluateActivity$Adapter$ViewHolder_ViewBinding implements Unbinder {
  private ListEvaluateActivity.Adapter.ViewHolder target;

  public ListEvaluateActivity$Adapter$ViewHolder_ViewBinding(
      ListEvaluateActivity.Adapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTags = Utils.findRequiredViewAsType(source, R.id.tv_tags, "field 'tvTags'", TextView.class);
    target.ivZanIcon = Utils.findRequiredViewAsType(source, R.id.iv_zan_icon, "field 'ivZanIcon'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    ListEvaluateActivity.Adapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes this binder single-use.
    this.target = null;

    target.tvTags = null;
    target.ivZanIcon = null;
    target.tvContent = null;
    target.tvDate = null;
  }
}
