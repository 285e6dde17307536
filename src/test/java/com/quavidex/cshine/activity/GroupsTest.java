/*
 * Drives the launcher's group tab with two connected VirtualLights to create, control, change and
 * delete groups. Most tests first store a group directly through GreenDaoManager, then launch,
 * then open the tab's only row. Each result is checked in three places: the database, the tab's
 * list, and the payloads or state of both lights. macs gives the stored member list in sorted
 * order so that it can be compared as text.
 */
package com.quavidex.cshine.activity;

import static com.quavidex.cshine.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.GroupBean;
import com.quavidex.cshine.bean.GroupDeviceBean;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.dialog.CancelGroupEditFragment;
import com.quavidex.cshine.dialog.DeleteGroupFragment;
import com.quavidex.cshine.dialog.ToastDialogFragment;
import com.quavidex.cshine.fragment.LightGroupFragment;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.manager.GreenDaoManager;
import com.quavidex.cshine.manager.LightSynchronizationManager;
import com.quavidex.cshine.phone.Phone;
import com.quavidex.cshine.phone.VirtualLight;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Groups created, controlled, set and deleted from the launcher's group tab, with two connected
 * stand-in lights.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    private static final String MAC1 = "AA:BB:CC:00:03:01";
    private static final String MAC2 = "AA:BB:CC:00:03:02";

    private final VirtualLight light1 = new VirtualLight("Strip", MAC1);
    private final VirtualLight light2 = new VirtualLight("Strip", MAC2);
    private MainActivity main;
    /**
     * The view of the LightGroupFragment, captured when the tab opens; the group list and add
     * button are found inside it.
     */
    private View groupTab;

    private void openGroupTab() {
        // Both lights are connected here, so that a group of both has every member online.
        main = launch(light1, light2);
        tab(main, R.string.tab_groups);
        groupTab = fragment(main, LightGroupFragment.class).getView();
    }

    private static GreenDaoManager db() {
        return GreenDaoManager.getInstance();
    }

    /** A group of both lights, stored as an earlier use left it. */
    private long storeGroup() {
        // insertGroup returns the new row's id, which links both members to the group.
        long id = db().insertGroup(new GroupBean("Living", 1));
        db().insertGroupDevice(id, new GroupDeviceBean(MAC1, id));
        db().insertGroupDevice(id, new GroupDeviceBean(MAC2, id));
        return id;
    }

    private ListView groupList() {
        return groupTab.findViewById(R.id.rv_light_group);
    }

    /** The group's row in the tab, then its control screen. */
    private Activity openGroupControl() {
        // The stored group is the only one, so it is row 0.
        tap(row(groupList(), 0));
        return next(main);
    }

    private static void enter(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The group's members, sorted. */
    private static String macs(long groupId) {
        // The TreeSet sorts and removes duplicates, so the result does not depend on query order;
        // a group of both lights gives "MAC1 MAC2" separated by one space.
        TreeSet<String> macs = new TreeSet<>();
        for (GroupDeviceBean member : db().queryGroupDevices(groupId)) {
            macs.add(member.getDeviceMac());
        }
        return String.join(" ", macs);
    }

    private static String name(String mac) {
        return db().queryDevice(mac).getDeviceName();
    }

    @Test
    public void createStoresTheGroupAndTheTabListsIt() {
        openGroupTab();
        tap(groupTab.findViewById(R.id.img_add));
        GroupEditActivity edit = next(main);
        tap(edit, R.id.lay_group_name);
        enter(edit, R.id.et_group_name, "Living");
        tap(edit, R.id.tv_group_name_save);
        tap(edit, R.id.lay_group_bg);
        // Row 2 of the backgrounds list is stored as background index 2.
        tap(row((RecyclerView) edit.findViewById(R.id.rv_group_bgs), 2));
        tap(edit, R.id.lay_group_devices);
        RecyclerView members = edit.findViewById(R.id.rv_group_devices);
        tap(row(members, 0));
        tap(row(members, 1));
        tap(edit, R.id.tv_group_device_save);
        // The members label joins the device names with commas, in list order.
        assertEquals("Strip 1,Strip 2", text(edit, R.id.tv_all_devices));
        tap(edit, R.id.tv_group_save);

        assertTrue(edit.isFinishing());
        List<GroupBean> groups = db().queryGroups();
        assertEquals(1, groups.size());
        assertEquals("Living", groups.get(0).getGroupName());
        assertEquals(2, groups.get(0).getGroupBgIndex());
        assertEquals(MAC1 + " " + MAC2, macs(groups.get(0).getId()));
        assertEquals(1, rows(groupList()));
        assertEquals("Living", text(row(groupList(), 0), R.id.tv_group_name));

        // Leaving the editor with a change asks first.
        tap(groupTab.findViewById(R.id.img_add));
        GroupEditActivity again = next(main);
        tap(again, R.id.lay_group_bg);
        tap(row((RecyclerView) again.findViewById(R.id.rv_group_bgs), 1));
        // After a background change, tapping back only opens the cancel dialog and does not close
        // the editor.
        tap(again, R.id.lay_left);
        assertFalse(again.isFinishing());
        tap(dialog(again, CancelGroupEditFragment.class).getView().findViewById(R.id.tv_done));
        assertTrue(again.isFinishing());
        // The cancelled editor must not have stored a second group.
        assertEquals(1, db().queryGroups().size());
    }

    @Test
    public void eachSettingOfTheGroupReachesEveryMember() {
        storeGroup();
        openGroupTab();
        Activity control = openGroupControl();
        assertTrue(control instanceof ColorSettingActivity);
        // A group has no countdown or timers.
        assertEquals(View.INVISIBLE, control.findViewById(R.id.lay_countdown).getVisibility());
        assertEquals(View.INVISIBLE, control.findViewById(R.id.lay_timing).getVisibility());
        // The command targets are both members, in the order they were stored.
        assertEquals(Arrays.asList(MAC1, MAC2), BleManager.getInstance().getCmdDevices());
        assertTrue(Phone.waitFor(() -> light1.isOn() && light2.isOn(), 1000));

        tap(control, R.id.iv_light_switch);
        assertTrue(Phone.waitFor(() -> !light1.isOn() && !light2.isOn(), 2000));
        tap(control, R.id.iv_light_switch);
        assertTrue(Phone.waitFor(() -> light1.isOn() && light2.isOn(), 2000));
    }

    @Test
    public void syncForAFirstLightShowingAnEffectWithItsSlotsUnreadEnds() {
        storeGroup();
        openGroupTab();
        Light first = BleManager.getInstance().getLight(MAC1);
        // Puts the first light in mode 0xB0 with no custom mirage numbers before the group opens.
        first.setLightMode((byte) 0xB0);
        first.setCustomMirageNumbers(null);
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // Rx errors that nothing else handles are collected here instead of being thrown; the
        // finally block removes the handler even if the steps fail.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            openGroupControl();
            Phone.pass(500);
            // Once more now that the custom tab surely listens, as a later selection of the group does.
            LightSynchronizationManager.getInstance().startSync();
            Phone.pass(500);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        // The sync must have finished and raised no Rx error.
        assertFalse(LightSynchronizationManager.getInstance().isSyncLoading());
        assertEquals(List.of(), errors);
    }

    @Test
    public void settingsAreStoredShownAndWrittenToEveryMember() {
        long id = storeGroup();
        openGroupTab();
        Activity control = openGroupControl();
        tap(control, R.id.lay_right);
        GroupInfoActivity info = next(control);
        View screen = info.getWindow().getDecorView();
        assertEquals(name(MAC1) + "," + name(MAC2), text(screen, R.id.tv_all_devices));
        // Both members must have received the 0x28 read when the info screen opened.
        assertTrue(Phone.waitFor(() -> !light1.getPayloads(0x28).isEmpty() && !light2.getPayloads(0x28).isEmpty(), 1000));

        tap(info, R.id.sv_on);
        // One switch tap must reach both members.
        assertTrue(Phone.waitFor(() -> light1.isConnectAutoOpen() && light2.isConnectAutoOpen(), 2000));

        tap(info, R.id.lay_group_name);
        enter(info, R.id.et_group_name, "Kitchen");
        tap(info, R.id.tv_group_name_save);
        assertEquals("Kitchen", text(screen, R.id.tv_group_name));
        assertEquals("Kitchen", text(control, R.id.tv_title));

        tap(info, R.id.rl_random);
        // Selecting random is stored as light effect 1.
        assertTrue(screen.findViewById(R.id.tv_random).isSelected());

        tap(info, R.id.lay_group_bg);
        tap(row((RecyclerView) info.findViewById(R.id.rv_group_bgs), 3));

        tap(info, R.id.lay_group_devices);
        // Tapping row 1 removes the second light, so only MAC1 is stored.
        tap(row((RecyclerView) info.findViewById(R.id.rv_group_devices), 1));
        tap(info, R.id.tv_group_device_save);
        assertEquals(name(MAC1), text(screen, R.id.tv_all_devices));

        GroupBean stored = db().queryGroup(id).get(0);
        assertEquals("Kitchen", stored.getGroupName());
        assertEquals(3, stored.getGroupBgIndex());
        assertEquals(1, stored.getLightEffect());
        assertEquals(MAC1, macs(id));
        assertEquals("Kitchen", text(row(groupList(), 0), R.id.tv_group_name));
    }

    @Test
    public void deleteRemovesTheGroupAndClosesTheControlScreen() {
        long id = storeGroup();
        openGroupTab();
        Activity control = openGroupControl();
        tap(control, R.id.lay_right);
        GroupInfoActivity info = next(control);
        tap(info, R.id.tv_delete_group);
        DeleteGroupFragment confirm = dialog(info, DeleteGroupFragment.class);
        // The confirm text names the group being deleted.
        assertEquals(info.getString(R.string.tip_delete_group, "Living"), text(confirm.getView(), R.id.tv_tip_delete));
        tap(confirm.getView().findViewById(R.id.tv_done));

        assertTrue(db().queryGroups().isEmpty());
        // Deleting the group also removes its member rows.
        assertTrue(db().queryGroupDevices(id).isEmpty());
        assertTrue(info.isFinishing());
        assertTrue(control.isFinishing());
        assertEquals(0, rows(groupList()));
        // With no rows left, the tab shows its empty view.
        assertEquals(View.VISIBLE, groupTab.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void saveTakesTheHintForABlankNameAndNeedsALight() {
        openGroupTab();
        tap(groupTab.findViewById(R.id.img_add));
        GroupEditActivity edit = next(main);
        // Saving with no device chosen shows a tip and keeps the editor open.
        tap(edit, R.id.tv_group_save);
        ToastDialogFragment tip = dialog(edit, ToastDialogFragment.class);
        assertEquals(edit.getString(R.string.select_device), text(tip.getView(), R.id.tv_tip));
        tap(tip.getView().findViewById(R.id.tv_tip_done));
        assertFalse(edit.isFinishing());

        tap(edit, R.id.lay_group_devices);
        tap(row((RecyclerView) edit.findViewById(R.id.rv_group_devices), 0));
        tap(edit, R.id.tv_group_device_save);
        tap(edit, R.id.tv_group_save);
        assertTrue(edit.isFinishing());
        // A name that was never entered is stored as the group_default_name string.
        assertEquals(edit.getString(R.string.group_default_name), db().queryGroups().get(0).getGroupName());
    }
}
