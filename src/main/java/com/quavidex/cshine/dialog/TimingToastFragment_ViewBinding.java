/*
 * Wires TimingToastFragment's tv_done view to onViewClicked through a debouncing listener. unbind
 * removes that listener and drops the fragment reference. A second unbind throws, because target
 * is cleared first.
 */
package com.quavidex.cshine.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;

public class TimingToastFragment_ViewBinding implements Unbinder {
  private TimingToastFragment target;

  private View tvDoneView;

  @UiThread
  public TimingToastFragment_ViewBinding(final TimingToastFragment target, View source) {
    this.target = target;

    View view;
    // Throws with this description if the layout has no tv_done.
    view = Utils.findRequiredView(source, R.id.tv_done, "method 'onViewClicked'");
    tvDoneView = view;
    // Debouncing lets only the first of several quick taps reach onViewClicked.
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
    TimingToastFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    tvDoneView.setOnClickListener(null);
    tvDoneView = null;
  }
}
