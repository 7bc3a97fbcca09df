/*
 * Binds IndexActivity's view fields to the views with matching ids and clears them again. The
 * one-argument constructor searches the activity's window decor view, so it must run after the
 * content view is set; the two-argument one searches any given root. unbind nulls every field that
 * was set plus the stored target, so it may run only once per binding.
 */
package com.zenronix.copmstaff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenronix.copmstaff.R;

/**
 * Links IndexActivity's fields to views by id. Each lookup throws if the view is missing or of
 * another type.
 */
public class IndexActivity_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; null marks the bindings as cleared.
   */
  private IndexActivity target;

  public IndexActivity_ViewBinding(IndexActivity target) {
    // The decor view covers the whole window, so every id placed by setContentView can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  public IndexActivity_ViewBinding(IndexActivity target, View source) {
    this.target = target;

    // The quoted field name only serves to name the field in the exception message when the lookup
    // fails.
    target.app_rv = Utils.findRequiredViewAsType(source, R.id.app_rv, "field 'app_rv'", RecyclerView.class);
    target.glassBg = Utils.findRequiredViewAsType(source, R.id.glassBg, "field 'glassBg'", RelativeLayout.class);
    target.llServiceStaff = Utils.findRequiredViewAsType(source, R.id.ll_service_staff, "field 'llServiceStaff'", LinearLayout.class);
    target.llNotServiceStaff = Utils.findRequiredViewAsType(source, R.id.ll_not_service_staff, "field 'llNotServiceStaff'", LinearLayout.class);
    target.ivEvaluateIcon = Utils.findRequiredViewAsType(source, R.id.iv_evaluate_icon, "field 'ivEvaluateIcon'", ImageView.class);
    target.tvLikeNum = Utils.findRequiredViewAsType(source, R.id.tv_like_num, "field 'tvLikeNum'", TextView.class);
    target.tvZhpjNum = Utils.findRequiredViewAsType(source, R.id.tv_zhpj_num, "field 'tvZhpjNum'", TextView.class);
    target.rlZhpj = Utils.findRequiredViewAsType(source, R.id.rl_zhpj, "field 'rlZhpj'", RelativeLayout.class);
    target.tvTodoTaskNum = Utils.findRequiredViewAsType(source, R.id.tv_todo_task_num, "field 'tvTodoTaskNum'", TextView.class);
    target.tvTodoTaskNum2 = Utils.findRequiredViewAsType(source, R.id.tv_todo_task_num2, "field 'tvTodoTaskNum2'", TextView.class);
    target.goMsg = Utils.findRequiredViewAsType(source, R.id.goMsg, "field 'goMsg'", ImageView.class);
    target.ivGoIcon = Utils.findRequiredViewAsType(source, R.id.iv_go_icon, "field 'ivGoIcon'", ImageView.class);
    target.ivSetWorkStatus = Utils.findRequiredViewAsType(source, R.id.iv_set_work_status, "field 'ivSetWorkStatus'", ImageView.class);
    target.rlUserArea = Utils.findRequiredViewAsType(source, R.id.rl_user_area, "field 'rlUserArea'", RelativeLayout.class);
    // Bound as a plain View, so no type check is made here; rlPageTitle below is handled the same
    // way.
    target.vDividerZhpj = Utils.findRequiredView(source, R.id.v_divider_zhpj, "field 'vDividerZhpj'");
    target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tvService'", TextView.class);
    target.headPortraitView = Utils.findRequiredViewAsType(source, R.id.headPortrait, "field 'headPortraitView'", ImageView.class);
    target.tvStaffName = Utils.findRequiredViewAsType(source, R.id.tv_staff_name, "field 'tvStaffName'", TextView.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", RelativeLayout.class);
    target.tvSetWorkStatusFloat = Utils.findRequiredViewAsType(source, R.id.tv_set_work_status_float, "field 'tvSetWorkStatusFloat'", TextView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.rlPageTitle = Utils.findRequiredView(source, R.id.rl_page_title, "field 'rlPageTitle'");
  }

  @Override
  public void unbind() {
    IndexActivity target = this.target;
    // A second call to unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer refers to the activity.
    this.target = null;

    // After this, code that touches these fields sees null, and the views can be freed with the
    // activity's layout.
    target.app_rv = null;
    target.glassBg = null;
    target.llServiceStaff = null;
    target.llNotServiceStaff = null;
    target.ivEvaluateIcon = null;
    target.tvLikeNum = null;
    target.tvZhpjNum = null;
    target.rlZhpj = null;
    target.tvTodoTaskNum = null;
    target.tvTodoTaskNum2 = null;
    target.goMsg = null;
    target.ivGoIcon = null;
    target.ivSetWorkStatus = null;
    target.rlUserArea = null;
    target.vDividerZhpj = null;
    target.tvService = null;
    target.headPortraitView = null;
    target.tvStaffName = null;
    target.mainContent = null;
    target.tvSetWorkStatusFloat = null;
    target.srlRefresh = null;
    target.rlPageTitle = null;
  }
}
