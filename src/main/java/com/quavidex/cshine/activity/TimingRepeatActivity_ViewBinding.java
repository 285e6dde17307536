/*
 * Binds the timing-repeat screen's week list, root layout and title into the activity's fields and
 * sends taps on the left header area to its onClick. unbind clears those fields and detaches the
 * listener. The one-argument constructor searches the window's decor view, so it must run after
 * the content view is set.
 */
package com.quavidex.cshine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;

public class TimingRepeatActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which marks this binding as released.
   */
  private TimingRepeatActivity target;

  /**
   * Kept only so unbind can remove the click listener attached here.
   */
  private View layLeftView;

  @UiThread
  public TimingRepeatActivity_ViewBinding(TimingRepeatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimingRepeatActivity_ViewBinding(final TimingRepeatActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or has another view type, so a layout change fails at
    // bind time.
    target.rvWeek = Utils.findRequiredViewAsType(source, R.id.rv_week, "field 'rvWeek'", RecyclerView.class);
    target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lay_left, "method 'onClick'");
    layLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimingRepeatActivity target = this.target;
    // A second unbind call lands here and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rvWeek = null;
    target.layRoot = null;
    target.tvTitle = null;

    layLeftView.setOnClickListener(null);
    layLeftView = null;
  }
}
