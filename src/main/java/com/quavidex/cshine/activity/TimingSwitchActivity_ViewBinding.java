/*
 * Connects the timing-switch screen's root, title and two mark images to the activity's fields. It
 * wires the left header, open row and close row to the one onClick, which tells them apart by view
 * id. unbind nulls those fields and removes all three listeners, and it may run only once.
 */
package com.quavidex.cshine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;

public class TimingSwitchActivity_ViewBinding implements Unbinder {
  /**
   * Cleared to null in unbind; a null value means the binding is already released.
   */
  private TimingSwitchActivity target;

  /**
   * The three stored views exist only so unbind can detach their click listeners.
   */
  private View layLeftView;

  private View rlOpenView;

  private View rlCloseView;

  @UiThread
  public TimingSwitchActivity_ViewBinding(TimingSwitchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimingSwitchActivity_ViewBinding(final TimingSwitchActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type.
    target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgOpen = Utils.findRequiredViewAsType(source, R.id.img_open, "field 'imgOpen'", ImageView.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lay_left, "method 'onClick'");
    layLeftView = view;
    // The debouncing listener drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_open, "method 'onClick'");
    rlOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_close, "method 'onClick'");
    rlCloseView = view;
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
    TimingSwitchActivity target = this.target;
    // Calling unbind twice throws here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.layRoot = null;
    target.tvTitle = null;
    target.imgOpen = null;
    target.imgClose = null;

    layLeftView.setOnClickListener(null);
    layLeftView = null;
    rlOpenView.setOnClickListener(null);
    rlOpenView = null;
    rlCloseView.setOnClickListener(null);
    rlCloseView = null;
  }
}
