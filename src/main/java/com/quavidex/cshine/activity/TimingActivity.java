/*
 * Shows the alarm timers stored on the connected light and lets the user add, edit, delete and
 * switch them. On each resume it asks BleManager to read the alarms. The answer comes back as a
 * MSG_EVENT_READ_CLOCK event, whose clocks are turned into Timer objects in the shared timers list
 * that the adapter shows. The adapter's delete and on/off callbacks send the change to the device
 * at once and update the local list, while add and edit open other screens for a result.
 */
package com.quavidex.cshine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.cshine.R;
import com.quavidex.cshine.adapter.TimingAdapter;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.bean.Timer;
import com.quavidex.cshine.ble.TimeUtil;
import com.quavidex.cshine.dialog.TimingToastFragment;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.utils.Constants;
import com.swipe.SwipeMenuRecyclerView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimingActivity extends BaseActivity implements TimingAdapter.OnItemClickListener {

    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_empty_timing)
    TextView tvNoTiming;
    @BindView(R.id.rv_timing)
    SwipeMenuRecyclerView rvTiming;
    @BindView(R.id.tv_add_timing)
    TextView tvAddTiming;
    TimingAdapter timingAdapter;

    private List<Timer> timers = new ArrayList<>();

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TimingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_timing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot, false);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The read waits 100 ms and, as RxJava's timer does by default, runs on a background
        // scheduler thread rather than the main thread.
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> BleManager.getInstance().readAlarm());
    }

    private void initUI() {
        tvTitle.setText(R.string.timing);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvTiming.setLayoutManager(layoutManager);
        rvTiming.setHasFixedSize(true);
        timingAdapter = new TimingAdapter(this);
        rvTiming.setAdapter(timingAdapter);
        timingAdapter.setListener(this);

        // 最多设置3个闹钟
        if (timers.size() == 3) {
            tvAddTiming.setEnabled(false);
        }
        timingAdapter.setData(timers);
    }

    @OnClick({R.id.lay_left, R.id.tv_add_timing})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
            case R.id.tv_add_timing:
                // 新增定时器
                if (timers.size() == 3) {
                    TimingToastFragment toastFragment = new TimingToastFragment();
                    toastFragment.show(getSupportFragmentManager(), "");
                } else {
                    TimingAddActivity.startActivity(this, Constants.REQUEST_TIMING_ADD, timers);
                }
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        TimingEditActivity.startActivity(this, Constants.REQUEST_TIMING_EDIT, timers.get(position));
    }

    @Override
    public void onItemDelete(int position) {

        // The row's own clock number (1 to 3) is sent, and the local entry with it is removed.
        int num = timers.get(position).getNum();
        BleManager.getInstance().deleteAlarm((byte) num);
        // Removal goes by clock number, not position, and the loop stops right after the remove so
        // iteration never continues over the changed list.
        for (Timer timer : timers) {
            if (num == timer.getNum()) {
                timers.remove(timer);
                break;
            }
        }
        timingAdapter.setData(timers);

        timingAdapter.notifyDataSetChanged();
        // The empty-state label is shown once the last timer is gone.
        if (timers.size() == 0) {
            tvNoTiming.setVisibility(View.VISIBLE);
        } else {
            tvNoTiming.setVisibility(View.GONE);
        }
    }

    @Override
    public void clockOnOrOff(int position, boolean isOpen) {

        // The Timer in the list is updated in place so it matches the switch. Turning on resends
        // the whole alarm (number, time, days and flags), while turning off sends only the number.
        Timer timer = timers.get(position);
        timer.setEnable(isOpen);
        if (isOpen) {
            BleManager.getInstance().setAlarmOn((byte) timer.getNum(),
                    (byte) timer.getHour(),
                    (byte) timer.getMinute(),
                    (byte) 0,
                    timer.getDayofweek(),
                    timer.isOpen(),
                    timer.isOnlyOnce());
        } else {
            BleManager.getInstance().setAlarmOff((byte) timer.getNum());
        }
    }

    @Override
    public boolean finishByDisconnect() {
        // True when BleManager has no current group.
        return BleManager.getInstance().getGroup() == null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(EventBusMessage messageBean) {
        super.onEvent(messageBean);

        switch (messageBean.message) {
            case Constants.MSG_EVENT_READ_CLOCK:
                // The list is rebuilt from scratch on every read, so it mirrors exactly the clocks
                // the device reported.
                timers.clear();

                Light light = (Light)messageBean.value;
                for (Map.Entry<Integer, Light.Clock> clockEntry : light.getClocks().entrySet()) {
                    Light.Clock clock = clockEntry.getValue();
                    // Bit 7 (0x80) of the week byte becomes the last constructor argument and the
                    // low seven bits become the day list. A countdown action of 1 becomes a
                    // boolean. For example, week 0x85 gives days valueof(0) and valueof(2), with
                    // bit 7 set.
                    Timer timer = new Timer(clock.getNumber(), clock.getHour(),
                            clock.getMinute(),
                            getWeeks(clock.getWeek()),
                            clock.getCountDownAction() == 1,
                            clock.isEnable(),
                            (clock.getWeek() & 0x80) != 0);
                    timers.add(timer);
                }
                timingAdapter.setData(timers);
                tvNoTiming.setVisibility(timers.size() == 0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Turns each set bit i among the low seven into DayOfWeek.valueof(i), in ascending bit order,
     * and ignores bit 7. Week 0x41 (bits 0 and 6) gives [valueof(0), valueof(6)], and 0 gives an
     * empty array.
     */
    private TimeUtil.DayOfWeek[] getWeeks(byte week) {
        List<TimeUtil.DayOfWeek> dayOfWeeks = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if ((week & (1 << i)) != 0)
                dayOfWeeks.add(TimeUtil.DayOfWeek.valueof(i));
        }
        TimeUtil.DayOfWeek[] dayOfWeek = new TimeUtil.DayOfWeek[dayOfWeeks.size()];
        for (int i = 0; i < dayOfWeek.length; i++) {
            dayOfWeek[i] = dayOfWeeks.get(i);
        }
        return dayOfWeek;
    }
}
