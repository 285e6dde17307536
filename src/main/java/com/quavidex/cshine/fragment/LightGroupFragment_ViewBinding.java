/*
 * Binds LightGroupFragment's views using ButterKnife: it stores four required views in the
 * fragment's fields and routes clicks on three views to onViewClicked through debouncing
 * listeners. unbind clears the fields and detaches the listeners, and may run only once.
 */
package com.quavidex.cshine.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;

public class LightGroupFragment_ViewBinding implements Unbinder {
  private LightGroupFragment target;

  /**
   * These views have no fragment fields and are kept only so unbind can remove their listeners.
   */
  private View tvNoView;
  private View tvVirtualDeviceView;
  private View imgAddView;

  @UiThread
  public LightGroupFragment_ViewBinding(final LightGroupFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the view is missing or of the wrong
    // type.
    target.rvLightGroup = Utils.findRequiredViewAsType(source, R.id.rv_light_group, "field 'rvLightGroup'", ListView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.llListview = Utils.findRequiredViewAsType(source, R.id.ll_listview, "field 'llListview'", FrameLayout.class);
    target.llVirtualDevice = Utils.findRequiredViewAsType(source, R.id.ll_virtual_device, "field 'llVirtualDevice'", LinearLayout.class);
    // All three click views call the same handler, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.tv_no, "method 'onViewClicked'");
    tvNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_virtual_device, "method 'onViewClicked'");
    tvVirtualDeviceView = view;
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

  @CallSuper
  @Override
  public void unbind() {
    LightGroupFragment target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLightGroup = null;
    target.llEmpty = null;
    target.llListview = null;
    target.llVirtualDevice = null;

    // Removing the listeners stops the old views from calling into the fragment after unbinding.
    tvNoView.setOnClickListener(null);
    tvNoView = null;
    tvVirtualDeviceView.setOnClickListener(null);
    tvVirtualDeviceView = null;
    imgAddView.setOnClickListener(null);
    imgAddView = null;
  }
}
