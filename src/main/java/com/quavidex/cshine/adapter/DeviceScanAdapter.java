/*
 * Shows a list of scanned BLE devices with their connection state, and lets the user select
 * several of them and then connect or disconnect the selected set in one call. Each row's text,
 * colour, spinner and check icon follow the DeviceBean state and its selection flag. A row click
 * toggles selection under the rule in getSelectDeviceState, reports the device to the listener,
 * and has the host activity refresh its buttons. connectDevices and disconnectDevices act on the
 * selected devices, clear their selection and refresh the same way. The list starts empty, and
 * callers fill it through getDevices.
 */
package com.quavidex.cshine.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.cshine.R;
import com.quavidex.cshine.activity.DeviceScanActivity;
import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.manager.GreenDaoManager;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class DeviceScanAdapter extends RecyclerView.Adapter<DeviceScanAdapter.ViewHolder> {
    private static final String TAG = DeviceScanAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<DeviceBean> devices;
    private final int colorConnect;
    private final int colorIdle;
    /**
     * One animation object is shared by every row in state 1 or 3, and it is built once in the
     * constructor.
     */
    private final RotateAnimation mRotateAnim;
    private int clickConnect;

    /**
     * The context must be a DeviceScanActivity. The click handler, connectDevices and
     * disconnectDevices cast it to call showConnectButtons.
     */
    public DeviceScanAdapter(Context context) {
        this.mContext = context;
        this.devices = new ArrayList<>();
        this.clickConnect = 0;
        colorConnect = ContextCompat.getColor(this.mContext, R.color.color_3cd4dd);
        colorIdle = ContextCompat.getColor(this.mContext, R.color.color_bcbcbc);
        // The animation turns the icon about its centre at constant speed, one turn per 1000 ms,
        // and repeats without end because the repeat count is -1.
        mRotateAnim = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.setRepeatCount(-1);
        mRotateAnim.setFillAfter(true);
        mRotateAnim.setDuration(1000);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_device_scan, parent, false));


    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The lambda below captures this bean, so a later click acts on the device bound here even
        // if the list shifts.
        DeviceBean device = devices.get(holder.getAdapterPosition());
        // The last row gets the bg_connect_down drawable and a hidden divider. Every other row
        // resets both, because a recycled holder keeps the previous row's settings.
        if (holder.getAdapterPosition() == devices.size() - 1) {
            holder.layItem.setBackground(mContext.getDrawable(R.drawable.bg_connect_down));
            holder.vDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.vDivider.setVisibility(View.VISIBLE);
            holder.layItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_4b3d66));
        }


        holder.tvDeviceName.setText(device.getDeviceName());

        // device states: 0 idle, 1 connecting, 2 connected, 3 disconnecting, 4 idle
        if (device.getDeviceState() == 0) {
            holder.ivDeviceState.setVisibility(View.GONE);
            holder.tvDeviceState.setTextColor(colorIdle);
            holder.tvDeviceState.setText(R.string.connect_idle);
        } else if (device.getDeviceState() == 2) {
            holder.ivDeviceState.setVisibility(View.GONE);
            holder.tvDeviceState.setTextColor(colorConnect);
            holder.tvDeviceState.setText(R.string.connected);
        } else if (device.getDeviceState() == 1) {
            // States 1 and 3 show the spinning icon, while states 0, 2 and 4 hide it.
            holder.ivDeviceState.setImageResource(R.mipmap.connecting);
            holder.ivDeviceState.startAnimation(mRotateAnim);
            holder.ivDeviceState.setVisibility(View.VISIBLE);
            holder.tvDeviceState.setTextColor(colorIdle);
            holder.tvDeviceState.setText(R.string.connecting);
        } else if (device.getDeviceState() == 3) {
            holder.ivDeviceState.setImageResource(R.mipmap.connecting);
            holder.ivDeviceState.startAnimation(mRotateAnim);
            holder.ivDeviceState.setVisibility(View.VISIBLE);
            holder.tvDeviceState.setTextColor(colorIdle);
            holder.tvDeviceState.setText(R.string.disconnecting);
        } else if (device.getDeviceState() == 4) {
            holder.tvDeviceState.setTextColor(colorIdle);
            holder.tvDeviceState.setText(R.string.connect_idle);
            holder.ivDeviceState.setVisibility(View.GONE);
        } else {
            // An unknown state hides the icon but leaves the text and colour from the holder's
            // previous binding.
            holder.ivDeviceState.setVisibility(View.GONE);
        }

        // Selection overrides the state icon: the spinner is stopped and replaced by the check
        // image, whatever the state.
        if (device.isSelected()) {
            holder.ivDeviceState.clearAnimation();
            holder.ivDeviceState.setImageResource(R.mipmap.scan_device_selected);
            holder.ivDeviceState.setVisibility(View.VISIBLE);
        }
        holder.layItem.setOnClickListener(v->{
            // A device in state 1 ignores clicks entirely, so there is no toggle, no listener call
            // and no refresh.
            if(device.getDeviceState() == 1){
               return;
            }
            // A device toggles only if it shares the state of the first selected device. With none
            // selected, any device toggles; with a state 0 or 2 device first, only devices in that
            // same state toggle; with state 3 or 4 first, nothing toggles. Example: if the first
            // selected device is in state 2, clicking a state 0 row leaves it unselected.
            if (getSelectDeviceState() == -1) {
                device.setSelected(!device.isSelected());
            } else if (getSelectDeviceState() == 0) {
                if (device.getDeviceState() == 0) {
                    device.setSelected(!device.isSelected());
                }
            } else if (getSelectDeviceState() == 2) {
                if (device.getDeviceState() == 2) {
                    device.setSelected(!device.isSelected());
                }
            }
            // The listener call and the refresh run even when the selection did not change.
            if (listener != null) {
                listener.onItemClick(device);
            }
            //刷新一下按钮坨
            ((DeviceScanActivity) mContext).showConnectButtons();
            notifyDataSetChanged();
        });
    }

    public void connectDevices() {
        // Emits indexes 0 to size-1, the first at once and then one every 100 ms, and filters them
        // on the main thread. Each selected device is handed to BleManager for auto-connect, moved
        // to state 1 and deselected. Example: with 3 devices the indexes arrive at 0, 100 and 200
        // ms.
        Flowable.intervalRange(0,devices.size(),0,100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).filter(aLong -> devices.get(aLong.intValue()).isSelected())
                .subscribe(aLong -> {DeviceBean bean = devices.get(aLong.intValue());
                BleManager.getInstance().addAutoConnectDevice(bean);bean.setDeviceState(1);bean.setSelected(false);});

        // Fires at size times 100 ms, which is 300 ms for 3 devices, just after the last index
        // above, so the buttons and rows are redrawn once with the new states. With an empty list
        // it fires at once.
        Observable
                .timer(devices.size()*100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    ((DeviceScanActivity) mContext).showConnectButtons();
                    notifyDataSetChanged();
                });
    }

    /**
     * Runs synchronously. Each selected device has its stored auto-connect flag turned off by MAC,
     * is set to state 0 and deselected, and then BleManager disconnects it; one redraw follows the
     * loop.
     */
    public void disconnectDevices() {
        for (DeviceBean device : devices) {
            if (device.isSelected()) {
                GreenDaoManager.getInstance().updateDeviceAuto(device.getDeviceMac(), false);
                device.setDeviceState(0);
                device.setSelected(false);
                BleManager.getInstance().disconnect(device.getDeviceMac());
            }
        }
        ((DeviceScanActivity) mContext).showConnectButtons();
        notifyDataSetChanged();
    }

    /**
     * Returns the state of the first selected device in list order, or -1 when none is selected.
     */
    public int getSelectDeviceState() {
        for (DeviceBean device : devices) {
            if (device.isSelected()) {
                return device.getDeviceState();
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Holds the row views; ButterKnife.bind fills the annotated fields from the inflated
     * item_device_scan layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_device_name)
        TextView tvDeviceName;
        @BindView(R.id.tv_device_state)
        TextView tvDeviceState;
        @BindView(R.id.iv_device_state)
        ImageView ivDeviceState;
        @BindView(R.id.v_divider)
        View vDivider;
        @BindView(R.id.lay_item)
        LinearLayout layItem;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so devices added or changed through it show only
     * after the adapter is notified.
     */
    public ArrayList<DeviceBean> getDevices() {
        return devices;
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(DeviceBean item);

    }
}
