/*
 * Binds the views of a ColorSettingActivity layout to the activity's fields and sends clicks on
 * six views to its onViewClicked(View). The constructor finds each view by resource id inside the
 * given root view and assigns nine fields. It also keeps its own reference to every clickable
 * view, so unbind can remove those listeners later. unbind clears the fields and the listeners. It
 * must run at most once: it nulls target first, so a second call throws IllegalStateException.
 */
package com.quavidex.cshine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;
import com.google.android.material.tabs.TabLayout;

public class ColorSettingActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; unbind uses that null to detect a repeated call.
     */
    private ColorSettingActivity target;

    /**
     * These references exist only so unbind can detach click listeners. For lay_left, lay_right
     * and tv_timing the activity has no field, so these are the only references to those views.
     */
    private View viewTvCountdown;
    private View viewIvLightSwitch;
    private View viewVClose;
    private View viewLayLeft;
    private View viewLayRight;
    private View viewTvTiming;

    public ColorSettingActivity_ViewBinding(ColorSettingActivity target) {
        // Uses the window's decor view as the root, so every id is searched across the whole
        // window content.
        this(target, target.getWindow().getDecorView());
    }

    public ColorSettingActivity_ViewBinding(final ColorSettingActivity target, View source) {
        this.target = target;

        View view;
        target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", LinearLayout.class);
        // The description string names the field and the method, and appears in the error
        // ButterKnife raises when the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.tv_countdown, "field 'tvCountdown' and method 'onViewClicked'");
        target.tvCountdown = Utils.castView(view, R.id.tv_countdown, "field 'tvCountdown'", TextView.class);
        viewTvCountdown = view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier one is
        // still pending, so a rapid double tap reaches the activity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All six views share this one handler, so the activity must branch on the clicked
                // view's id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_light_switch, "field 'ivLightSwitch' and method 'onViewClicked'");
        target.ivLightSwitch = Utils.castView(view, R.id.iv_light_switch, "field 'ivLightSwitch'", ImageView.class);
        viewIvLightSwitch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.v_close, "field 'vClose' and method 'onViewClicked'");
        // vClose is bound as a plain View, so no cast check is done, unlike the typed fields.
        target.vClose = view;
        viewVClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.layCountdown = Utils.findRequiredViewAsType(source, R.id.lay_countdown, "field 'layCountdown'", RelativeLayout.class);
        target.layTiming = Utils.findRequiredViewAsType(source, R.id.lay_timing, "field 'layTiming'", RelativeLayout.class);
        target.tabMode = Utils.findRequiredViewAsType(source, R.id.tab_mode, "field 'tabMode'", TabLayout.class);
        // This view has no activity field; only its click listener is wired.
        view = Utils.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
        viewLayLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_right, "method 'onViewClicked'");
        viewLayRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_timing, "method 'onViewClicked'");
        viewTvTiming = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Keeps a local copy so the activity's fields can still be cleared after this.target is
        // nulled.
        ColorSettingActivity target = this.target;
        if(target != null) {
            // Cleared before anything else, so a second unbind takes the else branch and throws.
            this.target = null;
            target.layRoot = null;
            target.tvCountdown = null;
            target.ivLightSwitch = null;
            target.ivRight = null;
            target.tvTitle = null;
            target.vClose = null;
            target.layCountdown = null;
            target.layTiming = null;
            target.tabMode = null;
            // Removing each listener drops the views' hold on the anonymous listeners, which
            // capture the activity.
            this.viewTvCountdown.setOnClickListener(null);
            this.viewTvCountdown = null;
            this.viewIvLightSwitch.setOnClickListener(null);
            this.viewIvLightSwitch = null;
            this.viewVClose.setOnClickListener(null);
            this.viewVClose = null;
            this.viewLayLeft.setOnClickListener(null);
            this.viewLayLeft = null;
            this.viewLayRight.setOnClickListener(null);
            this.viewLayRight = null;
            this.viewTvTiming.setOnClickListener(null);
            this.viewTvTiming = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
