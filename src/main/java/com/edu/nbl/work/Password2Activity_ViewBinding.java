package com.edu.nbl.work;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Password2Activity_ViewBinding implements Unbinder {
  private Password2Activity target;

  private View btView;

  @UiThread
  public Password2Activity_ViewBinding(Password2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Password2Activity_ViewBinding(final Password2Activity target, View source) {
    this.target = target;

    View view;
    target.mEtPsw1 = Utils.findRequiredViewAsType(source, R.id.et_psw1, "field 'mEtPsw1'", EditText.class);
    target.mEtPsw2 = Utils.findRequiredViewAsType(source, R.id.et_psw2, "field 'mEtPsw2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt, "field 'mBt' and method 'onViewClicked'");
    target.mBt = Utils.castView(view, R.id.bt, "field 'mBt'", Button.class);
    btView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Password2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPsw1 = null;
    target.mEtPsw2 = null;
    target.mBt = null;

    btView.setOnClickListener(null);
    btView = null;
  }
}
