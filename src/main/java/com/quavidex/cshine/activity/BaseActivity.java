/*
 * Shared base for screens. It inflates the subclass's layout, binds its views and subscribes to
 * the event bus for the screen's lifetime, so that a disconnect event can close screens tied to
 * that light. It also runs the Bluetooth start-up chain: permissions, then the adapter switched
 * on, then a wait for BleApi. Each system callback re-enters initBle until a scan can start.
 */
package com.quavidex.cshine.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.ble.BleApi;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.utils.Constants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    /**
     * Layout resource to inflate; ButterKnife binds against it right after, so it must contain
     * every bound id.
     */
    protected abstract int getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        mContext = this;
        // Registered here and unregistered in onDestroy, so the bus does not keep a destroyed
        // screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Keeps the screen's content clear of the status bar. Safe to call again on the same root.
     */
    protected void initTitle(ViewGroup root, boolean fullScreen) {
        // The tag marks a root that is already padded, so a second call does not add the status
        // bar height twice.
        if (root == null || fullScreen || root.getTag() != null) {
            return;
        }
        int top = 0;
        // If the platform dimension is missing, id is 0 and top stays 0, so the padding is
        // unchanged apart from the tag.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            top = getResources().getDimensionPixelSize(id);
        }
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + top, root.getPaddingRight(), root.getPaddingBottom());
        root.setTag(top);
    }

    /**
     * A screen that belongs to one light returns true to close when that light disconnects.
     */
    public boolean finishByDisconnect() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage message) {
        // A screen closes only when it opts in through finishByDisconnect and the disconnected
        // device is among BleManager's command devices.
        if (Constants.EVENT_DEVICE_DISCONNECTED.equals(message.message) && finishByDisconnect()
                && BleManager.getInstance().getCmdDevices().contains(message.value)) {
            finish();
        }
    }

    private static final int REQUEST_BLE_PERMISSIONS = 0x0B1E;
    private static final int REQUEST_ENABLE_BLUETOOTH = 0x0B1F;

    /**
     * Bluetooth on, the scan permissions granted, then a scan. Each step the user has to answer
     * comes back here once answered; the scan waits for BleApi to register with BleManager.
     */
    protected void initBle() {
        // Guards the delayed retry below, which may fire after the screen has closed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Android 12 and later use the Bluetooth runtime permissions; older versions need fine
        // location to scan.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Only the missing permissions are requested; onRequestPermissionsResult calls back in
            // once all of them are granted.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_BLE_PERMISSIONS);
            return;
        }
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null) {
            // Without Bluetooth hardware the chain stops with no scan.
            return;
        }
        if (!adapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
            return;
        }
        if (!BleApi.isCreated()) {
            // Polls every 100 ms until BleApi exists, with no limit on the number of retries.
            new Handler(Looper.getMainLooper()).postDelayed(this::initBle, 100);
            return;
        }
        BleManager.getInstance().startScan(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty results mean the request was cancelled, so nothing is retried; any single denial
        // also ends the chain.
        if (requestCode != REQUEST_BLE_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        initBle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user declines to turn Bluetooth on, the chain ends with no scan.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH && resultCode == RESULT_OK) {
            initBle();
        }
    }
}
