package com.quavidex.cshine.manager;

import android.app.Activity;

import com.quavidex.cshine.activity.MainActivity;
import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.phone.Phone;
import com.quavidex.cshine.phone.VirtualLight;
import com.quavidex.cshine.utils.SharePreferecnceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.quavidex.cshine.UserSteps.connected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Bluetooth jobs (scan, connect with the handshake, reconnect, a queue of lights), from the
 * app's start (SLSApplication; BleApi created by the phone) against the light stand-ins, through
 * BleManager as the program joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class BleJobsTest {

    private static final String MAC = "AA:BB:CC:00:00:01";
    private static final String MAC2 = "AA:BB:CC:00:00:02";
    private static final String MAC3 = "AA:BB:CC:00:00:03";

    private static BleManager ble() {
        return BleManager.getInstance();
    }

    @Test
    public void scanAsksForPermissionsAndBluetoothThenStoresNewLights() {
        Phone.startServices();
        Phone.EventLog events = Phone.recordEvents();
        Phone.light("Strip", MAC);
        SharePreferecnceUtils.setPermissionConfirm();
        // The launcher's first scan, once the user has granted the permissions and turned Bluetooth on.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.answerPermissions(activity, true);
        Phone.answerBluetoothRequest(activity, true);

        assertTrue(Phone.waitFor(() -> events.has("scan_device", MAC), 6000));
        DeviceBean stored = GreenDaoManager.getInstance().queryDevice(MAC);
        assertEquals("Strip", stored.getDeviceName());
        assertFalse(stored.getAutoConnect());
        assertEquals(1, ble().getScanDevices().size());
        assertFalse(connected(MAC));
    }

    @Test
    public void connectRunsTheHandshakeAndReadsTheLight() {
        Phone.ready();
        Phone.EventLog events = Phone.recordEvents();
        VirtualLight light = Phone.light("Strip", MAC);

        ble().addAutoConnectDevice(new DeviceBean("Strip", MAC, false));

        assertTrue(Phone.waitFor(() -> ble().getLight(MAC).getMirageBean(0) != null, 5000));
        assertTrue(events.has("device_connected", MAC));
        assertEquals("Strip 1", ble().getConnectedDevices().get(0).getDeviceName());
        assertTrue(GreenDaoManager.getInstance().queryDevice(MAC).getAutoConnect());
        Light state = ble().getLight(MAC);
        assertTrue(state.isOnOff());
        assertEquals(1, state.getLightMode());
        assertEquals(100, state.getBrightness());
        assertTrue(state.isEnableMirage());
        assertFalse(state.isEnableSceneWhite());
        assertEquals(1, state.getCustomMirageNumbers().length);
        assertEquals(0, light.getBadFrames());
        Calendar now = Calendar.getInstance();
        byte[] clock = light.getClock();
        assertEquals(now.get(Calendar.YEAR), (clock[0] & 0xFF) << 8 | (clock[1] & 0xFF));
        assertEquals(now.get(Calendar.MONTH) + 1, clock[2]);
        assertEquals((now.get(Calendar.DAY_OF_WEEK) + 5) % 7, clock[7]);
    }

    @Test
    public void lightsFailingTheHandshakeOrSilentAreDroppedAndTheQueueMovesOn() {
        Phone.ready();
        VirtualLight wrong = new VirtualLight("Strip", MAC).wrongHandshake();
        VirtualLight silent = new VirtualLight("Strip", MAC2).silent();
        Phone.putInRange(wrong);
        Phone.putInRange(silent);
        Phone.light("Strip", MAC3);

        // Added together, they connect one at a time: the silent light holds the queue until its
        // 2 s run out; then the wrong one is tried.
        ble().addAutoConnectDevice(new DeviceBean("Strip", MAC2, false));
        ble().addAutoConnectDevice(new DeviceBean("Strip", MAC, false));
        ble().addAutoConnectDevice(new DeviceBean("Strip", MAC3, false));
        assertTrue(Phone.waitFor(() -> !silent.getPayloads(0x00).isEmpty(), 1000));
        Phone.pass(1000);
        assertTrue(wrong.getPayloads(0x00).isEmpty());

        assertTrue(Phone.waitFor(() -> connected(MAC3), 8000));
        assertTrue(wrong.getPayloads(0x01).size() > 0);
        assertFalse(connected(MAC));
        assertFalse(connected(MAC2));
        assertFalse(wrong.isAuthenticated());
        assertTrue(silent.getPayloads(0x01).isEmpty());
    }

    @Test
    public void storedAutoConnectLightReconnectsAndADropIsReported() {
        Phone.ready();
        GreenDaoManager.getInstance().insertDevice(new DeviceBean("Strip", MAC, true));
        Phone.EventLog events = Phone.recordEvents();
        VirtualLight light = Phone.light("Strip", MAC);

        ble().startScan(false);

        assertTrue(Phone.waitFor(() -> connected(MAC), 5000));
        assertTrue(events.has("device_connected", MAC));
        light.drop();
        assertTrue(Phone.waitFor(() -> events.has("device_disconnected", MAC), 3000));
        assertFalse(connected(MAC));
        assertNotNull(GreenDaoManager.getInstance().queryDevice(MAC));
    }

    @Test
    public void lightsAddedTogetherConnectOneAfterTheOtherAndStayConnected() {
        Phone.ready();
        Phone.light("Strip", MAC);
        Phone.light("Strip", MAC2);

        ble().addAutoConnectDevice(new DeviceBean("Strip", MAC, false));
        ble().addAutoConnectDevice(new DeviceBean("Strip", MAC2, false));

        assertTrue(Phone.waitFor(() -> connected(MAC) && connected(MAC2), 5000));
        // Past the 2 s handshake window: no stale handshake timer drops either light.
        Phone.pass(2500);
        assertTrue(connected(MAC));
        assertTrue(connected(MAC2));
    }
}
