/*
 * Binds LightBeadFragment's views using ButterKnife. The constructor looks up each required view
 * in the inflated layout, stores it in the fragment's field, and routes clicks on seven views to
 * onViewClicked through debouncing listeners. It keeps its own references to the clickable views,
 * including four that have no fragment field, so unbind can detach their listeners. unbind clears
 * every field and listener and may run only once.
 */
package com.quavidex.cshine.fragment;

import android.view.View;
import android.widget.ImageView;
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
import com.quavidex.cshine.weidge.MySeekbar;

public class LightBeadFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private LightBeadFragment target;

  /**
   * Held only so unbind can remove the click listeners later.
   */
  private View tvColorView;
  private View tvWhiteView;
  private View ivPickView;
  private View rlEffectView;
  private View ivResetView;
  private View tvConfirmView;
  private View ivBeadEditView;

  @UiThread
  public LightBeadFragment_ViewBinding(final LightBeadFragment target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type fails with an exception that names the field.
    target.rvCustomColor = Utils.findRequiredViewAsType(source, R.id.rv_custom_color, "field 'rvCustomColor'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_color, "field 'tvColor' and method 'onViewClicked'");
    target.tvColor = Utils.castView(view, R.id.tv_color, "field 'tvColor'", TextView.class);
    tvColorView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before it forwards the click to
    // the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_white, "field 'tvWhite' and method 'onViewClicked'");
    target.tvWhite = Utils.castView(view, R.id.tv_white, "field 'tvWhite'", TextView.class);
    tvWhiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvEffect = Utils.findRequiredViewAsType(source, R.id.tv_effect, "field 'tvEffect'", TextView.class);
    target.linearWhiteView = Utils.findRequiredViewAsType(source, R.id.linearWhiteView, "field 'linearWhiteView'", LinearWhiteView.class);
    target.linearColorView = Utils.findRequiredViewAsType(source, R.id.linearColorView, "field 'linearColorView'", LinearColorView.class);
    target.sbBead = Utils.findRequiredViewAsType(source, R.id.sb_bead, "field 'sbBead'", MySeekbar.class);
    view = Utils.findRequiredView(source, R.id.iv_pick, "field 'ivPick' and method 'onViewClicked'");
    target.ivPick = Utils.castView(view, R.id.iv_pick, "field 'ivPick'", ImageView.class);
    ivPickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rl_effect, iv_reset, tv_confirm and iv_bead_edit have no fragment fields; only their click
    // listeners are bound.
    view = Utils.findRequiredView(source, R.id.rl_effect, "method 'onViewClicked'");
    rlEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_reset, "method 'onViewClicked'");
    ivResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bead_edit, "method 'onViewClicked'");
    ivBeadEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    LightBeadFragment target = this.target;
    // A second unbind throws instead of silently running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding views after its layout is gone.
    target.rvCustomColor = null;
    target.tvColor = null;
    target.tvWhite = null;
    target.tvEffect = null;
    target.linearWhiteView = null;
    target.linearColorView = null;
    target.sbBead = null;
    target.ivPick = null;

    // Detaching each listener stops stale views from calling back into the fragment.
    tvColorView.setOnClickListener(null);
    tvColorView = null;
    tvWhiteView.setOnClickListener(null);
    tvWhiteView = null;
    ivPickView.setOnClickListener(null);
    ivPickView = null;
    rlEffectView.setOnClickListener(null);
    rlEffectView = null;
    ivResetView.setOnClickListener(null);
    ivResetView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    ivBeadEditView.setOnClickListener(null);
    ivBeadEditView = null;
  }
}
