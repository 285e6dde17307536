/*
 * Lets the user change a stored alarm's hour, minute, repeat days and on/off state, then sends it
 * to BleManager or deletes it there. onCreate must run initUI before initData, because initData
 * compares the timer's joined day names with the labels that initUI builds. The repeat days are
 * kept twice: weekPositions holds day codes shared with TimingRepeatActivity, and weekDay holds
 * what is sent. initData and onActivityResult rebuild both together. saveTiming reads the repeat
 * label's text to decide whether the alarm fires once, and if so it works out which single day
 * that is.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间编辑
 */
public class TimingEditActivity extends BaseActivity {
    private static final String TAG = "TimingEditActivity";

    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.picker_hour)
    NumberPickerView mPickerHour;
    @BindView(R.id.picker_minute)
    NumberPickerView mPickerMinute;
    @BindView(R.id.tv_repeat)
    TextView tvRepeat;
    @BindView(R.id.tv_switch)
    TextView tvSwitch;

    /**
     * Day names from R.array.week: the code reads index 6 for the day coded 0 and index k - 1 for
     * code k, so the DayOfWeek.SUNDAY name comes last.
     */
    private String[] mWeeks;
    /**
     * Joined in the same order and with the same separator that initData uses for the timer's
     * days, so a plain string comparison can recognise the working-day, weekend and every-day
     * sets.
     */
    private String workingDaysLabel, weekendLabel, everyDayLabel;
    /**
     * Day codes in the repeat screen's numbering: 0 stands for DayOfWeek.SUNDAY and k from 1 to 6
     * for DayOfWeek.valueof(k - 1). Kept in step with weekDay and passed to TimingRepeatActivity
     * as its preselection.
     */
    private List<Integer> weekPositions = new ArrayList<>();
    /**
     * Switch state sent on save; it starts from the timer and is replaced by the switch screen's
     * reply.
     */
    private boolean isOpen = true;
    /**
     * Its number addresses the alarm on save and on delete. Its only-once flag is changed locally
     * so that the next repeat screen opens in the matching mode.
     */
    private Timer timer;
    /**
     * Days sent on save; rebuilt from weekPositions, except that saveTiming overwrites it with one
     * day for a one-time alarm.
     */
    private DayOfWeek[] weekDay;

    /**
     * The timer travels as a Serializable extra, and the caller receives the reply in its
     * onActivityResult under requestCode.
     */
    public static void startActivity(Activity activity, int requestCode, Timer timer) {
        Intent intent = new Intent(activity, TimingEditActivity.class);
        intent.putExtra(Constants.DATA_TIMING_EDIT, timer);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean finishByDisconnect() {
        return BleManager.getInstance().getGroup() == null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_timing_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot, false);
        // initUI must come first, because initData reads mWeeks and the three labels that it
        // fills.
        initUI();
        initData();
    }

    /**
     * 初始化
     */
    private void initUI() {
        tvTitle.setText(R.string.edit_timing);
        mWeeks = getResources().getStringArray(R.array.week);

        workingDaysLabel = getString(R.string.monday) + "、" + getString(R.string.tuesday) + "、" +
                getString(R.string.wednesday) + "、" + getString(R.string.thursday) + "、" +
                getString(R.string.friday);
        weekendLabel = getString(R.string.saturday) + "、" + getString(R.string.sunday);
        everyDayLabel = getString(R.string.monday) + "、" + getString(R.string.tuesday) + "、" +
                getString(R.string.wednesday) + "、" + getString(R.string.thursday) + "、" +
                getString(R.string.friday) + "、" + getString(R.string.saturday) + "、" +
                getString(R.string.sunday);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        timer = (Timer) getIntent().getSerializableExtra(Constants.DATA_TIMING_EDIT);
        String[] strHour = getResources().getStringArray(R.array.time_list_hour);
        String[] strMinute = getResources().getStringArray(R.array.time_list_minute);
        mPickerHour.setMinValue(0);
        // The pickers work in indexes from 0 to length - 1, and saveTiming sends the index itself
        // as the hour or minute, so each array's entry at index i has to stand for i.
        mPickerHour.setMaxValue(strHour.length - 1);
        mPickerMinute.setMinValue(0);
        mPickerMinute.setMaxValue(strMinute.length - 1);
        // The hour is matched unpadded while the minute gets a leading zero below; 7:05, for
        // example, looks up "7" and "05", so the arrays must be written that way.
        String selectHour = "" + timer.getHour();
        String selectMinute = timer.getMinute() + "";
        if (Integer.valueOf(selectMinute) < 10) {
            selectMinute = "0" + selectMinute;
        }

        // There is no break, so the last matching entry wins; with no match the picker keeps the
        // value it already had.
        for (int i = 0; i < strHour.length; i++) {
            if (strHour[i].equals(selectHour)) {
                mPickerHour.setValue(i);
            }
        }

        for (int i = 0; i < strMinute.length; i++) {
            if (strMinute[i].equals(selectMinute)) {
                mPickerMinute.setValue(i);
            }
        }
        if (timer.isOpen()) {
            tvSwitch.setText(R.string.turn_on);
        } else {
            tvSwitch.setText(R.string.turn_off);
        }
        isOpen = timer.isOpen();
        DayOfWeek[] dayOfWeek = timer.getDayofweek();
        String result = "";
        // Each DayOfWeek value v becomes code 0 when v is 6 and v + 1 otherwise, and mWeeks[v] is
        // appended with "、". Values 0 and 6, for example, give mWeeks[0] + "、" + mWeeks[6] and
        // codes [1, 0].
        for (int i = 0; i < dayOfWeek.length; i++) {
            int value = dayOfWeek[i].getValue();
            if (TextUtils.isEmpty(result)) {
                if (value == 6) {
                    result = mWeeks[6];
                    weekPositions.add(0);
                } else {
                    result = mWeeks[value];
                    weekPositions.add(value + 1);
                }
            } else {
                if (value == 6) {
                    result = result + "、" + mWeeks[6];
                    weekPositions.add(0);
                } else {
                    result = result + "、" + mWeeks[value];
                    weekPositions.add(value + 1);
                }
            }

        }

        // This only matches when the timer's days come in exactly the order used to build the
        // labels; the same days in another order keep their joined names.
        if (result.equals(workingDaysLabel)) {
            result = getResources().getString(R.string.working_day);
        } else if (result.equals(weekendLabel)) {
            result = getResources().getString(R.string.weekend);
        } else if (result.equals(everyDayLabel)) {
            result = getResources().getString(R.string.every_day);
        }

        // An empty day list leaves result empty, and that shows as only once.
        if (TextUtils.isEmpty(result)) {
            tvRepeat.setText(getString(R.string.only_once));
        } else {
            tvRepeat.setText(result);
        }

        // Converts the codes back: 0 becomes DayOfWeek.SUNDAY and k becomes DayOfWeek.valueof(k -
        // 1), so codes [1, 0] give [valueof(0), SUNDAY].
        weekDay = new DayOfWeek[weekPositions.size()];
        for(int i = 0; i < weekPositions.size(); i++){
            if(weekPositions.get(i) == 0){
                weekDay[i] = DayOfWeek.SUNDAY;
            }else{
                weekDay[i] = DayOfWeek.valueof(weekPositions.get(i) - 1);
            }
        }

        //设置闹钟仅仅一次
        if(timer.isOnlyOnce()){
            tvRepeat.setText(getString(R.string.only_once));
        }
    }

    /**
     * Back, save and delete close the screen, while repeat and switch open screens that reply
     * through onActivityResult. Save sends the alarm before finishing, and delete passes only the
     * timer number, cast to a byte.
     */
    @OnClick({R.id.lay_left, R.id.rl_repeat, R.id.rl_switch, R.id.lay_right, R.id.tv_delete_timing})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_left: //返回
                finish();
                break;
            case R.id.rl_repeat: //星期
                // The reply arrives as request Constants.REQUEST_REPEAT.
                TimingRepeatActivity.startActivity(this, weekPositions, timer.isOnlyOnce());
                break;
            case R.id.rl_switch: //开关
                TimingSwitchActivity.startActivity(this, isOpen);
                break;
            case R.id.lay_right: //保存
                saveTiming();
                finish();
                break;
            case R.id.tv_delete_timing: //删除
                BleManager.getInstance().deleteAlarm((byte) timer.getNum());
                finish();
                break;
        }
    }

    /**
     * 保存闹钟
     */
    private void saveTiming() {
        // The one-time decision comes from the label text, not from timer.isOnlyOnce(), so
        // whichever of initData or onActivityResult last set the label decides it.
        boolean isOnce = false;
        //适用仅仅一次
        if (tvRepeat.getText().toString().equals(getString(R.string.only_once))) {
            isOnce = true;
            int dayOfWeek;
            // 获取当前日程表实例
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            boolean isNextDay = false;
            // Picker indexes are compared directly with the clock, and a time that is not later
            // than now goes to tomorrow. At 14:30, for example, a picked 14:30 or 09:00 means
            // tomorrow and 14:31 means today.
            if (hour > mPickerHour.getValue()) {
                isNextDay = true;
            } else if(hour == mPickerHour.getValue()){
                if(minute >= mPickerMinute.getValue()){
                    isNextDay = true;
                }
            }
            if(isNextDay){
                // Calendar numbers SUNDAY as 1 through SATURDAY as 7, so 8 means Saturday rolled
                // over to Sunday. Any other d becomes DayOfWeek.valueof(d - 2); tomorrow being
                // Tuesday (3), for example, gives valueof(1).
                dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) + 1;
                if (dayOfWeek == 8) {
                    weekDay = new DayOfWeek[1];
                    weekDay[0] = DayOfWeek.SUNDAY;
                } else {
                    weekDay = new DayOfWeek[]{DayOfWeek.valueof(dayOfWeek - 2)};
                }
            }else{
                // Today uses the same d - 2 offset, except Sunday (1), which is sent as
                // DayOfWeek.valueof(6) because d - 2 would be -1. A Wednesday (4), for example,
                // gives valueof(2).
                dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                if (dayOfWeek == Calendar.SUNDAY) {
                    weekDay = new DayOfWeek[]{DayOfWeek.valueof(6)};
                } else {
                    weekDay = new DayOfWeek[]{DayOfWeek.valueof(dayOfWeek - 2)};
                }
            }
        }

        // Hour and minute are the picker indexes cast to bytes. weekDay is whatever was set last
        // by initData, onActivityResult or the branch above.
        BleManager.getInstance().setAlarmOn((byte) timer.getNum(), (byte) mPickerHour.getValue(),
                (byte) mPickerMinute.getValue(), (byte) 0, weekDay, isOpen,isOnce);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty reply leaves all repeat and switch state as it was.
        if (resultCode != RESULT_OK) return;
        if (data == null) return;
        switch (requestCode) {
            case Constants.REQUEST_REPEAT: //设置重复
                // Index i uses the same day codes as weekPositions: 0 is the DayOfWeek.SUNDAY day,
                // and 1 to 6 are sent as DayOfWeek.valueof(i - 1).
                boolean[] rstSelect = data.getBooleanArrayExtra(Constants.DATA_REPEAT);
                // A missing array counts as only once; weekPositions and weekDay are left as they
                // were, and saveTiming replaces weekDay anyway.
                if (rstSelect == null) {
                    tvRepeat.setText(getResources().getString(R.string.only_once));
                    timer.setOnlyOnce(true);
                    return;
                }
                timer.setOnlyOnce(false);
                // Cleared before any branch refills it, so old codes never mix with the new
                // choice; the nothing-selected branch leaves it empty.
                weekPositions.clear();
                // The three named sets are checked before the general loop so that they get their
                // own labels instead of a joined list.
                if(rstSelect[0] && rstSelect[6] && !rstSelect[1] && !rstSelect[2] && !rstSelect[3] && !rstSelect[4] && !rstSelect[5]){
                    tvRepeat.setText(getResources().getString(R.string.weekend));
                    weekPositions.add(0);
                    weekPositions.add(6);
                    weekDay = new DayOfWeek[2];
                    weekDay[0] = DayOfWeek.SUNDAY;
                    weekDay[1] = DayOfWeek.SATURDAY;
                }else if(!rstSelect[0] && !rstSelect[6] && rstSelect[1] && rstSelect[2] && rstSelect[3] && rstSelect[4] && rstSelect[5]){
                    tvRepeat.setText(getResources().getString(R.string.working_day));
                    weekPositions.add(1);
                    weekPositions.add(2);
                    weekPositions.add(3);
                    weekPositions.add(4);
                    weekPositions.add(5);
                    weekDay = new DayOfWeek[5];
                    weekDay[0] = DayOfWeek.MONDAY;
                    weekDay[1] = DayOfWeek.TUESDAY;
                    weekDay[2] = DayOfWeek.WEDNESDAY;
                    weekDay[3] = DayOfWeek.THURSDAY;
                    weekDay[4] = DayOfWeek.FRIDAY;
                }else if(rstSelect[0] && rstSelect[6] && rstSelect[1] && rstSelect[2] && rstSelect[3] && rstSelect[4] && rstSelect[5]){
                    tvRepeat.setText(getResources().getString(R.string.every_day));
                    weekPositions.add(0);
                    weekPositions.add(1);
                    weekPositions.add(2);
                    weekPositions.add(3);
                    weekPositions.add(4);
                    weekPositions.add(5);
                    weekPositions.add(6);
                    weekDay = new DayOfWeek[7];
                    weekDay[0] = DayOfWeek.SUNDAY;
                    weekDay[1] = DayOfWeek.MONDAY;
                    weekDay[2] = DayOfWeek.TUESDAY;
                    weekDay[3] = DayOfWeek.WEDNESDAY;
                    weekDay[4] = DayOfWeek.THURSDAY;
                    weekDay[5] = DayOfWeek.FRIDAY;
                    weekDay[6] = DayOfWeek.SATURDAY;
                }else if(!rstSelect[0] && !rstSelect[6] && !rstSelect[1] && !rstSelect[2] && !rstSelect[3] && !rstSelect[4] && !rstSelect[5]){
                    tvRepeat.setText(getResources().getString(R.string.only_once));
                    weekDay = new DayOfWeek[0];
                    timer.setOnlyOnce(true);
                }else{
                    String result = "";
                    // Pairs names 0 to 5 with entries 1 to 6, then name 6 with entry 0, so the day
                    // coded 0 is listed last; this relies on mWeeks holding seven names. Entries 1
                    // and 0 set, for example, give mWeeks[0] + "、" + mWeeks[6] and codes [1, 0].
                    for (int i = 0; i < mWeeks.length; i++) {
                        if (i != 6 && rstSelect[i + 1] && TextUtils.isEmpty(result)) {
                            result = mWeeks[i];
                            weekPositions.add(i + 1);
                        } else if (i != 6 && rstSelect[i + 1] && !TextUtils.isEmpty(result)) {
                            result = result + "、" + mWeeks[i];
                            weekPositions.add(i + 1);
                        } else if (i == 6 && rstSelect[0] && TextUtils.isEmpty(result)) {
                            result = mWeeks[i];
                            weekPositions.add(0);
                        } else if (i == 6 && rstSelect[0] && !TextUtils.isEmpty(result)) {
                            result = result + "、" + mWeeks[i];
                            weekPositions.add(0);
                        }
                    }
                    weekDay = new DayOfWeek[weekPositions.size()];
                    for(int i = 0; i < weekPositions.size(); i++){
                        if(weekPositions.get(i) == 0){
                            weekDay[i] = DayOfWeek.SUNDAY;
                        }else{
                            weekDay[i] = DayOfWeek.valueof(weekPositions.get(i) - 1);
                        }
                    }
                    tvRepeat.setText(result);
                }
                break;
            case Constants.REQUEST_SWITCH:
                // A reply without the extra counts as switched on.
                isOpen = data.getBooleanExtra(Constants.DATA_SWITCH, true);
                tvSwitch.setText(isOpen ? R.string.turn_on : R.string.turn_off);
                break;

            default:
                break;
        }
    }

}
