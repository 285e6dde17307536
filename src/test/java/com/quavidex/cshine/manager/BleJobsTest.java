package com.quavidex.cshine.manager;

import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.phone.Phone;
import com.quavidex.cshine.phone.VirtualLight;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Issue 3's jobs, from the app's start (SLSApplication, BleApi created by the phone) against the
 * light stand-ins, through BleManager as the program joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class BleJobsTest {

    private static final String MAC = "AA:BB:CC:00:00:01";
    private Phone.EventLog events;

    @Before
    public void setUp() {
        Phone.ready();
        events = Phone.recordEvents();
    }

    @Test
    public void connectRunsHandshakeAndReadsTheLight() {
        VirtualLight light = Phone.light("Strip", MAC);
        BleManager.getInstance().addAutoConnectDevice(new DeviceBean("Strip", MAC, false));

        assertTrue(Phone.waitFor(() -> BleManager.getInstance().getLight(MAC).getCustomMirageNumbers() != null
                && BleManager.getInstance().getLight(MAC).getMirageBean(0) != null, 5000));
        assertTrue(light.isAuthenticated());
        assertTrue(events.has("device_connected", MAC));
        DeviceBean connected = BleManager.getInstance().getConnectedDevices().get(0);
        assertEquals("Strip 1", connected.getDeviceName());
        Light state = BleManager.getInstance().getLight(MAC);
        assertTrue(state.isOnOff());
        assertEquals(100, state.getBrightness());
        assertTrue(state.isEnableMirage());
        assertFalse(state.isEnableSceneWhite());
        assertTrue(light.getClock() != null);
    }
}
