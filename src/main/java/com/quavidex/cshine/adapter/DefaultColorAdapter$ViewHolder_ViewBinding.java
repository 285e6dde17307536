/*
 * Fills the default-color holder's civDefaultTemperature circle from its item view and clears it
 * on unbind. A second unbind throws. DefaultColorAdapter draws the color and the selection ring on
 * this view.
 */
package com.quavidex.cshine.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;
import com.quavidex.cshine.weidge.CircleView;

public class DefaultColorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DefaultColorAdapter.ViewHolder target;

  @UiThread
  public DefaultColorAdapter$ViewHolder_ViewBinding(DefaultColorAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if civ_default_temperature is missing or is not a CircleView.
    target.civDefaultTemperature = Utils.findRequiredViewAsType(source, R.id.civ_default_temperature, "field 'civDefaultTemperature'", CircleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefaultColorAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.civDefaultTemperature = null;
  }
}
