/*
 * Connects ListEvaluateActivity's six view fields, including the LRecyclerView, to its layout and
 * later clears them. The one-argument constructor searches the activity window's decor view. Each
 * lookup requires the id to exist with the named type and otherwise fails with an error naming the
 * field. unbind nulls all six fields and the target, so a second call throws
 * IllegalStateException. The activity's null check on lrv in its response callback covers this
 * cleared state.
 */
package com.zenronix.copmstaff.activity.staff_evaluate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.zenronix.copmstaff.R;

public class ListEvaluateActivity_ViewBinding implements Unbinder {
  private ListEvaluateActivity target;

  public ListEvaluateActivity_ViewBinding(ListEvaluateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ListEvaluateActivity_ViewBinding(ListEvaluateActivity target, View source) {
    this.target = target;

    target.ivBackIcon = Utils.findRequiredViewAsType(source, R.id.iv_back_icon, "field 'ivBackIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.lrv = Utils.findRequiredViewAsType(source, R.id.lrv, "field 'lrv'", LRecyclerView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ListEvaluateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target here means any later unbind call fails at the check above.
    this.target = null;

    target.ivBackIcon = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rlTitle = null;
    target.lrv = null;
    target.llEmpty = null;
  }
}
