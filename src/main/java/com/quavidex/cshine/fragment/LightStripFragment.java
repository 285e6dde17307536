/*
 * Shows the BLE devices that BleManager reports as connected, and switches between an empty
 * placeholder and the device list. initAllMembersData builds the list and its adapter, then
 * initDeviceData copies the connected devices into the fragment's own list and gives it to the
 * adapter. Event-bus messages either just redraw the rows or reload the whole list, and each call
 * to onShowFragment reloads it too. Tapping a device makes it BleManager's command target before
 * the colour screen opens, and the header buttons open scanning or set up a virtual device.
 */
package com.quavidex.cshine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.cshine.R;
import com.quavidex.cshine.activity.ColorSettingActivity;
import com.quavidex.cshine.activity.DeviceScanActivity;
import com.quavidex.cshine.adapter.DeviceAdapter;
import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.utils.Constants;

import java.util.ArrayList;

public class LightStripFragment extends BaseFragment  {

    private static final String TAG = LightStripFragment.class.getSimpleName();
    @BindView(R.id.rv_light_strip)
    ListView rvLightStrip;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.fl_device)
    FrameLayout flDevice;

    /**
     * The fragment owns this list and passes the same instance to the adapter; each reload clears
     * and refills it rather than replacing it.
     */
    private ArrayList<DeviceBean> devices = new ArrayList<>();
    private DeviceAdapter mDeviceAdapter;

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // initUI must run first, because initDeviceData calls setData on mDeviceAdapter, which
        // initUI creates.
        initUI();
        initDeviceData();
    }

    private void initUI() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The header is inflated with no parent, then added before setAdapter, so the list holds
        // it as its first row from the start.
        View headView = getLayoutInflater().inflate(R.layout.item_headview, null);
        rvLightStrip.addHeaderView(headView);
        mDeviceAdapter = new DeviceAdapter(getActivity());
        rvLightStrip.setAdapter(mDeviceAdapter);
        // The tapped device is registered in BleManager before ColorSettingActivity starts, so
        // that screen sends its commands to this device.
        mDeviceAdapter.setListener(bean -> {
            BleManager.getInstance().initCmdDevice(bean);
            Intent intent = new Intent(mContext, ColorSettingActivity.class);
            startActivity(intent);
        });
    }


    /**
     * Rebuilds the list from BleManager's current snapshot and flips visibility by count: with 0
     * devices llEmpty is VISIBLE and flDevice GONE; with 2 devices it is the reverse.
     */
    private void initDeviceData() {

        ArrayList<DeviceBean> connectedDevices = BleManager.getInstance().getConnectedDevices();
        devices.clear();
        devices.addAll(connectedDevices);
        mDeviceAdapter.setData(devices);

        llEmpty.setVisibility(devices.size() == 0 ? View.VISIBLE : View.GONE);
        flDevice.setVisibility(devices.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_light_strip;
    }


    /**
     * tv_no and img_add share the scan branch; lay_virtual_device first prepares a virtual device
     * in BleManager and then opens the colour settings.
     */
    @OnClick({R.id.img_add, R.id.tv_no,R.id.lay_virtual_device})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_no:
            case R.id.img_add:
                Intent intent = new Intent(mContext, DeviceScanActivity.class);
                startActivity(intent);
                break;
            case R.id.lay_virtual_device:
                BleManager.getInstance().initVirtualDevice();
                Intent intentVirtual = new Intent(mContext, ColorSettingActivity.class);
                startActivity(intentVirtual);
                break;
        }
    }

    /**
     * UI and light-status messages only redraw the rows, since the set of devices is unchanged;
     * device update, connect and disconnect messages rebuild the list. Any other message is
     * ignored.
     */
    @Override
    public void getEventBus(EventBusMessage message) {
        switch (message.message) {
            case Constants.EVENT_MAIN_UPDATE_UI:
            case Constants.MSG_EVENT_LIGHT_STATUS:
                mDeviceAdapter.notifyDataSetChanged();
                break;
            case Constants.EVENT_UPDATE_DEVICE:
            case Constants.EVENT_DEVICE_CONNECTED:
            case Constants.EVENT_DEVICE_DISCONNECTED:
                initDeviceData();
                break;
        }
    }

    /**
     * The list is reloaded on every call, whether show is true or false.
     */
    @Override
    protected void onShowFragment(boolean show) {
        super.onShowFragment(show);
        initDeviceData();
    }

    private void logShow(String value) {
        Log.e(TAG, value);
    }


}
