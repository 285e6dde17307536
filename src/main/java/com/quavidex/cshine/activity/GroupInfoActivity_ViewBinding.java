/*
 * Wires GroupInfoActivity's twenty view fields and sixteen click targets to its layout, loads the
 * group_bgs array, and undoes the view wiring in unbind. Construction walks every required id in
 * order, filling the fields first and then attaching a debounced listener that forwards to
 * onViewClicked. unbind nulls the same fields and detaches each listener. The binder keeps the
 * screen and the click-target views until unbind, so it belongs to one screen's views.
 */
package com.quavidex.cshine.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;
import com.quavidex.cshine.weidge.CircleImageView;
import com.quavidex.cshine.weidge.SwitchView;

/**
 * Binds GroupInfoActivity's views and the group_bgs array, and routes its sixteen click targets to
 * onViewClicked. unbind() undoes the view bindings.
 */
public class GroupInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set for as long as the binding lasts; null marks a binder that is already unbound.
     */
    private GroupInfoActivity target;

    /**
     * These views are kept only to detach their listeners in unbind, and none of them is also a
     * field of the screen.
     */
    private View layLeftView;
    private View layGroupNameView;
    private View layGroupDevicesView;
    private View layGroupBgView;
    private View rlNoEffectView;
    private View rlRandomView;
    private View rlColorfulView;
    private View tvDeleteGroupView;
    private View vSelectGroupBgView;
    private View vSelectDevicesView;
    private View tvGroupDeviceSaveView;
    private View tvGroupNameSaveView;
    private View vRenameView;
    private View ivGroupBgCloseView;
    private View ivRenameCloseView;
    private View ivSelectDeviceCloseView;

    /**
     * Searches from the decor view, so this works only once the activity's content view is set.
     */
    public GroupInfoActivity_ViewBinding(GroupInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Fields and listeners are applied to target as each lookup succeeds, so a throw part-way
     * through leaves the earlier ones in place.
     */
    public GroupInfoActivity_ViewBinding(final GroupInfoActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the layout lacks the id or the view has the wrong type.
        target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
        target.civGroupBg = Utils.findRequiredViewAsType(source, R.id.civ_group_bg, "field 'civGroupBg'", CircleImageView.class);
        // svOn and svOff use the app's SwitchView, so the layout must declare that class for sv_on
        // and sv_off.
        target.svOn = Utils.findRequiredViewAsType(source, R.id.sv_on, "field 'svOn'", SwitchView.class);
        target.svOff = Utils.findRequiredViewAsType(source, R.id.sv_off, "field 'svOff'", SwitchView.class);
        // The three effect labels, and their three images further down, are bound as fields, while
        // the rows rl_no_effect, rl_random and rl_colorful are click targets whose taps arrive as
        // the row view.
        target.tvNoEffect = Utils.findRequiredViewAsType(source, R.id.tv_no_effect, "field 'tvNoEffect'", TextView.class);
        target.tvRandom = Utils.findRequiredViewAsType(source, R.id.tv_random, "field 'tvRandom'", TextView.class);
        target.tvColorful = Utils.findRequiredViewAsType(source, R.id.tv_colorful, "field 'tvColorful'", TextView.class);
        target.tvAllDevices = Utils.findRequiredViewAsType(source, R.id.tv_all_devices, "field 'tvAllDevices'", TextView.class);
        target.laySelectGroupBgs = Utils.findRequiredViewAsType(source, R.id.lay_select_group_bgs, "field 'laySelectGroupBgs'", LinearLayout.class);
        target.rvGroupBgs = Utils.findRequiredViewAsType(source, R.id.rv_group_bgs, "field 'rvGroupBgs'", RecyclerView.class);
        target.laySelectGroupDevices = Utils.findRequiredViewAsType(source, R.id.lay_select_group_devices, "field 'laySelectGroupDevices'", LinearLayout.class);
        target.rvGroupDevices = Utils.findRequiredViewAsType(source, R.id.rv_group_devices, "field 'rvGroupDevices'", RecyclerView.class);
        target.laySelectGroupName = Utils.findRequiredViewAsType(source, R.id.lay_select_group_name, "field 'laySelectGroupName'", LinearLayout.class);
        target.etGroupName = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'etGroupName'", EditText.class);
        // llSwitch and the three images come after the shared picker fields, so a layout that
        // lacks them still fills everything above before it throws.
        target.llSwitch = Utils.findRequiredViewAsType(source, R.id.ll_switch, "field 'llSwitch'", LinearLayout.class);
        target.imgNoEffect = Utils.findRequiredViewAsType(source, R.id.img_no_effect, "field 'imgNoEffect'", ImageView.class);
        target.imgRandom = Utils.findRequiredViewAsType(source, R.id.img_random, "field 'imgRandom'", ImageView.class);
        target.imgColorful = Utils.findRequiredViewAsType(source, R.id.img_colorful, "field 'imgColorful'", ImageView.class);
        // Every click target goes to onViewClicked, debounced against rapid repeat taps.
        view = Utils.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
        // The view is saved before its listener is set, so unbind can reach it again.
        layLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the tapped view, and onViewClicked sorts the sixteen targets by its id.
                target.onViewClicked(p0);
            }
        });
        // Each following block repeats the same lookup, store and listen steps for one more id.
        view = Utils.findRequiredView(source, R.id.lay_group_name, "method 'onViewClicked'");
        layGroupNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_group_devices, "method 'onViewClicked'");
        layGroupDevicesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_group_bg, "method 'onViewClicked'");
        layGroupBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // This is the first of the three effect rows; each row gets its own listener but the same
        // handler.
        view = Utils.findRequiredView(source, R.id.rl_no_effect, "method 'onViewClicked'");
        rlNoEffectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_random, "method 'onViewClicked'");
        rlRandomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_colorful, "method 'onViewClicked'");
        rlColorfulView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tv_delete_group is a target only in this binder; the edit screen has no such id, and
        // this one has no tv_group_save.
        view = Utils.findRequiredView(source, R.id.tv_delete_group, "method 'onViewClicked'");
        tvDeleteGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // v_select_group_bg, v_select_devices and v_rename have no fields, so the screen meets
        // them only as the clicked view.
        view = Utils.findRequiredView(source, R.id.v_select_group_bg, "method 'onViewClicked'");
        vSelectGroupBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.v_select_devices, "method 'onViewClicked'");
        vSelectDevicesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The two save targets sit between the picker targets and the close targets; the order
        // differs from the edit screen but only affects which missing id throws first.
        view = Utils.findRequiredView(source, R.id.tv_group_device_save, "method 'onViewClicked'");
        tvGroupDeviceSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_group_name_save, "method 'onViewClicked'");
        tvGroupNameSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.v_rename, "method 'onViewClicked'");
        vRenameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The three close targets come last, so a missing one throws after every other listener is
        // attached.
        view = Utils.findRequiredView(source, R.id.iv_group_bg_close, "method 'onViewClicked'");
        ivGroupBgCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_rename_close, "method 'onViewClicked'");
        ivRenameCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_select_device_close, "method 'onViewClicked'");
        ivSelectDeviceCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // The array is read through the source view's context and so follows that context's
        // configuration.
        Context context = source.getContext();
        Resources res = context.getResources();
        // The screen owns this TypedArray from here on; unbind never resets groupBgs.
        target.groupBgs = res.obtainTypedArray(R.array.group_bgs);
    }

    @Override
    public void unbind() {
        // Held in a local so the screen's fields can still be cleared after this.target is nulled.
        GroupInfoActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The same twenty fields set in the constructor are nulled, so any later use of them on
        // the screen throws a NullPointerException.
        target.layRoot = null;
        target.tvTitle = null;
        target.tvGroupName = null;
        target.civGroupBg = null;
        target.svOn = null;
        target.svOff = null;
        target.tvNoEffect = null;
        target.tvRandom = null;
        target.tvColorful = null;
        target.tvAllDevices = null;
        target.laySelectGroupBgs = null;
        target.rvGroupBgs = null;
        target.laySelectGroupDevices = null;
        target.rvGroupDevices = null;
        target.laySelectGroupName = null;
        target.etGroupName = null;
        // llSwitch and the images are cleared as well, so none of the screen's view fields
        // outlives the binding.
        target.llSwitch = null;
        target.imgNoEffect = null;
        target.imgRandom = null;
        target.imgColorful = null;

        // Each listener is removed before its view reference is dropped, so a view kept alive
        // elsewhere no longer forwards taps.
        layLeftView.setOnClickListener(null);
        layLeftView = null;
        layGroupNameView.setOnClickListener(null);
        layGroupNameView = null;
        layGroupDevicesView.setOnClickListener(null);
        layGroupDevicesView = null;
        layGroupBgView.setOnClickListener(null);
        layGroupBgView = null;
        rlNoEffectView.setOnClickListener(null);
        rlNoEffectView = null;
        rlRandomView.setOnClickListener(null);
        rlRandomView = null;
        rlColorfulView.setOnClickListener(null);
        rlColorfulView = null;
        tvDeleteGroupView.setOnClickListener(null);
        tvDeleteGroupView = null;
        vSelectGroupBgView.setOnClickListener(null);
        vSelectGroupBgView = null;
        vSelectDevicesView.setOnClickListener(null);
        vSelectDevicesView = null;
        tvGroupDeviceSaveView.setOnClickListener(null);
        tvGroupDeviceSaveView = null;
        tvGroupNameSaveView.setOnClickListener(null);
        tvGroupNameSaveView = null;
        vRenameView.setOnClickListener(null);
        vRenameView = null;
        ivGroupBgCloseView.setOnClickListener(null);
        ivGroupBgCloseView = null;
        ivRenameCloseView.setOnClickListener(null);
        ivRenameCloseView = null;
        ivSelectDeviceCloseView.setOnClickListener(null);
        // With the last reference gone, the binder holds neither the screen nor any of its views.
        ivSelectDeviceCloseView = null;
    }
}
