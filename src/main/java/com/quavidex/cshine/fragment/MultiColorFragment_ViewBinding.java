/*
 * Binds MultiColorFragment's six view fields to views found by id in the inflated layout and
 * clears them again on unbind. The constructor fails if a required view is missing or has the
 * wrong type.
 */
package com.quavidex.cshine.fragment;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;
import com.quavidex.cshine.weidge.HSVRingColorView;

public class MultiColorFragment_ViewBinding implements Unbinder {
  private MultiColorFragment target;

  public MultiColorFragment_ViewBinding(MultiColorFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType looks the id up in source and casts it; the quoted field name is only
    // used in the error message.
    target.ringColorView = Utils.findRequiredViewAsType(source, R.id.color_ring_view, "field 'ringColorView'", HSVRingColorView.class);
    target.seekBrightness = Utils.findRequiredViewAsType(source, R.id.seek_brightness, "field 'seekBrightness'", SeekBar.class);
    target.seekSaturation = Utils.findRequiredViewAsType(source, R.id.seek_saturation, "field 'seekSaturation'", SeekBar.class);
    target.rvDefaultTemperature = Utils.findRequiredViewAsType(source, R.id.rv_default_temperature, "field 'rvDefaultTemperature'", RecyclerView.class);
    target.tvBrightnessPos = Utils.findRequiredViewAsType(source, R.id.tv_brightness_pos, "field 'tvBrightnessPos'", TextView.class);
    target.tvSaturationPos = Utils.findRequiredViewAsType(source, R.id.tv_saturation_pos, "field 'tvSaturationPos'", TextView.class);
  }

  @Override
  public void unbind() {
    MultiColorFragment target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be freed while the fragment object lives on.
    target.ringColorView = null;
    target.seekBrightness = null;
    target.seekSaturation = null;
    target.rvDefaultTemperature = null;
    target.tvBrightnessPos = null;
    target.tvSaturationPos = null;
  }
}
