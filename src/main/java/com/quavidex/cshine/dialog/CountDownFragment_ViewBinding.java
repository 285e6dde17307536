/*
 * Applies CountDownFragment's annotations. The constructor looks up the hour picker, minute picker
 * and switch in the inflated source view and assigns them to the fragment's package-visible
 * fields. It then attaches debouncing click listeners to tv_confirm and img_close, and both call
 * onViewClicked with the tapped view. It keeps both clickable views so unbind can detach them and
 * null every reference it set. It is marked for the UI thread.
 */
package com.quavidex.cshine.dialog;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.weidge.SwitchView;

public class CountDownFragment_ViewBinding implements Unbinder {
    private CountDownFragment target;

    private View tvConfirmView;
    private View imgCloseView;

    @UiThread
    public CountDownFragment_ViewBinding(final CountDownFragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or has the wrong type. The quoted names appear
        // only in that error.
        target.pickerHour = Utils.findRequiredViewAsType(source, R.id.picker_hour, "field 'pickerHour'", NumberPickerView.class);
        target.pickerMinute = Utils.findRequiredViewAsType(source, R.id.picker_minute, "field 'pickerMinute'", NumberPickerView.class);
        target.switchview = Utils.findRequiredViewAsType(source, R.id.switchview, "field 'switchview'", SwitchView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
        tvConfirmView = view;
        // The debouncing listener ignores a repeat click before the next frame, which stops a
        // double tap on confirm from calling onSure twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
        imgCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CountDownFragment target = this.target;
        // A null target means the binding was already cleared, so unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields releases the pickers and switch. Touching them after
        // onDestroy fails with a NullPointerException.
        target.pickerHour = null;
        target.pickerMinute = null;
        target.switchview = null;

        // Detaching the listeners drops the captured fragment reference held by each anonymous
        // class.
        tvConfirmView.setOnClickListener(null);
        tvConfirmView = null;

        imgCloseView.setOnClickListener(null);
        imgCloseView = null;

    }
}
