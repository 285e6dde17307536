/*
 * Binds a WeekAdapter.ViewHolder row: the constructor looks up four views by id in the item view
 * through ButterKnife's Utils and stores them on the holder. unbind later sets those same fields
 * back to null. The binding keeps a reference to the holder until unbind runs.
 */
package com.quavidex.cshine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;

/**
 * Fills a day row's fields from its item view. A missing view or one of the wrong type throws.
 */
public class WeekAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WeekAdapter.ViewHolder target;

  public WeekAdapter$ViewHolder_ViewBinding(WeekAdapter.ViewHolder target, View source) {
    this.target = target;

    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgSelect = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'imgSelect'", ImageView.class);
    // line is looked up as a plain View, so no type check is made for it.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  public void unbind() {
    WeekAdapter.ViewHolder target = this.target;
    // unbind may run once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so a later unbind reaches the null check and throws
    // instead of running again.
    this.target = null;

    target.rlRoot = null;
    target.tvTitle = null;
    target.imgSelect = null;
    target.line = null;
  }
}
