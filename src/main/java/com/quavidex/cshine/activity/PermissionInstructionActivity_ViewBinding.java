/*
 * Binds PermissionInstructionActivity's root layout and agreement text view to its fields. Clicks
 * on the agree and disagree buttons go to its onViewClicked through listeners that filter rapid
 * repeat clicks. The constructor does every lookup at once and throws if a required view is
 * missing, and unbind reverses the binding and may run only once.
 */
package com.quavidex.cshine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;

public class PermissionInstructionActivity_ViewBinding implements Unbinder {
  private PermissionInstructionActivity target;

  private View viewBtnAgree;

  private View viewBtnDisagree;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set.
   */
  public PermissionInstructionActivity_ViewBinding(PermissionInstructionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PermissionInstructionActivity_ViewBinding(final PermissionInstructionActivity target,
      View source) {
    this.target = target;

    View view;
    target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", LinearLayout.class);
    target.tvReadandagree = Utils.findRequiredViewAsType(source, R.id.tv_readandagree, "field 'tvReadandagree'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_agree, "method 'onViewClicked'");
    viewBtnAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_disagree, "method 'onViewClicked'");
    viewBtnDisagree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PermissionInstructionActivity target = this.target;
    // Nulling target before the fields are cleared makes a second unbind fail here instead of
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layRoot = null;
    target.tvReadandagree = null;

    // The button views are kept in this binder only so their listeners can be detached here.
    viewBtnAgree.setOnClickListener(null);
    viewBtnAgree = null;
    viewBtnDisagree.setOnClickListener(null);
    viewBtnDisagree = null;
  }
}
