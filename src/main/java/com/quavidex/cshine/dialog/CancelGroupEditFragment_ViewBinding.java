/*
 * Does at run time what the annotations on CancelGroupEditFragment declare. The constructor finds
 * the required views in the inflated source view, assigns tvCancelTip, and routes taps on
 * tv_cancel and tv_done to onViewClicked through debouncing listeners. It keeps both clickable
 * views so unbind can detach them and null every reference it set. It is marked for the UI thread.
 */
package com.quavidex.cshine.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;

public class CancelGroupEditFragment_ViewBinding implements Unbinder {
    private CancelGroupEditFragment target;

    private View tvCancelView;
    private View tvDoneView;

    @UiThread
    public CancelGroupEditFragment_ViewBinding(final CancelGroupEditFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not a TextView. The
        // quoted field name is only used in that error message.
        target.tvCancelTip = Utils.findRequiredViewAsType(source, R.id.tv_cancel_tip, "field 'tvCancelTip'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        tvCancelView = view;
        // ButterKnife's debouncing listener ignores a second click delivered before the next
        // frame, so a double tap reaches onViewClicked once.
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
        CancelGroupEditFragment target = this.target;
        // A null target marks the binding as already cleared, so a repeated unbind fails fast
        // instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCancelTip = null;

        // Removing the listeners drops the anonymous classes that capture the final target, so the
        // views no longer reference the fragment.
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;

        tvDoneView.setOnClickListener(null);
        tvDoneView = null;

    }
}
