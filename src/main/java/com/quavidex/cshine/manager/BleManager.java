/*
 * Discovers Bluetooth LE lights, connects to them one at a time with limited retries, runs a
 * two-step handshake, and sends framed commands to the selected light or group. Scan results and
 * connection events arrive through deviceStateCallback. Devices marked for auto-connect go into
 * waitConnectDevices, and the handler drains that queue while isConnecting guards it so only one
 * connection is in flight. A successful handshake records the device, syncs its clock and reads
 * its status. Write methods frame their payload with pack, queue it in waitCmd and mirror the new
 * state into DeviceControl for every identifier in cmdDevices, and the 50 ms loop started by
 * initCmd drains the queue. init and initDeviceCallback must both run before scanning, connecting
 * or writing.
 */
package com.quavidex.cshine.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quavidex.blelib.bleapi.BleUtils;
import com.quavidex.blelib.bleapi.BlockUtils;
import com.quavidex.cshine.R;
import com.quavidex.cshine.SLSApplication;
import com.quavidex.cshine.bean.CmdBean;
import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.bean.GroupBean;
import com.quavidex.cshine.bean.GroupDeviceBean;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.bean.MirageBean;
import com.quavidex.cshine.ble.BleApi;
import com.quavidex.cshine.ble.DeviceCommand;
import com.quavidex.cshine.ble.DeviceConnectModel;
import com.quavidex.cshine.ble.DeviceStateCallback;
import com.quavidex.cshine.ble.ScanRecordUtil;
import com.quavidex.cshine.ble.TimeUtil;
import com.quavidex.cshine.utils.Constants;
import com.quavidex.cshine.utils.SharePreferecnceUtils;
import com.quavidex.handshake.Handshake;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton reached through getInstance. Its lists are read and changed from handler
 * messages, RxJava timer callbacks and the io scheduler used by the command loop.
 */
public class BleManager {

    /**
     * Retry limit for a dropped auto-connect device. addAutoConnectDevice starts the count at 0
     * and each drop adds one, so the device is re-queued at most three times (0→1, 1→2, 2→3); at 3
     * the check in deviceDisConnected fails and a disconnect event is posted instead.
     */
    private static final int RECONNECT_COUNT = 3;

    /**
     * Created lazily by getInstance.
     */
    private static volatile BleManager instance;

    /**
     * Set by initDeviceCallback. Used for direct writes that bypass waitCmd, and to feed canned
     * debug frames to parseData.
     */
    private BleApi mBleApi;
    /**
     * Devices seen since the last startScan. onScanCallback skips any device whose address already
     * appears in this list's text form.
     */
    private ArrayList<DeviceBean> scanDevices = new ArrayList<>();
    /**
     * Devices that completed the handshake. initCmdGroup uses this list to decide which group
     * members get commands, and getConnectedDevices hands out the live list.
     */
    private ArrayList<DeviceBean> connectedDevices = new ArrayList<>();
    /**
     * FIFO of devices waiting to connect. The CONNECT_DEVICE message takes devices from the front
     * one at a time, and devices re-queued after a drop join at the back.
     */
    private LinkedList<DeviceBean> waitConnectDevices = new LinkedList<>();
    /**
     * Framed commands waiting for the initCmd loop. It is emptied whenever initCmdDevice or
     * initCmdGroup picks a new target.
     */
    private BlockingDeque<CmdBean> waitCmd = new LinkedBlockingDeque<>();
    /**
     * Retry count per MAC. It is 0 when addAutoConnectDevice queues the device and grows in
     * deviceDisConnected. It becomes null after a successful handshake, and the entry is removed
     * when connectDevice refuses. A null or missing count means a drop is reported rather than
     * retried.
     */
    private HashMap<String, Integer> reconnectCounts = new HashMap<>();
    /**
     * MACs that receive queued commands and whose cached state the write methods update. While it
     * is empty or starts with VIRTUAL_DEVICE, the initCmd loop sends nothing.
     */
    private ArrayList<String> cmdDevices = new ArrayList<>();
    /**
     * Last MAC reported by deviceConnected. It is the handshake target and the source address used
     * for debug replies.
     */
    private String curMac;

    /**
     * True from the moment the handler starts a connection until the handshake succeeds or fails,
     * the timeout fires, or a disconnect happens. While true, CONNECT_DEVICE does not start
     * another connection.
     */
    private boolean isConnecting = false;
    /**
     * Built in initDeviceCallback, so startScan, stopScan, connect and both disconnect paths need
     * that call first.
     */
    private DeviceConnectModel deviceConnectModel;

    private boolean sendOver = true;

    private static final String TAG = BleManager.class.getSimpleName();
    /**
     * When true, logShow drops messages. pack and the handshake callbacks still log through Log.e
     * directly.
     */
    private static boolean QUIET = false;

    /**
     * CONNECT_DEVICE starts the next queued connection. WAIT_CONNECT checks again after 100 ms and
     * posts CONNECT_DEVICE only if nothing is connecting.
     */
    private final int CONNECT_DEVICE = 1;
    private final int WAIT_CONNECT = 2;
    private boolean debug = false;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that first calls getInstance, and every connection start runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CONNECT_DEVICE:
                    logShow("CONNECT_DEVICE " + " waitConnectDevices1 size: " + waitConnectDevices.size());
                    // Several WAIT_CONNECT timers can each post this message; only the first starts
                    // a connection.
                    if (isConnecting) {
                        break;
                    }
                    if (waitConnectDevices.size() > 0) {
                        DeviceBean bean = waitConnectDevices.removeFirst();
                        isConnecting = true;
                        // If connectDevice refuses at once, connect clears isConnecting and posts
                        // WAIT_CONNECT itself, so the queue keeps moving without waiting for a
                        // callback.
                        connect(bean.getDeviceMac());
                    } else {
                        isConnecting = false;
                    }
                    logShow("CONNECT_DEVICE " + " waitConnectDevices2 size: " + waitConnectDevices.size());
                    break;
                case WAIT_CONNECT:
                    // The timer fires on RxJava's computation scheduler. Posting CONNECT_DEVICE
                    // back to the handler makes the actual connect run on the handler's thread.
                    Observable.timer(100, TimeUnit.MILLISECONDS)
                            .subscribe(aLong -> {
                                logShow("WAIT_CONNECT " + " isConnecting: " + isConnecting);
                                if (!isConnecting) {
                                    handler.obtainMessage(CONNECT_DEVICE).sendToTarget();
                                }
                            });
                    break;
            }
        }
    };

    /**
     * Color strings loaded in init and indexed by formatTemperature.
     */
    private String[] colorTemperature;
    /**
     * Pending handshake timeout. setTimer replaces it and dispose cancels it.
     */
    private Disposable mSubscribe;

    private BleManager() {
    }

    /**
     * Order matters: the BleApi service starts first, then initCmd subscribes the drain loop, then
     * the virtual device and the temperature table are set up. Each call subscribes one more 50 ms
     * drain loop.
     */
    public void init(Context context) {
        initBleService(context);
        initCmd();
        DeviceControl.getInstance().initVirtualDevice();
        colorTemperature = SLSApplication.getInstance().getResources().getStringArray(R.array.temperature);
    }

    /**
     * With only VIRTUAL_DEVICE in cmdDevices, the drain filter rejects every tick. Frames already
     * queued stay in waitCmd rather than being dropped, until initCmdDevice or initCmdGroup clears
     * them.
     */
    public void initVirtualDevice() {
        cmdDevices.clear();
        cmdDevices.add(DeviceControl.VIRTUAL_DEVICE);
        DeviceControl.getInstance().initDevice(new DeviceBean("", DeviceControl.VIRTUAL_DEVICE));
    }

    /**
     * Routes scan, connect and disconnect events from the new DeviceConnectModel into
     * deviceStateCallback.
     */
    public void initDeviceCallback(BleApi bleApi) {
        mBleApi = bleApi;
        deviceConnectModel = new DeviceConnectModel(mBleApi, deviceStateCallback);
    }

    /**
     * Drops frames queued for the previous target before switching. Since cmdDevices was just
     * cleared, the contains check runs against an empty list's text and the MAC is added.
     */
    public void initCmdDevice(DeviceBean bean) {
        cmdDevices.clear();
        waitCmd.clear();
        DeviceControl.getInstance().initDevice(bean);
        if (!cmdDevices.toString().contains(bean.getDeviceMac())) {
            cmdDevices.add(bean.getDeviceMac());
        }
    }

    public void addLight(Light e) {
        DeviceControl.getInstance().addLights(e);
    }

    /**
     * Returns false when DeviceControl rejects the group, leaving cmdDevices empty so the loop
     * sends nothing. Otherwise only members found in connectedDevices (matched as a substring of
     * its text) become targets, so offline members get no frames.
     */
    public boolean initCmdGroup(GroupBean group) {
        cmdDevices.clear();
        waitCmd.clear();

        if (DeviceControl.getInstance().initGroup(group)) {
            List<GroupDeviceBean> groupDeviceBeans = GreenDaoManager.getInstance().queryGroupDevices(group.getId());
            for (GroupDeviceBean groupDeviceBean : groupDeviceBeans) {
                if (connectedDevices.toString().contains(groupDeviceBean.getDeviceMac())) {
                    cmdDevices.add(groupDeviceBean.getDeviceMac());
                }
            }
            if (LightSynchronizationManager.getInstance().needSyncMirage()) {
                LightSynchronizationManager.getInstance().startSync();
            }
            return true;
        }
        return false;
    }

    public void syncGroupMirage(byte mirageId) {
        if (DeviceControl.getInstance().getGroup() == null) {
            return;
        }
    }

    public boolean checkGroupOnline() {
        return DeviceControl.getInstance().checkGroupOnline();
    }

    public String getName() {
        return DeviceControl.getInstance().getName();
    }

    public GroupBean getGroup() {
        return DeviceControl.getInstance().getGroup();
    }

    public DeviceBean getDeviceBean() {
        return DeviceControl.getInstance().getDeviceBean();
    }

    /**
     * Emptying cmdDevices stops the drain loop, but waitCmd is kept. Its frames go out to whatever
     * setCmdDevices installs next, while initCmdDevice and initCmdGroup discard them.
     */
    public void unInitCmd() {
        logShow("unInitCmd");
        cmdDevices.clear();
        DeviceControl.getInstance().unInit();
    }


    /**
     * Observable.just only serves to hop onto the main thread, so subscribers receive events there
     * whatever thread the caller is on.
     */
    private void sendEvent(EventBusMessage message) {
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> EventBus.getDefault().post(message));
    }


    /**
     * Stops any running scan without a stop event, clears old results, then starts scanning after
     * 3000 ms on a first scan and otherwise at once. The start is asynchronous on the computation
     * scheduler in both cases. EVENT_SCAN_START is posted immediately, before the scan actually
     * begins.
     */
    public void startScan(boolean isFirst) {
        stopScan(false);
        scanDevices.clear();

        int timer;
        if (isFirst) {
            timer = 3000;
        } else {
            timer = 0;
        }
        Observable.timer(timer, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> deviceConnectModel.startScan());

        sendEvent(new EventBusMessage(Constants.EVENT_SCAN_START));
    }

    /**
     * flag decides whether listeners hear EVENT_SCAN_STOP. startScan passes false so a restart is
     * silent.
     */
    public void stopScan(boolean flag) {
        deviceConnectModel.stopScan();
        if (flag) {
            sendEvent(new EventBusMessage(Constants.EVENT_SCAN_STOP));
        }
    }


    /**
     * From Android 8 on, a background start needs startForegroundService, and the service must
     * then call startForeground within the platform's time limit.
     */
    private void initBleService(Context context) {
        Intent gattServiceIntent = new Intent(context, BleApi.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(gattServiceIntent);
        } else {
            context.startService(gattServiceIntent);
        }
    }

    /**
     * On refusal this forgets the retry count, frees the connect slot and schedules the next
     * queued device. On acceptance the flow continues in deviceConnected.
     */
    private void connect(String mac) {
        if (!deviceConnectModel.connectDevice(mac)) {
            reconnectCounts.remove(mac);
            isConnecting = false;
            handler.obtainMessage(WAIT_CONNECT).sendToTarget();
        }
    }

    /**
     * isMainAutoReconnect is only logged. Unlike disconnect(mac), this overload leaves
     * connectedDevices and isConnecting untouched and posts no event.
     */
    public void disconnect(String mac, boolean isMainAutoReconnect) {
        logShow("disconnect: " + isMainAutoReconnect);
        deviceConnectModel.disconnectDevice(mac);
    }

    public void disconnect() {

        // A copy is needed because disconnect(mac) removes from connectedDevices; iterating the
        // live list would throw ConcurrentModificationException.
        ArrayList<DeviceBean> tmpDevices = new ArrayList<>(connectedDevices);

        for (DeviceBean tmpDevice : tmpDevices) {
            disconnect(tmpDevice.getDeviceMac());
        }

        // Dropping pending entries keeps the handler from reconnecting anything still queued.
        waitConnectDevices.clear();
        isConnecting = false;
    }

    /**
     * Unlike the two-argument overload, this one updates connectedDevices and posts
     * EVENT_DEVICE_DISCONNECTED, but only if the MAC was in the list. A later deviceDisConnected
     * for the same MAC then finds nothing to remove.
     */
    public void disconnect(String mac) {
        logShow("disconnect: " + mac);
        deviceConnectModel.disconnectDevice(mac);

        DeviceBean tmpDevice = null;
        for (DeviceBean connectedDevice : connectedDevices) {
            if (connectedDevice.getDeviceMac().equals(mac)) {
                tmpDevice = connectedDevice;
                break;
            }
        }

        isConnecting = false;
        if (tmpDevice != null) {
            connectedDevices.remove(tmpDevice);
            sendEvent(new EventBusMessage(Constants.EVENT_DEVICE_DISCONNECTED, mac));
        }
    }

    /**
     * 主动读取指令，所有参数获取
     */
    public void readAllParameter() {
        // Queued like every write, so it goes out only once cmdDevices holds a real target.
        sendData(DeviceCommand.READ_LIGHT_STATUS, (byte) 0x01);
    }

    /**
     * 控制开关指令
     *
     * @param on 开关
     */
    public void writeLightSwitch(boolean on) {
        // The cache is updated as soon as the frame is queued, not when the device confirms it.
        sendData(DeviceCommand.LIGHT_SWITCH, (byte) (on ? 0x01 : 0x00));

        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().setOnOff(identifier, on);
        }
    }

    /**
     * 控制灯模式
     *
     * @param mode        灯模式
     * @param modeOptions 模式选项
     */
    public void writeLightMode(byte mode, byte modeOptions) {

        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().setLightMode(identifier, mode);
            DeviceControl.getInstance().setLightEffect(identifier, modeOptions);
        }

        // The three trailing zeros fill the color slots that writeLightModeAndColor uses, so both
        // methods send the same five-byte payload under LIGHT_MODE.
        sendData(DeviceCommand.LIGHT_MODE, mode, modeOptions, (byte) 0x00, (byte) 0x00, (byte) 0x00);

    }

    public void writeLightModeAndColor(byte mode, byte modeOptions, byte r, byte g, byte b) {

        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().setLightMode(identifier, mode);
            DeviceControl.getInstance().setLightEffect(identifier, modeOptions);
        }

        sendData(DeviceCommand.LIGHT_MODE, mode, modeOptions, r, g, b);
    }

    /**
     * 控制亮度
     *
     * @param brightness 亮度
     */
    public void writeLightBrightness(byte brightness) {

        // Queued first, then mirrored into every target's cached brightness.
        sendData(DeviceCommand.LIGHT_BRIGHTNESS, brightness);

        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().setBrightness(identifier, brightness);
        }

    }

    /**
     * 控制灯的律动亮度指令
     *
     * @param brightness 亮度
     */
    public void writeLightRhythmBrightness(byte brightness) {
        sendData(DeviceCommand.LIGHT_RHYTHM_BRIGHTNESS, brightness);
    }


    /**
     * 控制灯的色温指令
     */
    public void writeLightTemperature(int temperature) {
        // The int is narrowed to one byte, so only its low eight bits are sent. For example, 200
        // goes out as 0xC8, while the cache keeps the full int.
        sendData(DeviceCommand.LIGHT_COLOR_TEMPERATURE, (byte) temperature);

        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().setColorTemperature(identifier, temperature);
        }
    }

    /**
     * 控制灯的颜色：App选择色温格式
     *
     * @param temperature 色温
     */
    public void writeLightAppTemperature(int temperature) {
        // Example: temperature 100 gives index 14 (100 / 7), and 255 gives the last index. The
        // table needs at least 37 entries to cover 254, which maps to 36.
        int index = formatTemperature(temperature);

        // parseColor throws IllegalArgumentException if the table entry is not a color string it
        // recognises.
        int parseColor = Color.parseColor(colorTemperature[index]);

        // Payload is the table color's red, green and blue, followed by the raw temperature byte.
        sendData(DeviceCommand.LIGHT_COLOR_TEMPERATURE_APP, (byte) Color.red(parseColor),
                (byte) Color.green(parseColor), (byte) Color.blue(parseColor),
                (byte) temperature);

        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().setColorTemperature(identifier, temperature);
        }

    }

    /**
     * 控制灯的颜色：自定义颜色格式
     */
    public void writeLightColor(byte colorCorner, byte red, byte green, byte blue) {
        sendData(DeviceCommand.LIGHT_COLOR, colorCorner, red, green, blue);

        // One Color instance is shared by every target's cache.
        Light.Color color = new Light.Color(colorCorner, red, green, blue);

        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().setColor(identifier, color);
        }
    }

    /**
     * 控制灯的自动模式速度
     */
    public void writeLightSpeed(byte speed) {
        // Queued first, then mirrored into each target's cached speed.
        sendData(DeviceCommand.LIGHT_COLOR_SPEED, speed);
        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().setSpeed(identifier, speed);
        }
    }

    /**
     * 控制灯的自动/手动模式颜色饱和指令
     */
    public void writeLightSaturation(byte red, byte green, byte blue, byte baseRed, byte baseGreen, byte baseBlue, byte saturation) {
        // Seven payload bytes: the current RGB, the base RGB, then the saturation.
        sendData(DeviceCommand.LIGHT_COLOR_SATURATION, red, green, blue,
                baseRed, baseGreen, baseBlue, saturation);
        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().setSaturation(identifier, red, green, blue, baseRed, baseGreen, baseBlue, saturation);
        }
    }

    /**
     * 控制灯对应模式的保存颜色指令
     */
    public void writeModeColor(byte mode, byte[] bytes) {
        // The payload is the mode followed by the color bytes. A null array throws
        // NullPointerException.
        byte[] mBytes = new byte[bytes.length + 1];
        mBytes[0] = mode;
        System.arraycopy(bytes, 0, mBytes, 1, bytes.length);
        sendData(DeviceCommand.LIGHT_MODE_COLOR_WRITE, mBytes);

        for (String identifier : cmdDevices) {
            // The cache gets the colors without the leading mode byte.
            DeviceControl.getInstance().putModeColors(identifier, mode, bytes);
        }
    }


    public void readModeColor(byte modeNum) {
        sendData(DeviceCommand.LIGHT_MODE_COLOR_READ, modeNum);
        // When debug is set, a canned reply from DeviceControl is parsed 200 ms later as if curMac
        // had sent it. The filter passes every tick.
        if (debug) {
            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .filter(aLong -> true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        byte[] bytes = DeviceControl.getInstance().readModeColorTest();
                        mBleApi.parseData(curMac, bytes);
                    });
        }
    }

    /**
     * 控制灯对应模式的所有参数指令
     */
    public void writeAllModeParameter(byte mode, byte usedNum, byte brightness, byte speed, byte[] bytes) {
        // The payload is a 4-byte header (mode, colours used, brightness, speed) followed by the raw
        // bytes.
        byte[] mBytes = new byte[bytes.length + 4];
        mBytes[0] = mode;
        mBytes[1] = usedNum;
        mBytes[2] = brightness;
        mBytes[3] = speed;
        System.arraycopy(bytes, 0, mBytes, 4, bytes.length);
        // As in writeModeColor, the cache receives only the color bytes, without the four-byte
        // header.
        sendData(DeviceCommand.LIGHT_MODE_COLOR_ALL_WRITE, mBytes);

        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().putModeColors(identifier, mode, bytes);
        }
    }

    public void readLightAutoSwitch() {
        // With debug set, a canned reply is parsed 200 ms later as if it came from curMac.
        sendData(DeviceCommand.LIGHT_SWITCH_READ, (byte) 0x01);
        if (debug) {
            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .filter(aLong -> true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        byte[] bytes = DeviceControl.getInstance().readLightAutoSwitchTest();
                        mBleApi.parseData(curMac, bytes);
                    });
        }
    }

    /**
     * The wire value is inverted: on sends 0x00 and off sends 0x01. DeviceControl is handed !on and
     * inverts it back, so the stored flag equals on.
     */
    public void writeAutoConnectSwitch(boolean on) {
        sendData(DeviceCommand.LIGHT_CONNECT_SWITCH_WRITE, (byte) (on ? 0x00 : 0x01));
        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().setConnectAutoOpenLight(identifier, !on);
        }
    }

    /**
     * Same inversion as writeAutoConnectSwitch: on sends 0x00 and the stored flag equals on.
     */
    public void writeAutoDisconnectedSwitch(boolean on) {
        sendData(DeviceCommand.LIGHT_DISCONNECTED_SWITCH_WRITE, (byte) (on ? 0x00 : 0x01));
        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().setDisConnectAutoCloseLight(identifier, !on);
        }
    }

    /**
     * Written directly to the given MAC, bypassing waitCmd and cmdDevices, so it reaches a device
     * that is not yet a command target.
     */
    private void syncTime(String mac) {
        byte[] bytes = pack(DeviceCommand.SYNC_TIME, getTimeData());
        mBleApi.writeDataDirect(mac, bytes);
    }

    private byte[] getTimeData() {
        TimeUtil mTimeUtil = new TimeUtil(Calendar.getInstance());
        byte[] bytes = new byte[8];
        // The year takes two bytes, high byte first. Every other field is truncated to a single
        // byte.
        bytes[0] = (byte) (mTimeUtil.getYear() >>> 8);
        bytes[1] = (byte) mTimeUtil.getYear();
        bytes[2] = (byte) mTimeUtil.getMonth();
        bytes[3] = (byte) mTimeUtil.getDay();
        bytes[4] = (byte) mTimeUtil.getHour();
        bytes[5] = (byte) mTimeUtil.getMinute();
        bytes[6] = (byte) mTimeUtil.getSecond();
        bytes[7] = (byte) mTimeUtil.getDayOfWeek();

        return bytes;
    }


    /**
     * 灯倒计时开启
     *
     * @param hour   时
     * @param minute 分
     * @param second 秒
     * @param on     打开或关闭
     */
    public void writeCountdownOn(byte hour, byte minute, byte second, boolean on) {
        // Payload: COUNTDOWN_ON, hours, minutes, seconds, then the on/off action.
        sendData(DeviceCommand.COUNTDOWN_WRITE, DeviceCommand.COUNTDOWN_ON, hour, minute, second, (byte) (on ? 0x01 : 0x00));

        Light.CountDownTimer timer = new Light.CountDownTimer();
        timer.setEnable(true);
        timer.setHour(hour);
        timer.setMinute(minute);
        timer.setSecond(second);
        timer.setCountDownAction((byte) (on ? 0x01 : 0x00));

        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().setCountDownTimer(identifier, timer);
        }

        // The time-sync frame is queued behind the countdown and leaves on a later 50 ms tick.
        sendData(DeviceCommand.SYNC_TIME, getTimeData());
    }

    /**
     * 灯倒计时停止
     */
    public void writeCountdownOff() {
        // Five zero bytes fill the same payload length as writeCountdownOn.
        sendData(DeviceCommand.COUNTDOWN_WRITE, new byte[5]);


        // Only the current command light's cache is updated here, not every entry in cmdDevices.
        // An existing timer keeps its hours, minutes and seconds and only loses its enabled flag.
        Light light = DeviceControl.getInstance().getCmdLight();
        Light.CountDownTimer timer;
        if (light.getCountDownTimer() == null) {
            timer = new Light.CountDownTimer();
        } else {
            timer = light.getCountDownTimer();
        }
        timer.setEnable(false);
        light.setCountDownTimer(timer);

        DeviceControl.getInstance().addLights(light);
    }

    /**
     * 灯倒计时读取
     */
    public void readCountdown() {
        sendData(DeviceCommand.COUNTDOWN_READ, (byte) 0x01);
        if (debug) {
            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .filter(aLong -> true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        byte[] bytes = DeviceControl.getInstance().readCountdownTest();
                        if (bytes == null) {
                            return;
                        }
                        mBleApi.parseData(curMac, bytes);
                    });
        }
    }

    /**
     * 灯设置闹钟开启
     *
     * @param alarmNumber 闹钟序号
     * @param hour        时
     * @param minute      分
     * @param second      秒
     * @param repeatDate  重复时间
     * @param on          打开或关闭
     * @param once        一次或者无期限
     */
    public void setAlarmOn(byte alarmNumber, byte hour, byte minute, byte second, TimeUtil.DayOfWeek[] repeatDate, boolean on, boolean once) {
        // Bit n is set for each day whose getValue() is n, and bit 7 marks a one-shot alarm, but
        // only when repeatDate is non-null. Example: days with values 1 and 3 give 0b0000_1010,
        // and with once set 0b1000_1010.
        byte week = 0b0000_0000;
        if (repeatDate != null) {
            for (TimeUtil.DayOfWeek dayOfWeek : repeatDate) {
                week |= (1 << dayOfWeek.getValue());
            }
            if (once) {
                week |= (byte) 0b1000_0000;
            }
        }
        // Payload: alarm number, ALARM_ON, week mask, hours, minutes, seconds, action.
        sendData(DeviceCommand.CLOCK_WRITE, alarmNumber, DeviceCommand.ALARM_ON, week, hour, minute, second, (byte) (on ? 0x01 : 0x00));

        Light.Clock clock = new Light.Clock();
        clock.setNumber(alarmNumber);
        clock.setEnable(true);
        clock.setWeek(week);
        clock.setHour(hour);
        clock.setMinute(minute);
        clock.setSecond(second);
        clock.setCountDownAction((byte) (on ? 0x01 : 0x00));

        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().putClocks(identifier, clock);
        }
        // A time sync is queued after the alarm so it leaves on a later tick.
        sendData(DeviceCommand.SYNC_TIME, getTimeData());
    }

    /**
     * 灯设置闹钟关闭
     *
     * @param alarmNumber 闹钟序号
     */
    public void setAlarmOff(byte alarmNumber) {
        sendData(DeviceCommand.CLOCK_WRITE, alarmNumber, DeviceCommand.ALARM_OFF, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00);

        // Looks up the cached alarm on the current command light by number. If there is none, only
        // the frame has gone out and no cache changes.
        Light.Clock clock = DeviceControl.getInstance().getCmdLight().getClocks().get((int) alarmNumber);
        if (clock == null) {
            return;
        }
        clock.setEnable(false);

        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().putClocks(identifier, clock);
        }
    }

    /**
     * 灯设置闹钟读取
     */
    public void readAlarm() {
        sendData(DeviceCommand.CLOCK_READ, (byte) 0x01);
        if (debug) {
            // Debug path as in readCountdown: a null canned reply is ignored.
            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .filter(aLong -> true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        byte[] bytes = DeviceControl.getInstance().readAlarmTest();
                        if (bytes == null) {
                            return;
                        }
                        mBleApi.parseData(curMac, bytes);
                    });
        }
    }

    /**
     * 灯设置闹钟数据的删除
     */
    public void deleteAlarm(byte alarmNumber) {
        // The cache removes the alarm on every target, whether or not the device acknowledges.
        sendData(DeviceCommand.CLOCK_DELETE, alarmNumber);

        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().removeClock(identifier, alarmNumber);
        }
    }


    /**
     * 灯设备版本读取
     */
    public void readDeviceVersion() {
        sendData(DeviceCommand.DEVICE_VERSION, (byte) 0x01);
    }

    /**
     * 读取APP定制效果的数量
     */
    public void readCustomNumber() {
        sendData(DeviceCommand.MIRAGE_NUMBER_READ, (byte) 0x01);
    }

    /**
     * 删除APP定制
     */
    public void removeCustomMirage(int customizeMirageId) {
        // The id is narrowed to one byte, so 256 goes out as 0. A count read is queued right
        // after, so it leaves on a later tick.
        sendData((byte) (0x94), (byte) customizeMirageId);

        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().removeCustomizeMirage(identifier, customizeMirageId);
        }
        readCustomNumber();
    }

    /**
     * 读取APP自定义接口
     */
    public void readCustomMirage(int index) {
        sendData(DeviceCommand.MIRAGE_NUMBER_PARAMETER_READ, (byte) index);

        // Builds a frame exactly as pack does but headed by DEVICE_APP, then feeds it to parseData
        // under the selected device's MAC as if the light had replied.
        if (debugCustomMirage) {
            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .filter(aLong -> true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        byte[] bytes = {(byte) index, 0x09, 0x00, 0x17, 0x00, (byte) 0xFF, 0x00, 0x00, 0x65, (byte) 0xFF, 0x00, 0x00, 0x65};

                        byte[] data = new byte[bytes.length + 5];

                        data[0] = DeviceCommand.DEVICE_APP;
                        data[1] = DeviceCommand.MIRAGE_NUMBER_PARAMETER_READ;
                        data[2] = (byte) (bytes.length + 3);
                        System.arraycopy(bytes, 0, data, 3, bytes.length);

                        byte[] btCrcCode = BleUtils.getShortToByte(BlockUtils.crc16Check(data));
                        data[data.length - 2] = btCrcCode[1];
                        data[data.length - 1] = btCrcCode[0];

                        String address = DeviceControl.getInstance().getDeviceBean().getDeviceMac();

                        mBleApi.parseData(address, data);
                    });
        }

    }

    /**
     * 定制模式写入
     */
    public void setCustomizeMirage(int customizeMirageId, int sectionNumber, int lampType, HashMap<Integer, List<MirageBean.Color>> colorMap) {

        // The payload starts with id, section number and lamp type, each narrowed to a byte. Lamp
        // types other than 0 and 1 send just these three bytes.
        ArrayList<Byte> datas = new ArrayList<>(20);

        datas.add((byte) customizeMirageId);

        datas.add((byte) sectionNumber);

        datas.add((byte) lampType);

        if (lampType == 1) {//发光珠
            setLampsTypeValueAndColors(datas, colorMap);
        } else if (lampType == 0) {//灯条
            setSegmentsTypeValueAndColors(sectionNumber, datas, colorMap);
        }
        byte[] payload = new byte[datas.size()];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = datas.get(i);
        }
        // The cache receives the exact bytes that were sent.
        sendData((byte) (0x93), payload);
        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().setCustomizeMirage(identifier, payload);
        }

        readCustomNumber();
    }

    /**
     * Only the first key the HashMap yields is used, and HashMap order is not insertion order. The
     * key goes out low byte first, so 300 becomes 0x2C, 0x01, followed by four RGBW bytes per
     * color. An empty map makes next() throw NoSuchElementException.
     */
    private void setLampsTypeValueAndColors(ArrayList<Byte> datas, HashMap<Integer, List<MirageBean.Color>> colorMap) {
        Set<Integer> set = colorMap.keySet();
        Integer next = set.iterator().next();
        datas.add((byte) (next & 0xff));
        datas.add((byte) (next >> 8));
        List<MirageBean.Color> colors = colorMap.get(next);
        if (colors != null) {
            for (int i = 0; i < colors.size(); i++) {
                MirageBean.Color color = colors.get(i);
                datas.add(color.getRed());
                datas.add(color.getGreen());
                datas.add(color.getBlue());
                datas.add(color.getWhite());
            }
        }
    }

    private void setSegmentsTypeValueAndColors(int sectionNumber, ArrayList<Byte> datas, HashMap<Integer, List<MirageBean.Color>> colorMap) {
        Set<Integer> set = colorMap.keySet();
        List<Integer> segments = new ArrayList<>(set);
        // Sorting fixes the order in which segment colors are appended: ascending segment number.
        Collections.sort(segments);
        int value = 0;
        for (Integer segment : segments) {
            // Subtraction binds tighter than shift, so this is 1 << (15 - segment). Example:
            // segments 0 and 2 set bits 15 and 13, giving 0xA000, which goes out as 0x00, 0xA0.
            value |= 1 << 15 - segment;
        }
        datas.add((byte) (value & 0xff));
        datas.add((byte) (value >> 8));

        if (sectionNumber == 0) {//静态
            setSegmentsStaticEffect(datas, colorMap, segments);
        } else {
            setSegmentsOtherEffect(datas, colorMap, segments);
        }


    }

    /**
     * Every segment's colors are appended in ascending order. A segment with no list keeps its bit
     * in the mask but adds no bytes.
     */
    private void setSegmentsStaticEffect(ArrayList<Byte> datas, HashMap<Integer, List<MirageBean.Color>> colorMap, List<Integer> segments) {
        for (Integer segment : segments) {
            List<MirageBean.Color> colors = colorMap.get(segment);
            if (colors == null) {
                continue;
            }
            for (int i = 0; i < colors.size(); i++) {
                MirageBean.Color color = colors.get(i);
                datas.add(color.getRed());
                datas.add(color.getGreen());
                datas.add(color.getBlue());
                datas.add(color.getWhite());
            }
        }
    }

    private void setSegmentsOtherEffect(ArrayList<Byte> datas, HashMap<Integer, List<MirageBean.Color>> colorMap, List<Integer> segments) {
        // 只写入第一段的颜色
        Iterator<Integer> iterator = segments.iterator();
        if (iterator.hasNext()) {
            List<MirageBean.Color> colors = colorMap.get(iterator.next());
            if (colors != null) {
                for (int i = 0; i < colors.size(); i++) {
                    MirageBean.Color color = colors.get(i);
                    datas.add(color.getRed());
                    datas.add(color.getGreen());
                    datas.add(color.getBlue());
                    datas.add(color.getWhite());
                }
            }
        }
    }

    /**
     * 设定定制特效长度
     */
    public void setLength(byte adjustmentOperation) {
        // Queued, then mirrored into each target's cached length.
        sendData(DeviceCommand.MIRAGE_SET_LENGTH, adjustmentOperation);

        for (String identifier : cmdDevices) {
            DeviceControl.getInstance().setLength(identifier, adjustmentOperation);
        }
    }

    /**
     * 读取定制特效长度
     */
    public void getLength() {
        sendData(DeviceCommand.MIRAGE_GET_LENGTH, (byte) 0x01);
    }


    /**
     * 握手一
     */
    public void shakeHands(String mac) {
        // Any earlier timeout is cancelled before a fresh 2 s one starts. The frame, with head
        // 0x00, is written directly to the MAC instead of through waitCmd.
        dispose();
        setTimer(mac);
        byte[] bytes = Handshake.handshakeFirst();
        byte[] data = pack((byte) 0x00, bytes);
        mBleApi.writeDataDirect(mac, data);
    }

    /**
     * If neither the second handshake step nor a success or failure arrives within 2 s, the main
     * thread disconnects the MAC and frees the connect slot. The next queued device starts only
     * when something else posts WAIT_CONNECT.
     */
    private void setTimer(String mac) {
        mSubscribe = Observable
                .timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    disconnect(mac);
                    isConnecting = false;
                });
    }

    /**
     * The field is nulled only when the timer was still pending. A timer that has already fired
     * stays referenced until setTimer replaces it.
     */
    private void dispose() {
        if (mSubscribe != null) {
            if (!mSubscribe.isDisposed()) {
                mSubscribe.dispose();
                mSubscribe = null;
            }
        }
    }

    /**
     * 握手二
     */
    public void shakeHands(String mac, final byte[] bytes) {
        // Restarting the timeout gives the device another 2 s to complete. The reply goes out
        // under head 0x01.
        dispose();
        setTimer(mac);
        byte[] response = Handshake.handshakeSecond(bytes);
        byte[] data = pack((byte) 0x01, response);
        mBleApi.writeDataDirect(mac, data);
    }

    /**
     * This is the only place queued commands are written. Every 50 ms it takes at most one frame
     * and writes it to every identifier in cmdDevices on the main thread. Nothing leaves the queue
     * while cmdDevices is empty or starts with "VirtualDevice". Selecting a device or group drops
     * the frames still queued, so none meant for another target reaches it.
     */
    private void initCmd() {
        logShow("waitCmd " + "initCmd");
        Observable.interval(50, TimeUnit.MILLISECONDS)
                .filter(aLong -> cmdDevices.size() != 0 && !cmdDevices.get(0).equals(DeviceControl.VIRTUAL_DEVICE) && waitCmd.size() != 0)
                .observeOn(Schedulers.io())
                .subscribe(aLong -> {
                    logShow("waitCmd: " + waitCmd.size());
                    // Checked again because the filter ran on the interval thread and this runs on
                    // io. take() would block this io thread while the deque is empty.
                    if (waitCmd.size() == 0) {
                        return;
                    }
                    CmdBean cmdBean = waitCmd.take();

                    // A copy: selecting another light or group changes cmdDevices on the main thread.
                    Observable.fromIterable(new ArrayList<>(cmdDevices))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(identifier -> {
                                boolean writeValue = mBleApi.writeDataDirect(identifier, cmdBean.getCmd());
                                logShow("onNext: " + writeValue);
                            });
                });
    }

    private void sendData(final byte commandHead, byte... data) {
        // Nothing is written here. The head is stored with the frame so clearCmd can drop pending
        // frames by command.
        final byte[] txValue = pack(commandHead, data);
        waitCmd.add(new CmdBean(commandHead, txValue));
        logShow("add cmd");
    }

    public void onHandShakeSuccess(String mac) {
        Log.e(TAG, "onHandShakeSuccess");
        dispose();
        // Relies on the record stored earlier by onScanCallback or addAutoConnectDevice.
        DeviceBean device = GreenDaoManager.getInstance().queryDevice(mac);

        // Unless the user renamed the device, a per-name counter in preferences is incremented and
        // appended. With the counter at 2, a device named Lamp becomes "Lamp 3".
        if (!device.getRename()) {
            int nameIndex = SharePreferecnceUtils.getNameIndex(device.getDeviceName());
            ++nameIndex;

            SharePreferecnceUtils.setNameIndex(device.getDeviceName(), nameIndex);

            GreenDaoManager.getInstance()
                    .updateDeviceName(device.getDeviceMac(), device.getDeviceName() + " " + nameIndex);
        }
        // Duplicates are detected by a substring match against the list's text form.
        if (!connectedDevices.toString().contains(mac)) {
            connectedDevices.add(device);
        }
        logShow("connectedDevices size: " + connectedDevices.size());
        isConnecting = false;
        // A null count means a later drop of this device is reported rather than retried.
        reconnectCounts.put(mac, null);
        // Frees the connect queue so the next waiting device can start.
        handler.obtainMessage(WAIT_CONNECT).sendToTarget();

        DeviceControl.getInstance().initLight(mac);

        sendEvent(new EventBusMessage(Constants.EVENT_DEVICE_CONNECTED, mac));

        // The clock sync goes out at once. The status, version and effect-count reads follow 80,
        // 160 and 240 ms later, all written directly to this MAC whether or not it is a command
        // target.
        syncTime(mac);

        Observable.timer(80, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> {
                    byte[] bytes = pack(DeviceCommand.READ_LIGHT_STATUS, (byte) 0x01);
                    boolean writeValue = mBleApi.writeDataDirect(mac, bytes);
                    logShow("READ_LIGHT_STATUS: " + writeValue);
                });

        Observable.timer(80 * 2, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> {
                    byte[] bytes = pack(DeviceCommand.DEVICE_VERSION, (byte) 0x01);
                    boolean writeValue = mBleApi.writeDataDirect(mac, bytes);
                    logShow("DEVICE_VERSION: " + writeValue);
                });

        Observable.timer(80 * 3, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> {
                    byte[] bytes = pack(DeviceCommand.MIRAGE_NUMBER_READ, (byte) 0x01);
                    boolean writeValue = mBleApi.writeDataDirect(mac, bytes);
                    logShow("MIRAGE_NUMBER_READ: " + writeValue);
                });

    }

    public void writeDataByMac(String mac, byte[] bytes) {
        boolean writeValue = mBleApi.writeDataDirect(mac, bytes);
        logShow("writeDataByMac: " + writeValue);

    }

    public void onHandShakeFail(String mac) {
        Log.e(TAG, "onHandShakeFail");
        dispose();
        isConnecting = false;
        // disconnect(mac) posts EVENT_DEVICE_DISCONNECTED only if the device had reached
        // connectedDevices.
        disconnect(mac);
    }

    public void sendCmdAfterConnected(String identifier) {
    }

    /**
     * Receives every scan result and connection change from DeviceConnectModel.
     */
    DeviceStateCallback deviceStateCallback = new DeviceStateCallback() {

        /**
         * 设备连接成功回调
         * macAddress 连接的mac地址
         */
        @Override
        public void deviceConnected(String macAddress) {
            logShow("deviceConnected: " + macAddress);
            // Remembered so debug replies and the handshake know which device is current.
            curMac = macAddress;

            shakeHands(curMac);
        }

        /**
         * 设备断开连接回调
         * macAddress 断开连接的mac地址
         */
        @Override
        public void deviceDisConnected(String macAddress) {
            logShow("deviceDisConnected: " + macAddress);

            DeviceBean disconnectedDeviceBean = null;
            for (DeviceBean connectedDevice : connectedDevices) {
                if (connectedDevice.getDeviceMac().equals(macAddress)) {
                    disconnectedDeviceBean = connectedDevice;
                    break;
                }
            }

            if (disconnectedDeviceBean != null) {
                connectedDevices.remove(disconnectedDeviceBean);
            }

            isConnecting = false;
            // Looked up before any change, so the count reflects retries used so far.
            Integer count = reconnectCounts.get(macAddress);
            DeviceBean deviceBean = GreenDaoManager.getInstance().queryDevice(macAddress);
            logShow("mac: " + macAddress + "; count: " + count + "; getAutoConnect: " + deviceBean.getAutoConnect());
            // A retry needs a non-null count below 3 and auto-connect still enabled. For example,
            // count 2 becomes 3 and the device is re-queued at the back, while the next drop at 3
            // posts the disconnect event.
            if (count != null && count < RECONNECT_COUNT && deviceBean.getAutoConnect()) {
                reconnectCounts.put(macAddress, ++count);
                waitConnectDevices.add(deviceBean);
            } else {
                sendEvent(new EventBusMessage(Constants.EVENT_DEVICE_DISCONNECTED, macAddress));
            }

            // After 1 s, WAIT_CONNECT is posted whether or not the device was re-queued, so other
            // waiting devices also resume.
            Observable.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        handler.obtainMessage(WAIT_CONNECT).sendToTarget();
                    });

        }

        // Keeps only records whose service UUID list text contains "ffa0", ignoring case. Each
        // address is handled once per scan.
        @Override
        public void onScanCallback(BluetoothDevice device, int rssi, byte[] scanRecord) {

            ScanRecordUtil scanRecordUtil = ScanRecordUtil.parseFromBytes(scanRecord);
            if (scanRecordUtil != null && scanRecordUtil.getServiceUuids() != null
                    && scanRecordUtil.getServiceUuids().toString().toLowerCase().contains("ffa0")) {
                Log.i(TAG, "scanRecord: " + device.getName() + "; " + device.getAddress() + ": " + scanRecordUtil.getServiceUuids());
                if (scanDevices.toString().contains(device.getAddress())) {
                    return;
                }

                String mac = device.getAddress();
                DeviceBean deviceBean = GreenDaoManager.getInstance().queryDevice(mac);

                // An unknown device is stored and listed but not connected. A known device flagged
                // for auto-connect is queued as well.
                if (deviceBean == null) {
                    deviceBean = new DeviceBean(device.getName(), device.getAddress(), false);
                    GreenDaoManager.getInstance().insertDevice(deviceBean);
                } else {
                    if (deviceBean.getAutoConnect()) {
                        addAutoConnectDevice(deviceBean);
                    }
                    logShow("autoConnect: " + deviceBean.getAutoConnect());
                }

                scanDevices.add(deviceBean);

                sendEvent(new EventBusMessage(Constants.EVENT_SCAN_DEVICE, mac));
            }
        }
    };

    /**
     * The first call also creates the handler, binding it to the calling thread's looper.
     */
    public static BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void addAutoConnectDevice(DeviceBean device) {
        logShow("addAutoConnectDevice1: " + device.getDeviceMac());
        logShow("addAutoConnectDevice3: " + waitConnectDevices.size());

        // contains relies on DeviceBean.equals. A device already waiting only nudges the handler
        // and keeps its current retry count.
        if (waitConnectDevices.contains(device)) {
            handler.obtainMessage(WAIT_CONNECT).sendToTarget();
            return;
        }
        logShow("addAutoConnectDevice2: " + device.getDeviceMac());

        waitConnectDevices.add(device);
        // Resetting to 0 allows up to RECONNECT_COUNT retries after later drops.
        reconnectCounts.put(device.getDeviceMac(), 0);

        // The auto-connect flag is persisted so the device is queued again when a later scan finds
        // it.
        DeviceBean storedDevice = GreenDaoManager.getInstance().queryDevice(device.getDeviceMac());
        if (storedDevice == null) {
            device.setAutoConnect(true);
            GreenDaoManager.getInstance().insertDevice(device);
        } else {
            storedDevice.setAutoConnect(true);
            GreenDaoManager.getInstance().updateDeviceAuto(storedDevice.getDeviceMac(), true);
        }


        handler.obtainMessage(WAIT_CONNECT).sendToTarget();
    }

    public ArrayList<DeviceBean> getScanDevices() {
        // A copy, so callers cannot change the scan list, unlike getConnectedDevices, which
        // returns the live list.
        return new ArrayList<>(scanDevices);
    }

    public ArrayList<DeviceBean> getConnectedDevices() {
        return connectedDevices;
    }

    public void setCmdDevices(ArrayList<String> cmdDevices) {
        // Replaces the target list without clearing waitCmd, so frames already queued go to the
        // new targets.
        this.cmdDevices = cmdDevices;
    }

    public ArrayList<String> getCmdDevices() {
        return cmdDevices;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    /**
     * Messages are logged unless QUIET is set.
     */
    private void logShow(String msg) {
        if (QUIET) {
            return;
        }
        Log.e(TAG, msg);
    }

    /**
     * Frame: APP_DEVICE, command, a length byte of payload size plus 3, the payload, then two CRC
     * bytes. A one-byte payload gives a six-byte frame with length byte 4.
     */
    private byte[] pack(byte cmd, byte... data) {

        byte[] sendData = new byte[5 + data.length];

        sendData[0] = DeviceCommand.APP_DEVICE;
        sendData[1] = cmd;
        sendData[2] = (byte) (3 + data.length);
        System.arraycopy(data, 0, sendData, 3, data.length);

        // The CRC runs over the whole array while its last two bytes are still zero, and the two
        // halves returned by getShortToByte are stored in reverse order.
        byte[] btCrcCode = BleUtils.getShortToByte(BlockUtils.crc16Check(sendData));
        sendData[sendData.length - 2] = btCrcCode[1];
        sendData[sendData.length - 1] = btCrcCode[0];

        Log.e(TAG, "send cmd: " + BleUtils.byteArrayToString(sendData));
        return sendData;
    }

    public void writeDataCallback(String mac, byte[] data) {
        logShow("mac: " + mac + "; data: " + BleUtils.byteArrayToString(data));
    }

    public void mtuChangedCallBack(int mtu) {
        logShow("mtu: " + mtu);
    }

    public Light getLight() {
        return DeviceControl.getInstance().getCmdLight();
    }

    /**
     * Whether this MAC is the light commands go to now; false while there is none.
     */
    public boolean isCurrentLight(String mac) {
        Light light = getLight();
        // Null-safe on the light, but mac itself must not be null.
        return light != null && mac.equals(light.getMac());
    }

    public Light getLight(String macAddress) {
        return DeviceControl.getInstance().getLight(macAddress);
    }

    public void clearCmd(byte cmdHead) {
        // LinkedBlockingDeque iterators are weakly consistent, so removing during this loop does
        // not throw ConcurrentModificationException.
        for (CmdBean cmdBean : waitCmd) {
            if (cmdBean.getCmdHead() == cmdHead) {
                waitCmd.remove(cmdBean);
            }
        }
    }

    /**
     * 根据色温计算在颜色表中的索引
     *
     * @param value 色温 (0 - 255)
     */
    private int formatTemperature(int value) {
        // 255 maps to the last entry and anything else to value / 7. For example, 0 maps to 0, 70
        // to 10 and 254 to 36.
        if (value == 255) {
            return colorTemperature.length - 1;
        }
        return value / 7;
    }


    /**
     * When true, readCustomMirage answers itself with a built frame 200 ms later.
     */
    private boolean debugCustomMirage = false;
}
