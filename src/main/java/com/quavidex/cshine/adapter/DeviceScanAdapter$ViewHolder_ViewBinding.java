/*
 * Fills DeviceScanAdapter.ViewHolder's fields by id from a scan row's view tree and clears them on
 * unbind. All the work happens in the constructor, so the holder's fields can be used as soon as
 * it returns. They are null again after unbind.
 */
package com.quavidex.cshine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;

/**
 * Binds a scan row's name, state text, state icon, divider and row layout for the holder. A
 * missing view throws. unbind may run only once, and a second call throws.
 */
public class DeviceScanAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DeviceScanAdapter.ViewHolder target;

  @UiThread
  public DeviceScanAdapter$ViewHolder_ViewBinding(DeviceScanAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvDeviceState = Utils.findRequiredViewAsType(source, R.id.tv_device_state, "field 'tvDeviceState'", TextView.class);
    target.ivDeviceState = Utils.findRequiredViewAsType(source, R.id.iv_device_state, "field 'ivDeviceState'", ImageView.class);
    // The divider is bound as a plain View, so only its presence is checked and not its type.
    target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
    target.layItem = Utils.findRequiredViewAsType(source, R.id.lay_item, "field 'layItem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceScanAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before the fields, so a repeat call throws instead of clearing the
    // fields twice.
    this.target = null;

    target.tvDeviceName = null;
    target.tvDeviceState = null;
    target.ivDeviceState = null;
    target.vDivider = null;
    target.layItem = null;
  }
}
