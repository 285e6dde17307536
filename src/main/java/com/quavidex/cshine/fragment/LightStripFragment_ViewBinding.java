/*
 * Connects LightStripFragment's three view fields and its onViewClicked handler to views looked up
 * in the given root view, and undoes all of it in unbind. The constructor needs the fragment's
 * layout already inflated, since each lookup is required. unbind clears the target's fields and
 * the click listeners, and it may run only once.
 */
package com.quavidex.cshine.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;

public class LightStripFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private LightStripFragment target;

  /**
   * Each clickable view is kept so that unbind can detach its listener.
   */
  private View tvNoView;

  private View layVirtualDeviceView;

  private View imgAddView;

  public LightStripFragment_ViewBinding(final LightStripFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is absent from source or if the view has a different
    // type, so a layout mismatch fails here rather than later.
    target.rvLightStrip = Utils.findRequiredViewAsType(source, R.id.rv_light_strip, "field 'rvLightStrip'", ListView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.flDevice = Utils.findRequiredViewAsType(source, R.id.fl_device, "field 'flDevice'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_no, "method 'onViewClicked'");
    tvNoView = view;
    // Clicks go through ButterKnife's debouncing listener, which drops a click that arrives before
    // the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_virtual_device, "method 'onViewClicked'");
    layVirtualDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_add, "method 'onViewClicked'");
    imgAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LightStripFragment target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLightStrip = null;
    target.llEmpty = null;
    target.flDevice = null;

    // Removing the listeners stops the views from keeping a reference back to the fragment.
    tvNoView.setOnClickListener(null);
    tvNoView = null;
    layVirtualDeviceView.setOnClickListener(null);
    layVirtualDeviceView = null;
    imgAddView.setOnClickListener(null);
    imgAddView = null;
  }
}
