/*
 * Assigns RhythmFragment's three view fields from the given root view by id, and nulls them again
 * on unbind. findRequiredViewAsType throws if an id is missing or its view has the wrong type.
 */
package com.quavidex.cshine.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;
import com.quavidex.cshine.weidge.HSVRingColorView;

public class RhythmFragment_ViewBinding implements Unbinder {
  private RhythmFragment target;

  public RhythmFragment_ViewBinding(RhythmFragment target, View source) {
    this.target = target;

    target.tvTipPermission = Utils.findRequiredViewAsType(source, R.id.tv_tip_permission, "field 'tvTipPermission'", TextView.class);
    target.ringColorView = Utils.findRequiredViewAsType(source, R.id.color_ring_view, "field 'ringColorView'", HSVRingColorView.class);
    target.rvRhythm = Utils.findRequiredViewAsType(source, R.id.rv_rhythm, "field 'rvRhythm'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RhythmFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTipPermission = null;
    target.ringColorView = null;
    target.rvRhythm = null;
  }
}
