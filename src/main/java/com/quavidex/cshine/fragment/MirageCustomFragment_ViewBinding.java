/*
 * Looks up each view that MirageCustomFragment uses in the inflated source view and stores it in
 * the fragment's fields. It also wires the four custom slot layouts and the edit button to the
 * fragment's single onClick handler. The constructor does all the binding at once. unbind later
 * clears every field, detaches each click listener and may run only once per instance. The
 * bound*View fields exist so unbind can reach the clickable views again, since the edit button has
 * no field on the fragment.
 */
package com.quavidex.cshine.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;
import com.quavidex.cshine.weidge.BigMirageView;
import com.quavidex.cshine.weidge.InterceptTouchFrameLayout;
import com.quavidex.cshine.weidge.SmallMirageView;

public class MirageCustomFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a second unbind call is detected.
   */
  private MirageCustomFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the other three slot fields below
   * serve the same purpose.
   */
  private View boundLayCustom1View;

  private View boundLayCustom2View;

  private View boundLayCustom3View;

  private View boundLayCustom4View;

  /**
   * The edit button is bound only for its click, so this is the one reference to it that unbind
   * can use.
   */
  private View boundEditMirageView;

  public MirageCustomFragment_ViewBinding(MirageCustomFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source, and the typed variants also
    // throw if the view is of another class, so a layout change shows up as a failure at bind time
    // rather than a null field later.
    target.ivMirage = Utils.findRequiredViewAsType(source, R.id.iv_mirage, "field 'ivMirage'", BigMirageView.class);
    target.tvMirage = Utils.findRequiredViewAsType(source, R.id.tv_mirage, "field 'tvMirage'", TextView.class);
    target.ivCustom1 = Utils.findRequiredViewAsType(source, R.id.iv_custom1, "field 'ivCustom1'", SmallMirageView.class);
    target.ivCustom2 = Utils.findRequiredViewAsType(source, R.id.iv_custom2, "field 'ivCustom2'", SmallMirageView.class);
    target.ivCustom3 = Utils.findRequiredViewAsType(source, R.id.iv_custom3, "field 'ivCustom3'", SmallMirageView.class);
    target.ivCustom4 = Utils.findRequiredViewAsType(source, R.id.iv_custom4, "field 'ivCustom4'", SmallMirageView.class);
    // The same View is both stored as a field and given a listener, so it is found once and then
    // cast; the description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.lay_custom1, "field 'layCustom1' and method 'onClick'");
    target.layCustom1 = Utils.castView(view, R.id.lay_custom1, "field 'layCustom1'", FrameLayout.class);
    boundLayCustom1View = view;
    // All four slots and the edit button forward to the same target.onClick, which must tell them
    // apart by the clicked view; the debouncing listener drops further clicks until the main
    // thread re-enables it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_custom2, "field 'layCustom2' and method 'onClick'");
    target.layCustom2 = Utils.castView(view, R.id.lay_custom2, "field 'layCustom2'", FrameLayout.class);
    boundLayCustom2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_custom3, "field 'layCustom3' and method 'onClick'");
    target.layCustom3 = Utils.castView(view, R.id.lay_custom3, "field 'layCustom3'", FrameLayout.class);
    boundLayCustom3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_custom4, "field 'layCustom4' and method 'onClick'");
    target.layCustom4 = Utils.castView(view, R.id.lay_custom4, "field 'layCustom4'", FrameLayout.class);
    boundLayCustom4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.seekBrightness = Utils.findRequiredViewAsType(source, R.id.seek_brightness, "field 'seekBrightness'", SeekBar.class);
    target.tvBrightness = Utils.findRequiredViewAsType(source, R.id.tv_brightness_pos, "field 'tvBrightness'", TextView.class);
    target.laySpeed = Utils.findRequiredViewAsType(source, R.id.lay_speed, "field 'laySpeed'", InterceptTouchFrameLayout.class);
    target.seekSpeed = Utils.findRequiredViewAsType(source, R.id.seek_speed, "field 'seekSpeed'", SeekBar.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.layCustom = Utils.findRequiredViewAsType(source, R.id.lay_custom, "field 'layCustom'", LinearLayout.class);
    target.layCustomEmpty = Utils.findRequiredViewAsType(source, R.id.lay_custom_empty, "field 'layCustomEmpty'", LinearLayout.class);
    // The spacers are plain View fields, so no cast is needed.
    target.space1 = Utils.findRequiredView(source, R.id.view_space1, "field 'space1'");
    target.space2 = Utils.findRequiredView(source, R.id.view_space2, "field 'space2'");
    view = Utils.findRequiredView(source, R.id.iv_edit_mirage, "method 'onClick'");
    boundEditMirageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MirageCustomFragment target = this.target;
    // Guards against a second unbind, which would otherwise dereference the bound views already
    // cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMirage = null;
    target.tvMirage = null;
    target.ivCustom1 = null;
    target.ivCustom2 = null;
    target.ivCustom3 = null;
    target.ivCustom4 = null;
    target.layCustom1 = null;
    target.layCustom2 = null;
    target.layCustom3 = null;
    target.layCustom4 = null;
    target.seekBrightness = null;
    target.tvBrightness = null;
    target.laySpeed = null;
    target.seekSpeed = null;
    target.tvSpeed = null;
    target.layCustom = null;
    target.layCustomEmpty = null;
    target.space1 = null;
    target.space2 = null;

    // Listeners are removed as well as fields cleared, because each anonymous listener holds the
    // fragment and would keep it reachable through the views.
    boundLayCustom1View.setOnClickListener(null);
    boundLayCustom1View = null;
    boundLayCustom2View.setOnClickListener(null);
    boundLayCustom2View = null;
    boundLayCustom3View.setOnClickListener(null);
    boundLayCustom3View = null;
    boundLayCustom4View.setOnClickListener(null);
    boundLayCustom4View = null;
    boundEditMirageView.setOnClickListener(null);
    boundEditMirageView = null;
  }
}
