/*
 * Connects ServiceAddrActivity's five view fields to views in its window and routes clicks on the
 * save button to onSave. The constructor resolves each view by id and type, keeping only the save
 * button separately so that unbind can detach its listener after clearing all five fields.
 */
package com.mivolin.jiantou.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivolin.jiantou.R;

public class ServiceAddrActivity_ViewBinding implements Unbinder {
  private ServiceAddrActivity target;

  private View saveBtnClickView;

  @UiThread
  public ServiceAddrActivity_ViewBinding(ServiceAddrActivity target) {
    // Binding against the decor view requires the activity's layout to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceAddrActivity_ViewBinding(final ServiceAddrActivity target, View source) {
    this.target = target;

    View view;
    target.curAddrTitleView = Utils.findRequiredViewAsType(source, R.id.tv_cur_servaddr_title, "field 'curAddrTitleView'", TextView.class);
    target.curAddrView = Utils.findRequiredViewAsType(source, R.id.tv_cur_servaddr, "field 'curAddrView'", TextView.class);
    target.addrTitleView = Utils.findRequiredViewAsType(source, R.id.tv_servaddr_title, "field 'addrTitleView'", TextView.class);
    target.addrEditText = Utils.findRequiredViewAsType(source, R.id.et_servaddr_addr, "field 'addrEditText'", EditText.class);
    // The save button needs both a field and a click handler, so it is found untyped once, cast
    // for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.btn_servaddr_save, "field 'saveBtn' and method 'onSave'");
    target.saveBtn = Utils.castView(view, R.id.btn_servaddr_save, "field 'saveBtn'", Button.class);
    saveBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceAddrActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.curAddrTitleView = null;
    target.curAddrView = null;
    target.addrTitleView = null;
    target.addrEditText = null;
    target.saveBtn = null;

    saveBtnClickView.setOnClickListener(null);
    saveBtnClickView = null;
  }
}
