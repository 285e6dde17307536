/*
 * Applies DeleteMirageFragment's annotations. The constructor finds the required tip TextView and
 * assigns it to the fragment. It then hooks tv_cancel and tv_done to onViewClicked through
 * debouncing listeners. It keeps those two views so unbind can remove their listeners, and it
 * nulls the fragment field. Clearing the target first makes a second unbind throw.
 */
package com.quavidex.cshine.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;

public class DeleteMirageFragment_ViewBinding implements Unbinder {
    private DeleteMirageFragment target;

    private View tvCancelView;
    private View tvDoneView;

    @UiThread
    public DeleteMirageFragment_ViewBinding(final DeleteMirageFragment target, View source) {
        this.target = target;

        // The lookup throws if tv_tip_delete is absent or of another type. The quoted text is only
        // for the error message.
        target.tvTipDelete = Utils.findRequiredViewAsType(source, R.id.tv_tip_delete, "field 'tvTipDelete'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        tvCancelView = view;
        // The debouncing listener ignores a repeat click before the next frame, so one double tap
        // confirms only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_done, "method 'onViewClicked'");
        tvDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DeleteMirageFragment target = this.target;
        // The null check guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTipDelete = null;

        // Detaching the listeners drops the anonymous classes that hold the final target, so the
        // views stop referencing the fragment.
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;

        tvDoneView.setOnClickListener(null);
        tvDoneView = null;

    }
}
