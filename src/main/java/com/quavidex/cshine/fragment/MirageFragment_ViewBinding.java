/*
 * Binds the thirteen views that MirageFragment reads from its inflated layout into the fragment's
 * fields, and clears them again on unbind. No click listeners are attached here; the fragment
 * attaches its own seek bar and list listeners after binding.
 */
package com.quavidex.cshine.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;
import com.quavidex.cshine.weidge.InterceptTouchFrameLayout;

public class MirageFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private MirageFragment target;

  public MirageFragment_ViewBinding(MirageFragment target, View source) {
    this.target = target;

    // Every lookup here is required: a missing id or a view of another class throws at once, so
    // the fragment never gets a null view from binding.
    target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", CoordinatorLayout.class);
    target.ivMirage = Utils.findRequiredViewAsType(source, R.id.iv_mirage, "field 'ivMirage'", ImageView.class);
    target.tvMirage = Utils.findRequiredViewAsType(source, R.id.tv_mirage, "field 'tvMirage'", TextView.class);
    target.seekBrightness = Utils.findRequiredViewAsType(source, R.id.seek_brightness, "field 'seekBrightness'", SeekBar.class);
    target.tvBrightness = Utils.findRequiredViewAsType(source, R.id.tv_brightness_pos, "field 'tvBrightness'", TextView.class);
    target.laySpeed = Utils.findRequiredViewAsType(source, R.id.lay_speed, "field 'laySpeed'", InterceptTouchFrameLayout.class);
    target.seekSpeed = Utils.findRequiredViewAsType(source, R.id.seek_speed, "field 'seekSpeed'", SeekBar.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.design_bottom_sheet = Utils.findRequiredViewAsType(source, R.id.design_bottom_sheet, "field 'design_bottom_sheet'", LinearLayout.class);
    target.rvMirage = Utils.findRequiredViewAsType(source, R.id.rv_mirage, "field 'rvMirage'", RecyclerView.class);
    target.space1 = Utils.findRequiredView(source, R.id.view_space1, "field 'space1'");
    target.space2 = Utils.findRequiredView(source, R.id.view_space2, "field 'space2'");
    target.space3 = Utils.findRequiredView(source, R.id.view_space3, "field 'space3'");
  }

  @Override
  public void unbind() {
    MirageFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the view tree, so the fragment must
    // not use these views after unbind.
    target.layRoot = null;
    target.ivMirage = null;
    target.tvMirage = null;
    target.seekBrightness = null;
    target.tvBrightness = null;
    target.laySpeed = null;
    target.seekSpeed = null;
    target.tvSpeed = null;
    target.design_bottom_sheet = null;
    target.rvMirage = null;
    target.space1 = null;
    target.space2 = null;
    target.space3 = null;
  }
}
