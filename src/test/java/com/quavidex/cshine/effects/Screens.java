package com.quavidex.cshine.effects;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavidex.cshine.phone.Phone;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test steps shared by the effects and timer tests: screens opened and closed the way Android does
 * it.
 */
final class Screens {
    static final String MAC = "AA:BB:CC:00:00:06";

    private Screens() {
    }

    /** Waits (running the main looper) until the condition holds; fails after 10 s. */
    static void until(BooleanSupplier condition) {
        assertTrue(Phone.waitFor(condition, 10000));
    }

    static void click(View view) {
        assertTrue(view.performClick());
        Phone.idle();
    }

    /** The screen the activity started last (for a result or not), created and resumed. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("no screen started", intent);
        shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        Phone.idle();
        return controller;
    }

    /** The screen started for a result comes back to its caller with what it set, as Android does. */
    static void returnResult(Activity caller, Activity finished) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Phone.idle();
    }
}
