/*
 * Connects an AddCustomActivity's views to its fields and sends its clicks to the activity. The
 * constructor looks up each required view in the source tree, casts it into the matching field on
 * the target, and attaches debouncing listeners to the four clickable views. Every one of these
 * listeners forwards to target.onViewClicked. unbind clears the fields and detaches those
 * listeners, and it may run only once per binding.
 */
package com.quavidex.cshine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;

public class AddCustomActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind call hits the IllegalStateException check.
     */
    private AddCustomActivity target;

    /**
     * Kept so unbind can remove listeners, because lay_left and lay_right have no field on the
     * activity through which to reach them.
     */
    private View tvNumClickView;
    private View tvLightBeadClickView;
    private View layLeftClickView;
    private View layRightClickView;

    public AddCustomActivity_ViewBinding(AddCustomActivity activity) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set when this runs.
        this(activity, activity.getWindow().getDecorView());
    }

    public AddCustomActivity_ViewBinding(final AddCustomActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
        View view;
        // findRequiredView throws if the id is absent, and the quoted description appears in that
        // error message.
        view = Utils.findRequiredView(source, R.id.tv_num, "field 'tvNum' and method 'onViewClicked'");
        target.tvNum = Utils.castView(view, R.id.tv_num, "field 'tvNum'", TextView.class);
        tvNumClickView = view;
        // The debouncing listener swallows repeat clicks that arrive in quick succession, so one
        // tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_light_bead, "field 'tvLightBead' and method 'onViewClicked'");
        target.tvLightBead = Utils.castView(view, R.id.tv_light_bead, "field 'tvLightBead'", TextView.class);
        tvLightBeadClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", LinearLayout.class);
        target.lineNum = Utils.findRequiredView(source, R.id.line_num, "field 'lineNum'");
        target.lineBead = Utils.findRequiredView(source, R.id.line_bead, "field 'lineBead'");
        target.layCustomTitle = Utils.findRequiredViewAsType(source, R.id.lay_custom_title, "field 'layCustomTitle'", LinearLayout.class);
        // lay_left and lay_right are bound only for clicks, and the activity receives no field for
        // them.
        view = Utils.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
        layLeftClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_right, "method 'onViewClicked'");
        layRightClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddCustomActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.ivRight = null;
        target.tvNum = null;
        target.tvLightBead = null;
        target.layRoot = null;
        target.lineNum = null;
        target.lineBead = null;
        target.layCustomTitle = null;

        // Detaching each listener drops the anonymous listener's reference to the activity, so the
        // views no longer keep it reachable.
        tvNumClickView.setOnClickListener(null);
        tvNumClickView = null;
        tvLightBeadClickView.setOnClickListener(null);
        tvLightBeadClickView = null;
        layLeftClickView.setOnClickListener(null);
        layLeftClickView = null;
        layRightClickView.setOnClickListener(null);
        layRightClickView = null;
    }
}
