/*
 * Drives the timer list and its add, repeat, action and edit screens for one VirtualLight, and
 * checks the alarms the light stores as seven-byte records keyed by alarm number. The list is
 * paused each time it starts another screen and resumed by back, and the resume makes it read the
 * alarms again. waitForRead then waits for a new 0x35 payload beyond a count taken before the
 * resume, so the assertions see the list after that read. Screens started for a result hand it
 * back through returnResult, because the test runner does not deliver results by itself, and
 * closeAll runs after each test.
 */
package com.quavidex.cshine.effects;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.activity.ColorSettingActivity;
import com.quavidex.cshine.activity.TimingActivity;
import com.quavidex.cshine.activity.TimingAddActivity;
import com.quavidex.cshine.activity.TimingEditActivity;
import com.quavidex.cshine.activity.TimingRepeatActivity;
import com.quavidex.cshine.activity.TimingSwitchActivity;
import com.quavidex.cshine.ble.TimeUtil;
import com.quavidex.cshine.dialog.TimingToastFragment;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.phone.Phone;
import com.quavidex.cshine.phone.VirtualLight;
import com.quavidex.cshine.weidge.SwitchView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static com.quavidex.cshine.UserSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The timer screens (list, add, repeat, action, edit, delete, the row switch) against a connected
 * stand-in light, whose stored alarms follow.
 */
@RunWith(RobolectricTestRunner.class)
public class TimingJobsTest {
    private VirtualLight light;
    private TimingActivity list;

    @Before
    public void setUp() {
        light = new VirtualLight("Strip", "AA:BB:CC:00:00:06");
        ColorSettingActivity control = openControl(light);
        tap(control.findViewById(R.id.tv_timing));
        // The read count is taken before the list opens, so waitForRead waits for the list's own
        // first read.
        int reads = light.getPayloads(0x35).size();
        list = next(control);
        waitForRead(reads);
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void listShowsTheLightsAlarmsOrTheEmptyText() {
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty_timing).getVisibility());
        assertEquals(0, rows().getAdapter().getItemCount());

        // Writes alarm 2 straight through BleManager, bypassing the add screen; the list shows it
        // after reread makes it read again.
        BleManager.getInstance().setAlarmOn((byte) 2, (byte) 6, (byte) 45, (byte) 0, new TimeUtil.DayOfWeek[]{
                TimeUtil.DayOfWeek.MONDAY, TimeUtil.DayOfWeek.TUESDAY, TimeUtil.DayOfWeek.WEDNESDAY,
                TimeUtil.DayOfWeek.THURSDAY, TimeUtil.DayOfWeek.FRIDAY}, true, false);
        reread();

        assertEquals(View.GONE, list.findViewById(R.id.tv_empty_timing).getVisibility());
        assertEquals("06:45", rowText(0, R.id.tv_timing_time));
        // Monday to Friday together are labelled as working days.
        assertEquals("Working days", rowText(0, R.id.tv_timing_repeat));
        assertEquals("Turn on", rowText(0, R.id.tv_timing_action));
    }

    @Test
    public void addSendsTheAlarmWithATimeSyncAndAtThreeTheLimitShows() {
        // Counting 0x31 payloads first lets the test check that adding one alarm sends exactly one
        // more.
        int syncs = light.getPayloads(0x31).size();
        // Repeat positions 1 and 3 are Monday and Wednesday, because the repeat screen starts at
        // Sunday = 0.
        add(7, 30, new int[]{1, 3}, false);

        // Monday (bit 0) and Wednesday (bit 2), 07:30, turning the light off.
        assertArrayEquals(new byte[]{1, 1, 0x05, 7, 30, 0, 0}, light.getAlarms().get(1));
        assertEquals(syncs + 1, light.getPayloads(0x31).size());
        assertEquals("07:30", rowText(0, R.id.tv_timing_time));
        // Several day names are joined by an ideographic comma.
        assertEquals("Monday、Wednesday", rowText(0, R.id.tv_timing_repeat));

        add(8, 0, new int[]{0, 6}, true);
        add(9, 0, new int[]{1, 2, 3, 4, 5}, true);
        // Alarm numbers are handed out as 1, 2 and 3 in the order the alarms were added.
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(light.getAlarms().keySet().toArray()));
        assertEquals(3, rows().getAdapter().getItemCount());

        // With three alarms stored, the add button starts no screen and shows the timing toast
        // instead.
        tap(list.findViewById(R.id.tv_add_timing));
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(list.getSupportFragmentManager().getFragments().get(0) instanceof TimingToastFragment);
    }

    @Test
    public void editSavesAndDeleteSendsTheAlarmsOwnNumber() {
        add(7, 0, new int[]{1}, true);
        add(8, 0, new int[]{2}, true);
        add(9, 0, new int[]{3}, true);

        TimingEditActivity edit = openRow(0);
        ((NumberPickerView) edit.findViewById(R.id.picker_hour)).setValue(10);
        // Saving the hour change updates index 3 of alarm 1, the hour byte, as the 7 for 07:30 in
        // the add test shows.
        tap(edit.findViewById(R.id.lay_right));
        back();
        assertEquals(10, light.getAlarms().get(1)[3]);

        edit = openRow(0);
        // Deleting from the edit screen removes alarm 1, leaving 2 and 3.
        tap(edit.findViewById(R.id.tv_delete_timing));
        back();
        assertEquals(Arrays.asList(2, 3), Arrays.asList(light.getAlarms().keySet().toArray()));

        // Swiping the first row (alarm 2) shows its delete action.
        View row = rows().findViewHolderForAdapterPosition(0).itemView;
        swipeLeft(row);
        // A negative translation means the row content has slid left to reveal its delete action.
        assertTrue(row.findViewById(R.id.lay_timing_content).getTranslationX() < 0);
        tap(row.findViewById(R.id.tv_timing_delete));
        until(() -> light.getAlarms().size() == 1);
        // The delete payload carries the alarm number 2, not the row position 0.
        assertArrayEquals(new byte[]{2}, last(light, 0x36));
        assertEquals(Arrays.asList(3), Arrays.asList(light.getAlarms().keySet().toArray()));
        assertEquals("09:00", rowText(0, R.id.tv_timing_time));
    }

    @Test
    public void rowSwitchTurnsAnAlarmOffAndOnAgainAndKeepsItsStateOnRedraw() {
        add(6, 15, new int[]{0, 1, 2, 3, 4, 5, 6}, true);
        // A null days array keeps this alarm one-shot.
        add(17, 40, null, true);
        View enable = rows().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sv_timing_enable);

        tap(enable);
        // Index 1 is the enable byte, which is 0 once the switch is turned off.
        until(() -> light.getAlarms().get(1)[1] == 0);
        // The app's own model of alarm 1 changes too, not only the light's record.
        assertFalse(BleManager.getInstance().getLight().getClocks().get(1).isEnable());

        // Deleting the other alarm redraws the list: the first row's switch still shows off.
        View other = rows().findViewHolderForAdapterPosition(1).itemView;
        swipeLeft(other);
        tap(other.findViewById(R.id.tv_timing_delete));
        until(() -> light.getAlarms().size() == 1);
        enable = rows().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sv_timing_enable);
        // The redrawn row binds its switch from the disabled alarm, so it still shows off.
        assertFalse(((SwitchView) enable).isOpened());

        tap(enable);
        until(() -> light.getAlarms().get(1)[1] == 1);
        // All seven positions set every day bit, 0x7F; the last byte 1 is the turn-on action,
        // which is 0 for the turn-off alarm in the add test.
        assertArrayEquals(new byte[]{1, 1, 0x7F, 6, 15, 0, 1}, light.getAlarms().get(1));
    }

    @Test
    public void oneShotAlarmWhoseTimeHasPassedGoesToTheNextDay() {
        // The phone's clock reads Friday 12:00 (its zone set that far from now); the current minute
        // counts as passed.
        long now = System.currentTimeMillis();
        long day = TimeUnit.DAYS.toMillis(1);
        // 1 January 1970 was a Thursday: the day after each seventh day from it is a Friday.
        long fridayNoon = now - Math.floorMod(now, 7 * day) + day + day / 2;
        TimeZone zone = TimeZone.getDefault();
        // The offset is fridayNoon minus now, which lies between about -5.5 and +1.5 days and so
        // fits an int of milliseconds; local time then reads Friday noon.
        TimeZone.setDefault(new SimpleTimeZone((int) (fridayNoon - now), "Friday noon"));
        try {
            add(12, 0, null, true);
        } finally {
            TimeZone.setDefault(zone);
        }
        // Once (bit 7) on Saturday (bit 5, Monday = bit 0).
        assertEquals((byte) 0xA0, light.getAlarms().get(1)[2]);
    }

    /**
     * Adds an alarm through the add screen: the time, the repeat days (positions of the repeat
     * screen, Sunday = 0; null keeps "only once") and the action.
     */
    private void add(int hour, int minute, int[] days, boolean turnOn) {
        tap(list.findViewById(R.id.tv_add_timing));
        // The list is paused right after it starts the add screen, as happens when it leaves the
        // front, so the later resume triggers a fresh read.
        controller(list).pause();
        TimingAddActivity add = next(list);
        ((NumberPickerView) add.findViewById(R.id.picker_hour)).setValue(hour);
        ((NumberPickerView) add.findViewById(R.id.picker_minute)).setValue(minute);
        if (days != null) {
            tap(add.findViewById(R.id.rl_repeat));
            TimingRepeatActivity repeat = next(add);
            RecyclerView weeks = repeat.findViewById(R.id.rv_week);
            for (int day : days) {
                // Each tap toggles one day row, at the position it has in the repeat screen's
                // order.
                tap(weeks.findViewHolderForAdapterPosition(day).itemView);
            }
            // lay_left closes the repeat screen with its result set, which returnResult then hands
            // to the add screen.
            tap(repeat.findViewById(R.id.lay_left));
            returnResult(add, repeat);
        }
        if (!turnOn) {
            tap(add.findViewById(R.id.rl_switch));
            TimingSwitchActivity action = next(add);
            // rl_close picks turning the light off as the action.
            tap(action.findViewById(R.id.rl_close));
            tap(action.findViewById(R.id.lay_left));
            returnResult(add, action);
        }
        tap(add.findViewById(R.id.lay_right));
        // Saving finishes the add screen; back then resumes the list and waits for its read.
        assertTrue(add.isFinishing());
        back();
    }

    private TimingEditActivity openRow(int position) {
        tap(rows().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lay_timing_content));
        controller(list).pause();
        return next(list);
    }

    /** The list comes back to the front and reads the alarms again. */
    private void back() {
        int reads = light.getPayloads(0x35).size();
        controller(list).resume();
        waitForRead(reads);
    }

    private void reread() {
        controller(list).pause();
        back();
    }

    /** The screen started for a result comes back to its caller with what it set, as Android does. */
    private static void returnResult(Activity caller, Activity finished) {
        // Takes the next request the caller started for a result, so each call must match one
        // screen started that way, in the order they were started.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertTrue(finished.isFinishing());
        // The result code and data are the ones the finished screen set.
        shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Phone.idle();
    }

    private void waitForRead(int reads) {
        until(() -> light.getPayloads(0x35).size() > reads);
        // The extra 50 ms lets the list redraw after the read before rows are inspected.
        Phone.pass(50);
    }

    private RecyclerView rows() {
        return list.findViewById(R.id.rv_timing);
    }

    private String rowText(int position, int id) {
        return ((TextView) rows().findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void swipeLeft(View row) {
        // row.getTop() is the row's position inside the list, so y is in the RecyclerView's frame,
        // where the events are sent.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        // The finger starts 10 px from the right edge, moves 20 px left and then 200 px in all,
        // and lifts there, making a 200 px swipe to the left.
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x - 20},
                {MotionEvent.ACTION_MOVE, x - 200}, {MotionEvent.ACTION_UP, x - 200}}) {
            MotionEvent event = MotionEvent.obtain(t, t, (int) step[0], step[1], y, 0);
            rows().dispatchTouchEvent(event);
            event.recycle();
        }
        Phone.idle();
    }
}
