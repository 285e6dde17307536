/*
 * Stand-in for the phone: starts the app under Robolectric through its launcher intent, does the
 * host's part through Phone (Bluetooth on, what a user would grant, the services the app starts),
 * follows the screens the app opens, prints the texts on screen and writes a screenshot of each
 * screen (NATIVE graphics) to target/phone/.
 * The update check reaches the update server stand-in (UpdateServer with stubs/data/update.json).
 * "-Dphone.tap=id1,id2" taps those views in turn, e.g. btn_agree on the first start's consent.
 * Not a test: its name is outside surefire's default includes, so only -Dtest=PhoneRunner runs it.
 */
package com.quavidex.cshine.phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class PhoneRunner {

    private static final File SCREENS = new File("target/phone");

    private int screenCount;

    /** The app's screens, the one on top first. */
    private final Deque<ActivityController<? extends Activity>> backStack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        try (UpdateServer updateServer = UpdateServer.fromDataFile()) {
            System.setProperty("cshine.update.url", updateServer.getBaseUrl());
            Application app = RuntimeEnvironment.getApplication();
            // A set-up phone: Bluetooth on, the app's permissions granted, its started services created.
            Phone.ready();
            Phone.grant(Manifest.permission.RECORD_AUDIO);
            // A light strip in range, which the scan screen finds.
            Phone.light("Light Strip", "AA:BB:CC:00:00:01");

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = open(launch);
            String taps = System.getProperty("phone.tap", "");
            for (String tap : taps.split(",")) {
                if (tap.trim().isEmpty()) {
                    continue;
                }
                int id = app.getResources().getIdentifier(tap.trim(), "id", app.getPackageName());
                View view = id == 0 ? null : screen.findViewById(id);
                if (view == null) {
                    System.out.println("phone: no view '" + tap + "' on this screen");
                    break;
                }
                System.out.println("phone: tap " + tap);
                view.performClick();
                // A user looks for a few seconds: scans, connections and replies land meanwhile.
                Phone.pass(4000);
                screen = follow(screen);
            }
        }
    }

    /**
     * Starts the activity an intent names, as the system would, and shows the screen the user
     * ends up on. The screen below it stops until it comes back.
     */
    private Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!backStack.isEmpty() && !backStack.peek().get().isFinishing()) {
            // Pauses and stops the screen below before the new one is even created. Android pauses
            // it first, then creates and resumes the new screen, and stops the old one only after
            // that.
            backStack.peek().pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        backStack.push(controller);
        idle();
        return follow(controller.get());
    }

    /**
     * Opens the next screen the activity started, if any; otherwise shows this one, or, when it
     * has finished, the screen below it.
     */
    private Activity follow(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            return open(next);
        }
        // An intent without a component is only printed. No matching activity is looked up or
        // started for it, where Android would resolve it to an app.
        if (next != null) {
            System.out.println("phone: the app asks the system to open " + next);
        }
        if (!activity.isFinishing()) {
            show(activity);
            return activity;
        }
        while (!backStack.isEmpty() && backStack.peek().get().isFinishing()) {
            backStack.pop().pause().stop().destroy();
        }
        if (backStack.isEmpty()) {
            System.out.println("phone: the app has closed");
            return activity;
        }
        backStack.peek().restart().resume();
        idle();
        return follow(backStack.peek().get());
    }

    private void show(Activity activity) {
        // The next frames, so that views added last are laid out before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        System.out.println("===== screen " + (++screenCount) + ": " + activity.getClass().getSimpleName());
        printTexts(root);
        SCREENS.mkdirs();
        File png = new File(SCREENS, String.format("%02d-%s.png", screenCount, activity.getClass().getSimpleName()));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A phone has drawn earlier frames already; views that settle in their first onDraw (the
        // colour ring) show from the second.
        root.draw(new Canvas(bitmap));
        idle();
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        System.out.println("----- screenshot: " + png.getAbsolutePath());
    }

    private void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
