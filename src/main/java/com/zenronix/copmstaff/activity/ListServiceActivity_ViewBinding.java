/*
 * Binds the views of ListServiceActivity's layout into the activity's fields and later releases
 * them. The constructor looks up each view by id under a root view and stores it on the activity.
 * unbind clears those fields and can run only once, because a second call finds target already
 * null and throws.
 */
package com.zenronix.copmstaff.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenronix.copmstaff.R;

public class ListServiceActivity_ViewBinding implements Unbinder {
    private ListServiceActivity target;

    /**
     * Uses the decor view of the activity's window as the root, so every id is searched across the
     * whole window.
     */
    public ListServiceActivity_ViewBinding(ListServiceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ListServiceActivity_ViewBinding(ListServiceActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing under source or
        // the view has the wrong type. A layout that lacks any of these nine ids therefore cannot
        // be bound.
        target.ivBackIcon = Utils.findRequiredViewAsType(source, R.id.iv_back_icon, "field 'ivBackIcon'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.tvCancelSearch = Utils.findRequiredViewAsType(source, R.id.tv_cancel_search, "field 'tvCancelSearch'", TextView.class);
        target.rvXiaoQu = Utils.findRequiredViewAsType(source, R.id.rv_xiaoqu, "field 'rvXiaoQu'", RecyclerView.class);
        target.ivDel = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'ivDel'", ImageView.class);
    }

    @Override
    public void unbind() {
        ListServiceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Setting target to null first makes any later unbind call fail at the check above rather
        // than clearing the fields again.
        this.target = null;

        target.ivBackIcon = null;
        target.tvTitle = null;
        target.tvRight = null;
        target.rlTitle = null;
        target.ivSearch = null;
        target.etSearch = null;
        target.tvCancelSearch = null;
        target.rvXiaoQu = null;
        target.ivDel = null;
    }
}
