/*
 * Keeps a map from every screen it opened to its Robolectric controller, so later steps can pause,
 * stop or destroy that same screen; openFromLauncher empties the map to start fresh. Most steps
 * finish with Phone.idle so the app's pending work has run before the test looks. App state is
 * read through BleManager, the fragment manager and Robolectric shadows, and launch fills the
 * device store through GreenDaoManager before the start.
 */
package com.quavidex.cshine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quavidex.cshine.activity.ColorSettingActivity;
import com.quavidex.cshine.activity.MainActivity;
import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.manager.GreenDaoManager;
import com.quavidex.cshine.phone.Phone;
import com.quavidex.cshine.phone.VirtualLight;
import com.quavidex.cshine.utils.SharePreferecnceUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper: what a user does with the app (start it from the launcher, open the screen it
 * started, tap, select a tab, find a fragment or dialog, read texts and list rows) and what the
 * tests read of a light stand-in.
 */
public final class UserSteps {

    /**
     * Filled by open and emptied by openFromLauncher and closeAll; close removes one entry. Keyed
     * by the activity instance.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    private UserSteps() {
    }

    /** The app started from its launcher: the screen it shows. Screens of an earlier start are forgotten. */
    public static Activity openFromLauncher() {
        // Clearing only forgets the controllers; screens of an earlier start are not destroyed
        // here.
        CONTROLLERS.clear();
        // The launch intent names the launcher activity explicitly, which open needs to load its
        // class.
        return open(Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName()));
    }

    /**
     * The app started from its launcher on a ready phone, consent given; lights stored with
     * auto-connect on are in range and reconnect by themselves, as after an earlier use.
     */
    public static MainActivity launch(VirtualLight... known) {
        Phone.ready();
        SharePreferecnceUtils.setPermissionConfirm();
        for (VirtualLight light : known) {
            GreenDaoManager.getInstance().insertDevice(new DeviceBean(light.name, light.mac, true));
            // Put in range before the start so the app's reconnect can find the light.
            Phone.putInRange(light);
        }
        MainActivity main = (MainActivity) openFromLauncher();
        for (VirtualLight light : known) {
            // Each light gets up to 8 s to connect.
            assertTrue(Phone.waitFor(() -> connected(light.mac), 8000));
            // The reads after connecting (status, version, custom slots) have all been answered,
            // so no late status undoes what a test does next.
            assertTrue(Phone.waitFor(() -> BleManager.getInstance().getLight(light.mac).getMirageBean(0) != null, 3000));
        }
        return main;
    }

    /** Taps the first light on the launcher's device tab and shows the control screen it opens. */
    public static ColorSettingActivity openControl(MainActivity main) {
        // Row 0 of the device list is tapped, and next opens the screen that tap started.
        tap(row((ListView) main.findViewById(R.id.rv_light_strip), 0));
        return next(main);
    }

    /** The control screen of a light the app knows, reached from the launcher's device tab. */
    public static ColorSettingActivity openControl(VirtualLight light) {
        return openControl(launch(light));
    }

    /** The screen the activity started last (for a result or not), created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // The intent is taken off the list, so asking twice for the same start fails with "no
        // screen started".
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // The cast is unchecked; a wrong T fails where the caller assigns the result.
        return (T) open(intent);
    }

    /** The screen this intent names, created and shown as Android does it. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            // The class is loaded by the component's name, so the intent must name its activity;
            // an intent with no component fails here.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, post-create, resume and visible in order, as a real launch
            // does.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            // Remembered so controller, close and closeAll can drive this screen later.
            CONTROLLERS.put(controller.get(), controller);
            Phone.idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            // A missing class becomes a test failure rather than a checked exception for every
            // caller.
            throw new AssertionError(e);
        }
    }

    /** What moves an open screen through its life (paused when another covers it, resumed). */
    public static ActivityController<? extends Activity> controller(Activity screen) {
        // Null for a screen not opened through open, or already closed.
        return CONTROLLERS.get(screen);
    }

    /** The user leaves a screen (back): it finishes and is destroyed. */
    public static void close(Activity screen) {
        // The title bar's back button only asks the screen to finish; the controller then runs the
        // rest of its life.
        screen.findViewById(R.id.lay_left).performClick();
        // The screen must have been opened through open and not closed yet, or remove returns null
        // and this line throws.
        CONTROLLERS.remove(screen).pause().stop().destroy();
        Phone.idle();
    }

    /** The app is closed: every screen still open is destroyed. */
    public static void closeAll() {
        // The map is cleared after the loop rather than while iterating it.
        for (ActivityController<? extends Activity> controller : CONTROLLERS.values()) {
            controller.pause().stop().destroy();
        }
        CONTROLLERS.clear();
    }

    public static void tap(View view) {
        // performClick returns false when no click listener ran, so tapping a view that takes no
        // taps fails the test.
        assertTrue(view.performClick());
        Phone.idle();
    }

    public static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** Taps the tab with this title: on the launcher its device or group tab, else the control screen's. */
    public static void tab(Activity screen, int title) {
        // The main screen's tabs are tab_main; any other screen is taken to be the control screen
        // with tab_mode.
        TabLayout tabs = screen.findViewById(screen instanceof MainActivity ? R.id.tab_main : R.id.tab_mode);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // contentEquals compares against the tab's text, which is a CharSequence, and needs
            // the whole title to match.
            if (screen.getString(title).contentEquals(tabs.getTabAt(i).getText())) {
                tap(tabs.getTabAt(i).view);
                return;
            }
        }
        // Reached only when no tab has this title.
        throw new AssertionError("no tab " + screen.getString(title));
    }

    /**
     * A finger drag across a view, from and to points given as fractions of its size, taking a
     * moment between the moves as a finger does (the app throttles what a drag sends).
     */
    public static void drag(View view, float x1, float y1, float x2, float y2) {
        // The points are fractions of the view's size, so (0.5, 0.5) is its centre.
        float w = view.getWidth();
        float h = view.getHeight();
        long t = SystemClock.uptimeMillis();
        // All events go to the view itself, in its own coordinates, with event times 150 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1 * w, y1 * h, 0));
        // The first move goes to the midpoint, so the drag reaches its end in two steps.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, (x1 + x2) / 2 * w, (y1 + y2) / 2 * h, 0));
        // Phone.pass gets the same 150 ms that separates the events' own times.
        Phone.pass(150);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x2 * w, y2 * h, 0));
        Phone.pass(150);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, x2 * w, y2 * h, 0));
        // Phone.idle then handles whatever the release left to do.
        Phone.idle();
    }

    /** Waits (running the main looper) until the condition holds; fails after 10 s. */
    public static void until(BooleanSupplier condition) {
        // A fixed 10 s limit, longer than the connection waits in launch.
        assertTrue(Phone.waitFor(condition, 10000));
    }

    /** The newest fragment (dialogs included) of this class the screen holds; fails when there is none. */
    public static <T extends Fragment> T fragment(Activity screen, Class<T> cls) {
        // Idles first so pending work, such as fragment transactions, is done before the list is
        // read.
        Phone.idle();
        T found = null;
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // The loop does not stop at a match, so the last one in the list is returned.
            if (cls.isInstance(f)) {
                found = cls.cast(f);
            }
        }
        assertNotNull(cls.getSimpleName() + " not shown", found);
        return found;
    }

    /** The dialog of this class now showing, or null. */
    public static <T extends DialogFragment> T dialog(FragmentActivity screen, Class<T> cls) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // A dialog fragment counts only while its dialog exists and is showing, so one that is
            // added but hidden reads as null.
            if (cls.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** A view of the control screen's current tab. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(ColorSettingActivity screen, int id) {
        // mCurFragment is the control screen's current tab; requireView throws when that fragment
        // has no view yet.
        return (T) screen.mCurFragment.requireView().findViewById(id);
    }

    public static String text(View root, int id) {
        // The id must name a TextView or one of its subclasses, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        // Searches from the window's decor view, so the whole window is searched, title bar
        // included.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The row views of a tab's ListView, header left out. */
    public static View row(ListView list, int position) {
        // The list must have a header, so its adapter is a HeaderViewListAdapter; unwrapping makes
        // position 0 the first data row.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // getView gets no view to reuse, so the row is built fresh from the adapter's data and is
        // never attached to the list.
        return adapter.getWrappedAdapter().getView(position, null, list);
    }

    public static int rows(ListView list) {
        // Counts data rows only, header left out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The bound row of a RecyclerView, laid out first. */
    public static View row(RecyclerView list, int position) {
        // Measured and laid out at a fixed 1080 × 1920 px so the list creates and binds the rows
        // that fit; a position beyond them has no view holder and the next line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static boolean connected(String mac) {
        // Matches on the text of the connected-device list, so the mac must appear in its toString
        // output.
        return BleManager.getInstance().getConnectedDevices().toString().contains(mac);
    }

    /** Whether the phone's every link to this light is closed. */
    public static boolean linkClosed(String mac) {
        // Every GATT the phone opened to this address is checked; when none was ever opened the
        // link reads as closed.
        for (BluetoothGatt gatt : shadowOf(Phone.adapter().getRemoteDevice(mac)).getBluetoothGatts()) {
            if (!shadowOf(gatt).isClosed()) {
                return false;
            }
        }
        return true;
    }

    /** Payload of the last frame with this command the light got, or null. */
    public static byte[] last(VirtualLight light, int cmd) {
        List<byte[]> payloads = light.getPayloads(cmd);
        return payloads.isEmpty() ? null : payloads.get(payloads.size() - 1);
    }

    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low 8 bits, so values can be written unsigned: 255 becomes -1,
            // and 0x1FF also becomes -1.
            b[i] = (byte) values[i];
        }
        return b;
    }
}
