/*
 * Drives the light control screen through its tabs and dialogs, and checks both what the screen
 * shows and what the VirtualLight recorded. Each test opens the screen with openControl, acts on
 * it with tap, drag or tab, and then waits with Phone.waitFor for the light's state or payloads to
 * change. Results are checked on the light through getPayloads, last and getFrames, keyed by a
 * command byte, and through the light's state getters. The countdown tests replace the RxJava
 * computation scheduler with a TestScheduler so that the minute timer can be moved forward by
 * hand.
 */
package com.quavidex.cshine.activity;

import static com.quavidex.cshine.UserSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quavidex.cshine.dialog.CountDownFragment;
import com.quavidex.cshine.dialog.EditSceneDialogFragment;
import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.bean.GroupBean;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.fragment.MultiColorFragment;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.manager.GreenDaoManager;
import com.quavidex.cshine.phone.Phone;
import com.quavidex.cshine.phone.VirtualLight;
import com.quavidex.cshine.weidge.ColorTemperatureView;
import com.quavidex.cshine.weidge.HSVRingColorView;
import com.quavidex.cshine.weidge.SwitchView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The control screen's jobs: title and tabs, power, white, colour, scenes and countdown, each from
 * the launcher's device tab with a connected light stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ColorSettingActivityTest {

    /**
     * The light's identity, given to every VirtualLight here and used to look the light up in
     * BleManager when a report is posted by hand.
     */
    private static final String MAC = "AA:BB:CC:00:00:01";

    /**
     * Reads, through Robolectric's shadow, the resource id that the ImageView's current drawable
     * was created from, so the on and off icons can be compared with R.mipmap ids.
     */
    private static int image(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensTitledOnTheLightsModeTabAndMoreOpensDeviceInfo() {
        ColorSettingActivity screen = openControl(new VirtualLight("Strip", MAC));

        // The title must match BleManager's current name and must begin with the VirtualLight's
        // name, so the check does not depend on how the stored name is numbered.
        assertEquals(BleManager.getInstance().getName(), text(screen, R.id.tv_title));
        assertTrue(text(screen, R.id.tv_title).startsWith("Strip"));
        TabLayout tabs = screen.findViewById(R.id.tab_mode);
        assertEquals(screen.getString(R.string.multicolor), tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        assertTrue(screen.mCurFragment instanceof MultiColorFragment);
        // The "more" button only starts an intent; the test checks the class of the next started
        // activity instead of waiting for it to show.
        tap(screen, R.id.lay_right);
        assertEquals(DeviceInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void powerSwitchFlipsIconOverlayAndLight() {
        VirtualLight light = new VirtualLight("Strip", MAC);
        ColorSettingActivity screen = openControl(light);
        assertEquals(R.mipmap.ic_light_on, image(screen, R.id.iv_light_switch));
        assertEquals(View.GONE, screen.findViewById(R.id.v_close).getVisibility());

        // One tap must do three things: swap the icon, show the v_close overlay, and send a
        // payload that turns the light off.
        tap(screen, R.id.iv_light_switch);
        assertEquals(R.mipmap.ic_light_off, image(screen, R.id.iv_light_switch));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_close).getVisibility());
        assertTrue(Phone.waitFor(() -> !light.isOn(), 2000));
        // The last payload under 0x11 must be exactly one 0 byte.
        assertArrayEquals(bytes(0), last(light, 0x11));

        // The light's next status says off too, and the screen stays off.
        BleManager.getInstance().readAllParameter();
        // Waits for a second 0x10 payload, because opening the screen already produced the first
        // one; without the size > 1 check the wait could pass before the re-read happens.
        assertTrue(Phone.waitFor(() -> light.getPayloads(0x10).size() > 1, 2000));
        // Gives the light's reply time to reach the screen, so that a status wrongly read as on
        // would have changed the icon before the assert.
        Phone.pass(200);
        assertEquals(R.mipmap.ic_light_off, image(screen, R.id.iv_light_switch));
        assertFalse(BleManager.getInstance().getLight().isOnOff());

        tap(screen, R.id.iv_light_switch);
        assertTrue(Phone.waitFor(light::isOn, 2000));
        assertEquals(View.GONE, screen.findViewById(R.id.v_close).getVisibility());
    }

    @Test
    public void whiteSetsBrightnessTemperatureAndPresets() {
        // With this version string the white tab is expected to put the light in mode 0x00; the
        // scene tests that use it start at mode 0x02.
        VirtualLight light = new VirtualLight("Strip", MAC).version("SM_LED_V1.0");
        ColorSettingActivity screen = openControl(light);
        tab(screen, R.string.white_color);
        assertTrue(Phone.waitFor(() -> light.getMode() == 0x00, 2000));

        SeekBar brightness = find(screen, R.id.seek_brightness);
        // Drags the thumb from 90% to 30% of the bar's width, so the value must end below 50.
        drag(brightness, 0.9f, 0.5f, 0.3f, 0.5f);
        // The bar's progress is zero-based, while the light and label use progress + 1; a progress
        // of 29, for example, sends 30 and shows "30%".
        int value = brightness.getProgress() + 1;
        assertTrue(value < 50);
        assertTrue(Phone.waitFor(() -> light.getBrightness() == value, 2000));
        assertEquals(value + "%", ((TextView) find(screen, R.id.tv_brightness_pos)).getText().toString());

        String[] rgb = screen.getResources().getStringArray(R.array.temperature);
        ColorTemperatureView ring = find(screen, R.id.color_temperature_view);
        drag(ring, 0.5f, 0.02f, 0.98f, 0.5f);
        // This only passes if the drag ends away from temperature 0, which is why it crosses from
        // the ring's top edge to its right edge.
        assertTrue(Phone.waitFor(() -> light.getTemperature() != 0, 2000));
        byte[] sent = last(light, 0x20);
        // The fourth byte of the last 0x20 payload holds the temperature; it is masked with 0xFF
        // so that values above 127 are not read as negative.
        int picked = sent[3] & 0xFF;
        // The expected colour comes from the temperature array at index picked / 7, except that
        // 255 maps to the last entry; for example 85 gives index 12 and 170 gives index 24. The
        // comparison is against the first three payload bytes.
        assertEquals(Color.parseColor(rgb[picked == 255 ? rgb.length - 1 : picked / 7]) & 0xFFFFFF, rgb(sent));

        RecyclerView presets = find(screen, R.id.rv_default_temperature);
        // The four preset circles are expected to send these temperatures in row order; the last
        // one, 0xFF, takes the array's last colour, as the check below shows.
        int[] temperatures = {0x00, 0x55, 0xAA, 0xFF};
        for (int i = 0; i < 4; i++) {
            tap(presets.getChildAt(i).findViewById(R.id.civ_default_temperature));
            int t = temperatures[i];
            assertTrue(Phone.waitFor(() -> light.getTemperature() == t, 2000));
            assertEquals(Color.parseColor(rgb[i == 3 ? rgb.length - 1 : t / 7]) & 0xFFFFFF, rgb(last(light, 0x20)));
        }
    }

    private static int rgb(byte[] p) {
        // Packs the first three bytes into 0xRRGGBB. Each byte is masked so that, for example,
        // 0xE4 adds 0xE4 rather than a sign-extended negative int, and the bytes FF, E4, A2 give
        // 0xFFE4A2.
        return (p[0] & 0xFF) << 16 | (p[1] & 0xFF) << 8 | (p[2] & 0xFF);
    }

    @Test
    public void colourSetsRingSaturationBrightnessAndPresetsAndShowsTheLightsColour() {
        VirtualLight light = new VirtualLight("Strip", MAC);
        ColorSettingActivity screen = openControl(light);
        HSVRingColorView ring = find(screen, R.id.color_ring_view);
        // Before any drag the ring shows opaque red.
        assertEquals(0xFFFF0000, ring.getColor());

        drag(ring, 0.02f, 0.5f, 0.5f, 0.02f);
        // The alpha bits are dropped because the light stores a 24-bit colour.
        int picked = ring.getColor() & 0xFFFFFF;
        assertTrue(Phone.waitFor(() -> light.getColor() == picked, 2000));
        // The second byte of the last recorded frame must be 0x17 after a ring colour is sent.
        assertEquals(0x17, light.getFrames().get(light.getFrames().size() - 1)[1]);

        SeekBar saturation = find(screen, R.id.seek_saturation);
        // The drag ends at 40% of the width, so the saturation check below needs a value under 60.
        // Saturation is compared without the +1 that brightness uses.
        drag(saturation, 0.9f, 0.5f, 0.4f, 0.5f);
        int sat = saturation.getProgress();
        assertTrue(sat < 60);
        assertTrue(Phone.waitFor(() -> light.getSaturation() == sat, 2000));
        assertEquals(sat + "%", ((TextView) find(screen, R.id.tv_saturation_pos)).getText().toString());

        SeekBar brightness = find(screen, R.id.seek_brightness);
        drag(brightness, 0.9f, 0.5f, 0.2f, 0.5f);
        assertTrue(Phone.waitFor(() -> light.getBrightness() == brightness.getProgress() + 1, 2000));

        RecyclerView presets = find(screen, R.id.rv_default_temperature);
        tap(presets.getChildAt(2).findViewById(R.id.civ_default_temperature));
        // The third preset is expected to set pure blue at full saturation.
        assertTrue(Phone.waitFor(() -> light.getColor() == 0x0000FF && light.getSaturation() == 100, 2000));

        // Back on the tab later, it shows the light's colour.
        tab(screen, R.string.scenes);
        tab(screen, R.string.multicolor);
        // The ring and the saturation bar are refilled from the light's blue at 100 when the tab
        // is shown again, not kept from the earlier drags.
        assertEquals(0xFF0000FF, ring.getColor());
        assertEquals(100, saturation.getProgress());
    }

    @Test
    public void scenesPickSceneEffectSpeedBrightnessAndEditColours() {
        VirtualLight light = new VirtualLight("Strip", MAC).version("SM_LED_V1.0");
        ColorSettingActivity screen = openControl(light);
        tab(screen, R.string.scenes);
        // Opening the scenes tab already sends the first scene.
        assertTrue(Phone.waitFor(() -> light.getMode() == 0x02, 2000));

        RecyclerView scenes = find(screen, R.id.rv_scene);
        // Row 1 gives mode 0x03, one step after the tab's first mode of 0x02.
        tap(scenes.getChildAt(1));
        assertTrue(Phone.waitFor(() -> light.getMode() == 0x03, 2000));
        // The last 0x12 payload carries the mode followed by 0xFF and three zero bytes.
        assertArrayEquals(bytes(0x03, 0xFF, 0, 0, 0), last(light, 0x12));

        View speedRow = find(screen, R.id.lay_speed);
        SeekBar speed = find(screen, R.id.seek_speed);
        // The speed row stays disabled until a dynamic effect is chosen.
        assertFalse(speedRow.isEnabled());
        tap(find(screen, R.id.tv_dynamic));
        assertTrue(Phone.waitFor(() -> light.getEffect() == 1, 2000));
        assertTrue(speedRow.isEnabled());
        // The drag is made on the row rather than the bar, so it only moves the bar while the row
        // is enabled.
        drag(speedRow, 0.95f, 0.5f, 0.6f, 0.5f);
        int value = speed.getProgress();
        assertTrue(value < 80);
        assertTrue(Phone.waitFor(() -> light.getSpeed() == value, 2000));

        tap(find(screen, R.id.tv_breathe));
        assertTrue(Phone.waitFor(() -> light.getEffect() == 2, 2000));
        tap(find(screen, R.id.tv_static));
        assertTrue(Phone.waitFor(() -> light.getEffect() == 0, 2000));
        assertFalse(speedRow.isEnabled());
        // Counts the 0x16 payloads before dragging the disabled row; after the pause, both the
        // progress and the count must be unchanged, which shows that nothing moved and nothing was
        // sent.
        int sent = light.getPayloads(0x16).size();
        drag(speedRow, 0.95f, 0.5f, 0.1f, 0.5f);
        Phone.pass(300);
        assertEquals(value, speed.getProgress());
        assertEquals(sent, light.getPayloads(0x16).size());

        SeekBar brightness = find(screen, R.id.seek_brightness);
        drag(brightness, 0.9f, 0.5f, 0.3f, 0.5f);
        assertTrue(Phone.waitFor(() -> light.getBrightness() == brightness.getProgress() + 1, 2000));

        // Editing the colours of scene 3: read (0x19), reset to the defaults, then change and confirm (0x18).
        tap(find(screen, R.id.iv_edit_scene));
        EditSceneDialogFragment editor = fragment(screen, EditSceneDialogFragment.class);
        // Waits until the editor has asked for the colours of scene 3, before reset is tapped.
        assertTrue(Phone.waitFor(() -> Arrays.equals(bytes(0x03), last(light, 0x19)), 2000));
        tap(editor.getDialog().findViewById(R.id.btn_reset));
        // The light's reset state for scene 3, as eight bytes.
        byte[] defaults = bytes(0xFF, 0xFF, 0xFF, 50, 0xFF, 0xE4, 0xA2, 101);
        assertTrue(Phone.waitFor(() -> Arrays.equals(defaults, light.getModeColors(3)), 2000));
        tap(editor.getDialog().findViewById(R.id.tv_color));
        tap(editor.getDialog().findViewById(R.id.btn_confirm));
        // Selecting tv_color and confirming must change only the first four bytes; the last four
        // keep their reset values.
        byte[] edited = bytes(0xFF, 0, 0, 101, 0xFF, 0xE4, 0xA2, 101);
        assertTrue(Phone.waitFor(() -> Arrays.equals(edited, light.getModeColors(3)), 2000));
        // Confirming closes the editor.
        assertFalse(editor.isAdded());

        tap(find(screen, R.id.iv_edit_scene));
        EditSceneDialogFragment again = fragment(screen, EditSceneDialogFragment.class);
        RecyclerView swatches = again.getDialog().findViewById(R.id.rv_scene_color);
        // When opened again, the editor must list two swatches and keep tv_color selected, showing
        // that it reloaded the edited colours.
        assertTrue(Phone.waitFor(() -> swatches.getChildCount() == 2, 2000));
        assertTrue(again.getDialog().findViewById(R.id.tv_color).isSelected());
    }

    @Test
    public void sceneColourSheetComesBackAfterARotationForTheSameScene() {
        VirtualLight light = new VirtualLight("Strip", MAC).version("SM_LED_V1.0");
        ColorSettingActivity screen = openControl(light);
        tab(screen, R.string.scenes);
        tap(((RecyclerView) find(screen, R.id.rv_scene)).getChildAt(1));
        assertTrue(Phone.waitFor(() -> light.getMode() == 0x03, 2000));
        tap(find(screen, R.id.iv_edit_scene));
        assertTrue(Phone.waitFor(() -> Arrays.equals(bytes(0x03), last(light, 0x19)), 2000));
        Phone.pass(200);
        // The reads that happened before the rotation are counted, so that only reads made after
        // recreate are searched.
        int reads = light.getPayloads(0x19).size();

        controller(screen).recreate();
        // The dialog must exist on the new activity instance, not on the old one.
        fragment(controller(screen).get(), EditSceneDialogFragment.class);
        // The sheet, made again by the system, reads the colours of scene 3 once more.
        assertTrue(Phone.waitFor(() -> light.getPayloads(0x19).subList(reads, light.getPayloads(0x19).size())
                .stream().anyMatch(read -> Arrays.equals(bytes(0x03), read)), 2000));
    }

    /** What EventBus reports when a subscriber throws. */
    public static class HandlerErrors {
        /**
         * Filled on the posting thread by EventBus; this test reads it only after unregistering.
         */
        final List<Throwable> thrown = new ArrayList<>();

        @Subscribe
        public void onError(SubscriberExceptionEvent event) {
            // EventBus posts a SubscriberExceptionEvent when another subscriber throws, so a
            // non-empty list means some handler threw.
            thrown.add(event.throwable);
        }
    }

    @Test
    public void reportsArrivingWhileNoLightIsCurrentAreIgnored() {
        VirtualLight light = new VirtualLight("Strip", MAC);
        ColorSettingActivity screen = openControl(light);
        tab(screen, R.string.mirage);
        tab(screen, R.string.mirage_custom);
        // The custom mirage tab sets mode 0xB0 with effect 0 before the current light is taken
        // away.
        assertTrue(Phone.waitFor(() -> light.getMode() == 0xB0 && light.getEffect() == 0, 2000));
        // A group re-read with no member online leaves no current light.
        GroupBean empty = new GroupBean("Empty", 0);
        GreenDaoManager.getInstance().insertGroup(empty);
        // initCmdGroup returns false for a group with no member online, and afterwards no light is
        // current.
        assertFalse(BleManager.getInstance().initCmdGroup(empty));

        HandlerErrors errors = new HandlerErrors();
        EventBus.getDefault().register(errors);
        Light reported = BleManager.getInstance().getLight(MAC);
        // The status and mirage-read reports are posted by hand while no light is current; any
        // subscriber that throws on them is caught by HandlerErrors.
        EventBus.getDefault().post(new EventBusMessage("MSG_EVENT_LIGHT_STATUS", reported));
        EventBus.getDefault().post(new EventBusMessage("MSG_EVENT_READ_MIRAGE", reported));
        // Delivers the posted events before unregistering; unregistering first would miss the
        // errors.
        Phone.idle();
        EventBus.getDefault().unregister(errors);
        assertEquals(Collections.emptyList(), errors.thrown);
    }

    @Test
    public void countdownIsSetCountsDownIsReadBackAndCancelled() {
        VirtualLight light = new VirtualLight("Strip", MAC);
        MainActivity main = launch(light);
        ColorSettingActivity screen = openControl(main);
        // Opening the screen must read the countdown (0x33) before the label is checked.
        assertTrue(Phone.waitFor(() -> !light.getPayloads(0x33).isEmpty(), 2000));
        assertEquals(screen.getString(R.string.countdown), text(screen, R.id.tv_countdown));

        tap(screen, R.id.tv_countdown);
        CountDownFragment dialog = fragment(screen, CountDownFragment.class);
        // No countdown runs on the light, so the switch starts off.
        SwitchView enable = dialog.getView().findViewById(R.id.switchview);
        assertFalse(enable.isOpened());
        tap(enable);
        // 0:00 is no countdown: the dialog stays and nothing is sent.
        setCountdown(dialog, 0, 0);
        // The dialog staying open is the only sign that 0:00 was refused.
        assertTrue(dialog.isAdded());
        // The clock returned here drives the label's minute timer for the rest of the test.
        TestScheduler clock = setCountdown(dialog, 1, 30);

        // The countdown, then the time sync.
        assertTrue(Phone.waitFor(() -> light.getFrames().get(light.getFrames().size() - 1)[1] == 0x31
                && light.getCountdown()[0] == 1, 2000));
        // The countdown flag is at index 0, followed by the hours and minutes (1 and 30); the last
        // two bytes are 0.
        assertArrayEquals(bytes(1, 1, 30, 0, 0), light.getCountdown());
        assertEquals(screen.getString(R.string.shut_down, "01:30"), text(screen, R.id.tv_countdown));
        // A minute passes, for the label's timer and for the light.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        // The main looper is moved forward by the same minute, so that the light's side and the
        // screen's delayed work stay in step with the label's timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(screen.getString(R.string.shut_down, "01:29"), text(screen, R.id.tv_countdown));

        // Reopened, the screen reads the running countdown from the light (0x33).
        close(screen);
        screen = openControl(main);
        // A copy that is effectively final, because screen is reassigned and cannot be used inside
        // the lambda.
        ColorSettingActivity reopened = screen;
        // The light reports 01:29 left; the label counts the started minute too.
        String running = screen.getString(R.string.shut_down, "01:30");
        assertTrue(Phone.waitFor(() -> text(reopened, R.id.tv_countdown).equals(running), 2000));

        tap(screen, R.id.tv_countdown);
        dialog = fragment(screen, CountDownFragment.class);
        enable = dialog.getView().findViewById(R.id.switchview);
        // The switch opens as on, which shows that the dialog took the running countdown from the
        // light.
        assertTrue(enable.isOpened());
        tap(enable);
        tap(dialog.getView().findViewById(R.id.tv_confirm));
        assertTrue(Phone.waitFor(() -> light.getCountdown()[0] == 0, 2000));
        // Cancelling sends five zero bytes under 0x32, and the label goes back to the plain
        // countdown text.
        assertArrayEquals(new byte[5], last(light, 0x32));
        assertEquals(screen.getString(R.string.countdown), text(screen, R.id.tv_countdown));
    }

    /** Picks the time and confirms; the label's minute timer runs on the clock returned. */
    private static TestScheduler setCountdown(CountDownFragment dialog, int hour, int minute) {
        ((NumberPickerView) dialog.getView().findViewById(R.id.picker_hour)).setValue(hour);
        ((NumberPickerView) dialog.getView().findViewById(R.id.picker_minute)).setValue(minute);
        // The handler is installed only around the confirm tap, so only the timer created by that
        // tap runs on this clock. It is reset to null afterwards so that later Rx work uses the
        // normal computation scheduler again.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        tap(dialog.getView().findViewById(R.id.tv_confirm));
        RxJavaPlugins.setComputationSchedulerHandler(null);
        return clock;
    }

    @Test
    public void powerSwitchCancelsARunningCountdownForGood() {
        VirtualLight light = new VirtualLight("Strip", MAC);
        ColorSettingActivity screen = openControl(light);
        assertTrue(Phone.waitFor(() -> !light.getPayloads(0x33).isEmpty(), 2000));
        tap(screen, R.id.tv_countdown);
        CountDownFragment dialog = fragment(screen, CountDownFragment.class);
        tap(dialog.getView().findViewById(R.id.switchview));
        // A ten-minute countdown, so that two minutes on the clock below are far from its end.
        TestScheduler clock = setCountdown(dialog, 0, 10);
        assertTrue(Phone.waitFor(() -> light.getCountdown()[0] == 1, 2000));

        tap(screen, R.id.iv_light_switch);
        // Turning the power off must also clear the light's countdown flag.
        assertTrue(Phone.waitFor(() -> !light.isOn() && light.getCountdown()[0] == 0, 2000));
        // Moving the timer two minutes forward must not bring the label back, which shows that the
        // label's timer stopped with the power switch.
        clock.advanceTimeBy(2, TimeUnit.MINUTES);
        Phone.idle();
        assertEquals(screen.getString(R.string.countdown), text(screen, R.id.tv_countdown));
    }

    @Test
    public void scenesOfALightWithoutWhiteScenesStartAtSoft() {
        VirtualLight light = new VirtualLight("Strip", MAC);
        ColorSettingActivity screen = openControl(light);
        tab(screen, R.string.scenes);
        // Without the version string, the scenes tab starts at mode 0x05 instead of 0x02.
        assertTrue(Phone.waitFor(() -> light.getMode() == 0x05, 2000));
        RecyclerView scenes = find(screen, R.id.rv_scene);
        // This light offers four scenes, and row 3 gives mode 0x08, three steps past the first.
        assertEquals(4, scenes.getAdapter().getItemCount());
        tap(scenes.getChildAt(3));
        assertTrue(Phone.waitFor(() -> light.getMode() == 0x08, 2000));
    }
}
