/*
 * Fills the swatch holder's sceneColor view from its item view and clears it on unbind. A second
 * unbind throws. CustomColorAdapter later paints the color, ring, position tag and click listener
 * onto this view.
 */
package com.quavidex.cshine.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;
import com.quavidex.cshine.weidge.SceneColorView;

public class CustomColorAdapter$SceneColorHolder_ViewBinding implements Unbinder {
  private CustomColorAdapter.SceneColorHolder target;

  @UiThread
  public CustomColorAdapter$SceneColorHolder_ViewBinding(CustomColorAdapter.SceneColorHolder target,
      View source) {
    this.target = target;

    // Throws if scene_color is missing or is not a SceneColorView.
    target.sceneColor = Utils.findRequiredViewAsType(source, R.id.scene_color, "field 'sceneColor'", SceneColorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomColorAdapter.SceneColorHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.sceneColor = null;
  }
}
