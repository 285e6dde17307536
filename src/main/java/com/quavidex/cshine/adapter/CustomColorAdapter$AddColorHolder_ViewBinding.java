/*
 * Fills the add-color holder's ivAdd image from its item view and clears it again on unbind. A
 * second unbind throws. CustomColorAdapter attaches its click listener to ivAdd each time this row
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

public class CustomColorAdapter$AddColorHolder_ViewBinding implements Unbinder {
  private CustomColorAdapter.AddColorHolder target;

  @UiThread
  public CustomColorAdapter$AddColorHolder_ViewBinding(CustomColorAdapter.AddColorHolder target,
      View source) {
    this.target = target;

    // Throws if iv_add is missing from the item layout or is not an ImageView.
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomColorAdapter.AddColorHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivAdd = null;
  }
}
