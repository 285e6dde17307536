/*
 * Connects a SegmentFragment to the views of its layout. The constructor looks up each view by id,
 * stores it in the fragment's fields, and gives each clickable view a listener that forwards to
 * the fragment's single onViewClicked handler. The clickable views are also kept in this object's
 * own fields, so unbind can later detach their listeners. unbind then clears those references and
 * the fragment's fields, and it may run only once.
 */
package com.quavidex.cshine.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;
import com.quavidex.cshine.weidge.LinearColorView;
import com.quavidex.cshine.weidge.LinearWhiteView;
import com.quavidex.cshine.weidge.SegmentCircle;

public class SegmentFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value here means the bindings were already cleared.
   */
  private SegmentFragment target;

  /**
   * Clickable views are held here as well as in the fragment, because rl_effect, iv_reset and
   * tv_confirm have no fragment field and unbind still has to remove their listeners.
   */
  private View chooseAllView;

  private View colorView;

  private View whiteView;

  private View effectView;

  private View pickView;

  private View meterView;

  private View resetView;

  private View confirmView;

  public SegmentFragment_ViewBinding(final SegmentFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view has the wrong
    // class; the quoted string names the member in that error.
    target.segmentCircle = Utils.findRequiredViewAsType(source, R.id.segmentCircle, "field 'segmentCircle'", SegmentCircle.class);
    View view;
    // The view is found once and then cast, because the same instance both fills tvChooseAll and
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.tv_choose_all, "field 'tvChooseAll' and method 'onViewClicked'");
    target.tvChooseAll = Utils.castView(view, R.id.tv_choose_all, "field 'tvChooseAll'", TextView.class);
    chooseAllView = view;
    // Every listener passes the clicked view to the same onViewClicked, so the fragment tells the
    // buttons apart by the view's id; DebouncingOnClickListener drops a click that comes too soon
    // after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvCustomColor = Utils.findRequiredViewAsType(source, R.id.rv_custom_color, "field 'rvCustomColor'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_color, "field 'tvColor' and method 'onViewClicked'");
    target.tvColor = Utils.castView(view, R.id.tv_color, "field 'tvColor'", TextView.class);
    colorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_white, "field 'tvWhite' and method 'onViewClicked'");
    target.tvWhite = Utils.castView(view, R.id.tv_white, "field 'tvWhite'", TextView.class);
    whiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvEffect is only a field; taps in that area are handled by the rl_effect listener attached
    // below.
    target.tvEffect = Utils.findRequiredViewAsType(source, R.id.tv_effect, "field 'tvEffect'", TextView.class);
    target.linearWhiteView = Utils.findRequiredViewAsType(source, R.id.linearWhiteView, "field 'linearWhiteView'", LinearWhiteView.class);
    target.linearColorView = Utils.findRequiredViewAsType(source, R.id.linearColorView, "field 'linearColorView'", LinearColorView.class);
    view = Utils.findRequiredView(source, R.id.iv_pick, "field 'ivPick' and method 'onViewClicked'");
    target.ivPick = Utils.castView(view, R.id.iv_pick, "field 'ivPick'", ImageView.class);
    pickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_meter, "field 'tvMeter' and method 'onViewClicked'");
    target.tvMeter = Utils.castView(view, R.id.tv_meter, "field 'tvMeter'", TextView.class);
    meterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last three ids are bound only for their clicks, so no fragment field is set for them.
    view = Utils.findRequiredView(source, R.id.rl_effect, "method 'onViewClicked'");
    effectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_reset, "method 'onViewClicked'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SegmentFragment target = this.target;
    // A second unbind fails here rather than calling setOnClickListener on view fields that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields lets the view tree be released while the fragment object
    // itself lives on.
    target.segmentCircle = null;
    target.tvChooseAll = null;
    target.rvCustomColor = null;
    target.tvColor = null;
    target.tvWhite = null;
    target.tvEffect = null;
    target.linearWhiteView = null;
    target.linearColorView = null;
    target.ivPick = null;
    target.tvMeter = null;

    // Removing each listener drops the view's reference to it, and through its captured target, to
    // the fragment.
    chooseAllView.setOnClickListener(null);
    chooseAllView = null;
    colorView.setOnClickListener(null);
    colorView = null;
    whiteView.setOnClickListener(null);
    whiteView = null;
    pickView.setOnClickListener(null);
    pickView = null;
    meterView.setOnClickListener(null);
    meterView = null;
    effectView.setOnClickListener(null);
    effectView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
