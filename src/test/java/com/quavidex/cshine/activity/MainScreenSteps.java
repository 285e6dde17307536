package com.quavidex.cshine.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.manager.GreenDaoManager;
import com.quavidex.cshine.phone.Phone;
import com.quavidex.cshine.phone.VirtualLight;
import com.quavidex.cshine.utils.SharePreferecnceUtils;

import org.robolectric.Robolectric;

/**
 * What a user does on the launcher and the screens it opens, for the device, group and device info
 * tests: start the app (consent given), tap, open the screen the app started, read lists and dialogs.
 */
final class MainScreenSteps {

    private MainScreenSteps() {
    }

    /**
     * The app started from its launcher on a ready phone; lights stored with auto-connect on are
     * in range and reconnect by themselves, as after an earlier use.
     */
    static MainActivity launch(VirtualLight... known) {
        Phone.ready();
        SharePreferecnceUtils.setPermissionConfirm();
        for (VirtualLight light : known) {
            GreenDaoManager.getInstance().insertDevice(new DeviceBean(light.name, light.mac, true));
            Phone.putInRange(light);
        }
        Intent launch = Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
        MainActivity main = (MainActivity) open(launch);
        for (VirtualLight light : known) {
            assertTrue(Phone.waitFor(() -> connected(light.mac), 8000));
            // The reads after connecting (status, version, custom slots) have all been answered,
            // so no late status undoes what a test does next.
            assertTrue(Phone.waitFor(() -> BleManager.getInstance().getLight(light.mac).getMirageBean(0) != null, 3000));
        }
        return main;
    }

    static boolean connected(String mac) {
        return BleManager.getInstance().getConnectedDevices().toString().contains(mac);
    }

    /** Whether the phone's every link to this light is closed. */
    static boolean linkClosed(String mac) {
        for (BluetoothGatt gatt : shadowOf(Phone.adapter().getRemoteDevice(mac)).getBluetoothGatts()) {
            if (!shadowOf(gatt).isClosed()) {
                return false;
            }
        }
        return true;
    }

    static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            Phone.idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the activity started last, opened. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        return open(intent);
    }

    static void tap(View view) {
        view.performClick();
        Phone.idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tab(MainActivity main, int index) {
        TabLayout tabs = main.findViewById(R.id.tab_main);
        tabs.getTabAt(index).select();
        Phone.idle();
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** The dialog of this class now showing, or null. */
    static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> cls) {
        T dialog = fragment(activity, cls);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row views of a tab's ListView, header left out. */
    static View row(ListView list, int position) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return adapter.getWrappedAdapter().getView(position, null, list);
    }

    static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The bound row of a RecyclerView, laid out first. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
