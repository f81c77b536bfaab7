/*
 * Attaches a click listener on btn_login_password that forwards to TouchIDUnlockActivity.onLogin,
 * and removes it again in unbind; no view fields on the activity are assigned.
 */
package com.mivolin.jiantou.ui.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivolin.jiantou.R;

public class TouchIDUnlockActivity_ViewBinding implements Unbinder {
  private TouchIDUnlockActivity target;

  private View loginPasswordView;

  @UiThread
  public TouchIDUnlockActivity_ViewBinding(TouchIDUnlockActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TouchIDUnlockActivity_ViewBinding(final TouchIDUnlockActivity target, View source) {
    this.target = target;

    View view;
    // Only the method is bound, so the view is kept here just to detach its listener in unbind; a
    // missing id throws.
    view = Utils.findRequiredView(source, R.id.btn_login_password, "method 'onLogin'");
    loginPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TouchIDUnlockActivity target = this.target;
    // target is cleared before the listener is detached, so calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    loginPasswordView.setOnClickListener(null);
    loginPasswordView = null;
  }
}
