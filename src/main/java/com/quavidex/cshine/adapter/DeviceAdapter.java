/*
 * A ListView adapter for the device tab. setData swaps in a new list and redraws. getView inflates
 * an item_device row only when there is no recycled row to reuse, then fills it. Each row's on/off
 * text and colour come from the Light that BleManager returns for the row's MAC at draw time. A
 * tap hands the row's DeviceBean to the listener, if one is set.
 */
package com.quavidex.cshine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.manager.BleManager;

import java.util.ArrayList;

/**
 * Rows of the device tab: each connected light's name and whether it is on, read from
 * BleManager's state of that light on every redraw.
 */
public class DeviceAdapter extends BaseAdapter {
    private FragmentActivity mContext;
    /**
     * Starts empty, so getCount is 0 until setData is called.
     */
    private ArrayList<DeviceBean> devices = new ArrayList<>();
    private OnItemClickListener listener;

    public DeviceAdapter(FragmentActivity context) {
        this.mContext = context;
    }

    public void setData(ArrayList<DeviceBean> devices) {
        // The list is kept by reference. Later changes to it appear only after another
        // notifyDataSetChanged.
        this.devices = devices;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public DeviceBean getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Without a holder, the child views are looked up again on
        // every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device, parent, false);
        }
        DeviceBean device = devices.get(position);
        // The light state is read when the row is drawn, so the list must be redrawn to show a
        // change in a light's state.
        Light light = BleManager.getInstance().getLight(device.getDeviceMac());
        TextView tvName = convertView.findViewById(R.id.tv_device_name);
        TextView tvState = convertView.findViewById(R.id.tv_device_state);
        tvName.setText(device.getDeviceName());
        tvState.setText(light.isOnOff() ? R.string.light_on : R.string.light_off);
        tvState.setTextColor(ContextCompat.getColor(mContext, light.isOnOff() ? R.color.color_3cd4dd : R.color.color_bcbcbc));
        // The listener is replaced on every bind, so a recycled row reports the device it shows
        // now and not the one it was first built for.
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(device);
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(DeviceBean device);
    }
}
