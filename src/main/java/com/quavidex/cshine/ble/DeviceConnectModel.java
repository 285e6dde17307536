package com.quavidex.cshine.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

/**
 * Scanning, and connecting through BleApi, for BleManager: results and link changes go to its
 * DeviceStateCallback.
 */
public class DeviceConnectModel {

    private final BleApi bleApi;
    private final DeviceStateCallback callback;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            callback.onScanCallback(result.getDevice(), result.getRssi(),
                    result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
        }
    };

    public DeviceConnectModel(BleApi bleApi, DeviceStateCallback callback) {
        this.bleApi = bleApi;
        this.callback = callback;
        bleApi.setDeviceStateCallback(callback);
    }

    /**
     * Does nothing while Bluetooth is off or a scan runs.
     */
    public void startScan() {
        BluetoothAdapter adapter = bleApi.getBluetoothAdapter();
        if (scanner != null || adapter == null || !adapter.isEnabled()) {
            return;
        }
        BluetoothLeScanner leScanner = adapter.getBluetoothLeScanner();
        if (leScanner == null) {
            return;
        }
        leScanner.startScan(scanCallback);
        scanner = leScanner;
    }

    public void stopScan() {
        if (scanner == null) {
            return;
        }
        BluetoothAdapter adapter = bleApi.getBluetoothAdapter();
        if (adapter != null && adapter.isEnabled()) {
            scanner.stopScan(scanCallback);
        }
        scanner = null;
    }

    /**
     * False when the connection can't be tried (Bluetooth off, bad address).
     */
    public boolean connectDevice(String mac) {
        return bleApi.connect(mac);
    }

    /**
     * Ends in DeviceStateCallback.deviceDisConnected when there was a link.
     */
    public void disconnectDevice(String mac) {
        bleApi.disconnect(mac);
    }
}
