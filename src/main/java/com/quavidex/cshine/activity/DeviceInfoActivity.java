/*
 * Shows the current BLE device's name with two auto switches, and lets the user rename the device
 * or disconnect it. onCreate looks up the stored DeviceBean by the MAC of BleManager's current
 * device and fills the UI. It then asks BleManager to read the switch states; the reply comes back
 * later as the EventBus message MSG_EVENT_CON_DISCON_ON_OFF, which onEvent uses to set both
 * switches. Toggles are written back through BleManager. When no stored device is found, a
 * placeholder name is shown, and a rename changes only the on-screen text.
 */
package com.quavidex.cshine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.dialog.DeviceDisconnectFragment;
import com.quavidex.cshine.dialog.RenameDeviceFragment;
import com.quavidex.cshine.dialog.ToastDialogFragment;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.manager.GreenDaoManager;
import com.quavidex.cshine.utils.Constants;
import com.quavidex.cshine.weidge.SwitchView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceInfoActivity extends BaseActivity {
    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.sv_on)
    SwitchView svOn;
    @BindView(R.id.sv_off)
    SwitchView svOff;

    /**
     * Null when BleManager has no current device or the database has no record for its MAC. Every
     * use below checks for null or passes it on as is.
     */
    private DeviceBean deviceBean;

    /**
     * Passes no extras; the screen finds its device through BleManager instead.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, DeviceInfoActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_device_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot, false);

        // The null check keeps getDeviceMac from being called on a missing current device.
        if (BleManager.getInstance().getDeviceBean() != null)
            deviceBean = GreenDaoManager.getInstance().queryDevice(BleManager.getInstance().getDeviceBean().getDeviceMac());

        initUI();

        // The answer arrives asynchronously in onEvent; until then both switches show their layout
        // default.
        BleManager.getInstance().readLightAutoSwitch();
    }

    private void initUI() {
        tvTitle.setText(R.string.device_info);
        if (deviceBean == null)
            tvDeviceName.setText(R.string.virtual_device_2);
        else
            tvDeviceName.setText(deviceBean.getDeviceName());
        // The switch's visible state is set at once, without waiting for the device to confirm the
        // write.
        svOn.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                svOn.setOpened(true);
                BleManager.getInstance().writeAutoConnectSwitch(false);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                svOn.setOpened(false);
                BleManager.getInstance().writeAutoConnectSwitch(true);
            }
        });
        // Same pattern as svOn, but writes the auto-disconnect setting.
        svOff.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                svOff.setOpened(true);
                BleManager.getInstance().writeAutoDisconnectedSwitch(false);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                svOff.setOpened(false);
                BleManager.getInstance().writeAutoDisconnectedSwitch(true);
            }
        });
    }

    @OnClick({R.id.lay_left, R.id.tv_device_name, R.id.tv_disconnect_device})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
            case R.id.tv_device_name:
                RenameDeviceFragment fragment = new RenameDeviceFragment();
                Bundle bundle = new Bundle();
                // Seeds the rename dialog with the current name, or the placeholder when there is
                // no stored device.
                bundle.putString(Constants.INTENT_DEVICE_NAME, deviceBean == null ? getString(R.string.virtual_device_2) : deviceBean.getDeviceName());
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(), "");
                fragment.setDoneListener(data -> {
                    // An empty name is rejected and a toast is shown; returning here means nothing
                    // is saved or broadcast.
                    if (checkDeviceName(data))
                        return;
                    tvDeviceName.setText(data);
                    // Only a stored device is renamed in memory and in the database. With the
                    // placeholder, only the label changes.
                    if (deviceBean != null) {
                        deviceBean.setDeviceName(data);
                        GreenDaoManager.getInstance().updateDeviceName(deviceBean.getDeviceMac(), data);
                        // EVENT_UPDATE_DEVICE lets other subscribers refresh the device names they
                        // show.
                        EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_UPDATE_DEVICE));
                    }
                });
                break;
            case R.id.tv_disconnect_device:
                DeviceDisconnectFragment disconnectFragment = new DeviceDisconnectFragment();
                Bundle disconnectBundle = new Bundle();
                // deviceBean may be null here; the dialog then gets a null parcelable and may hand
                // back a null bean.
                disconnectBundle.putParcelable(Constants.INTENT_DEVICE_DETAIL, deviceBean);
                disconnectFragment.setArguments(disconnectBundle);
                disconnectFragment.show(getSupportFragmentManager(), "");
                disconnectFragment.setDoneListener(bean -> {
                    // For a real device, auto-connect is cleared in memory and in the database
                    // before the disconnect request is sent.
                    if (bean != null) {
                        bean.setAutoConnect(false);
                        GreenDaoManager.getInstance().updateDeviceAuto(bean.getDeviceMac(), false);
                        BleManager.getInstance().disconnect(bean.getDeviceMac());
                    }
                    // EVENT_FINISH_ACTIVITY is posted even when the bean is null, and then this
                    // screen closes itself.
                    EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_FINISH_ACTIVITY));
                    finish();
                });
                break;
        }
    }

    /**
     * MAIN thread mode delivers messages on the UI thread, so the switch views can be updated
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(EventBusMessage message) {
        super.onEvent(message);
        switch (message.message) {
            case Constants.MSG_EVENT_CON_DISCON_ON_OFF:
                // For this message the payload is expected to be a Light; any other type throws
                // ClassCastException.
                Light light = (Light) message.value;
                svOn.setOpened(light.isConnectAutoOpenLight());
                svOff.setOpened(light.isDisConnectAutoCloseLight());
                break;
            case Constants.EVENT_DEVICE_DISCONNECTED: // 关闭页面
                finish();
                break;
        }
    }

    @Override
    public boolean finishByDisconnect() {
        return true;
    }

    /**
     * Returns true when the name is rejected (null or empty). The toast's done listener resets the
     * label to the stored name or the placeholder.
     */
    private boolean checkDeviceName(String name) {
        if (TextUtils.isEmpty(name)) {
            ToastDialogFragment fragment = new ToastDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Constants.INTENT_TOAST_TIP, getString(R.string.hint_device_name));
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), "");
            fragment.setDoneListener(() -> {
                if (deviceBean == null)
                    tvDeviceName.setText(R.string.virtual_device_2);
                else
                    tvDeviceName.setText(deviceBean.getDeviceName());
            });
            return true;
        }
        return false;
    }

}
