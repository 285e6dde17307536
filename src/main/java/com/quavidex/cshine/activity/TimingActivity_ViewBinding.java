/*
 * Connects TimingActivity's root layout, title, empty-state label, timer list and add button to
 * its fields. Clicks on the add button and the left header area go to its onViewClicked through
 * listeners that filter rapid repeat clicks. Every view is required, and unbind clears every
 * field, detaches both listeners and throws on a second call.
 */
package com.quavidex.cshine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;
import com.swipe.SwipeMenuRecyclerView;

public class TimingActivity_ViewBinding implements Unbinder {
  private TimingActivity target;

  private View viewTvAddTiming;

  private View viewLayLeft;

  public TimingActivity_ViewBinding(TimingActivity target) {
    // The decor view is the lookup root, so this must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public TimingActivity_ViewBinding(final TimingActivity target, View source) {
    this.target = target;

    View view;
    target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvNoTiming = Utils.findRequiredViewAsType(source, R.id.tv_empty_timing, "field 'tvNoTiming'", TextView.class);
    target.rvTiming = Utils.findRequiredViewAsType(source, R.id.rv_timing, "field 'rvTiming'", SwipeMenuRecyclerView.class);
    // The add button is both a field and a click target, so it is looked up once and then cast,
    // which throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_add_timing, "field 'tvAddTiming' and method 'onViewClicked'");
    target.tvAddTiming = Utils.castView(view, R.id.tv_add_timing, "field 'tvAddTiming'", TextView.class);
    viewTvAddTiming = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
    viewLayLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TimingActivity target = this.target;
    // Target is nulled before the fields, so only the first unbind gets past this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layRoot = null;
    target.tvTitle = null;
    target.tvNoTiming = null;
    target.rvTiming = null;
    target.tvAddTiming = null;

    // The two stored views exist only so their listeners can be removed here.
    viewTvAddTiming.setOnClickListener(null);
    viewTvAddTiming = null;
    viewLayLeft.setOnClickListener(null);
    viewLayLeft = null;
  }
}
