/*
 * The only path from the BLE layer to BleManager: two link-state calls keyed by MAC, and one call
 * per scan result.
 */
package com.quavidex.cshine.ble;

import android.bluetooth.BluetoothDevice;

/**
 * What DeviceConnectModel reports to BleManager, always on the main thread.
 */
public interface DeviceStateCallback {

    /**
     * The GATT link is up, the light's service found and its notifications enabled.
     */
    void deviceConnected(String macAddress);

    /**
     * Every link loss, a connect that failed included.
     */
    void deviceDisConnected(String macAddress);

    /**
     * scanRecord holds the raw advertisement bytes, or null when the result carried none.
     */
    void onScanCallback(BluetoothDevice device, int rssi, byte[] scanRecord);
}
