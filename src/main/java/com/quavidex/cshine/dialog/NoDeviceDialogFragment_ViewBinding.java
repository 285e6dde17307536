/*
 * Binds the done TextView into the fragment and sends its debounced clicks to onViewClicked.
 * unbind clears the field and the listener, and throws if it is called a second time.
 */
package com.quavidex.cshine.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;

public class NoDeviceDialogFragment_ViewBinding implements Unbinder {
  private NoDeviceDialogFragment target;

  /**
   * Kept so unbind can remove the listener after the field is cleared.
   */
  private View tvTipDoneView;

  @UiThread
  public NoDeviceDialogFragment_ViewBinding(NoDeviceDialogFragment target, View source) {
    this.target = target;

    View view;
    // The error message for a missing view names both the field and the click method it serves.
    view = Utils.findRequiredView(source, R.id.tv_tip_done, "field 'tvTipDone' and method 'onViewClicked'");
    target.tvTipDone = Utils.castView(view, R.id.tv_tip_done, "field 'tvTipDone'", TextView.class);
    tvTipDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NoDeviceDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTipDone = null;

    tvTipDoneView.setOnClickListener(null);
    tvTipDoneView = null;
  }
}
