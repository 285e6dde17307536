/*
 * Builds one new alarm and sends it to the light through BleManager.setAlarmOn when the right
 * header button is pressed, then closes. The caller passes the existing timers in the intent, and
 * initData strikes their numbers from the free set 1 to 3, so the save uses the lowest free
 * number. The hour and minute pickers start at the current time. Repeat days and the on/off action
 * are chosen in TimingRepeatActivity and TimingSwitchActivity, and onActivityResult stores their
 * results in weekPositions, weekDay and isOpen for saveTiming to read. The repeat label's text
 * doubles as state, because saveTiming treats the only-once string as a one-shot alarm.
 */
package com.quavidex.cshine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.Timer;
import com.quavidex.cshine.ble.TimeUtil.DayOfWeek;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimingAddActivity extends BaseActivity {
    private static final String TAG = "TimingAddActivity";
    private static final String TIMER_LIST = "TIMER_LIST";
    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.picker_hour)
    NumberPickerView mPickerHour;
    @BindView(R.id.picker_minute)
    NumberPickerView mPickerMinute;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_repeat)
    TextView tvRepeat;
    @BindView(R.id.tv_switch)
    TextView tvSwitch;

    private String[] mWeeks;
    /**
     * Indexes of the chosen days, 0 for Sunday and 1 to 6 for Monday to Saturday, passed to
     * TimingRepeatActivity each time it is opened.
     */
    private List<Integer> weekPositions = new ArrayList<>();
    /**
     * Days sent with the alarm. It stays null until a repeat result arrives or saveTiming fills it
     * for a one-shot alarm.
     */
    private DayOfWeek[] weekDay;
    /**
     * On/off action for the alarm; it stays on until TimingSwitchActivity returns a value.
     */
    private boolean isOpen = true;
    /**
     * Candidate clock numbers: initUI fills 1 to 3 and initData removes the ones already in use.
     */
    private List<Integer> clockNum = new ArrayList<>();

    public static void startActivity(Activity context, int requestCode, List<Timer> timers) {
        Intent intent = new Intent(context, TimingAddActivity.class);
        // The list is cast to Serializable for the extra, so the caller must pass a serializable
        // list such as an ArrayList.
        intent.putExtra(TIMER_LIST, (Serializable) timers);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_timing_add;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot, false);
        initUI();
        // initUI must run before initData, which removes used numbers from the list initUI fills.
        initData();
    }

    private void initUI() {
        tvTitle.setText(R.string.add_timing);
        mWeeks = getResources().getStringArray(R.array.week);

        clockNum.add(1);
        clockNum.add(2);
        clockNum.add(3);
    }

    private void initData() {

        // 从可用编号中去掉已被占用的闹钟编号
        List<Timer> timers = (List<Timer>) getIntent().getSerializableExtra(TIMER_LIST);
        // Each existing timer removes its number from the free list. For example, existing timers
        // 1 and 3 leave [2].
        for (Timer timer : timers) {
            for (int i = 0; i < clockNum.size(); i++) {
                if (clockNum.get(i) == timer.getNum())
                    clockNum.remove(i);
            }
        }

        String[] displayedValuesHour = getResources().getStringArray(R.array.time_list_hour);
        String[] displayedValuesMinute = getResources().getStringArray(R.array.time_list_minute);

        mPickerHour.setMinValue(0);
        // Picker values are indexes into the displayed string arrays, from 0 to length - 1.
        mPickerHour.setMaxValue(displayedValuesHour.length - 1);

        mPickerMinute.setMinValue(0);
        mPickerMinute.setMaxValue(displayedValuesMinute.length - 1);

        Calendar calendar = Calendar.getInstance();
        // The hour text is unpadded and the minute text zero-padded (7:05 gives "7" and "05") for
        // comparison with the array entries. If no entry matches, the picker keeps its default
        // value.
        String hourText = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String minuteText = calendar.get(Calendar.MINUTE) < 10 ? "0" + calendar.get(Calendar.MINUTE) :
                String.valueOf(calendar.get(Calendar.MINUTE));
        for (int i = 0; i < displayedValuesHour.length; i++) {
            if (displayedValuesHour[i].equals(hourText)) {
                mPickerHour.setValue(i);
            }
        }
        for (int i = 0; i < displayedValuesMinute.length; i++) {
            if (displayedValuesMinute[i].equals(minuteText)) {
                mPickerMinute.setValue(i);
            }
        }
    }

    @OnClick({R.id.lay_left, R.id.lay_right, R.id.rl_repeat, R.id.rl_switch})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_left:
                finish();
                break;
            case R.id.lay_right:
                saveTiming();
                finish();
                break;
            case R.id.rl_repeat:
                TimingRepeatActivity.startActivity(this, weekPositions, false);
                break;
            case R.id.rl_switch:
                TimingSwitchActivity.startActivity(this, isOpen);
                break;
        }
    }

    private void saveTiming() {
        boolean isOnlyOnce = false;
        // A one-shot alarm is recognised only by the repeat label equalling the only-once string.
        if (tvRepeat.getText().toString().equals(getString(R.string.only_once))) {
            Calendar calendar = Calendar.getInstance();
            // Picker indexes are compared directly with the current hour and minute. If that time
            // has already been reached today, the alarm goes on tomorrow, otherwise on today. With
            // Calendar's SUNDAY = 1 to SATURDAY = 7, a Monday (2) gives valueof(0) while the time
            // is still ahead and valueof(1) once it has passed. A passed Saturday (7) gives
            // SUNDAY.
            if (calendar.get(Calendar.HOUR_OF_DAY) > mPickerHour.getValue() ||
                    (calendar.get(Calendar.HOUR_OF_DAY) == mPickerHour.getValue() && calendar.get(Calendar.MINUTE) >= mPickerMinute.getValue())) {
                if (calendar.get(Calendar.DAY_OF_WEEK) + 1 == 8) {
                    weekDay = new DayOfWeek[]{DayOfWeek.SUNDAY};
                } else {
                    weekDay = new DayOfWeek[]{DayOfWeek.valueof(calendar.get(Calendar.DAY_OF_WEEK) + 1 - 2)};
                }
            } else {
                // Sunday is handled separately because DAY_OF_WEEK - 2 would be -1 for it.
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    weekDay = new DayOfWeek[]{DayOfWeek.valueof(6)};
                } else {
                    weekDay = new DayOfWeek[]{DayOfWeek.valueof(calendar.get(Calendar.DAY_OF_WEEK) - 2)};
                }
            }

            isOnlyOnce = true;
        }

        // Takes the lowest free number, so at least one must remain; TimingActivity opens this
        // screen only when fewer than three timers exist.
        BleManager.getInstance().setAlarmOn((byte) clockNum.get(0).intValue(),
                (byte) mPickerHour.getValue(),
                (byte) mPickerMinute.getValue(),
                (byte) 0,
                weekDay,
                isOpen,
                isOnlyOnce);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or missing data leaves the current choice unchanged.
        if (resultCode != RESULT_OK || data == null)
            return;
        switch (requestCode) {
            case Constants.REQUEST_REPEAT:
                // datas[0] 为周日，datas[1]~datas[6] 为周一~周六
                boolean[] datas = data.getBooleanArrayExtra(Constants.DATA_REPEAT);
                // A result with no array is treated as only once, with an empty day list.
                if (datas == null) {
                    tvRepeat.setText(getResources().getString(R.string.only_once));
                    weekDay = new DayOfWeek[]{};
                } else {
                    weekPositions.clear();
                    // Weekend, working days, every day and no day get fixed labels and day lists.
                    // Any other mix falls through to a label built day by day.
                    if (datas[0] && datas[6] && !datas[1] && !datas[2] && !datas[3] && !datas[4] && !datas[5]) {
                        tvRepeat.setText(getResources().getString(R.string.weekend));
                        weekPositions.add(0);
                        weekPositions.add(6);
                        weekDay = new DayOfWeek[]{DayOfWeek.SUNDAY, DayOfWeek.SATURDAY};
                    } else if (!datas[0] && !datas[6] && datas[1] && datas[2] && datas[3] && datas[4] && datas[5]) {
                        tvRepeat.setText(getResources().getString(R.string.working_day));
                        weekPositions.add(1);
                        weekPositions.add(2);
                        weekPositions.add(3);
                        weekPositions.add(4);
                        weekPositions.add(5);
                        weekDay = new DayOfWeek[]{DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY};
                    } else if (datas[0] && datas[6] && datas[1] && datas[2] && datas[3] && datas[4] && datas[5]) {
                        tvRepeat.setText(getResources().getString(R.string.every_day));
                        weekPositions.add(0);
                        weekPositions.add(1);
                        weekPositions.add(2);
                        weekPositions.add(3);
                        weekPositions.add(4);
                        weekPositions.add(5);
                        weekPositions.add(6);
                        weekDay = new DayOfWeek[]{DayOfWeek.SUNDAY, DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY, DayOfWeek.SATURDAY};
                    } else if (!datas[0] && !datas[6] && !datas[1] && !datas[2] && !datas[3] && !datas[4] && !datas[5]) {
                        tvRepeat.setText(getResources().getString(R.string.only_once));
                        weekDay = new DayOfWeek[]{};
                    } else {
                        String textRepeat = "";
                        // With Monday and Sunday checked, datas[1] adds mWeeks[0] and position 1,
                        // then i == 6 adds mWeeks[6] and position 0. The label becomes
                        // mWeeks[0]、mWeeks[6] and weekPositions becomes [1, 0].
                        for (int i = 0; i < mWeeks.length; i++) {
                            // mWeeks 从周一开始，最后一项（i == 6）为周日，对应 datas[0]
                            if ((i != 6 && datas[i + 1]) && TextUtils.isEmpty(textRepeat)) {
                                textRepeat = mWeeks[i];
                                weekPositions.add(i + 1);
                            } else if ((i != 6 && datas[i + 1]) && !TextUtils.isEmpty(textRepeat)) {
                                textRepeat += "、" + mWeeks[i];
                                weekPositions.add(i + 1);
                            }

                            if (i == 6 && datas[0] && TextUtils.isEmpty(textRepeat)) {
                                textRepeat = mWeeks[i];
                                weekPositions.add(0);
                            } else if (i == 6 && datas[0] && !TextUtils.isEmpty(textRepeat)) {
                                textRepeat += "、" + mWeeks[i];
                                weekPositions.add(0);
                            }
                        }
                        // Position 0 maps to SUNDAY and any other position p to valueof(p - 1), so
                        // the example above yields [valueof(0), SUNDAY].
                        weekDay = new DayOfWeek[weekPositions.size()];
                        for (int i = 0; i < weekPositions.size(); i++) {
                            if (weekPositions.get(i) == 0) {
                                weekDay[i] = DayOfWeek.SUNDAY;
                            } else {
                                weekDay[i] = DayOfWeek.valueof(weekPositions.get(i) - 1);
                            }
                        }
                        tvRepeat.setText(textRepeat);
                    }
                }

                break;
            case Constants.REQUEST_SWITCH://开关
                // Defaults to on if the result holds no switch value.
                isOpen = data.getBooleanExtra(Constants.DATA_SWITCH, true);
                tvSwitch.setText(isOpen ? R.string.turn_on : R.string.turn_off);
                break;
        }
    }

    /**
     * Maps each set bit i of the low seven to DayOfWeek.valueof(i) in ascending order and ignores
     * bit 7. For example, 0x03 gives [valueof(0), valueof(1)].
     */
    private DayOfWeek[] getWeeks(byte week) {
        List<DayOfWeek> dayOfWeeks = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if ((week & (1 << i)) != 0)
                dayOfWeeks.add(DayOfWeek.valueof(i));
        }
        DayOfWeek[] dayOfWeek = new DayOfWeek[dayOfWeeks.size()];
        for (int i = 0; i < dayOfWeek.length; i++) {
            dayOfWeek[i] = dayOfWeeks.get(i);
        }
        return dayOfWeek;
    }

    @Override
    public boolean finishByDisconnect() {
        return BleManager.getInstance().getGroup() == null;
    }
}
