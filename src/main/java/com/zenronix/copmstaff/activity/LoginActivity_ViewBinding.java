/*
 * Wires LoginActivity's views and its login click handler from a root view, and undoes the wiring
 * on unbind. The login button is looked up once and serves both as the field and as the target of
 * a debouncing click listener that calls login(). That view is kept in loginBtnView so unbind can
 * detach the listener after clearing all fields, and unbind throws if called twice.
 */
package com.zenronix.copmstaff.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenronix.copmstaff.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginBtnView;

  /**
   * Binds against the decor view of the activity's window.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Looked up once as a plain View, so the same reference serves the field cast, the listener
    // and the later detach.
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'login'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", ImageButton.class);
    loginBtnView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // pending, so a double tap does not call login twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    target.accountTxt = Utils.findRequiredViewAsType(source, R.id.accountInput, "field 'accountTxt'", EditText.class);
    target.passwordTxt = Utils.findRequiredViewAsType(source, R.id.passwordInput, "field 'passwordTxt'", EditText.class);
    target.mOpendoor = Utils.findRequiredViewAsType(source, R.id.opendoor, "field 'mOpendoor'", TextView.class);
    target.eyeView = Utils.findRequiredViewAsType(source, R.id.eyeView, "field 'eyeView'", ImageView.class);
    target.userDeleteView = Utils.findRequiredViewAsType(source, R.id.userDeleteIcon, "field 'userDeleteView'", ImageView.class);
    target.passDeleteView = Utils.findRequiredViewAsType(source, R.id.passDeleteIcon, "field 'passDeleteView'", ImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.explain = Utils.findRequiredViewAsType(source, R.id.explain, "field 'explain'", TextView.class);
    target.rootview = Utils.findRequiredViewAsType(source, R.id.rootview, "field 'rootview'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginBtn = null;
    target.accountTxt = null;
    target.passwordTxt = null;
    target.mOpendoor = null;
    target.eyeView = null;
    target.userDeleteView = null;
    target.passDeleteView = null;
    target.checkbox = null;
    target.explain = null;
    target.rootview = null;

    // Removing the listener drops the button's reference to the anonymous listener, which holds
    // target.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
