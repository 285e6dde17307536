/*
 * Connects SelectMirageFragment's annotated view fields and its onClick handler to the views of
 * the inflated layout, and undoes that in unbind. The constructor looks up each required view,
 * casting it where the field has a type. It keeps each clickable view so its listener can be
 * cleared later, and routes every tap through a DebouncingOnClickListener to target.onClick.
 * unbind works only once, because it clears target first and throws on a second call.
 */
package com.quavidex.cshine.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;
import com.quavidex.cshine.weidge.LinearColorView;
import com.quavidex.cshine.weidge.LinearWhiteView;
import com.quavidex.cshine.weidge.SwipeOutView;

public class SelectMirageFragment_ViewBinding implements Unbinder {
  private SelectMirageFragment target;

  /**
   * Kept only so unbind can detach the listeners; iv_close, btn_reset and btn_confirm have no
   * field in the fragment.
   */
  private View tvColorView;
  private View tvWhiteView;
  private View ivCloseView;
  private View btnResetView;
  private View btnConfirmView;

  @UiThread
  public SelectMirageFragment_ViewBinding(final SelectMirageFragment target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view has another type, and the quoted
    // text names the field in the message.
    target.rvSceneColor = Utils.findRequiredViewAsType(source, R.id.rv_scene_color, "field 'rvSceneColor'", RecyclerView.class);
    target.linearColorView = Utils.findRequiredViewAsType(source, R.id.linearColorView, "field 'linearColorView'", LinearColorView.class);
    target.linearWhiteView = Utils.findRequiredViewAsType(source, R.id.linearWhiteView, "field 'linearWhiteView'", LinearWhiteView.class);
    View view;
    // For a view that is both a field and a click target, lookup and cast are split so the same
    // View can also receive the listener.
    view = Utils.findRequiredView(source, R.id.tv_color, "field 'tvColor' and method 'onClick'");
    target.tvColor = Utils.castView(view, R.id.tv_color, "field 'tvColor'", TextView.class);
    tvColorView = view;
    // Debouncing ignores taps that arrive before the current tap has been handled and the main
    // looper has run again, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_white, "field 'tvWhite' and method 'onClick'");
    target.tvWhite = Utils.castView(view, R.id.tv_white, "field 'tvWhite'", TextView.class);
    tvWhiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", SwipeOutView.class);
    // Only the tap is wired here, since the fragment has no field for this view.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'onClick'");
    btnResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectMirageFragment target = this.target;
    // Clearing target before anything else makes any later unbind throw instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the old view hierarchy be released even while the
    // fragment lives on.
    target.rvSceneColor = null;
    target.linearColorView = null;
    target.linearWhiteView = null;
    target.tvColor = null;
    target.tvWhite = null;
    target.layRoot = null;

    // Each stored view loses its listener, which holds a reference to the fragment.
    tvColorView.setOnClickListener(null);
    tvColorView = null;
    tvWhiteView.setOnClickListener(null);
    tvWhiteView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    btnResetView.setOnClickListener(null);
    btnResetView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
