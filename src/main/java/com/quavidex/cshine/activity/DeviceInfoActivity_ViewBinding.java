/*
 * Binds five fields of DeviceInfoActivity to views in its layout and sends clicks on three views
 * to onViewClicked(View). The constructor looks up each id in the given root view, defaulting to
 * the window's decor view, and stores every clickable view in its own field. unbind later uses
 * those fields to remove the click listeners. unbind may run once; after it clears target, a
 * second call throws IllegalStateException.
 */
package com.quavidex.cshine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;
import com.quavidex.cshine.weidge.SwitchView;

public class DeviceInfoActivity_ViewBinding implements Unbinder {
    private DeviceInfoActivity target;

    /**
     * These fields are held only to detach listeners in unbind. lay_left and tv_disconnect_device
     * have no activity field at all.
     */
    private View viewTvDeviceName;
    private View viewLayLeft;
    private View viewTvDisconnectDevice;

    public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeviceInfoActivity_ViewBinding(final DeviceInfoActivity target, View source) {
        this.target = target;

        View view;
        target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // tv_device_name is both a bound field and a click source, so it is found once and then
        // cast to TextView.
        view = Utils.findRequiredView(source, R.id.tv_device_name, "field 'tvDeviceName' and method 'onViewClicked'");
        target.tvDeviceName = Utils.castView(view, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
        viewTvDeviceName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.svOn = Utils.findRequiredViewAsType(source, R.id.sv_on, "field 'svOn'", SwitchView.class);
        target.svOff = Utils.findRequiredViewAsType(source, R.id.sv_off, "field 'svOff'", SwitchView.class);
        // This view is looked up only to attach the click listener; the activity has no field for
        // it.
        view = Utils.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
        viewLayLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_disconnect_device, "method 'onViewClicked'");
        viewTvDisconnectDevice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceInfoActivity target = this.target;
        if(target != null) {
            // Nulled first, so a repeated unbind reaches the throw instead of dereferencing
            // listener fields that are already cleared.
            this.target = null;
            target.layRoot = null;
            target.tvTitle = null;
            target.tvDeviceName = null;
            target.svOn = null;
            target.svOff = null;
            this.viewTvDeviceName.setOnClickListener(null);
            this.viewTvDeviceName = null;
            this.viewLayLeft.setOnClickListener(null);
            this.viewLayLeft = null;
            this.viewTvDisconnectDevice.setOnClickListener(null);
            this.viewTvDisconnectDevice = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
