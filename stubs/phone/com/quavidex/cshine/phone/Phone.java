// Stand-in for the phone's host side: Bluetooth, permissions, started services, lights in range (see the class comment).
package com.quavidex.cshine.phone;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

import com.quavidex.cshine.bean.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone around the app under Robolectric: it does what Android and the user do.
 * Static methods, for tests and the phone runner:
 * <ul>
 * <li>{@link #ready()}: Bluetooth on, BLE permissions granted, and the services the app started
 * created (Robolectric only records startForegroundService: BleApi exists after this).</li>
 * <li>{@link #bluetoothOn()}, {@link #grantBle()}, {@link #grant(String...)},
 * {@link #startServices()}: the same steps one by one.</li>
 * <li>{@link #answerPermissions(Activity, boolean)}, {@link #answerBluetoothRequest(Activity, boolean)}:
 * the user answers the permission dialog / the "turn Bluetooth on" request.</li>
 * <li>{@link #light(String, String)}: a new {@link VirtualLight} put in range;
 * {@link #putInRange(VirtualLight)} for one built with options.</li>
 * <li>{@link #waitFor(BooleanSupplier, long)}: runs the main looper until a condition holds (RxJava
 * timers run on real threads); {@link #pass(long)}: lets real time pass the same way.</li>
 * <li>{@link #recordEvents()}: the EventBus messages posted from now on.</li>
 * </ul>
 */
public final class Phone {

    private Phone() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static BluetoothAdapter adapter() {
        return ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Bluetooth on, BLE permissions granted, started services created. */
    public static void ready() {
        bluetoothOn();
        grantBle();
        startServices();
    }

    public static void bluetoothOn() {
        shadowOf(adapter()).setEnabled(true);
        shadowOf(adapter()).setState(BluetoothAdapter.STATE_ON);
    }

    public static void grantBle() {
        grant(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /** Creates (onCreate, onStartCommand) every service the app has started and not yet had created. */
    @SuppressWarnings("unchecked")
    public static void startServices() {
        ShadowApplication shadow = shadowOf(app());
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Builds a new service instance for every recorded start, each with startId 1.
                // Android instead creates a running service once and calls onStartCommand again
                // with a rising startId.
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    /**
     * The user answers the app's last runtime-permission request; the answer comes back as on a
     * phone, as the result of the request's activity, which closes the request.
     */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Every requested permission gets the same answer. On a phone the user answers each
            // permission separately, so a mix of granted and denied can occur there but never
            // here.
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            grant(request.requestedPermissions);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(activity.getPackageManager().buildRequestPermissionsIntent(request.requestedPermissions),
                Activity.RESULT_OK, answer);
        idle();
    }

    /** The user answers the app's request to turn Bluetooth on. */
    public static void answerBluetoothRequest(Activity activity, boolean turnOn) {
        // Takes whatever activity the app started for result next, without checking that its
        // action is a request to turn Bluetooth on.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (turnOn) {
            bluetoothOn();
        }
        shadowOf(activity).receiveResult(request, turnOn ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        idle();
    }

    /** A light with default options, put in range. */
    public static VirtualLight light(String name, String mac) {
        VirtualLight light = new VirtualLight(name, mac);
        putInRange(light);
        return light;
    }

    /**
     * The light advertises (service 0xFFA0 and its name) to every scan, running or later, while no
     * phone holds its link, and accepts connections.
     */
    public static void putInRange(VirtualLight light) {
        BluetoothDevice device = adapter().getRemoteDevice(light.mac);
        shadowOf(device).setName(light.name);
        shadowOf(device).setGattConnectionInterceptor(light::accept);
        byte[] name = light.name.getBytes();
        byte[] advert = new byte[3 + 4 + 2 + name.length];
        advert[0] = 2;
        advert[1] = 0x01;
        advert[2] = 0x06;
        advert[3] = 3;
        advert[4] = 0x03;
        advert[5] = (byte) 0xA0;
        advert[6] = (byte) 0xFF;
        advert[7] = (byte) (name.length + 1);
        advert[8] = 0x09;
        System.arraycopy(name, 0, advert, 9, name.length);
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, advert));
        // Every scan reports the light with a fixed RSSI of -50 dBm and the timestamp from when it
        // was put in range. A real light's signal strength and timestamp change with each
        // advertisement.
        light.advert = new ScanResult(device, record, -50, SystemClock.elapsedRealtimeNanos());
        advertise(light.advert);
        idle();
    }

    /** Running scans and every later one see the advertisement. */
    static void advertise(ScanResult result) {
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        shadowOf(scanner).addScanResult(result);
        // Calls every running scan's callback on the caller's thread, whatever that scan's filters
        // and settings. Android delivers only results that match a scan's filters.
        for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Later scans no longer see the advertisement. */
    static void withdraw(ScanResult result) {
        Set<ScanResult> results = ReflectionHelpers.getField(shadowOf(adapter().getBluetoothLeScanner()), "scanResults");
        results.remove(result);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds or timeoutMs of real time passed; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Lets ms of real time pass, running the main looper meanwhile. */
    public static void pass(long ms) {
        waitFor(() -> false, ms);
    }

    public static EventLog recordEvents() {
        EventLog log = new EventLog();
        EventBus.getDefault().register(log);
        return log;
    }

    /** The EventBus messages posted since recordEvents(). */
    public static class EventLog {
        private final List<EventBusMessage> messages = new ArrayList<>();

        @Subscribe
        public void onEvent(EventBusMessage message) {
            synchronized (messages) {
                messages.add(message);
            }
        }

        public List<EventBusMessage> all() {
            synchronized (messages) {
                return new ArrayList<>(messages);
            }
        }

        /** Whether a message with this name (and this value, unless null) was posted. */
        public boolean has(String message, Object value) {
            for (EventBusMessage m : all()) {
                if (m.message.equals(message) && (value == null || value.equals(m.value))) {
                    return true;
                }
            }
            return false;
        }
    }
}
