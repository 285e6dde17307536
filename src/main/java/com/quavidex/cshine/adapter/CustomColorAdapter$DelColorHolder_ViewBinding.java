/*
 * Fills the delete-color holder's ivDel image from its item view and clears it again on unbind. A
 * second unbind throws. CustomColorAdapter attaches its click listener to ivDel each time this row
 * is bound.
 */
package com.quavidex.cshine.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;

public class CustomColorAdapter$DelColorHolder_ViewBinding implements Unbinder {
  private CustomColorAdapter.DelColorHolder target;

  @UiThread
  public CustomColorAdapter$DelColorHolder_ViewBinding(CustomColorAdapter.DelColorHolder target,
      View source) {
    this.target = target;

    // Throws if iv_del is missing from the item layout or is not an ImageView.
    target.ivDel = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'ivDel'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomColorAdapter.DelColorHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivDel = null;
  }
}
