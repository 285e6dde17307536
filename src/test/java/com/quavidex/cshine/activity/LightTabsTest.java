/*
 * Drives the launcher as a user would, through the UserSteps helpers and the Phone scheduler, and
 * checks the device tab, the group tab and the scan screen against VirtualLight instances. A test
 * either launches with no light, launches with a light already linked through launch(light), or
 * makes lights appear later with Phone.light so that a running scan finds them. Waits go through
 * Phone.waitFor with a budget in milliseconds. Phone.pass or Phone.idle lets posted work settle
 * before views are read, because a read straight after a tap could see rows the adapter has not
 * yet refreshed.
 */
package com.quavidex.cshine.activity;

import static com.quavidex.cshine.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.GroupBean;
import com.quavidex.cshine.dialog.NoDeviceDialogFragment;
import com.quavidex.cshine.dialog.ToastNoDoneDialogFragment;
import com.quavidex.cshine.fragment.LightGroupFragment;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.manager.GreenDaoManager;
import com.quavidex.cshine.phone.Phone;
import com.quavidex.cshine.phone.VirtualLight;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher's device and group tabs, the scan screen and the virtual device, from the
 * launcher with the light stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LightTabsTest {

    /**
     * Two addresses that differ only in the last byte, so the scan screen lists two separate
     * lights even when both advertise the same name.
     */
    private static final String MAC1 = "AA:BB:CC:00:01:01";
    private static final String MAC2 = "AA:BB:CC:00:01:02";

    @Test
    public void addLightsFromTheScanScreen() {
        MainActivity main = launch();
        // The lights appear after launch, so the scan opened by the add button finds them rather
        // than the launch linking them.
        Phone.light("Strip", MAC1);
        Phone.light("Strip", MAC2);
        tap(main, R.id.img_add);
        DeviceScanActivity scan = next(main);
        RecyclerView list = scan.findViewById(R.id.rv_scan_device);
        // Allows up to 6000 ms for both advertisements to reach the adapter, since the taps below
        // need both rows bound.
        assertTrue(Phone.waitFor(() -> list.getAdapter().getItemCount() == 2, 6000));

        // Selecting two idle rows is what makes the connect-all button visible.
        tap(row(list, 0));
        tap(row(list, 1));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.tv_connect_all_device).getVisibility());
        tap(scan, R.id.tv_connect_all_device);

        // Both addresses must report connected within 8000 ms before any row state is read.
        assertTrue(Phone.waitFor(() -> connected(MAC1) && connected(MAC2), 8000));
        // The row text is updated by posted work after the link comes up, so reading it at once
        // could still show the old state.
        Phone.pass(300);
        assertEquals(scan.getString(R.string.connected), text(row(list, 0), R.id.tv_device_state));
        assertEquals(scan.getString(R.string.connected), text(row(list, 1), R.id.tv_device_state));
        ListView devices = main.findViewById(R.id.rv_light_strip);
        assertEquals(2, rows(devices));
        // Both lights advertise "Strip", yet the device tab numbers them, so row 0 shows "Strip 1"
        // and row 1 shows "Strip 2".
        assertEquals("Strip 1", text(row(devices, 0), R.id.tv_device_name));
        assertEquals("Strip 2", text(row(devices, 1), R.id.tv_device_name));
        assertEquals(View.GONE, main.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void disconnectFromTheScanScreen() {
        VirtualLight light = new VirtualLight("Strip", MAC1);
        // launch(light) starts with this light already linked, so its scan row reads connected
        // with no wait for a scan.
        MainActivity main = launch(light);
        tap(main, R.id.img_add);
        DeviceScanActivity scan = next(main);
        RecyclerView list = scan.findViewById(R.id.rv_scan_device);
        assertEquals(scan.getString(R.string.connected), text(row(list, 0), R.id.tv_device_state));

        tap(row(list, 0));
        // With a connected row selected, connect-all stays hidden and the disconnect action is the
        // one offered.
        assertEquals(View.GONE, scan.findViewById(R.id.tv_connect_all_device).getVisibility());
        tap(scan, R.id.tv_disconnect_device);

        // The wait needs both the link to be closed and the address no longer counted as
        // connected.
        assertTrue(Phone.waitFor(() -> linkClosed(MAC1) && !connected(MAC1), 3000));
        assertEquals(scan.getString(R.string.connect_idle), text(row(list, 0), R.id.tv_device_state));
        // A disconnect made by the user is stored: the device's auto-connect flag is false
        // afterwards, and the device tab drops the row.
        assertFalse(GreenDaoManager.getInstance().queryDevice(MAC1).getAutoConnect());
        assertEquals(0, rows(main.findViewById(R.id.rv_light_strip)));
    }

    @Test
    public void noLightNearbyShowsTheDialogAndItsButtonScansAgain() {
        MainActivity main = launch();
        tap(main, R.id.img_add);
        DeviceScanActivity scan = next(main);
        // The searching layout shows while the scan runs with nothing found.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.lay_searching).getVisibility());
        // With no light advertising, the no-device dialog must appear within the 12000 ms budget.
        assertTrue(Phone.waitFor(() -> dialog(scan, NoDeviceDialogFragment.class) != null, 12000));

        // The dialog's done button dismisses it and starts the scan again; the light added next
        // proves this by being found and by hiding the searching layout.
        tap(dialog(scan, NoDeviceDialogFragment.class).getView().findViewById(R.id.tv_tip_done));
        assertNull(dialog(scan, NoDeviceDialogFragment.class));
        Phone.light("Strip", MAC1);
        RecyclerView list = scan.findViewById(R.id.rv_scan_device);
        assertTrue(Phone.waitFor(() -> list.getAdapter().getItemCount() == 1, 3000));
        assertEquals(View.GONE, scan.findViewById(R.id.lay_searching).getVisibility());
    }

    @Test
    public void backOnTheNoLightDialogAnswersOnce() {
        MainActivity main = launch();
        NoDeviceDialogFragment dialog = new NoDeviceDialogFragment();
        int[] done = {0};
        dialog.show(main.getSupportFragmentManager(), "");
        // The listener is set after show but before the idle run, so it is in place by the time
        // the dialog exists and the back key arrives.
        dialog.setDoneListener(() -> done[0]++);
        Phone.idle();
        // Back is sent as a full press, down then up, so a dialog that reacted to each event would
        // count two; the expected count of 1 shows it answers once for the pair.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Phone.idle();
        assertEquals(1, done[0]);
        assertNull(dialog(main, NoDeviceDialogFragment.class));
    }

    @Test
    public void deviceTabOpensTheControlScreenAndFollowsTheLinks() {
        VirtualLight light = new VirtualLight("Strip", MAC1);
        MainActivity main = launch(light);
        ListView devices = main.findViewById(R.id.rv_light_strip);
        assertEquals(1, rows(devices));
        String on = main.getString(R.string.light_on);
        // The row's state text becomes light_on once the light reports its state, within 2000 ms.
        assertTrue(Phone.waitFor(() -> on.equals(text(row(devices, 0), R.id.tv_device_state)), 2000));

        tap(row(devices, 0));
        Activity control = next(main);
        assertTrue(control instanceof ColorSettingActivity);
        // Opening a row makes that one light the command target, as a one-item list.
        assertEquals(Collections.singletonList(MAC1), BleManager.getInstance().getCmdDevices());
        assertEquals("Strip 1", text(control, R.id.tv_title));

        // Dropping the light while the control screen is on top still updates the launcher's
        // device list, which empties and shows the empty view.
        light.drop();
        assertTrue(Phone.waitFor(() -> rows(devices) == 0, 3000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void virtualDeviceSendsNothingThenOrToTheLightOpenedNext() {
        VirtualLight light = new VirtualLight("Strip", MAC1);
        MainActivity main = launch(light);
        // Lets start-up traffic to the light finish, so the frame count taken next is a stable
        // baseline.
        Phone.pass(500);
        int frames = light.getFrames().size();

        tap(main, R.id.lay_virtual_device);
        Activity control = next(main);
        assertTrue(control instanceof ColorSettingActivity);
        // The virtual device is the command target under the name "VirtualDevice" instead of a MAC
        // address.
        assertEquals(Collections.singletonList("VirtualDevice"), BleManager.getInstance().getCmdDevices());
        assertEquals(control.getString(R.string.virtual_model), text(control, R.id.tv_title));
        tap(control, R.id.iv_light_switch);
        Phone.pass(500);
        // The switch tap in the virtual session leaves the real light's frame count unchanged.
        assertEquals(frames, light.getFrames().size());

        // Back, then the real light: the virtual session's switch-off never reaches it.
        close(control);
        openControl(main);
        Phone.pass(1000);
        // After a second of settling, no 0x11 payload has reached the real light and it is still
        // on.
        assertTrue(light.getPayloads(0x11).isEmpty());
        assertTrue(light.isOn());
    }

    @Test
    public void groupTabListsGroupsAndAsksForALightBeforeAdding() {
        MainActivity main = launch();
        // The group is inserted after launch but before the groups tab is shown, and the tab lists
        // it when it opens.
        GreenDaoManager.getInstance().insertGroup(new GroupBean("Living", 1));
        tab(main, R.string.tab_groups);
        View tab = fragment(main, LightGroupFragment.class).getView();
        ListView groups = tab.findViewById(R.id.rv_light_group);
        assertEquals(1, rows(groups));
        assertEquals("Living", text(row(groups, 0), R.id.tv_group_name));

        tap(tab.findViewById(R.id.img_add));
        ToastNoDoneDialogFragment tip = dialog(main, ToastNoDoneDialogFragment.class);
        assertEquals(main.getString(R.string.has_connect_device), text(tip.getView(), R.id.tv_tip));
        // With no connected light, the add button shows the tip and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void scanSelectionKeepsToRowsOfOneState() {
        MainActivity main = launch(new VirtualLight("Strip", MAC1));
        Phone.light("Lamp", MAC2);
        tap(main, R.id.img_add);
        DeviceScanActivity scan = next(main);
        RecyclerView list = scan.findViewById(R.id.rv_scan_device);
        assertTrue(Phone.waitFor(() -> list.getAdapter().getItemCount() == 2, 6000));

        // Row 0 is the connected light, row 1 the idle one; a pick of one state refuses the other.
        tap(row(list, 0));
        tap(row(list, 1));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.tv_disconnect_device).getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.tv_connect_all_device).getVisibility());
        // The refused row gets no check mark: its state icon stays hidden.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_device_state).getVisibility());
        // Tapping row 0 again clears the selection, so row 1 can then be picked, and connect-all
        // takes the place of disconnect.
        tap(row(list, 0));
        tap(row(list, 1));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.tv_connect_all_device).getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.tv_disconnect_device).getVisibility());
    }

    @Test
    public void theGroupLimitTipComesBeforeTheNoLightTip() {
        MainActivity main = launch();
        // Six groups are inserted; with no light connected, the tip that appears is still the
        // group-limit one.
        for (int i = 1; i <= 6; i++) {
            GreenDaoManager.getInstance().insertGroup(new GroupBean("Group " + i, 0));
        }
        tab(main, R.string.tab_groups);
        View tab = fragment(main, LightGroupFragment.class).getView();
        assertEquals(6, rows(tab.findViewById(R.id.rv_light_group)));
        tap(tab.findViewById(R.id.img_add));
        ToastNoDoneDialogFragment tip = dialog(main, ToastNoDoneDialogFragment.class);
        assertEquals(main.getString(R.string.add_group_max), text(tip.getView(), R.id.tv_tip));
    }
}
