/*
 * Fills MainActivity's layout fields from a view tree and sends clicks on the lay_right view to
 * onViewClicked. The two-argument constructor does all the work, and the one-argument form passes
 * the activity's decor view as the source. A required view that is missing or of the wrong type
 * throws during binding. unbind clears the fields and the click listener, and may run only once
 * after binding.
 */
package com.quavidex.cshine.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.quavidex.cshine.R;

/**
 * Binds MainActivity's views and routes the About entry's click to onViewClicked.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View viewLayRight;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the whole window, so the activity's content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", LinearLayout.class);
    target.layLeft = Utils.findRequiredViewAsType(source, R.id.lay_left, "field 'layLeft'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tabMain = Utils.findRequiredViewAsType(source, R.id.tab_main, "field 'tabMain'", TabLayout.class);
    // Looked up as a plain View because only its click is used; the message names the method if
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.lay_right, "method 'onViewClicked'");
    viewLayRight = view;
    // The debouncing listener drops further taps that arrive before the current one has been
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call to unbind hits the throw above.
    this.target = null;

    target.layRoot = null;
    target.layLeft = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tabMain = null;

    viewLayRight.setOnClickListener(null);
    viewLayRight = null;
  }
}
