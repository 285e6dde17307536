/*
 * Opens the control screen for one VirtualLight before each test and checks the effect tabs and
 * the custom effect editor against what the light records: its mode, effect, brightness, speed and
 * length, the payloads it received by type, and the customs it stores by slot key. Each test taps
 * views and then waits with until for the light to reflect the change, so the assertions read the
 * light's side and not only the screen. The editor writes to the light key one below the slot
 * number on screen, so lay_custom2 stores key 1 and lay_custom3 stores key 2. closeAll runs after
 * each test.
 */
package com.quavidex.cshine.effects;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.activity.AddCustomActivity;
import com.quavidex.cshine.activity.ColorSettingActivity;
import com.quavidex.cshine.bean.MirageBean;
import com.quavidex.cshine.dialog.DeleteMirageFragment;
import com.quavidex.cshine.dialog.EditMeterDialogFragment;
import com.quavidex.cshine.dialog.EditNumberFragment;
import com.quavidex.cshine.dialog.PicturePickingFragment;
import com.quavidex.cshine.dialog.VisualEffectsFragment;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.phone.Gallery;
import com.quavidex.cshine.phone.Phone;
import com.quavidex.cshine.phone.VirtualLight;
import com.quavidex.cshine.weidge.LightStripLengthSeekbar;
import com.quavidex.cshine.weidge.SmallMirageView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.quavidex.cshine.UserSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The built-in and custom effect tabs of the control screen, opened from the launcher's device
 * tab, and the custom effect editor against a connected stand-in light, whose stored custom
 * effects follow.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectJobsTest {
    private static final String MAC = "AA:BB:CC:00:00:06";
    /**
     * Both fields are set anew in setUp before every test; control is the control screen opened
     * for this light.
     */
    private VirtualLight light;
    private ColorSettingActivity control;

    @Before
    public void setUp() {
        light = new VirtualLight("Strip", MAC);
        control = openControl(light);
    }

    @After
    public void closeApp() {
        closeAll();
    }

    @Test
    public void builtInEffectIsSentAndShownWithBrightnessAndSpeed() {
        tab(control, R.string.mirage);
        // Opening the tab puts the light in mode 0xB0 with effect 23 before any tap, so this wait
        // confirms the first send.
        until(() -> light.getMode() == 0xB0 && light.getEffect() == 23);

        RecyclerView effects = control.findViewById(R.id.rv_mirage);
        // Row position 2 of the effect list sends effect 25 and is labelled symphony_hy.
        tap(effects.findViewHolderForAdapterPosition(2).itemView);
        until(() -> light.getEffect() == 25);
        assertEquals(control.getString(R.string.symphony_hy), text(control, R.id.tv_mirage));

        SeekBar brightness = control.findViewById(R.id.seek_brightness);
        slide(brightness, 0.3f);
        // The light's brightness is the bar's progress plus one, so progress 29 would arrive as
        // 30; a slide to 0.3 must land below 50.
        until(() -> light.getBrightness() == brightness.getProgress() + 1 && light.getBrightness() < 50);
        SeekBar speed = control.findViewById(R.id.seek_speed);
        slide(speed, 0.8f);
        // Speed is sent as the progress itself, with no offset, and a slide to 0.8 must give more
        // than 70.
        until(() -> light.getSpeed() == speed.getProgress() && light.getSpeed() > 70);
    }

    @Test
    public void customTabListsTheLightsSlotsAndOpensAnEmptyOneInTheEditor() {
        tab(control, R.string.mirage);
        until(() -> light.getEffect() == 23);
        tab(control, R.string.mirage_custom);
        // The custom tab keeps mode 0xB0 and switches the light to effect 0.
        until(() -> light.getMode() == 0xB0 && light.getEffect() == 0);
        // Slot 1 holds stored colours from the start while slot 2 is empty; the editor tests rely
        // on slots 2 and 3 starting empty.
        assertNotNull(slot(1).getColorList());
        assertNull(slot(2).getColorList());

        // Earlier 0x12 payloads are counted so that the next one can be picked out by its index.
        int modeWrites = light.getPayloads(0x12).size();
        tap(control.findViewById(R.id.lay_custom1));
        until(() -> light.getPayloads(0x12).size() > modeWrites);
        // Tapping the filled slot 1 sends one new 0x12 payload, read at index modeWrites, made of
        // 0xB0 followed by four zero bytes.
        assertArrayEquals(new byte[]{(byte) 0xB0, 0, 0, 0, 0}, light.getPayloads(0x12).get(modeWrites));

        tap(control.findViewById(R.id.lay_custom2));
        // An empty slot opens the editor instead, titled with its slot number on screen, 2.
        AddCustomActivity editor = next(control);
        assertEquals(control.getString(R.string.add_custom_title, 2), ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void addSegmentEffectWithPictureColoursAndLengthIsStoredInTheLight() {
        AddCustomActivity editor = openEditor(R.id.lay_custom2);

        tap(editor.findViewById(R.id.rl_effect));
        VisualEffectsFragment effect = fragment(editor, VisualEffectsFragment.class);
        ((NumberPickerView) effect.getView().findViewById(R.id.picker_visual_effect)).setValue(3);
        // Picker value 3 is confirmed, and the effect label then shows item 3 of the visual_effect
        // array.
        tap(effect.getView().findViewById(R.id.tv_confirm));
        assertEquals(editor.getResources().getStringArray(R.array.visual_effect)[3], text(editor, R.id.tv_effect));

        // Segment 0 is marked already; segment 5 is at the bottom of the ring.
        View ring = editor.findViewById(R.id.segmentCircle);
        float density = editor.getResources().getDisplayMetrics().density;
        // The touch lands 110 dp below the ring's centre, scaled by density into pixels; at
        // density 2 that is 220 px.
        touch(ring, ring.getWidth() / 2f, ring.getHeight() / 2f + 110 * density);

        tap(editor.findViewById(R.id.iv_pick));
        PicturePickingFragment picking = fragment(editor, PicturePickingFragment.class);
        tap(picking.getView().findViewById(R.id.tv_choose_picture));
        assertTrue(Gallery.answer(editor));
        ImageView picture = picking.getView().findViewById(R.id.iv_picture);
        // The two picture touches add two swatches; touchPicture takes their coordinates as bitmap
        // pixels.
        touchPicture(picture, 16, 16);
        touchPicture(picture, 48, 48);
        // A tapped swatch is selected, and the next touch replaces it: red becomes green.
        RecyclerView swatches = picking.getView().findViewById(R.id.rv_picture_color);
        tap(swatches.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.civ_default_temperature));
        touchPicture(picture, 48, 16);
        tap(picking.getView().findViewById(R.id.tv_confirm));

        tap(editor.findViewById(R.id.tv_meter));
        EditMeterDialogFragment meter = fragment(editor, EditMeterDialogFragment.class);
        ((LightStripLengthSeekbar) meter.getDialog().findViewById(R.id.sb_length)).setProgress(75);
        tap(meter.getDialog().findViewById(R.id.tv_confirm));
        until(() -> light.getLength() == 75);
        assertEquals("7.5m", text(editor, R.id.tv_meter));

        tap(editor.findViewById(R.id.tv_confirm));
        // Slot 2 on screen is saved on the light under key 1.
        until(() -> light.getCustoms().containsKey(1));
        // Slot 1, effect 3, segments 0 and 5 (mask 0x8400, low byte first), the picture's green and yellow.
        assertArrayEquals(new byte[]{1, 3, 0, 0x00, (byte) 0x84, 0x43, (byte) 0xA0, 0x47, 101,
                (byte) 0xFD, (byte) 0xD8, 0x35, 101}, light.getCustoms().get(1));
        // The wait also needs slot 2 on the custom tab to show colours and at least one 0x92
        // payload recorded by the light.
        until(() -> slot(2).getColorList() != null && light.getPayloads(0x92).size() > 0);
    }

    @Test
    public void addLightBeadEffectWithATypedBeadCount() {
        // lay_custom3 is slot 3 on screen, which the light stores under key 2.
        AddCustomActivity editor = openEditor(R.id.lay_custom3);
        tap(editor.findViewById(R.id.tv_light_bead));
        // mCurFragment is the editor's current page; after the bead tab tap it holds the bead
        // page.
        View beads = ((Fragment) editor.mCurFragment).getView();

        tap(beads.findViewById(R.id.iv_bead_edit));
        EditNumberFragment number = fragment(editor, EditNumberFragment.class);
        ((EditText) number.getView().findViewById(R.id.et_number)).setText("250");
        // Typing 250 in the number dialog and tapping done moves the bead bar to exactly 250.
        tap(number.getView().findViewById(R.id.tv_done));
        assertEquals(250, ((SeekBar) beads.findViewById(R.id.sb_bead)).getProgress());
        RecyclerView colours = beads.findViewById(R.id.rv_custom_color);
        // The add icon in row 1 of the colour list adds a second colour, so the stored record
        // holds two.
        tap(colours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_add));

        tap(beads.findViewById(R.id.tv_confirm));
        until(() -> light.getCustoms().containsKey(2));
        byte[] stored = light.getCustoms().get(2);
        // Slot 2, static, light beads, 250 beads (low byte first), red and one more colour.
        assertArrayEquals(new byte[]{2, 0, 1, (byte) 250, 0, (byte) 0xFF, 0, 0, 101}, Arrays.copyOf(stored, 9));
        // The 13 bytes are five header bytes plus two colours of four bytes each; only the first
        // nine, up to the end of the red, are compared.
        assertEquals(13, stored.length);
    }

    @Test
    public void editOpensWithTheStoredValuesAndDeleteEmptiesTheSlot() {
        HashMap<Integer, List<MirageBean.Color>> stored = new HashMap<>();
        stored.put(300, Arrays.asList(new MirageBean.Color((byte) 0xFF, (byte) 0xC5, (byte) 0x46, (byte) 50)));
        // Stores key 1 directly through BleManager, with effect 2, the bead count 300 as the map
        // key and one colour, before any screen shows it.
        BleManager.getInstance().setCustomizeMirage(1, 2, 1, stored);
        until(() -> light.getCustoms().containsKey(1));
        tab(control, R.string.mirage_custom);
        tap(control.findViewById(R.id.lay_custom2));
        // Tapping slot 2 on screen makes the light run effect 1, the key it was stored under.
        until(() -> light.getEffect() == 1);

        tap(control.findViewById(R.id.iv_edit_mirage));
        AddCustomActivity editor = next(control);
        View beads = ((Fragment) editor.mCurFragment).getView();
        // The editor opens on the bead page with the stored 300 restored to the bar.
        assertEquals(300, ((SeekBar) beads.findViewById(R.id.sb_bead)).getProgress());
        // Its colour is a white (W 50): the white tab is the one marked.
        assertTrue(beads.findViewById(R.id.tv_white).isSelected());
        assertEquals(editor.getResources().getStringArray(R.array.visual_effect)[2], text(editor, R.id.tv_effect));
        ((SeekBar) beads.findViewById(R.id.sb_bead)).setProgress(120);
        tap(beads.findViewById(R.id.tv_confirm));
        // 120 fits in one byte, so the low count byte at index 3 equals it directly; for 300
        // (0x012C) that byte would be 0x2C.
        until(() -> light.getCustoms().get(1)[3] == 120);

        tap(control.findViewById(R.id.iv_edit_mirage));
        editor = next(control);
        tap(editor.findViewById(R.id.lay_right));
        DeleteMirageFragment delete = fragment(editor, DeleteMirageFragment.class);
        // Confirming the delete dialog removes key 1 from the light and finishes the editor.
        tap(delete.getView().findViewById(R.id.tv_done));
        until(() -> !light.getCustoms().containsKey(1));
        assertTrue(editor.isFinishing());
        // After the delete, slot 2 on screen is empty again while slot 1 keeps its colours.
        until(() -> slot(2).getColorList() == null);
        assertNotNull(slot(1).getColorList());
    }

    /** Opens the custom tab and taps a slot that is empty, which opens the editor. */
    private AddCustomActivity openEditor(int slotId) {
        // The slot must be empty, because a filled slot is selected by the tap and its editor
        // opens through the edit icon instead.
        tab(control, R.string.mirage_custom);
        tap(control.findViewById(slotId));
        return next(control);
    }

    /** Touches the picture at this pixel of the bitmap it shows. */
    private static void touchPicture(ImageView picture, float x, float y) {
        float[] point = {x, y};
        // mapPoints converts bitmap pixels to drawn positions with the matrix the view draws with,
        // and the padding is added because that matrix starts inside it; with a scale of 2 and 8
        // px of padding, pixel (16,16) becomes (40,40).
        picture.getImageMatrix().mapPoints(point);
        touch(picture, point[0] + picture.getPaddingLeft(), point[1] + picture.getPaddingTop());
    }

    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one time and one point, so the view sees a tap with no movement.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs posted work so that the effects of the tap are visible to the next assertion.
        Phone.idle();
    }

    private SmallMirageView slot(int number) {
        // Slot numbers run from 1 to 4; any other number throws on the array index.
        int[] ids = {R.id.iv_custom1, R.id.iv_custom2, R.id.iv_custom3, R.id.iv_custom4};
        return control.findViewById(ids[number - 1]);
    }

    /** The user touches the bar at this fraction of its track and lets go. */
    private static void slide(SeekBar bar, float fraction) {
        // x is measured inside the padding: with a width of 400 and 20 px of padding on each side,
        // fraction 0.3 gives 20 + 360 * 0.3 = 128.
        touch(bar, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction,
                bar.getHeight() / 2f);
    }
}
