/*
 * Wires ElevatorHomeActivity's view fields to views in its layout and routes clicks on five of
 * them to the activity's onViewClicked. The constructor looks up each required id in the source
 * view, casts it to the declared type and stores it on the activity. The clickable views are also
 * kept here, so unbind can later detach their listeners. unbind must run once after construction:
 * it clears the activity's fields and the listeners, and a second call throws
 * IllegalStateException.
 */
package com.zenronix.copmstaff.view.liftControl;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenronix.copmstaff.R;

/**
 * 描    述：电梯首页
 */

public class ElevatorHomeActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private ElevatorHomeActivity target;

  /**
   * Kept only so unbind can still reach these views to remove their listeners after the activity's
   * fields are nulled.
   */
  private View ivDelClickView;
  private View ivSearchClickView;
  private View tvSearchClickView;
  private View ivCommonBackClickView;
  private View rlChangUnitClickView;

  @UiThread
  public ElevatorHomeActivity_ViewBinding(ElevatorHomeActivity target) {
    // Binds against the window's decor view, so ids are searched across the whole window. The
    // activity's content view must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ElevatorHomeActivity_ViewBinding(final ElevatorHomeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or has another type; the quoted
    // text names the field in that error.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.tvTungUnitName = Utils.findRequiredViewAsType(source, R.id.tv_tung_unit_name, "field 'tvTungUnitName'", TextView.class);
    // For clickable views the raw view is found first and then cast, so one reference serves both
    // the activity field and the listener.
    view = Utils.findRequiredView(source, R.id.iv_del, "field 'ivDel' and method 'onViewClicked'");
    target.ivDel = Utils.castView(view, R.id.iv_del, "field 'ivDel'", ImageView.class);
    ivDelClickView = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five clickable views share onViewClicked, which gets the clicked view so the
        // activity can tell them apart by id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    ivSearchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llElevatorContent = Utils.findRequiredViewAsType(source, R.id.ll_elevator_content, "field 'llElevatorContent'", LinearLayout.class);
    target.tvOnEt = Utils.findRequiredViewAsType(source, R.id.tv_on_et, "field 'tvOnEt'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_common_back, "field 'ivCommonBack' and method 'onViewClicked'");
    target.ivCommonBack = Utils.castView(view, R.id.iv_common_back, "field 'ivCommonBack'", ImageView.class);
    ivCommonBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmpty'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_chang_unit, "field 'rlChangUnit' and method 'onViewClicked'");
    target.rlChangUnit = Utils.castView(view, R.id.rl_chang_unit, "field 'rlChangUnit'", RelativeLayout.class);
    rlChangUnitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ElevatorHomeActivity target = this.target;
    // The reference is cleared right after this check, so a repeated unbind fails here and not
    // part-way through.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views of this layout.
    target.etSearch = null;
    target.tvTungUnitName = null;
    target.ivDel = null;
    target.ivSearch = null;
    target.tvSearch = null;
    target.llElevatorContent = null;
    target.tvOnEt = null;
    target.llEmpty = null;
    target.ivCommonBack = null;
    target.ivEmpty = null;
    target.recyclerView = null;
    target.rlChangUnit = null;

    // Each listener is removed before its view reference is dropped, so no listener holding the
    // activity stays attached to a view.
    ivDelClickView.setOnClickListener(null);
    ivDelClickView = null;
    ivSearchClickView.setOnClickListener(null);
    ivSearchClickView = null;
    tvSearchClickView.setOnClickListener(null);
    tvSearchClickView = null;
    ivCommonBackClickView.setOnClickListener(null);
    ivCommonBackClickView = null;
    rlChangUnitClickView.setOnClickListener(null);
    rlChangUnitClickView = null;
  }
}
