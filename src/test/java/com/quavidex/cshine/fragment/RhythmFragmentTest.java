package com.quavidex.cshine.fragment;

import static com.quavidex.cshine.UserSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.activity.ColorSettingActivity;
import com.quavidex.cshine.phone.Microphone;
import com.quavidex.cshine.phone.Phone;
import com.quavidex.cshine.phone.VirtualLight;
import com.quavidex.cshine.weidge.CommonDialog;
import com.quavidex.cshine.weidge.HSVRingColorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The rhythm tab's jobs: its mode, colour and presets, and the phone's microphone driving a light
 * without a sound sensor, from the control screen with a connected light stand-in and the
 * microphone stand-in playing a quiet, then a loud second.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class RhythmFragmentTest {

    private static final String MAC = "AA:BB:CC:00:00:01";

    @After
    public void closeApp() {
        closeAll();
        Microphone.off();
    }

    /** The rhythm levels (0x2C) the light got, without the blinks' dark steps. */
    private static List<Integer> levels(VirtualLight light) {
        List<Integer> levels = new ArrayList<>();
        for (byte[] p : light.getPayloads(0x2C)) {
            if (p[0] != 1) {
                levels.add(p[0] & 0xFF);
            }
        }
        return levels;
    }

    @Test
    public void tabWritesRhythmModeRingColourAndPresets() {
        VirtualLight light = new VirtualLight("Strip", MAC);
        ColorSettingActivity screen = openControl(light);
        tab(screen, R.string.rhythm);
        assertTrue(Phone.waitFor(() -> light.getMode() == 0xA2, 2000));
        assertArrayEquals(bytes(0xA2, 0, 0xFF, 0, 0), last(light, 0x12));

        HSVRingColorView ring = find(screen, R.id.color_ring_view);
        drag(ring, 0.02f, 0.5f, 0.5f, 0.98f);
        int c = ring.getColor();
        assertTrue(Phone.waitFor(() -> last(light, 0x12)[2] == (byte) Color.red(c)
                && last(light, 0x12)[3] == (byte) Color.green(c) && last(light, 0x12)[4] == (byte) Color.blue(c), 2000));
        assertEquals(0xA2, light.getMode());

        RecyclerView presets = find(screen, R.id.rv_rhythm);
        for (int i = 0; i < 4; i++) {
            tap(presets.getChildAt(i));
            int mode = 0xA3 + i;
            assertTrue(Phone.waitFor(() -> light.getMode() == mode, 2000));
            assertArrayEquals(bytes(mode, 0xFF, 0, 0, 0), last(light, 0x12));
        }
        // This light has its own sound sensor: the phone's microphone stays unused.
        Phone.pass(300);
        assertNull(shadowOf(screen).getLastRequestedPermission());
        assertTrue(light.getPayloads(0x2C).isEmpty());
    }

    @Test
    public void microphoneDrivesALightWithoutSoundSensorUntilLightOffOrTabLeft() {
        VirtualLight light = new VirtualLight("Strip", MAC).noSoundSensor();
        Microphone.play("sound/quiet_then_loud.wav");
        Phone.grant(Manifest.permission.RECORD_AUDIO);
        ColorSettingActivity screen = openControl(light);
        tab(screen, R.string.rhythm);

        // The quiet second, then the loud one: a higher level.
        assertTrue(Phone.waitFor(() -> levels(light).stream().anyMatch(l -> l >= 80), 5000));
        int quiet = levels(light).get(0);
        assertTrue(levels(light).toString(), quiet >= 30 && quiet < 60);
        assertEquals(View.INVISIBLE, find(screen, R.id.tv_tip_permission).getVisibility());

        tap(screen, R.id.iv_light_switch);
        assertTrue(Phone.waitFor(() -> !light.isOn(), 2000));
        int sent = light.getPayloads(0x2C).size();
        Phone.pass(600);
        assertEquals(sent, light.getPayloads(0x2C).size());

        tap(screen, R.id.iv_light_switch);
        assertTrue(Phone.waitFor(() -> light.getPayloads(0x2C).size() > sent, 3000));
        tab(screen, R.string.multicolor);
        int left = light.getPayloads(0x2C).size();
        Phone.pass(600);
        assertEquals(left, light.getPayloads(0x2C).size());
    }

    @Test
    public void rhythmResumesAtTheSameLoudnessWhenTheTabIsShownAgain() {
        VirtualLight light = new VirtualLight("Strip", MAC).noSoundSensor();
        Microphone.play("sound/quiet_then_loud.wav");
        Phone.grant(Manifest.permission.RECORD_AUDIO);
        ColorSettingActivity screen = openControl(light);
        tab(screen, R.string.rhythm);
        assertTrue(Phone.waitFor(() -> !levels(light).isEmpty(), 3000));
        tab(screen, R.string.multicolor);
        int before = levels(light).size();

        // Recording starts over with the quiet part, as loud as when the tab was left.
        tab(screen, R.string.rhythm);
        assertTrue(Phone.waitFor(() -> levels(light).size() > before, 3000));
        assertTrue(levels(light).toString(), levels(light).get(before) < 60);
    }

    @Test
    public void refusedMicrophoneShowsTipAndOffersSettings() {
        VirtualLight light = new VirtualLight("Strip", MAC).noSoundSensor();
        ColorSettingActivity screen = openControl(light);
        tab(screen, R.string.rhythm);
        assertTrue(Phone.waitFor(() -> shadowOf(screen).getLastRequestedPermission() != null, 2000));
        Phone.answerPermissions(screen, false);

        assertEquals(View.VISIBLE, find(screen, R.id.tv_tip_permission).getVisibility());
        CommonDialog dialog = fragment(screen, CommonDialog.class);
        tap(dialog.getView().findViewById(R.id.tv_positive));
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }
}
