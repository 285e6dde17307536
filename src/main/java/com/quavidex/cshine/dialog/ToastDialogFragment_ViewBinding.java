/*
 * Fills ToastDialogFragment's tvTip and tvTipDone from its layout and routes debounced taps on the
 * done view to onViewClicked, which takes no argument. unbind nulls both fields and removes the
 * listener, and it throws on a second call.
 */
package com.quavidex.cshine.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;

public class ToastDialogFragment_ViewBinding implements Unbinder {
  private ToastDialogFragment target;

  private View tvTipDoneView;

  @UiThread
  public ToastDialogFragment_ViewBinding(final ToastDialogFragment target, View source) {
    this.target = target;

    View view;
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    // A single lookup serves both the field and the click target, so the view is cast and then
    // given the listener.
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
  @CallSuper
  public void unbind() {
    ToastDialogFragment target = this.target;
    // target is cleared first, so a repeated unbind fails here instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fields lets the old views be released while the fragment object lives on.
    target.tvTip = null;
    target.tvTipDone = null;

    tvTipDoneView.setOnClickListener(null);
    tvTipDoneView = null;
  }
}
