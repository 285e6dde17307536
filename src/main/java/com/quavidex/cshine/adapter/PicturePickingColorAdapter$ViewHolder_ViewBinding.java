/*
 * Fills the single CircleView field of a PicturePickingColorAdapter.ViewHolder when
 * ButterKnife.bind runs for it. A missing view or wrong type fails with an exception naming the
 * field, and unbind clears the field and throws if called again.
 */
package com.quavidex.cshine.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;
import com.quavidex.cshine.weidge.CircleView;

public class PicturePickingColorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PicturePickingColorAdapter.ViewHolder target;

  public PicturePickingColorAdapter$ViewHolder_ViewBinding(PicturePickingColorAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.civDefaultTemperature = Utils.findRequiredViewAsType(source, R.id.civ_default_temperature, "field 'civDefaultTemperature'", CircleView.class);
  }

  @Override
  public void unbind() {
    PicturePickingColorAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civDefaultTemperature = null;
  }
}
