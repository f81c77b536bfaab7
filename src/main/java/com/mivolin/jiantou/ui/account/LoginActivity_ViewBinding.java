/*
 * Binds LoginActivity's views and click handlers. The constructor finds each view by id in the
 * source view, stores it in the activity's field, and attaches listeners that forward to onMyBack,
 * onLogin and onForgetPwd; unbind reverses all of this. ButterKnife.bind(this) in
 * LoginActivity.onCreate creates this binding, so it must run after setContentView for the ids to
 * be found.
 */
package com.mivolin.jiantou.ui.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivolin.jiantou.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View myBackView;

  private View loginView;

  private View forgetPwdView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The window's decor view is the search root, so every view set by setContentView can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw, and the quoted text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.myback, "field 'myBackButton' and method 'onMyBack'");
    target.myBackButton = Utils.castView(view, R.id.myback, "field 'myBackButton'", ImageButton.class);
    myBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyBack(p0);
      }
    });
    // The two inputs are bound as fields only, with no click handler, so no extra view reference
    // is kept for them.
    target.mobileEditText = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobileEditText'", CommonEditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordEditText'", CommonEditText.class);
    view = Utils.findRequiredView(source, R.id.login, "field 'loginButton' and method 'onLogin'");
    target.loginButton = Utils.castView(view, R.id.login, "field 'loginButton'", Button.class);
    loginView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has handled the
    // previous one, which keeps a quick double tap on login from posting two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forgetPwd, "field 'forgetPwdButton' and method 'onForgetPwd'");
    target.forgetPwdButton = Utils.castView(view, R.id.forgetPwd, "field 'forgetPwdButton'", TextView.class);
    forgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgetPwd(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // target is cleared first, so a second unbind fails here instead of touching views already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myBackButton = null;
    target.mobileEditText = null;
    target.passwordEditText = null;
    target.loginButton = null;
    target.forgetPwdButton = null;

    // Listeners are removed so the views no longer hold references to the activity through them.
    myBackView.setOnClickListener(null);
    myBackView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
  }
}
