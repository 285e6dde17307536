/*
 * Decodes notification frames from Bluetooth lights, checks their header, length and CRC, and
 * passes each payload to a handler chosen by the command byte. Handshake frames go to BleManager.
 * Most other handlers update the Light held by DeviceControl or BleManager and post an EventBus
 * message for the UI. readMirageNumber also writes a follow-up request for each number it
 * receives, built by pack. The replies come back through parseData to readMirage. Handlers get a
 * fresh copy of the payload, so they can clamp bad bytes in place without touching the caller's
 * array.
 */
package com.quavidex.cshine.manager;

import android.bluetooth.BluetoothGattCharacteristic;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.quavidex.blelib.bleapi.BleUtils;
import com.quavidex.blelib.bleapi.BlockUtils;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.bean.MirageBean;
import com.quavidex.cshine.bean.SceneColorBean;
import com.quavidex.cshine.ble.DeviceCommand;
import com.quavidex.cshine.utils.Constants;
import com.quavidex.handshake.Handshake;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no instance state: every light record lives in the DeviceControl and BleManager
 * singletons, so instances are interchangeable and each frame is handled independently.
 */
public class Protocol {

    private static final String TAG = Protocol.class.getSimpleName();

    public Protocol() {
    }

    /**
     * Takes the characteristic's current value at call time, so it must be called before the
     * characteristic is overwritten by another notification.
     */
    public void parseData(String mac, BluetoothGattCharacteristic characteristic) {
        parseData(mac, characteristic.getValue());
    }

    /**
     * The null and short check comes first so the later index reads cannot fail; on any rejection
     * the frame is only logged and dropped.
     */
    public void parseData(String mac, byte[] value) {
        Log.e(TAG, "receive data: " + BleUtils.byteArrayToString(value));
        if (value == null || value.length <= 2) {
            loge("byte is null or too short");
            return;
        }

        // 若小于5个字节 或者 数据头不正确，不符合协议
        if (value.length < 5 || (value[0] & 0xFF) != 0xDD) {
            loge("Data size or protocol header does not meet the protocol specification");
            return;
        }

        // length check
        if (value[2] != value.length - 2) {
            loge("Data size does not meet the protocol specification");
            return;
        }

        // CRC16 双字节校验
        byte[] crcByte = getShortToByte(BlockUtils.crc16Check(value));
        if (value[value.length - 1] != crcByte[0] || value[value.length - 2] != crcByte[1]) {
            loge("CRC 16 double byte check error");
            return;
        }

        byte cmdType = value[1];
        // Payload runs from index 3 up to just before the two CRC bytes. The earlier checks
        // guarantee value[2] is at least 3, so the size is never negative. Example: length 6 gives
        // a 1-byte payload at index 3.
        byte[] data = new byte[value[2] - 3];
        System.arraycopy(value, 3, data, 0, data.length);

        // The cases are bytes, as cmdType is, so values from 0x80 up are negative as Java bytes.
        // Unknown commands are ignored.
        switch (cmdType) {
            case (byte) 0x00:// 校验请求
                notifyShakeHands(mac, data);
                break;
            case (byte) 0x01:// 校验确认
                notifyShakeHandsConfirmation(mac, data);
                break;
            case DeviceCommand.READ_LIGHT_STATUS:// 读灯属性
                // Payloads shorter than 13 bytes pass 0 here, but readLightProperties then rejects
                // them before using it.
                readLightProperties(mac, data, data.length > 12 ? data[12] : 0);
                break;
            case DeviceCommand.COUNTDOWN_READ:// 读开关定时
                readCountDown(mac, data);
                break;
            case DeviceCommand.LIGHT_SWITCH_READ:// 读取客户自定义设置
                readConDisConOperate(mac, data);
                break;
            case DeviceCommand.LIGHT_MODE_COLOR_READ:// 读取个性模式颜色
                readModeColors(mac, data);
                break;
            case DeviceCommand.LIGHT_BRIGHTNESS:
            case DeviceCommand.LIGHT_COLOR_TEMPERATURE:
            case DeviceCommand.LIGHT_COLOR:
            case DeviceCommand.LIGHT_COLOR_SPEED:
            case DeviceCommand.LIGHT_COLOR_SATURATION:
            case DeviceCommand.LIGHT_MODE_COLOR_WRITE:// 设置命令结果
                sendCommandResult(mac, data, cmdType);
                break;
            case DeviceCommand.LIGHT_SWITCH:
            case DeviceCommand.LIGHT_MODE:
                readLightMode(mac, data);
                break;
            case DeviceCommand.DEVICE_VERSION:// 读取固件版本
                readVersion(mac, data);
                break;
            case DeviceCommand.CLOCK_READ:// 灯时钟参数
                readClock(mac, data);
                break;
            case DeviceCommand.MIRAGE_NUMBER_READ:// 读取用户自定义参数
                readMirageNumber(mac, data);
                break;
            case DeviceCommand.MIRAGE_NUMBER_PARAMETER_READ:// 读梦幻设置参数
                readMirage(mac, data);
                break;
            case DeviceCommand.MIRAGE_GET_LENGTH:// 获取灯带长、分割信息
                readMeter(mac, data);
                break;
            default:
                break;
        }
    }

    /**
     * 通知BleManager，进行握手认证
     *
     * @param mac  蓝牙设备的mac地址
     * @param data 握手认证数据
     */
    private void notifyShakeHands(String mac, byte[] data) {
        BleManager.getInstance().shakeHands(mac, data);
    }

    /**
     * 通知BleManager，握手认证完成
     *
     * @param mac  蓝牙设备的mac地址
     * @param data 握手认证数据
     */
    private void notifyShakeHandsConfirmation(String mac, byte[] data) {
        if (Handshake.handshakeThird(data)) {
            BleManager.getInstance().onHandShakeSuccess(mac);
        } else {
            BleManager.getInstance().onHandShakeFail(mac);
        }
    }

    /**
     * 解析灯状态数据
     */
    private void readLightProperties(String mac, byte[] data, byte ddTemperature) {
        // Requires 13 bytes: switch, mode, effect, brightness, speed, saturation, an unread byte
        // at 5–6, colour-temperature high byte, R, G, B, W and the DD temperature byte.
        if (data.length < 13) {
            loge("readLightProperties data too short: " + data.length);
            return;
        }
        // Any switch value other than 0 or 1 is forced to 0, so the light is reported as off.
        if (data[0] != 0 && data[0] != 1) {
            Log.e(TAG, "readLightProperties error switch: " + data[0]);
            data[0] = 0;
        }
        int lightMode = data[1] & 0xFF;
        // Mode and effect checks only log; the raw values are still stored. Accepted modes are
        // 0–8, 160–166 and 176–177.
        if ((lightMode < 0 || lightMode > 8)// 不是预制
                && !(lightMode >= 160 && lightMode <= 166 || lightMode >= 176 && lightMode <= 177)) {
            Log.e(TAG, "readLightProperties error mode: " + data[1]);
        }
        if (lightMode >= 2 && lightMode <= 8) {
            if (data[2] < 0 || data[2] > 2) {
                Log.e(TAG, "readLightProperties error mode: " + data[2]);
            }
        }
        // Bytes are signed, so raw values 128–255 read as negative and are caught here along with
        // 101–127; each of these three fields falls back to 100.
        if (data[3] < 0 || data[3] > 100) {
            Log.e(TAG, "readLightProperties error brightness: " + data[3]);
            data[3] = 100;
        }
        if (data[4] < 0 || data[4] > 100) {
            Log.e(TAG, "readLightProperties error speed: " + data[4]);
            data[4] = 100;
        }
        if (data[5] < 0 || data[5] > 100) {
            Log.e(TAG, "readLightProperties error saturation: " + data[5]);
            data[5] = 100;
        }
        Light light = new Light();
        light.setMac(mac);
        light.setOnOff(data[0] == 1);// 0x00灯关 0x01灯开
        // Provisional value: checkFunction below may override it once the firmware version is
        // known.
        light.setTemperatureEnable(ddTemperature == 0);// 色温使能
        light.setDdTemperature(ddTemperature);// 色温
        light.setLightMode(data[1]);// 灯模式
        light.setLightEffect(data[2]);// 灯效模式
        light.setBrightness(data[3]);// 亮度
        light.setSpeed(data[4]);// 模式速度
        light.setSaturation(data[5]);// 饱和度
        // High byte comes from data[7] and low byte from data[11], which is also used as W.
        // Example: 0x12 and 0x34 give 0x1234 = 4660.
        light.setColorTemperature((data[7] << 8) & 0xff00 | (data[11] & 0xff));
        Light.Color color = new Light.Color(data[8], data[9], data[10]);
        color.setW(data[11]);
        light.setColor(color);

        // If no version has been read yet, checkFunction leaves the flags as set above.
        String version = DeviceControl.getInstance().getVersion(mac);
        checkFunction(light, version);

        BleManager.getInstance().addLight(light);
        EventBusMessage msg = new EventBusMessage(Constants.MSG_EVENT_LIGHT_STATUS, light);
        EventBus.getDefault().post(msg);
    }

    /**
     * Sets feature flags from the version string's prefix, checked in this order; the first match
     * wins, and an unknown prefix or empty version leaves every flag untouched.
     */
    private void checkFunction(Light light, String version) {
        if (!TextUtils.isEmpty(version)) {
            if (version.startsWith(DeviceCommand.SF_LED)) {
                light.setTemperatureEnable(false);
                light.setEnableSceneWhite(false);
                light.setEnableMirage(false);
                light.setEnableSegment(false);
            } else if (version.startsWith(DeviceCommand.SM_LED) || version.startsWith(DeviceCommand.DD_LED)) {
                light.setTemperatureEnable(true);
                light.setEnableSceneWhite(true);
                light.setEnableMirage(false);
                light.setEnableSegment(false);
                // DD firmware reuses the rule from readLightProperties: colour temperature is
                // enabled only when the DD temperature byte is 0.
                if (version.startsWith(DeviceCommand.DD_LED)) {
                    light.setTemperatureEnable(light.getDdTemperature() == 0);
                }
            } else if (version.startsWith(DeviceCommand.FB_LED)) {
                light.setTemperatureEnable(false);
                light.setEnableSceneWhite(true);
                light.setEnableMirage(false);
                light.setEnableSegment(false);
            } else if (version.startsWith(DeviceCommand.HC_LED)) {
                light.setTemperatureEnable(false);
                light.setEnableSceneWhite(false);
                light.setEnableMirage(true);
                light.setEnableSegment(true);
            } else if (version.startsWith(DeviceCommand.LY_DRE)) {
                light.setTemperatureEnable(false);
                light.setEnableSceneWhite(false);
                light.setEnableMirage(true);
                light.setEnableSegment(false);
            }
        }
    }

    /**
     * 读取情景模式
     */
    private void readLightMode(String mac, byte[] data) {
        if (data.length < 1) {
            loge("readLightMode data too short");
            return;
        }
        // Only the value 2 triggers the rhythm-disable event; every other first byte is ignored.
        if (data[0] == 2) {
            EventBusMessage msg = new EventBusMessage(Constants.MSG_EVENT_RHYTHM_DISABLE, mac);
            EventBus.getDefault().post(msg);
        }
    }

    /**
     * 发送命令结果
     */
    private void sendCommandResult(String mac, byte[] data, byte cmdType) {
        if (data.length < 1) {
            loge("sendCommandResult data too short, cmdType: " + cmdType);
            return;
        }
        // Only logs; a first byte of 1 counts as success and anything else as failure.
        logi("cmdType: " + cmdType + " result: " + (data[0] == 1));
    }

    /**
     * 读取个性模式颜色
     */
    private void readModeColors(String mac, byte[] data) {
        if (data.length < 1) {
            return;
        }
        // First payload byte is skipped; the rest is read as 4-byte groups of R, G, B and a fourth
        // value given to SceneColorBean.
        byte[] rgb = new byte[data.length - 1];
        System.arraycopy(data, 1, rgb, 0, rgb.length);
        List<SceneColorBean> list = new ArrayList<>();
        // Integer division drops a trailing partial group. Example: 10 payload bytes give 9 colour
        // bytes, so two groups are read and one byte is ignored.
        for (int i = 0; i < (rgb.length / 4); i++) {
            // Groups that are all zero are empty slots and produce no entry, so the list can be
            // shorter than the slot count.
            if (rgb[i * 4] != 0 || rgb[i * 4 + 1] != 0 || rgb[i * 4 + 2] != 0 || rgb[i * 4 + 3] != 0) {// 过滤空数据
                int color = Color.rgb((rgb[i * 4] & 0xFF), (rgb[i * 4 + 1] & 0xFF), (rgb[i * 4 + 2] & 0xFF));
                SceneColorBean bean = new SceneColorBean(color, rgb[i * 4 + 3]);
                list.add(bean);
            }
        }
        Light light = DeviceControl.getInstance().getLight(mac);
        light.setSceneColors(list);
        EventBusMessage msg = new EventBusMessage(Constants.MSG_EVENT_MODE_COLOR, list);
        EventBus.getDefault().post(msg);
    }

    /**
     * 读取客户自定义设置 0x28
     */
    private void readConDisConOperate(String mac, byte[] data) {
        if (data.length < 2) {
            loge("readConDisConOperate data too short: " + data.length);
            return;
        }
        // Exactly 1 means enabled; any other byte value means disabled.
        boolean isConnectAutoOpenLight = data[0] == 1;
        boolean isDisConnectAutoCloseLight = data[1] == 1;
        Light light = DeviceControl.getInstance().getLight(mac);
        light.setConnectAutoOpenLight(isConnectAutoOpenLight);
        light.setDisConnectAutoCloseLight(isDisConnectAutoCloseLight);
        DeviceControl.getInstance().addLights(light);
        EventBusMessage msg = new EventBusMessage(Constants.MSG_EVENT_CON_DISCON_ON_OFF, light);
        EventBus.getDefault().post(msg);
    }

    /**
     * 解析开关定时数据
     */
    private void readCountDown(String mac, byte[] data) {
        if (data.length < 5) {
            loge("readCountDown data too short: " + data.length);
            return;
        }
        // Hour accepts 0–24 and minute and second accept 0–60; anything else, including raw bytes
        // of 128 or more, which read as negative, is reset to 0.
        if (data[1] < 0 || data[1] > 24) {
            Log.e(TAG, "readCountDown error hour: " + data[1]);
            data[1] = 0;
        }
        if (data[2] < 0 || data[2] > 60) {
            Log.e(TAG, "readCountDown error minute: " + data[2]);
            data[2] = 0;
        }
        if (data[3] < 0 || data[3] > 60) {
            Log.e(TAG, "readCountDown error second: " + data[3]);
            data[3] = 0;
        }
        if (data[4] != 0 && data[4] != 1) {
            Log.e(TAG, "readCountDown error switch: " + data[4]);
            data[4] = 0;
        }
        Light light = DeviceControl.getInstance().getLight(mac);
        Light.CountDownTimer countDown = new Light.CountDownTimer();
        // Unlike the action byte, the enable byte is not validated; only the value 1 enables the
        // timer.
        countDown.setEnable(data[0] == 1);
        countDown.setHour(data[1]);
        countDown.setMinute(data[2]);
        countDown.setSecond(data[3]);
        countDown.setCountDownAction(data[4]);
        light.setCountDownTimer(countDown);
        DeviceControl.getInstance().addLights(light);

        EventBusMessage msg = new EventBusMessage(Constants.MSG_EVENT_READ_COUNTDOWN, light);
        EventBus.getDefault().post(msg);
    }

    /**
     * 读取灯时钟参数
     */
    private void readClock(String mac, byte[] data) {
        Light light = DeviceControl.getInstance().getLight(mac);
        // Existing clocks are cleared first, so alarms missing from this reply disappear; an empty
        // payload leaves the list empty and still posts the event.
        light.getClocks().clear();
        // Each alarm is a 7-byte record: number, enable, week, hour, minute, second and action.
        // Trailing bytes short of a full record are ignored. Example: 15 bytes give two alarms.
        for (int index = 0; index < data.length / 7; index++) {
            Light.Clock clock = new Light.Clock();
            clock.setNumber(data[index * 7 + 0]);
            clock.setEnable(data[index * 7 + 1] == 1);
            clock.setWeek(data[index * 7 + 2]);
            clock.setHour(data[index * 7 + 3]);
            clock.setMinute(data[index * 7 + 4]);
            clock.setSecond(data[index * 7 + 5]);
            clock.setCountDownAction(data[index * 7 + 6]);
            // The record's own number is passed as the key, not its position in the payload.
            light.putClocks(clock.getNumber(), clock);
        }
        DeviceControl.getInstance().addLights(light);
        EventBusMessage msg = new EventBusMessage(Constants.MSG_EVENT_READ_CLOCK, light);
        EventBus.getDefault().post(msg);

    }

    /**
     * 读取固件版本
     */
    private void readVersion(String mac, byte[] data) {
        Light light = DeviceControl.getInstance().getLight(mac);
        // Decoded with the platform default charset. The version is stored before checkFunction
        // runs, so later light-status frames use it too; no event is posted here.
        String version = new String(data);
        DeviceControl.getInstance().updateVersion(mac, version);
        loge(version);
        checkFunction(light, version);
    }

    /**
     * 读取梦幻面板设置
     */
    private void readMirageNumber(String mac, byte[] data) {
        Light light = DeviceControl.getInstance().getLight(mac);
        if (data == null || data.length == 0) {
            return;
        }
        // Each payload byte is taken as one mirage number to fetch.
        light.setCustomMirageNumbers(data);
        List<Byte> numberList = new ArrayList<>();
        for (Byte d : data) {
            numberList.add(d);
        }

        // 每隔80ms依次请求各编号的梦幻设置
        Observable.zip(Observable.fromIterable(numberList), Observable.interval(80, TimeUnit.MILLISECONDS),
                (byte0, aLong) -> byte0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Byte>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Byte b) {
                        // Each reply to this request returns through parseData to readMirage.
                        byte[] pack = pack(DeviceCommand.MIRAGE_NUMBER_PARAMETER_READ, b);
                        BleManager.getInstance().writeDataByMac(mac, pack);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * 读取梦幻灯效
     */
    private void readMirage(String mac, byte[] data) {
        if (data.length < 5) {
            loge("readMirage data too short: " + data.length);
            return;
        }
        Light light = DeviceControl.getInstance().getLight(mac);
        MirageBean bean = new MirageBean();
        bean.setNumber(data[0]);
        bean.setEffect(data[1]);
        bean.setType(data[2]);
        // Two bytes, low byte first. Example: 0x2C, 0x01 gives 300.
        int typeValue = (data[3] & 0xFF) | ((data[4] & 0xFF) << 8);
        // Type 1 is a time value, capped at 300; other types keep the raw value.
        if (data[2] == 1) {// 时间，上限300
            if (typeValue > 300) {
                Log.e(TAG, "readMirage error typeValue: " + typeValue);
                typeValue = 300;
            }
        }
        bean.setTypeValue(typeValue);
        // Colours follow as 4-byte groups from index 5; the condition stops before a partial
        // group.
        for (int i = 5; i + 3 < data.length; i += 4) {
            bean.addColor(data[i], data[i + 1], data[i + 2], data[i + 3]);
        }

        // The signed number byte is widened to int as the key, so raw values of 128 or more become
        // negative keys.
        light.addMirageBean((int) data[0], bean);
        EventBusMessage msg = new EventBusMessage(Constants.MSG_EVENT_READ_MIRAGE, light);
        EventBus.getDefault().post(msg);
    }


    /**
     * 读取灯带分割
     */
    private void readMeter(String mac, byte[] data) {
        if (data.length < 1) {
            loge("readMeter data too short");
            return;
        }
        Light light = DeviceControl.getInstance().getLight(mac);
        // Only the first byte is used.
        light.setLength(data[0]);
        EventBusMessage msg = new EventBusMessage(Constants.MSG_EVENT_READ_MIRAGE_LENGTH, light);
        EventBus.getDefault().post(msg);
    }

    private void loge(String message) {
        Log.e(TAG, message);
    }

    private void logi(String message) {
        Log.i(TAG, message);
    }

    /**
     * Builds an outgoing frame in the same layout parseData expects: header, command, length
     * (payload + 3), payload, then two CRC bytes. Example: one payload byte gives a 6-byte frame
     * with length 4.
     */
    private byte[] pack(byte cmd, byte... data) {
        byte[] sends = new byte[data.length + 5];
        sends[0] = DeviceCommand.APP_DEVICE;
        sends[1] = cmd;
        sends[2] = (byte) (data.length + 3);
        System.arraycopy(data, 0, sends, 3, data.length);
        // CRC is computed while the last two slots are still zero, and the bytes are placed in
        // reverse of the order BleUtils.getShortToByte returns them.
        byte[] crcBytes = BleUtils.getShortToByte(BlockUtils.crc16Check(sends));
        sends[sends.length - 2] = crcBytes[1];
        sends[sends.length - 1] = crcBytes[0];
        Log.e(TAG, "send cmd: " + BleUtils.byteArrayToString(sends));
        return sends;
    }

    /**
     * Big-endian split of the low 16 bits; higher bits are dropped. Example: 0xABCD gives {0xAB,
     * 0xCD}.
     */
    private byte[] getShortToByte(int value) {
        byte[] b = new byte[2];
        b[0] = (byte) ((value >> 8) & 0xFF);
        b[1] = (byte) (value & 0xFF);
        return b;
    }

}
