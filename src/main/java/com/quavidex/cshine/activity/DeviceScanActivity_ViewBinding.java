/*
 * Attaches DeviceScanActivity's views by looking each one up in a root view and storing it in the
 * activity's fields. Clicks on the connect-all, disconnect and left-header views all go to the
 * activity's single onViewClicked handler through debouncing listeners. The one-argument
 * constructor uses the window's decor view as that root. unbind releases everything once: it
 * clears the fields and detaches the listeners, and a second call throws.
 */
package com.quavidex.cshine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;

public class DeviceScanActivity_ViewBinding implements Unbinder {
    private DeviceScanActivity target;

    /**
     * These views are kept only so unbind can detach their click listeners; lay_left has no field
     * on the activity at all.
     */
    private View viewConnectAllDevice;
    private View viewLayLeft;
    private View viewDisconnectDevice;

    public DeviceScanActivity_ViewBinding(DeviceScanActivity target) {
        // The required lookups in the other constructor throw for any id not yet in the view
        // hierarchy, so this must run after the activity's layout is set.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceScanActivity_ViewBinding(final DeviceScanActivity target, View source) {
        this.target = target;

        View view;
        target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivSearchLoading = Utils.findRequiredViewAsType(source, R.id.iv_search_loading, "field 'ivSearchLoading'", ImageView.class);
        target.rvScanDevice = Utils.findRequiredViewAsType(source, R.id.rv_scan_device, "field 'rvScanDevice'", RecyclerView.class);
        // The description string is used only in the error message when the view is missing or has
        // the wrong type.
        view = Utils.findRequiredView(source, R.id.tv_connect_all_device, "field 'tvConnectDevice' and method 'onViewClicked'");
        target.tvConnectDevice = Utils.castView(view, R.id.tv_connect_all_device, "field 'tvConnectDevice'", TextView.class);
        viewConnectAllDevice = view;
        // The debouncing listener swallows clicks that arrive right after one has been handled, so
        // a rapid double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_disconnect_device, "field 'tvDisconnectDevice' and method 'onViewClicked'");
        target.tvDisconnectDevice = Utils.castView(view, R.id.tv_disconnect_device, "field 'tvDisconnectDevice'", TextView.class);
        viewDisconnectDevice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.laySearching = Utils.findRequiredViewAsType(source, R.id.lay_searching, "field 'laySearching'", LinearLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.lay_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        // Only a click binding is made here; the activity keeps no reference to this view.
        view = Utils.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
        viewLayLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceScanActivity target = this.target;
        // A null target marks the binding as already released, so a repeated unbind fails loudly
        // instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layRoot = null;
        target.tvTitle = null;
        target.ivSearchLoading = null;
        target.rvScanDevice = null;
        target.tvConnectDevice = null;
        target.tvDisconnectDevice = null;
        target.laySearching = null;
        target.refreshLayout = null;

        // Each listener captures the activity, so clearing the listeners drops those references
        // along with the fields above.
        viewConnectAllDevice.setOnClickListener(null);
        viewConnectAllDevice = null;
        viewDisconnectDevice.setOnClickListener(null);
        viewDisconnectDevice = null;
        viewLayLeft.setOnClickListener(null);
        viewLayLeft = null;
    }
}
