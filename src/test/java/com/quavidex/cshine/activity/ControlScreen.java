package com.quavidex.cshine.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.quavidex.cshine.R;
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

/**
 * Test helper: reaches the control screen as a user does, from the launcher's device tab with a
 * stored light in range, and acts on its views.
 */
public final class ControlScreen {

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    private ControlScreen() {
    }

    /** The launcher after a light the app knows came in range and connected. */
    public static Activity launch(VirtualLight light) {
        SharePreferecnceUtils.setPermissionConfirm();
        GreenDaoManager.getInstance().insertDevice(new DeviceBean(light.name, light.mac, true));
        Phone.ready();
        Phone.putInRange(light);
        Activity main = start(Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName()));
        ListView list = main.findViewById(R.id.rv_light_strip);
        assertTrue(Phone.waitFor(() -> list.getChildCount() > 1 && BleManager.getInstance().getLight(light.mac) != null
                && BleManager.getInstance().getLight(light.mac).getMirageBean(0) != null, 8000));
        return main;
    }

    /** Taps the light on the device tab and shows the control screen it opens. */
    public static ColorSettingActivity open(Activity main) {
        ((ListView) main.findViewById(R.id.rv_light_strip)).getChildAt(1).performClick();
        return (ColorSettingActivity) start(shadowOf(main).getNextStartedActivity());
    }

    public static ColorSettingActivity open(VirtualLight light) {
        return open(launch(light));
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            Phone.idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user leaves a screen (back): it finishes and is destroyed. */
    public static void close(Activity activity) {
        activity.findViewById(R.id.lay_left).performClick();
        CONTROLLERS.remove(activity).pause().stop().destroy();
        Phone.idle();
    }

    /** The app is closed: every screen still open is destroyed. */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : CONTROLLERS.values()) {
            controller.pause().stop().destroy();
        }
        CONTROLLERS.clear();
    }

    public static void tap(View view) {
        view.performClick();
        Phone.idle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps the control screen's tab with this title. */
    public static void tab(Activity screen, int title) {
        TabLayout tabs = screen.findViewById(R.id.tab_mode);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (screen.getString(title).contentEquals(tabs.getTabAt(i).getText())) {
                tap(tabs.getTabAt(i).view);
                return;
            }
        }
        throw new AssertionError("no tab " + screen.getString(title));
    }

    /**
     * A finger drag across a view, from and to points given as fractions of its size, taking a
     * moment between the moves as a finger does (the app throttles what a drag sends).
     */
    public static void drag(View view, float x1, float y1, float x2, float y2) {
        float w = view.getWidth();
        float h = view.getHeight();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1 * w, y1 * h, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, (x1 + x2) / 2 * w, (y1 + y2) / 2 * h, 0));
        Phone.pass(150);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x2 * w, y2 * h, 0));
        Phone.pass(150);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, x2 * w, y2 * h, 0));
        Phone.idle();
    }

    /** A view of the control screen's current tab. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(ColorSettingActivity screen, int id) {
        return (T) screen.mCurFragment.requireView().findViewById(id);
    }

    /** The shown fragment (dialogs included) of this class. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Payload of the last frame with this command the light got, or null. */
    public static byte[] last(VirtualLight light, int cmd) {
        List<byte[]> payloads = light.getPayloads(cmd);
        return payloads.isEmpty() ? null : payloads.get(payloads.size() - 1);
    }

    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }
}
