/*
 * Lets the user pick a group's devices from a RecyclerView list. setDevices replaces the list and
 * clears every pick. setSelectedDevice rebuilds the picks from a comma-joined MAC string.
 * getSelectedByMac returns the live map, so callers see picks made by later taps. A tap toggles a
 * device, except that a new pick when MAX_DEVICES are already picked leaves the map as it is and
 * is reported to the listener.
 */
package com.quavidex.cshine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The group member picker: one row per device, tapped to pick or drop it. The picks are kept by
 * MAC in list order; a pick past MAX_DEVICES is refused and reported to the listener.
 */
public class GroupDeviceAdapter extends RecyclerView.Adapter<GroupDeviceAdapter.ViewHolder> {
    public static final int MAX_DEVICES = 6;
    private Context mContext;
    private ArrayList<DeviceBean> devices = new ArrayList<>();
    /**
     * Holds one entry per device MAC in the order of the devices list. A true value means the
     * device is picked.
     */
    private LinkedHashMap<String, Boolean> selectedByMac = new LinkedHashMap<>();
    private OnAddDeviceListener listener;

    public GroupDeviceAdapter(Context context) {
        this.mContext = context;
    }

    public void setDevices(ArrayList<DeviceBean> devices) {
        this.devices = devices;
        // An empty string splits to a single empty token that matches no device MAC, so every
        // device starts unpicked.
        setSelectedDevice("");
    }

    /**
     * Picks exactly the devices whose MACs are in the comma-joined list.
     */
    public void setSelectedDevice(String macs) {
        // For example, "A,B" picks devices A and B. A MAC in the string that no device has is
        // dropped, because entries are made only for devices. Matching is exact, so "A, B" does
        // not pick B.
        List<String> selected = Arrays.asList(macs.split(","));
        // Clearing first drops the MACs of devices that are no longer in the list. The MAX_DEVICES
        // cap is not applied here, only on taps.
        selectedByMac.clear();
        for (DeviceBean device : devices) {
            selectedByMac.put(device.getDeviceMac(), selected.contains(device.getDeviceMac()));
        }
        notifyDataSetChanged();
    }

    public Map<String, Boolean> getSelectedByMac() {
        return selectedByMac;
    }

    public void setListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceBean device = devices.get(position);
        // A MAC with no entry counts as unpicked.
        boolean selected = Boolean.TRUE.equals(selectedByMac.get(device.getDeviceMac()));
        holder.tvDeviceName.setText(device.getDeviceName());
        holder.ivDeviceSelect.setSelected(selected);
        holder.itemView.setOnClickListener(v -> {
            String mac = device.getDeviceMac();
            // Worked out from the map when the tap happens, so it includes taps made since this
            // row was bound.
            boolean pick = !Boolean.TRUE.equals(selectedByMac.get(mac));
            // For example, with six devices picked, a seventh pick returns here and nothing
            // changes. Dropping a device is never refused.
            if (pick && selectedCount() >= MAX_DEVICES) {
                if (listener != null) {
                    listener.onAddDevice(device);
                }
                return;
            }
            selectedByMac.put(mac, pick);
            // A full refresh redraws every row's pick state.
            notifyDataSetChanged();
        });
    }

    /**
     * Counts the true values, so it walks the whole map on every pick.
     */
    private int selectedCount() {
        int count = 0;
        for (Boolean selected : selectedByMac.values()) {
            if (selected) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDeviceName;
        ImageView ivDeviceSelect;

        ViewHolder(View view) {
            super(view);
            tvDeviceName = view.findViewById(R.id.tv_device_name);
            ivDeviceSelect = view.findViewById(R.id.iv_device_select);
        }
    }

    public interface OnAddDeviceListener {
        void onAddDevice(DeviceBean device);
    }
}
