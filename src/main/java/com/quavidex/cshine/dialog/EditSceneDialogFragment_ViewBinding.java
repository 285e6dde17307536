/*
 * Wires the edit-scene sheet's views to its fields. The constructor finds each required view in
 * the inflated layout, stores typed references in the fragment's fields and routes clicks on the
 * two tabs, close, reset and confirm to its onClick. unbind reverses this and clears the fields
 * and listeners. It also keeps references to the clickable views so their listeners can be
 * removed.
 */
package com.quavidex.cshine.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;
import com.quavidex.cshine.weidge.LinearColorView;
import com.quavidex.cshine.weidge.LinearWhiteView;

public class EditSceneDialogFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private EditSceneDialogFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View tvColorView;

  private View tvWhiteView;

  private View ivCloseView;

  private View btnResetView;

  private View btnConfirmView;

  @UiThread
  public EditSceneDialogFragment_ViewBinding(EditSceneDialogFragment target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of the wrong type, raises an error that names the field from the
    // given description.
    target.rvSceneColor = Utils.findRequiredViewAsType(source, R.id.rv_scene_color, "field 'rvSceneColor'", RecyclerView.class);
    target.linearColorView = Utils.findRequiredViewAsType(source, R.id.linearColorView, "field 'linearColorView'", LinearColorView.class);
    target.linearWhiteView = Utils.findRequiredViewAsType(source, R.id.linearWhiteView, "field 'linearWhiteView'", LinearWhiteView.class);
    target.layTypeColor = Utils.findRequiredViewAsType(source, R.id.lay_type_color, "field 'layTypeColor'", LinearLayout.class);
    // Looked up once and used both for the tvColor field and for the click route.
    view = Utils.findRequiredView(source, R.id.tv_color, "field 'tvColor' and method 'onClick'");
    target.tvColor = Utils.castView(view, R.id.tv_color, "field 'tvColor'", TextView.class);
    tvColorView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before passing the view to
    // onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_white, "field 'tvWhite' and method 'onClick'");
    target.tvWhite = Utils.castView(view, R.id.tv_white, "field 'tvWhite'", TextView.class);
    tvWhiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Close, reset and confirm have click handlers only and no fields.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'onClick'");
    btnResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditSceneDialogFragment target = this.target;
    // A second call throws, which is why the fragment nulls its Unbinder after use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSceneColor = null;
    target.linearColorView = null;
    target.linearWhiteView = null;
    target.layTypeColor = null;
    target.tvColor = null;
    target.tvWhite = null;

    // Listeners are removed so the views no longer point back to the fragment.
    tvColorView.setOnClickListener(null);
    tvColorView = null;
    tvWhiteView.setOnClickListener(null);
    tvWhiteView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    btnResetView.setOnClickListener(null);
    btnResetView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
