package com.quavidex.cshine.effects;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.activity.ColorSettingActivity;
import com.quavidex.cshine.activity.ControlScreen;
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
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Calendar;

import static com.quavidex.cshine.effects.Screens.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8's jobs: the timer screens against a connected stand-in light, whose stored alarms
 * follow.
 */
@RunWith(RobolectricTestRunner.class)
public class TimingJobsTest {
    private VirtualLight light;
    private ActivityController<TimingActivity> list;

    @Before
    public void setUp() {
        light = new VirtualLight("Strip", Screens.MAC);
        ColorSettingActivity control = ControlScreen.open(light);
        click(control.findViewById(R.id.tv_timing));
        int reads = light.getPayloads(0x35).size();
        list = Screens.started(control, TimingActivity.class);
        waitForRead(reads);
    }

    @After
    public void tearDown() {
        ControlScreen.closeAll();
    }

    @Test
    public void listShowsTheLightsAlarmsOrTheEmptyText() {
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.tv_empty_timing).getVisibility());
        assertEquals(0, rows().getAdapter().getItemCount());

        BleManager.getInstance().setAlarmOn((byte) 2, (byte) 6, (byte) 45, (byte) 0, new TimeUtil.DayOfWeek[]{
                TimeUtil.DayOfWeek.MONDAY, TimeUtil.DayOfWeek.TUESDAY, TimeUtil.DayOfWeek.WEDNESDAY,
                TimeUtil.DayOfWeek.THURSDAY, TimeUtil.DayOfWeek.FRIDAY}, true, false);
        reread();

        assertEquals(View.GONE, list.get().findViewById(R.id.tv_empty_timing).getVisibility());
        assertEquals("06:45", rowText(0, R.id.tv_timing_time));
        assertEquals("Working days", rowText(0, R.id.tv_timing_repeat));
        assertEquals("Turn on", rowText(0, R.id.tv_timing_action));
    }

    @Test
    public void addSendsTheAlarmWithATimeSyncAndAtThreeTheLimitShows() {
        int syncs = light.getPayloads(0x31).size();
        add(7, 30, new int[]{1, 3}, false);

        // Monday (bit 0) and Wednesday (bit 2), 07:30, turning the light off.
        assertArrayEquals(new byte[]{1, 1, 0x05, 7, 30, 0, 0}, light.getAlarms().get(1));
        assertEquals(syncs + 1, light.getPayloads(0x31).size());
        assertEquals("07:30", rowText(0, R.id.tv_timing_time));
        assertEquals("Monday、Wednesday", rowText(0, R.id.tv_timing_repeat));

        add(8, 0, new int[]{0, 6}, true);
        add(9, 0, new int[]{1, 2, 3, 4, 5}, true);
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(light.getAlarms().keySet().toArray()));
        assertEquals(3, rows().getAdapter().getItemCount());

        click(list.get().findViewById(R.id.tv_add_timing));
        assertNull(shadowOf(list.get()).getNextStartedActivity());
        assertTrue(list.get().getSupportFragmentManager().getFragments().get(0) instanceof TimingToastFragment);
    }

    @Test
    public void editSavesAndDeleteSendsTheAlarmsOwnNumber() {
        add(7, 0, new int[]{1}, true);
        add(8, 0, new int[]{2}, true);
        add(9, 0, new int[]{3}, true);

        ActivityController<TimingEditActivity> edit = openRow(0);
        ((NumberPickerView) edit.get().findViewById(R.id.picker_hour)).setValue(10);
        click(edit.get().findViewById(R.id.lay_right));
        back();
        assertEquals(10, light.getAlarms().get(1)[3]);

        edit = openRow(0);
        click(edit.get().findViewById(R.id.tv_delete_timing));
        back();
        assertEquals(Arrays.asList(2, 3), Arrays.asList(light.getAlarms().keySet().toArray()));

        // Swiping the first row (alarm 2) shows its delete action.
        View row = rows().findViewHolderForAdapterPosition(0).itemView;
        swipeLeft(row);
        assertTrue(row.findViewById(R.id.lay_timing_content).getTranslationX() < 0);
        click(row.findViewById(R.id.tv_timing_delete));
        Screens.until(() -> light.getAlarms().size() == 1);
        assertArrayEquals(new byte[]{2}, last(light.getPayloads(0x36)));
        assertEquals(Arrays.asList(3), Arrays.asList(light.getAlarms().keySet().toArray()));
        assertEquals("09:00", rowText(0, R.id.tv_timing_time));
    }

    @Test
    public void rowSwitchTurnsAnAlarmOffAndOnAgainAndKeepsItsStateOnRedraw() {
        add(6, 15, new int[]{0, 1, 2, 3, 4, 5, 6}, true);
        add(17, 40, null, true);
        View enable = rows().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sv_timing_enable);

        click(enable);
        Screens.until(() -> light.getAlarms().get(1)[1] == 0);
        assertFalse(BleManager.getInstance().getLight().getClocks().get(1).isEnable());

        // Deleting the other alarm redraws the list: the first row's switch still shows off.
        View other = rows().findViewHolderForAdapterPosition(1).itemView;
        swipeLeft(other);
        click(other.findViewById(R.id.tv_timing_delete));
        Screens.until(() -> light.getAlarms().size() == 1);
        enable = rows().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sv_timing_enable);
        assertFalse(((SwitchView) enable).isOpened());

        click(enable);
        Screens.until(() -> light.getAlarms().get(1)[1] == 1);
        assertArrayEquals(new byte[]{1, 1, 0x7F, 6, 15, 0, 1}, light.getAlarms().get(1));
    }

    @Test
    public void oneShotAlarmWhoseTimeHasPassedGoesToTheNextDay() {
        Calendar before = Calendar.getInstance();
        // The current minute counts as passed.
        add(before.get(Calendar.HOUR_OF_DAY), before.get(Calendar.MINUTE), null, true);
        Calendar after = Calendar.getInstance();

        byte week = light.getAlarms().get(1)[2];
        assertTrue("week " + week, week == nextDayOnce(before) || week == nextDayOnce(after));
    }

    /** The one-shot week byte for the day after the given one: bit 7 plus the day's bit, Monday = 0. */
    private static byte nextDayOnce(Calendar day) {
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        return (byte) (0x80 | 1 << ((next.get(Calendar.DAY_OF_WEEK) + 5) % 7));
    }

    /**
     * Adds an alarm through the add screen: the time, the repeat days (positions of the repeat
     * screen, Sunday = 0; null keeps "only once") and the action.
     */
    private void add(int hour, int minute, int[] days, boolean turnOn) {
        click(list.get().findViewById(R.id.tv_add_timing));
        list.pause();
        ActivityController<TimingAddActivity> add = Screens.started(list.get(), TimingAddActivity.class);
        ((NumberPickerView) add.get().findViewById(R.id.picker_hour)).setValue(hour);
        ((NumberPickerView) add.get().findViewById(R.id.picker_minute)).setValue(minute);
        if (days != null) {
            click(add.get().findViewById(R.id.rl_repeat));
            ActivityController<TimingRepeatActivity> repeat = Screens.started(add.get(), TimingRepeatActivity.class);
            RecyclerView weeks = repeat.get().findViewById(R.id.rv_week);
            for (int day : days) {
                click(weeks.findViewHolderForAdapterPosition(day).itemView);
            }
            click(repeat.get().findViewById(R.id.lay_left));
            Screens.returnResult(add.get(), repeat.get());
        }
        if (!turnOn) {
            click(add.get().findViewById(R.id.rl_switch));
            ActivityController<TimingSwitchActivity> action = Screens.started(add.get(), TimingSwitchActivity.class);
            click(action.get().findViewById(R.id.rl_close));
            click(action.get().findViewById(R.id.lay_left));
            Screens.returnResult(add.get(), action.get());
        }
        click(add.get().findViewById(R.id.lay_right));
        assertTrue(add.get().isFinishing());
        back();
    }

    private ActivityController<TimingEditActivity> openRow(int position) {
        click(rows().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lay_timing_content));
        list.pause();
        return Screens.started(list.get(), TimingEditActivity.class);
    }

    /** The list comes back to the front and reads the alarms again. */
    private void back() {
        int reads = light.getPayloads(0x35).size();
        list.resume();
        waitForRead(reads);
    }

    private void reread() {
        list.pause();
        back();
    }

    private void waitForRead(int reads) {
        Screens.until(() -> light.getPayloads(0x35).size() > reads);
        Phone.pass(50);
    }

    private RecyclerView rows() {
        return list.get().findViewById(R.id.rv_timing);
    }

    private String rowText(int position, int id) {
        return ((TextView) rows().findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void swipeLeft(View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x - 20},
                {MotionEvent.ACTION_MOVE, x - 200}, {MotionEvent.ACTION_UP, x - 200}}) {
            MotionEvent event = MotionEvent.obtain(t, t, (int) step[0], step[1], y, 0);
            rows().dispatchTouchEvent(event);
            event.recycle();
        }
        Phone.idle();
    }

    private static byte[] last(java.util.List<byte[]> payloads) {
        return payloads.get(payloads.size() - 1);
    }
}
