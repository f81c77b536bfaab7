/*
 * Connects MainActivity's four Button fields to views in its window and routes clicks on button1
 * and button2 to testFileBrowser and testWebView. The constructor finds each view by id, casts it
 * to Button, and keeps the two clickable views so that unbind can later detach their listeners.
 * unbind clears the same fields and listeners and can succeed only once.
 */
package com.mivolin.jiantou.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivolin.jiantou.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View button1ClickView;

  private View button2ClickView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button1, "field 'button1' and method 'testFileBrowser'");
    target.button1 = Utils.castView(view, R.id.button1, "field 'button1'", Button.class);
    button1ClickView = view;
    // Clicks go through doClick, which hands the clicked view on to the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.testFileBrowser(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button2, "field 'button2' and method 'testWebView'");
    target.button2 = Utils.castView(view, R.id.button2, "field 'button2'", Button.class);
    button2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.testWebView(p0);
      }
    });
    // button3 and button4 have no handlers, so a single typed lookup is enough and no view is kept
    // for unbinding.
    target.button3 = Utils.findRequiredViewAsType(source, R.id.button3, "field 'button3'", Button.class);
    target.button4 = Utils.findRequiredViewAsType(source, R.id.button4, "field 'button4'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Nulling target right after this check makes any second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
    target.button4 = null;

    button1ClickView.setOnClickListener(null);
    button1ClickView = null;
    button2ClickView.setOnClickListener(null);
    button2ClickView = null;
  }
}
