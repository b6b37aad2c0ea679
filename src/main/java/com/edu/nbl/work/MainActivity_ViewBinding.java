package com.edu.nbl.work;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds MainActivity's pager, unread icon and the four tab labels, and routes taps on the labels
 * to onClick. unbind undoes every binding made here.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewTvSy;

  private View viewTvZnxx;

  private View viewTvHrhb;

  private View viewTvMe;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Views are looked up under the window's decor view, so the activity's content view must be
    // set before this runs or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    target.uneadMessageIcon = Utils.findRequiredViewAsType(source, R.id.unread_message_icon, "field 'uneadMessageIcon'", ImageView.class);
    View view;
    // Each clickable view is kept in a field so unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.tv_sy, "method 'onClick'");
    viewTvSy = view;
    // The debouncing listener ignores a repeat tap that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<TextView>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_znxx, "method 'onClick'");
    viewTvZnxx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<TextView>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hrhb, "method 'onClick'");
    viewTvHrhb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<TextView>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_me, "method 'onClick'");
    viewTvMe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<TextView>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    // Array index order is sy, znxx, hrhb, me. Reordering these changes which label each index in
    // target.textViews refers to.
    target.textViews = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.tv_sy, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_znxx, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_hrhb, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_me, "field 'textViews'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared before anything else, so a second unbind fails here instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewpager = null;
    target.uneadMessageIcon = null;
    target.textViews = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners.
    viewTvSy.setOnClickListener(null);
    viewTvSy = null;
    viewTvZnxx.setOnClickListener(null);
    viewTvZnxx = null;
    viewTvHrhb.setOnClickListener(null);
    viewTvHrhb = null;
    viewTvMe.setOnClickListener(null);
    viewTvMe = null;
  }
}
