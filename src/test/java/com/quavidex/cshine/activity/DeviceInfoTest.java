/*
 * Drives the device-info screen, which is reached through the launcher, the light's control screen
 * and its "more" button. It checks how the screen shows the name and the two auto switches, how it
 * renames, and how it disconnects. The MainActivity and control activity are kept in fields, so a
 * second openInfo in the same test reuses them and only starts a new info screen. After each
 * action the test checks the database through GreenDaoManager, the other screens, and the payloads
 * recorded by the VirtualLight.
 */
package com.quavidex.cshine.activity;

import static com.quavidex.cshine.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.dialog.DeviceDisconnectFragment;
import com.quavidex.cshine.dialog.RenameDeviceFragment;
import com.quavidex.cshine.dialog.ToastDialogFragment;
import com.quavidex.cshine.manager.GreenDaoManager;
import com.quavidex.cshine.phone.Phone;
import com.quavidex.cshine.phone.VirtualLight;
import com.quavidex.cshine.weidge.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Device info: the name, rename, the auto on/off switches and disconnect, opened with "more" on
 * the control screen of a connected stand-in light.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /**
     * Differs from the value used by ColorSettingActivityTest, and is used to look up the stored
     * device.
     */
    private static final String MAC = "AA:BB:CC:00:02:01";

    /**
     * A new light for each test, since JUnit creates a fresh instance of the class per test
     * method.
     */
    private final VirtualLight light = new VirtualLight("Strip", MAC);
    private MainActivity main;
    private Activity control;

    /** Launcher, the light's row in the device tab, then "more" on its control screen. */
    private DeviceInfoActivity openInfo() {
        // The launcher and control screen are created only on the first call; later calls in the
        // same test tap "more" on the same control screen again.
        if (main == null) {
            main = launch(light);
            control = openControl(main);
        }
        tap(control, R.id.lay_right);
        DeviceInfoActivity info = next(control);
        // The wait's result is ignored, so openInfo returns even if the 0x28 read never arrives;
        // tests that depend on the read check the payloads themselves.
        Phone.waitFor(() -> !light.getPayloads(0x28).isEmpty(), 1000);
        // Gives the light's reply time to set the switches before they are checked.
        Phone.pass(200);
        return info;
    }

    private static boolean opened(Activity info, int id) {
        return ((SwitchView) info.findViewById(id)).isOpened();
    }

    @Test
    public void showsTheStoredNameAndTheSwitchesTheLightReports() {
        // Set before opening, so the first 0x28 read reports auto-on as true and auto-off as
        // false.
        light.autoSwitches(true, false);
        DeviceInfoActivity info = openInfo();
        // The stored name is the light's name with a number added.
        assertEquals("Strip 1", text(info, R.id.tv_device_name));
        assertFalse(light.getPayloads(0x28).isEmpty());
        assertTrue(opened(info, R.id.sv_on));
        assertFalse(opened(info, R.id.sv_off));
    }

    @Test
    public void renameIsStoredAndShownAndAnEmptyNameKeepsTheOldOne() {
        DeviceInfoActivity info = openInfo();
        rename(info, "Desk");
        assertEquals("Desk", text(info, R.id.tv_device_name));
        assertEquals("Desk", GreenDaoManager.getInstance().queryDevice(MAC).getDeviceName());
        // A rename must reach the control screen's title and the launcher's row as well, not only
        // this screen.
        assertEquals("Desk", text(control, R.id.tv_title));
        ListView devices = main.findViewById(R.id.rv_light_strip);
        assertEquals("Desk", text(row(devices, 0), R.id.tv_device_name));

        // A blank name brings up a tip with the name hint, and both the label and the stored name
        // stay "Desk".
        rename(info, " ");
        ToastDialogFragment tip = dialog(info, ToastDialogFragment.class);
        assertEquals(info.getString(R.string.hint_device_name), text(tip.getView(), R.id.tv_tip));
        tap(tip.getView().findViewById(R.id.tv_tip_done));
        assertEquals("Desk", text(info, R.id.tv_device_name));
        assertEquals("Desk", GreenDaoManager.getInstance().queryDevice(MAC).getDeviceName());
    }

    @Test
    public void onTheVirtualDeviceRenameOnlyChangesTheLabel() {
        main = launch(light);
        // Opens the virtual device's control screen instead of a real light's row.
        tap(main, R.id.lay_virtual_device);
        control = next(main);
        tap(control, R.id.lay_right);
        DeviceInfoActivity info = next(control);
        assertEquals(info.getString(R.string.virtual_device_2), text(info, R.id.tv_device_name));

        rename(info, "Demo");
        assertEquals("Demo", text(info, R.id.tv_device_name));
        // The stored name of the real device with the same identity stays "Strip 1".
        assertEquals("Strip 1", GreenDaoManager.getInstance().queryDevice(MAC).getDeviceName());
    }

    private static void rename(DeviceInfoActivity info, String name) {
        tap(info, R.id.tv_device_name);
        RenameDeviceFragment dialog = dialog(info, RenameDeviceFragment.class);
        EditText field = dialog.getView().findViewById(R.id.et_device_name);
        // Setting the text directly bypasses the keyboard; the dialog reads the field only when
        // tv_done is tapped.
        field.setText(name);
        tap(dialog.getView().findViewById(R.id.tv_done));
    }

    @Test
    public void autoSwitchesReachTheLightAndReadingAgainAgrees() {
        DeviceInfoActivity info = openInfo();
        tap(info, R.id.sv_on);
        assertTrue(Phone.waitFor(light::isConnectAutoOpen, 1000));
        // Each switch must have sent its own payload: 0x29 for auto-on and 0x2A for auto-off.
        assertFalse(light.getPayloads(0x29).isEmpty());
        tap(info, R.id.sv_off);
        assertTrue(Phone.waitFor(light::isDisconnectAutoClose, 1000));
        assertFalse(light.getPayloads(0x2A).isEmpty());
        info.finish();

        // Reuses the control screen, so the new info screen reads the switches from the light
        // again; both must then be on.
        DeviceInfoActivity again = openInfo();
        assertTrue(opened(again, R.id.sv_on));
        assertTrue(opened(again, R.id.sv_off));
    }

    @Test
    public void disconnectStoresAutoConnectOffDropsTheLightAndClosesTheControlScreen() {
        DeviceInfoActivity info = openInfo();
        tap(info, R.id.tv_disconnect_device);
        tap(dialog(info, DeviceDisconnectFragment.class).getView().findViewById(R.id.tv_done));

        // Disconnecting saves auto-connect as false, so the device is not reconnected on its own.
        assertFalse(GreenDaoManager.getInstance().queryDevice(MAC).getAutoConnect());
        assertTrue(Phone.waitFor(() -> linkClosed(MAC) && !connected(MAC), 2000));
        assertTrue(info.isFinishing());
        // Both the info screen and the control screen that opened it must be finishing.
        assertTrue(control.isFinishing());
    }
}
