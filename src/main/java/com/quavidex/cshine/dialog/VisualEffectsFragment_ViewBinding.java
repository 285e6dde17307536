/*
 * Binds VisualEffectsFragment's picker field and routes debounced taps on the tv_confirm and
 * img_close views to the same onViewClicked, which tells them apart by id. The two clickable views
 * are kept only so unbind can remove their listeners. unbind also nulls the picker field and
 * throws on a second call.
 */
package com.quavidex.cshine.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.quavidex.cshine.R;

public class VisualEffectsFragment_ViewBinding implements Unbinder {
  private VisualEffectsFragment target;

  private View tvConfirmView;

  private View imgCloseView;

  @UiThread
  public VisualEffectsFragment_ViewBinding(final VisualEffectsFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id or the view is not a NumberPickerView.
    target.pickerVisualEffect = Utils.findRequiredViewAsType(source, R.id.picker_visual_effect, "field 'pickerVisualEffect'", NumberPickerView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    tvConfirmView = view;
    // Both listeners pass the tapped view along, so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
    imgCloseView = view;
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
    VisualEffectsFragment target = this.target;
    // target is cleared first, so a repeated unbind fails here instead of acting on released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickerVisualEffect = null;

    // Each stored view loses its listener, which holds a reference to the fragment.
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
  }
}
