// Stand-in for the phone starting the app in a fresh process (see the class comment).
package com.quavidex.cshine.phone;

import com.quavidex.cshine.SLSApplication;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for the phone starting the app in a fresh process: Robolectric keeps static state
 * between tests, so before SLSApplication starts, the app's singletons, the default EventBus and
 * RxJava's threads (with the timers of the last run) are dropped. Named in robolectric.properties
 * as the application tests run.
 */
public class PhoneApplication extends SLSApplication {

    /** Static fields ("class#field") a fresh process would not have set yet. Add yours. */
    private static final String[] STATICS = {
            "com.quavidex.cshine.ble.BleApi#created",
            "com.quavidex.cshine.manager.BleManager#instance",
            "com.quavidex.cshine.manager.DeviceControl#instance",
            "com.quavidex.cshine.manager.GreenDaoManager#instance",
            "com.quavidex.cshine.manager.LightSynchronizationManager#instance",
            "com.quavidex.cshine.http.HttpReqManager#instance",
            "com.quavidex.cshine.http.HttpReqManager#apkUpdateRetrofit",
    };

    @Override
    public void onCreate() {
        Schedulers.shutdown();
        Schedulers.start();
        clearStatic(EventBus.class, "defaultInstance");
        for (String entry : STATICS) {
            String[] parts = entry.split("#");
            clearStatic(ReflectionHelpers.loadClass(PhoneApplication.class.getClassLoader(), parts[0]), parts[1]);
        }
        // Only the listed fields and EventBus's default instance start empty. Every other static
        // field of the app or its libraries still holds what the last test left, which a fresh
        // process would not.
        super.onCreate();
    }

    private static void clearStatic(Class<?> cls, String field) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? (Object) false : null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
