/*
 * Links a WhiteColorFragment to four views of its layout by id and stores each one in the
 * fragment's fields. unbind clears those fields; no click listeners are set, so it has nothing
 * else to detach.
 */
package com.quavidex.cshine.fragment;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;
import com.quavidex.cshine.weidge.ColorTemperatureView;

public class WhiteColorFragment_ViewBinding implements Unbinder {
  private WhiteColorFragment target;

  public WhiteColorFragment_ViewBinding(WhiteColorFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class.
    target.colorTemperatureView = Utils.findRequiredViewAsType(source, R.id.color_temperature_view, "field 'colorTemperatureView'", ColorTemperatureView.class);
    target.seekBrightness = Utils.findRequiredViewAsType(source, R.id.seek_brightness, "field 'seekBrightness'", SeekBar.class);
    target.rvDefaultTemperature = Utils.findRequiredViewAsType(source, R.id.rv_default_temperature, "field 'rvDefaultTemperature'", RecyclerView.class);
    target.tvBrightnessPos = Utils.findRequiredViewAsType(source, R.id.tv_brightness_pos, "field 'tvBrightnessPos'", TextView.class);
  }

  @Override
  public void unbind() {
    WhiteColorFragment target = this.target;
    // A second unbind fails here, since a null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorTemperatureView = null;
    target.seekBrightness = null;
    target.rvDefaultTemperature = null;
    target.tvBrightnessPos = null;
  }
}
