/*
 * Links the three annotated fields of a MirageAdapter.SceneHolder to views in its item layout when
 * ButterKnife.bind runs for that holder. Each view is found by id and type, and a missing view or
 * wrong type fails with an exception naming the field. unbind clears the fields and throws if
 * called a second time.
 */
package com.quavidex.cshine.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;

public class MirageAdapter$SceneHolder_ViewBinding implements Unbinder {
  private MirageAdapter.SceneHolder target;

  public MirageAdapter$SceneHolder_ViewBinding(MirageAdapter.SceneHolder target, View source) {
    this.target = target;

    target.layMirage = Utils.findRequiredViewAsType(source, R.id.lay_mirage, "field 'layMirage'", FrameLayout.class);
    target.ivMirage = Utils.findRequiredViewAsType(source, R.id.iv_mirage, "field 'ivMirage'", ImageView.class);
    target.tvMirageName = Utils.findRequiredViewAsType(source, R.id.tv_mirage_name, "field 'tvMirageName'", TextView.class);
  }

  @Override
  public void unbind() {
    MirageAdapter.SceneHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layMirage = null;
    target.ivMirage = null;
    target.tvMirageName = null;
  }
}
