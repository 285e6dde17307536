/*
 * Drives the lighting-control screen for either one light or a group, both taken from BleManager.
 * Mode tabs are built from the light's capabilities. Selecting a tab swaps in a fragment and
 * writes the matching mode to the device. Incoming status events work the other way, choosing the
 * tab and fragment without writing back, because the tab listener is detached while they select.
 * selectIndex records which fragment is shown and decides whether the countdown and timing bars
 * appear. A countdown label is kept up to date once a minute by an RxJava timer, which is started
 * from the countdown dialog or from the device's countdown reply. When the screen finishes,
 * BleManager's command target is released.
 */
package com.quavidex.cshine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.bean.GroupBean;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.ble.DeviceCommand;
import com.quavidex.cshine.dialog.CountDownFragment;
import com.quavidex.cshine.fragment.MirageCustomFragment;
import com.quavidex.cshine.fragment.MirageFragment;
import com.quavidex.cshine.fragment.MultiColorFragment;
import com.quavidex.cshine.fragment.RhythmFragment;
import com.quavidex.cshine.fragment.SceneFragment;
import com.quavidex.cshine.fragment.WhiteColorFragment;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.manager.GreenDaoManager;
import com.quavidex.cshine.utils.Constants;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 调光界面
 */
public class ColorSettingActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private static final String TAG = ColorSettingActivity.class.getSimpleName();
    /**
     * These are tab tags and selectIndex values, not tab positions. Tabs are added only when
     * enabled, and the mirage tab (4) sits ahead of the scenes tab (2).
     */
    private static final int INDEX_WHITE_COLOR = 0;
    private static final int INDEX_MULTICOLOR = 1;
    private static final int INDEX_SCENES = 2;
    private static final int INDEX_RHYTHM = 3;
    private static final int INDEX_MIRAGE = 4;
    private static final int INDEX_CUSTOM = 5;



    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tab_mode)
    TabLayout tabMode;
    @BindView(R.id.iv_light_switch)
    ImageView ivLightSwitch;
    @BindView(R.id.v_close)
    View vClose;
    @BindView(R.id.tv_countdown)
    TextView tvCountdown;
    @BindView(R.id.lay_timing)
    RelativeLayout layTiming;
    @BindView(R.id.lay_countdown)
    RelativeLayout layCountdown;
    @BindView(R.id.lay_root)
    LinearLayout layRoot;

    /**
     * Null means a single device is being controlled. A non-null group hides the countdown and
     * timing bars and skips the countdown read.
     */
    private GroupBean mGroup;
    /**
     * Holds the per-minute countdown subscription. cancelCountdownTimer disposes and clears it
     * before any new timer starts and on destroy.
     */
    private Disposable mCountDownTimer;
    private Light light;
    private TabLayout.Tab whiteTab;
    private TabLayout.Tab colorTab;
    private TabLayout.Tab mirageTab;
    private TabLayout.Tab sceneTab;
    private TabLayout.Tab rhythmTab;
    private TabLayout.Tab customTab;

    /**
     * Starts at -1, which matches no tab, so the first initSwitchCenter call always selects a tab
     * and shows a fragment.
     */
    private int selectIndex = -1;

    /**
     * The fragment currently shown. Earlier fragments are hidden rather than removed, so they are
     * reused when their tab comes back.
     */
    public Fragment mCurFragment;         //当前Fragment

    @Override
    protected int getContentView() {
        return R.layout.activity_color_setting;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot, false);
        mGroup = BleManager.getInstance().getGroup();
        light = BleManager.getInstance().getLight();
        // Tabs must exist before initTab adds them, and initTab must run before initData because
        // initSwitchCenter selects these same tab objects.
        createTab();
        initTab(light);
        // initUI runs updateBottom while selectIndex is still -1, so for a single device both
        // bottom bars start visible until a fragment is chosen.
        initUI();
        initData();
        ivRight.setImageResource(R.mipmap.more);
        if (mGroup == null) {
            // The reply arrives later as MSG_EVENT_READ_COUNTDOWN, which starts the local
            // countdown display.
            Observable.timer(100, TimeUnit.MILLISECONDS).subscribe(aLong -> BleManager.getInstance().readCountdown());
        }
    }

    private void initData() {
        // Masking makes the byte unsigned: a mode byte of -80 becomes 176 (0xb0), so the hex
        // comparisons in initSwitchCenter can match it.
        int mode = light.getLightMode() & 0xff;
        int effect = light.getLightEffect() & 0xff;
        initSwitchCenter(mode, effect);
    }

    private void initUI() {
        String deviceName = BleManager.getInstance().getName();
        // Falls back to the virtual-model label when BleManager has no device name.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = getString(R.string.virtual_model);
        }
        tvTitle.setText(deviceName);
        Light light = BleManager.getInstance().getLight();
        ivLightSwitch.setImageResource(light.isOnOff() ? R.mipmap.ic_light_on : R.mipmap.ic_light_off);
        // The overlay view is shown only while the light is off.
        vClose.setVisibility(light.isOnOff() ? View.GONE : View.VISIBLE);
        updateBottom();
    }

    private void createTab() {
        // The tag is the only thing onTabSelected reads to decide which fragment to show and which
        // mode to write.
        whiteTab = tabMode.newTab().setText(R.string.white_color).setTag(INDEX_WHITE_COLOR);
        colorTab = tabMode.newTab().setText(R.string.multicolor).setTag(INDEX_MULTICOLOR);
        mirageTab = tabMode.newTab().setText(R.string.mirage).setTag(INDEX_MIRAGE);
        sceneTab = tabMode.newTab().setText(R.string.scenes).setTag(INDEX_SCENES);
        rhythmTab = tabMode.newTab().setText(R.string.rhythm).setTag(INDEX_RHYTHM);
        customTab = tabMode.newTab().setText(R.string.mirage_custom).setTag(INDEX_CUSTOM);
    }

    private void initTab(Light light) {
        // The listener is detached first, because adding a tab to an empty TabLayout selects it,
        // and that would fire onTabSelected and write a mode to the light.
        tabMode.clearOnTabSelectedListeners();
        tabMode.removeAllTabs();
        if (light.isTemperatureEnable()) {
            tabMode.addTab(whiteTab);
        }
        tabMode.addTab(colorTab);
        if (light.isEnableMirage()) {
            tabMode.addTab(mirageTab);
        }
        tabMode.addTab(sceneTab);
        tabMode.addTab(rhythmTab);
        if (light.isEnableMirage()) {
            tabMode.addTab(customTab);
        }
        // With both white and mirage enabled there are six tabs, and the tab mode is left
        // unchanged. With five or fewer, the tabs are fixed and stretched to fill the width.
        if (tabMode.getTabCount() <= 5) {
            tabMode.setTabMode(TabLayout.MODE_FIXED);
            tabMode.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        tabMode.addOnTabSelectedListener(this);
    }

    private void updateBottom() {
        // The bars appear only for a single device outside rhythm mode. INVISIBLE keeps their
        // layout space so the fragment area does not resize.
        layCountdown.setVisibility(mGroup == null && selectIndex != INDEX_RHYTHM ? View.VISIBLE : View.INVISIBLE);
        layTiming.setVisibility(mGroup == null && selectIndex != INDEX_RHYTHM ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean finishByDisconnect() {
        // For a group, the screen closes only when checkGroupOnline returns false. For a single
        // device this always returns true.
        if (mGroup != null) {
            return !BleManager.getInstance().checkGroupOnline();
        }
        return true;
    }

    public void switchCenter(Class<? extends Fragment> cls) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Fragments are tagged by class name, so each fragment class gets at most one instance,
        // which is found again on later switches.
        Fragment fragment = manager.findFragmentByTag(cls.getName());

        if (fragment == null) {
            try {
                fragment = cls.newInstance();
            } catch (Fragment.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        // The previous fragment is hidden rather than removed, so its state survives a switch
        // back.
        if (mCurFragment != null && mCurFragment != fragment) {
            transaction.hide(mCurFragment);
        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.main_fragment, fragment, cls.getName());
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets a switch that comes from a device event go ahead even after
        // the activity's state has been saved.
        transaction.commitAllowingStateLoss();
        mCurFragment = fragment;
        // selectIndex follows the fragment actually shown. For WhiteColorFragment, initTitle is
        // not repeated.
        if (mCurFragment instanceof WhiteColorFragment) {
            selectIndex = INDEX_WHITE_COLOR;
        } else if (mCurFragment instanceof MultiColorFragment) {
            initTitle(layRoot, false);
            selectIndex = INDEX_MULTICOLOR;
        } else if (mCurFragment instanceof SceneFragment) {
            initTitle(layRoot, false);
            selectIndex = INDEX_SCENES;
        } else if (mCurFragment instanceof MirageFragment) {
            initTitle(layRoot, false);
            selectIndex = INDEX_MIRAGE;
        } else if (mCurFragment instanceof RhythmFragment) {
            initTitle(layRoot, false);
            selectIndex = INDEX_RHYTHM;
        } else if (mCurFragment instanceof MirageCustomFragment) {
            initTitle(layRoot, false);
            selectIndex = INDEX_CUSTOM;
        }
        // Runs after selectIndex is set, so switching to rhythm hides the bars and leaving rhythm
        // shows them again.
        updateBottom();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tag was set as an Integer in createTab, and this cast unboxes it.
        int index = (int) tab.getTag();
        switch (index) {
            case INDEX_WHITE_COLOR:
                switchCenter(WhiteColorFragment.class);
                BleManager.getInstance().writeLightMode(DeviceCommand.MODE_WHITE, (byte) 0x00);
                break;
            case INDEX_MULTICOLOR:
                switchCenter(MultiColorFragment.class);
                BleManager.getInstance().writeLightMode(DeviceCommand.MODE_COLOR, (byte) 0x00);
                break;
            case INDEX_SCENES://场景界面
                switchCenter(SceneFragment.class);
                int mode = ((SceneFragment) mCurFragment).getSceneType();
                if (mode == 0x00) {//当前模式为白光模式
                    if (light.isEnableSceneWhite()) {//是否支持白光
                        mode = DeviceCommand.MODE_READ;
                    } else {
                        mode = DeviceCommand.MODE_SOFT;
                    }
                }
                // The effect written is whatever the scene fragment currently reports, paired with
                // the possibly substituted mode.
                int effect = ((SceneFragment) mCurFragment).getSceneEffect();
                BleManager.getInstance().writeLightMode((byte) mode, (byte) effect);
                break;
            case INDEX_RHYTHM:
                // Rhythm only swaps the fragment and writes no mode here.
                switchCenter(RhythmFragment.class);
                break;
            case INDEX_MIRAGE:
                switchCenter(MirageFragment.class);
                int mirageType = ((MirageFragment) mCurFragment).getMirageType();
                BleManager.getInstance().writeLightMode(DeviceCommand.MODE_MIRAGE_0,(byte) mirageType);
                break;
            case INDEX_CUSTOM:
                switchCenter(MirageCustomFragment.class);
                // The custom tab writes nothing when there is no light or the device lists no
                // custom numbers.
                if(BleManager.getInstance().getLight() == null){
                    return;
                }
                byte[] customNumbers = BleManager.getInstance().getLight().getCustomMirageNumbers();
                if (customNumbers == null || customNumbers.length == 0) {
                    return;
                }
                // The fragment's custom type is kept if the device lists it, and the first listed
                // number is used otherwise. For example, with numbers {2, 5} and custom type 3,
                // the value 2 is written. Masking makes a byte such as -56 compare as 200.
                int customType = ((MirageCustomFragment)mCurFragment).getCustomType();
                boolean isContain = false;
                for (byte b : customNumbers) {
                    int number = b & 0xFF;
                    if (customType == number) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) customType = customNumbers[0] & 0xFF;
                BleManager.getInstance().writeLightMode(DeviceCommand.MODE_MIRAGE_0,(byte) customType);
                break;
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @OnClick({R.id.lay_left, R.id.lay_right, R.id.tv_countdown, R.id.iv_light_switch,
            R.id.tv_timing, R.id.v_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
            case R.id.lay_right:
                if (mGroup == null) {
                    startActivity(new Intent(mContext, DeviceInfoActivity.class));
                } else {
                    startActivity(new Intent(mContext, GroupInfoActivity.class));
                }
                break;
            case R.id.tv_timing:
                TimingActivity.startActivity(this);
                break;
            case R.id.iv_light_switch:
                // This is the state before toggling. The icon and overlay switch to the opposite
                // state at once, without waiting for a status reply.
                boolean isOnOff = BleManager.getInstance().getLight().isOnOff();

                ivLightSwitch.setImageResource(isOnOff ? R.mipmap.ic_light_off : R.mipmap.ic_light_on);
                vClose.setVisibility(isOnOff ? View.VISIBLE : View.GONE);
                // Turning the light on while the rhythm fragment is shown also starts its
                // recording.
                if (mCurFragment instanceof RhythmFragment && !isOnOff) {
                    ((RhythmFragment) mCurFragment).startRecording();
                }
                BleManager.getInstance().writeLightSwitch(!isOnOff);
                //倒计时开关
                if (!tvCountdown.getText().toString().equals(getString(R.string.countdown))) {
                    cancelCountdownTimer();
                    BleManager.getInstance().writeCountdownOff();
                    tvCountdown.setText(R.string.countdown);
                }
                break;
            case R.id.tv_countdown:
                Light light = BleManager.getInstance().getLight();
                Light.CountDownTimer countDown = light.getCountDownTimer();
                CountDownFragment countDownFragment = new CountDownFragment();
                countDownFragment.show(getSupportFragmentManager(), "");
                // The dialog is seeded with the current label text, and with the enable flag when
                // the light has a countdown.
                countDownFragment.setCountDown(tvCountdown.getText().toString());
                if (countDown != null) {
                    countDownFragment.setSwitchOpen(countDown.isEnable());
                }
                // Confirming with the switch on writes a countdown whose action flag is the
                // opposite of the current power state. It then starts the local timer, so a light
                // that is on shows the shut-down wording. For example, 1 h 30 min gives
                // totalMinute 90.
                countDownFragment.setConfirmListener((isSelected, hour, minute) -> {
                    cancelCountdownTimer();
                    if (isSelected) {
                        boolean onOff = BleManager.getInstance().getLight().isOnOff();
                        BleManager.getInstance().writeCountdownOn((byte) hour, (byte) minute, (byte) 0x00, !onOff);
                        startCountDownTimer(hour * 60 + minute, onOff);
                    } else {
                        tvCountdown.setText(getString(R.string.countdown));
                        BleManager.getInstance().writeCountdownOff();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 根据分钟数开启倒计时
     */
    private void startCountDownTimer(int totalMinute, boolean onOff) {
        // Cancelling first keeps at most one timer updating the label.
        cancelCountdownTimer();
        int hour = totalMinute / 60;
        int minute = totalMinute % 60;
        setCountDownTime(hour, minute, onOff);
        // intervalRange emits 0 through totalMinute-1, one value per minute after a one-minute
        // delay. It is observed on the main thread because each tick writes to the TextView.
        mCountDownTimer = Flowable.intervalRange(0, totalMinute, 1, 1, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    logShow("onTick: " + aLong);
                    // Remaining time is totalMinute-1-aLong. With totalMinute 3, the label shows
                    // 00:03 at first, then 00:02 and 00:01, and the third tick (remaining 0)
                    // restores the default text.
                    int awaitHour = (int) (totalMinute - 1 - aLong) / 60;
                    int awaitMinute = (int) (totalMinute - 1 - aLong) % 60;
                    if (awaitHour == 0 && awaitMinute == 0) {
                        tvCountdown.setText(R.string.countdown);
                        return;
                    }
                    setCountDownTime(awaitHour, awaitMinute, onOff);
                });
    }

    /**
     * 取消倒计时
     */
    private void cancelCountdownTimer() {
        // The null check makes repeat calls harmless, so start, toggle, dialog and destroy can
        // each call it.
        if (mCountDownTimer != null) {
            mCountDownTimer.dispose();
            mCountDownTimer = null;
        }
    }

    /**
     * Delivered on the main thread, so every branch can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(EventBusMessage message) {
        super.onEvent(message);
        switch (message.message) {
            case Constants.EVENT_FINISH_ACTIVITY:
                finish();
                break;
            case Constants.EVENT_UPDATE_GROUP://组更新
                // Re-reads the group row by the screen's group id and re-initialises BleManager
                // with it before refreshing the title and switch. An empty result leaves the
                // screen unchanged.
                List<GroupBean> groups = GreenDaoManager.getInstance().queryGroup(mGroup.getId());
                if (groups.size() > 0) {
                    GroupBean groupBean = groups.get(0);
                    BleManager.getInstance().initCmdGroup(groupBean);
                    initUI();
                }
                break;
            case Constants.EVENT_UPDATE_DEVICE://设备状态
                // Reloads the current device by MAC. If no stored row exists, the event is
                // ignored.
                String mac = BleManager.getInstance().getDeviceBean().getDeviceMac();
                DeviceBean deviceBean = GreenDaoManager.getInstance().queryDevice(mac);
                if (deviceBean == null) {
                    return;
                }
                BleManager.getInstance().initCmdDevice(deviceBean);
                initUI();
                break;
            case Constants.MSG_EVENT_READ_COUNTDOWN:
                Light countDownLight = (Light) message.value;
                Light.CountDownTimer countDownTimer = countDownLight.getCountDownTimer();
                byte hour = countDownTimer.getHour();
                byte minute = countDownTimer.getMinute();
                boolean enable = countDownTimer.isEnable();
                if (enable) {//读取倒计时
                    // One extra minute is added to the device's remaining time. For example, a
                    // reply of 0 h 5 min starts the label at 00:06 and shows 00:05 after the first
                    // minute.
                    startCountDownTimer(hour * 60 + minute + 1, countDownLight.isOnOff());
                } else {
                    tvCountdown.setText(R.string.countdown);
                }
                break;
            case Constants.MSG_EVENT_LIGHT_STATUS:
                Light light = (Light) message.value;
                // Status reports from other lights are ignored, so they cannot change this screen.
                if (!BleManager.getInstance().isCurrentLight(light.getMac())) {
                    return;
                }
                ivLightSwitch.setImageResource(light.isOnOff() ? R.mipmap.ic_light_on : R.mipmap.ic_light_off);
                vClose.setVisibility(light.isOnOff() ? View.GONE : View.VISIBLE);
                // 模式、子模式切换
                int mode = light.getLightMode() & 0xff;
                // The effect distinguishes custom mirage from preset mirage below.
                int effect = light.getLightEffect() & 0xff;
                initSwitchCenter(mode, effect);

                break;
        }
    }

    /**
     * 根据模式和子模式切换fragment
     */
    private void initSwitchCenter(int mode, int effect) {
        if (mode == 0x00) {//白光
            if (selectIndex != INDEX_WHITE_COLOR) {
                // Each branch acts only when another fragment is showing. The listener is detached
                // around selectTab so that a status-driven selection writes no mode back to the
                // device. switchCenter is then called directly.
                tabMode.clearOnTabSelectedListeners();
                tabMode.selectTab(whiteTab);
                tabMode.addOnTabSelectedListener(this);
                switchCenter(WhiteColorFragment.class);
            }
        } else if (mode == 0x01) {//固定颜色
            if (selectIndex != INDEX_MULTICOLOR) {
                tabMode.clearOnTabSelectedListeners();
                tabMode.selectTab(colorTab);
                tabMode.addOnTabSelectedListener(this);
                switchCenter(MultiColorFragment.class);
            }
        } else if (mode == 0xa2 || mode == 0xa3 || mode == 0xa4 || mode == 0xa5 || mode == 0xa6 || mode == 0xa7 || mode == 0xa8) {
            if (selectIndex != INDEX_RHYTHM) {
                tabMode.clearOnTabSelectedListeners();
                tabMode.selectTab(rhythmTab);
                tabMode.addOnTabSelectedListener(this);
                switchCenter(RhythmFragment.class);
            }
        } else if(mode == 0xb0 || mode == 0xb1) {
            // Within modes 0xb0 and 0xb1, effects 0 to 5 open the custom fragment and any other
            // effect opens the mirage fragment. For example, effect 3 gives custom and effect 7
            // gives mirage.
            if (effect < 0 || effect >= 6) {
                if (selectIndex != INDEX_MIRAGE) {
                    tabMode.clearOnTabSelectedListeners();
                    tabMode.selectTab(mirageTab);
                    tabMode.addOnTabSelectedListener(this);
                    switchCenter(MirageFragment.class);
                }
            } else if(selectIndex != INDEX_CUSTOM) {
                tabMode.clearOnTabSelectedListeners();
                tabMode.selectTab(customTab);
                tabMode.addOnTabSelectedListener(this);
                switchCenter(MirageCustomFragment.class);
            }
        } else {//其他场景模式
            if (selectIndex != INDEX_SCENES) {
                tabMode.clearOnTabSelectedListeners();
                tabMode.selectTab(sceneTab);
                tabMode.addOnTabSelectedListener(this);
                switchCenter(SceneFragment.class);
            }
        }
    }

    /**
     * 设置倒计时时间
     */
    private void setCountDownTime(int hour, int minute, boolean onOff) {
        StringBuilder builder = new StringBuilder();
        // Pads values under ten to two digits, so 5 gives "05" and 12 stays "12". Three-digit
        // hours are not cut.
        String awaitHourString = (hour < 10 ? ("0" + hour) : hour + "");
        String awaitMinuteString = (minute < 10 ? ("0" + minute) : minute + "");
        builder.append(awaitHourString).append(":").append(awaitMinuteString);
        // onOff is the power state when the countdown began, so a light that was on gets the
        // shut-down wording.
        if (onOff) {
            tvCountdown.setText(getString(R.string.shut_down, builder.toString()));
        } else {
            tvCountdown.setText(getString(R.string.turn_on_light, builder.toString()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen re-created (a rotation) goes on controlling the same light or group.
        if (isFinishing()) {
            BleManager.getInstance().unInitCmd();
        }
        // Disposing the timer stops further ticks from writing to this destroyed screen's label.
        cancelCountdownTimer();
    }

    private void logShow(String msg) {
        // Countdown ticks are logged at error level under the class's simple name.
        Log.e(TAG, msg);
    }

}
