/*
 * Wires a TimingEditActivity to its layout. The constructor looks up six views by id and stores
 * them in the activity's fields. It then attaches debouncing click listeners to five more views,
 * the delete entry among them, and each of them forwards to the activity's onClick, which tells
 * them apart by id. Every lookup is required, so a missing id or a view of the wrong type makes
 * construction fail. unbind releases all of this once; a second call throws.
 */
package com.quavidex.cshine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.quavidex.cshine.R;

public class TimingEditActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; the null value is how a repeated unbind is
     * detected.
     */
    private TimingEditActivity target;

    /**
     * Each clickable view is held here only so unbind can remove its listener.
     */
    private View viewLayLeft;
    private View viewRlRepeat;
    private View viewRlSwitch;
    private View viewLayRight;
    private View viewTvDeleteTiming;

    /**
     * Searches from the decor view, so ids anywhere in the activity's window can be bound.
     */
    public TimingEditActivity_ViewBinding(TimingEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TimingEditActivity_ViewBinding(final TimingEditActivity target, View source) {
        this.target = target;

        View view;
        target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.mPickerHour = Utils.findRequiredViewAsType(source, R.id.picker_hour, "field 'mPickerHour'", NumberPickerView.class);
        target.mPickerMinute = Utils.findRequiredViewAsType(source, R.id.picker_minute, "field 'mPickerMinute'", NumberPickerView.class);
        target.tvRepeat = Utils.findRequiredViewAsType(source, R.id.tv_repeat, "field 'tvRepeat'", TextView.class);
        target.tvSwitch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tvSwitch'", TextView.class);
        // The description text shows up only in the error raised if the view is missing.
        view = Utils.findRequiredView(source, R.id.lay_left, "method 'onClick'");
        viewLayLeft = view;
        // The debouncing listener drops further clicks until the main thread has handled the first
        // one, so a quick double tap on save or delete reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_repeat, "method 'onClick'");
        viewRlRepeat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_switch, "method 'onClick'");
        viewRlSwitch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_right, "method 'onClick'");
        viewLayRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The delete view is bound only for its click; the activity has no field for it.
        view = Utils.findRequiredView(source, R.id.tv_delete_timing, "method 'onClick'");
        viewTvDeleteTiming = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        TimingEditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else so that a second unbind fails the check above.
        this.target = null;

        target.layRoot = null;
        target.tvTitle = null;
        target.mPickerHour = null;
        target.mPickerMinute = null;
        target.tvRepeat = null;
        target.tvSwitch = null;

        // Detaching the listeners drops the references the anonymous listener classes keep to the
        // activity.
        viewLayLeft.setOnClickListener(null);
        viewLayLeft = null;
        viewRlRepeat.setOnClickListener(null);
        viewRlRepeat = null;
        viewRlSwitch.setOnClickListener(null);
        viewRlSwitch = null;
        viewLayRight.setOnClickListener(null);
        viewLayRight = null;
        viewTvDeleteTiming.setOnClickListener(null);
        viewTvDeleteTiming = null;
    }
}
