/*
 * Binding happens in the constructor, so the holder's three fields can be used as soon as it
 * returns. unbind sets them and the stored target back to null.
 */
package com.quavidex.cshine.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;

/**
 * Fills the scene holder's fields from the item view. A missing view or one of the wrong type
 * throws.
 */
public class SceneAdapter$SceneHolder_ViewBinding implements Unbinder {
  private SceneAdapter.SceneHolder target;

  public SceneAdapter$SceneHolder_ViewBinding(SceneAdapter.SceneHolder target, View source) {
    this.target = target;

    target.layScene = Utils.findRequiredViewAsType(source, R.id.lay_scene, "field 'layScene'", FrameLayout.class);
    target.ivScene = Utils.findRequiredViewAsType(source, R.id.iv_scene, "field 'ivScene'", ImageView.class);
    target.tvSceneName = Utils.findRequiredViewAsType(source, R.id.tv_scene_name, "field 'tvSceneName'", TextView.class);
  }

  @Override
  public void unbind() {
    SceneAdapter.SceneHolder target = this.target;
    // unbind may run once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the throw above.
    this.target = null;

    target.layScene = null;
    target.ivScene = null;
    target.tvSceneName = null;
  }
}
