/*
 * Keeps a map from MAC to the live BluetoothGatt for each light. connect places a new entry in the
 * map, and the GATT callbacks move each link through service discovery, enabling notifications and
 * the MTU request before deviceConnected is reported. Every callback is posted to the main thread
 * and runs only while its gatt is still the mapped one for that MAC, so callbacks from replaced or
 * closed links are dropped. Writes go to DEVICE_SERVICE's write characteristic. Notifications and
 * injected frames go to Protocol, and write results go to BleManager.
 */
package com.quavidex.cshine.ble;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.quavidex.cshine.R;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.manager.Protocol;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The foreground service that owns the GATT links to the lights. A link is reported connected
 * once the light's service is found and its notifications are on; every notification goes to
 * Protocol. Callbacks are handed to the main thread, where BleManager lives.
 */
public class BleApi extends Service {

    private static final String TAG = BleApi.class.getSimpleName();
    private static final String CHANNEL_ID = "ble";
    private static final int NOTIFICATION_ID = 1;
    /**
     * The size requested in requestMtu. The link may settle on less, and onMtuChanged passes the
     * real value on to BleManager.
     */
    private static final int MTU = 247;
    /**
     * The standard Client Characteristic Configuration descriptor; writing the enable value to it
     * turns on notifications from the light.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Set only after initDeviceCallback has returned, and cleared in onDestroy.
     */
    private static boolean created;

    /**
     * One gatt per MAC. An entry that is removed or replaced makes post discard later callbacks
     * from the old object.
     */
    private final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Protocol protocol = new Protocol();
    private BluetoothAdapter bluetoothAdapter;
    private DeviceStateCallback stateCallback;

    /**
     * True once the service has handed itself to BleManager, so scans may start.
     */
    public static boolean isCreated() {
        return created;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
        // The service goes into the foreground before it registers with BleManager, and created is
        // set last, so isCreated is only true once BleManager holds this service.
        startForeground(NOTIFICATION_ID, buildNotification());
        BleManager.getInstance().initDeviceCallback(this);
        created = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service it recreates it, and onCreate then registers with
        // BleManager again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound, so no binder is offered.
        return null;
    }

    @Override
    public void onDestroy() {
        created = false;
        // Every link is closed without a deviceDisConnected report.
        for (BluetoothGatt gatt : gatts.values()) {
            gatt.close();
        }
        gatts.clear();
        super.onDestroy();
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        // From Android O a notification needs a channel. A low-importance channel is created
        // first; creating it again is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .build();
    }

    public void setDeviceStateCallback(DeviceStateCallback callback) {
        stateCallback = callback;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    /**
     * Starts a GATT connection; false when it can't be tried.
     */
    public boolean connect(String mac) {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        // A previous link to the same light is closed and removed. Its late callbacks then fail
        // the identity check in post.
        BluetoothGatt old = gatts.remove(mac);
        if (old != null) {
            old.close();
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
        // autoConnect is false, so this is a direct connection attempt; TRANSPORT_LE forces LE on
        // dual-mode devices.
        BluetoothGatt gatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) {
            return false;
        }
        gatts.put(mac, gatt);
        return true;
    }

    /**
     * Drops the link, which is then reported disconnected.
     */
    public void disconnect(String mac) {
        // The entry is removed first, so callbacks from the closed gatt are dropped. The loss is
        // reported here instead, exactly once, on the main thread.
        BluetoothGatt gatt = gatts.remove(mac);
        if (gatt == null) {
            return;
        }
        gatt.disconnect();
        gatt.close();
        handler.post(() -> stateCallback.deviceDisConnected(mac));
    }

    /**
     * Writes a frame to the light's write characteristic; the result of the write call.
     */
    public boolean writeDataDirect(String mac, byte[] data) {
        BluetoothGatt gatt = gatts.get(mac);
        if (gatt == null) {
            return false;
        }
        // The service is only present after discovery has finished. Before that, this returns
        // false.
        BluetoothGattService service = gatt.getService(DeviceCommand.DEVICE_SERVICE);
        if (service == null) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(DeviceCommand.CHARACTERISTIC_WRITE_READ);
        if (characteristic == null) {
            return false;
        }
        characteristic.setValue(data);
        // Android runs one GATT operation at a time on a link, so this returns false while an
        // earlier operation is still pending.
        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * Hands a received frame to Protocol as if the light had sent it.
     */
    public void parseData(String mac, byte[] data) {
        protocol.parseData(mac, data);
    }

    /**
     * Runs on the main thread for the link this service still holds for that light.
     */
    private void post(BluetoothGatt gatt, GattAction action) {
        // The address is read on the binder thread, before the work is handed to the main thread.
        String mac = gatt.getDevice().getAddress();
        handler.post(() -> {
            // Example: connect(A) twice closes g1 and maps g2. A late callback from g1 then sees
            // gatts.get(A) == g2 and is ignored.
            if (gatts.get(mac) == gatt) {
                action.run(mac);
            }
        });
    }

    private interface GattAction {
        void run(String mac);
    }

    /**
     * Runs only from posted actions, so the map removal, the close and the report all happen on
     * the main thread.
     */
    private void linkLost(BluetoothGatt gatt, String mac) {
        gatts.remove(mac);
        gatt.close();
        stateCallback.deviceDisConnected(mac);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.i(TAG, "onConnectionStateChange: " + status + " " + newState);
            post(gatt, mac -> {
                // Only a successful connect starts discovery. If discovery cannot start, the link
                // is treated as lost.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!gatt.discoverServices()) {
                        linkLost(gatt, mac);
                    }
                } else if (newState != BluetoothProfile.STATE_CONNECTING) {
                    linkLost(gatt, mac);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            post(gatt, mac -> {
                BluetoothGattService service = gatt.getService(DeviceCommand.DEVICE_SERVICE);
                BluetoothGattCharacteristic notify = service == null ? null
                        : service.getCharacteristic(DeviceCommand.CHARACTERISTIC_NOTIFY);
                // The link fails if discovery failed, the light lacks the notify characteristic,
                // or local notification cannot be enabled.
                if (status != BluetoothGatt.GATT_SUCCESS || notify == null
                        || !gatt.setCharacteristicNotification(notify, true)) {
                    // The link is still up at this point, so it is disconnected before linkLost
                    // closes it.
                    gatt.disconnect();
                    linkLost(gatt, mac);
                    return;
                }
                BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                // Without the descriptor there is nothing to write, so setup skips straight to the
                // MTU step.
                if (descriptor == null) {
                    requestMtu(gatt, mac);
                    return;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (!gatt.writeDescriptor(descriptor)) {
                    gatt.disconnect();
                    linkLost(gatt, mac);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The descriptor write status is not checked; setup always goes on to the MTU request.
            post(gatt, mac -> requestMtu(gatt, mac));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // The status is not checked either; whatever MTU is reported is passed on, and the
            // link is then declared connected.
            post(gatt, mac -> {
                BleManager.getInstance().mtuChangedCallBack(mtu);
                stateCallback.deviceConnected(mac);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The characteristic's value can be overwritten by the next operation before the main
            // thread runs, so a copy is taken now.
            byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            post(gatt, mac -> BleManager.getInstance().writeDataCallback(mac, value));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The value is copied for the same reason, so Protocol sees this notification's bytes
            // and not a later one's.
            byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            post(gatt, mac -> protocol.parseData(mac, value));
        }
    };

    /**
     * A larger MTU lets the longer frames (custom effects) go in one write; the link is reported
     * connected once the MTU is settled, or at once when it can't be asked.
     */
    private void requestMtu(BluetoothGatt gatt, String mac) {
        // When the request starts, deviceConnected waits for onMtuChanged; when it can't start,
        // the link is reported connected at once.
        if (!gatt.requestMtu(MTU)) {
            stateCallback.deviceConnected(mac);
        }
    }
}
