/*
 * Keeps the app-side state of every light, keyed by MAC, and tracks which device or group is
 * selected and which MAC commands go to. initLight and initVirtualDevice register lights,
 * addLights replaces one while carrying over its custom mirage data, and the setters update a
 * registered light's fields. The setters look the light up directly, so calling one for an
 * unregistered MAC throws NullPointerException. initDevice and initGroup switch the selection and
 * set cmdMac, which getCmdLight then resolves. The read...Test methods build response frames from
 * the virtual device's state: marker, command, length, payload and a two-byte CRC.
 */
package com.quavidex.cshine.manager;

import android.text.TextUtils;
import android.util.Log;

import com.quavidex.blelib.bleapi.BleUtils;
import com.quavidex.blelib.bleapi.BlockUtils;
import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.bean.GroupBean;
import com.quavidex.cshine.bean.GroupDeviceBean;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.bean.MirageBean;
import com.quavidex.cshine.ble.DeviceCommand;
import com.quavidex.cshine.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 控制灯
 */
public class DeviceControl {
    /**
     * Key of the simulated light created by initVirtualDevice and read by the test frame builders.
     */
    public static final String VIRTUAL_DEVICE = "VirtualDevice";
    private static volatile DeviceControl instance;

    /**
     * All known lights by MAC; entries are only ever added or replaced in this class, never
     * removed.
     */
    private HashMap<String, Light> lights = new HashMap<>();
    private DeviceBean deviceBean;
    private GroupBean group;
    private String name;
    /**
     * An empty string means no online group member was found; getCmdLight then returns null.
     */
    private String cmdMac;//用来发送操作指令的灯

    // <蓝牙设备的MAC地址，对应版本>
    private HashMap<String,String> versions = new HashMap<>();

    private DeviceControl() {
    }

    protected static DeviceControl getInstance() {//当前灯的状态，用来改变ui
        if (instance == null) {
            instance = new DeviceControl();
        }
        return instance;
    }

    /**
     * Selecting a single device clears any group and sends commands straight to that device's MAC.
     */
    protected void initDevice(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
        group = null;
        name = deviceBean.getDeviceName();
        cmdMac = deviceBean.getDeviceMac();
    }

    protected boolean initGroup(GroupBean group) {
        // Reset first so that a group with no connected member leaves cmdMac empty and the method
        // returns false.
        cmdMac = "";
        deviceBean = null;
        this.group = group;
        name = group.getGroupName();
        List<GroupDeviceBean> groupDeviceBeans = GreenDaoManager.getInstance().queryGroupDevices(group.getId());
        ArrayList<DeviceBean> devices = BleManager.getInstance().getConnectedDevices();
        for (GroupDeviceBean groupDeviceBean : groupDeviceBeans) {
            // The match is a substring test on the string form of the whole connected list, so it
            // depends on DeviceBean's toString including the MAC.
            if (devices.toString().contains(groupDeviceBean.getDeviceMac())) {
                cmdMac = groupDeviceBean.getDeviceMac();
                break;
            }
        }
        return !TextUtils.isEmpty(cmdMac);
    }


    /**
     * 检测分组中设备是否有在线的
     *
     * @return boolean
     */
    protected boolean checkGroupOnline() {
        // Requires a group selected by initGroup; with group null this throws. On success it also
        // repoints cmdMac to the first online member.
        List<GroupDeviceBean> groupDeviceBeans = GreenDaoManager.getInstance().queryGroupDevices(group.getId());
        ArrayList<DeviceBean> devices = BleManager.getInstance().getConnectedDevices();
        for (GroupDeviceBean groupDeviceBean : groupDeviceBeans) {
            if (devices.toString().contains(groupDeviceBean.getDeviceMac())) {
                cmdMac = groupDeviceBean.getDeviceMac();
                return true;
            }
        }
        return false;

    }

    protected GroupBean getGroup() {
        return group;
    }

    protected DeviceBean getDeviceBean() {
        return deviceBean;
    }

    protected void addLights(Light light) {
        // A fresh Light would lose its custom mirage slots and their data, so those are copied
        // from the stored one before it is replaced.
        Light oldLight = lights.get(light.getMac());
        if (oldLight != null) {
            byte[] customMirageNumbers = oldLight.getCustomMirageNumbers();
            if (customMirageNumbers != null) {
                light.setCustomMirageNumbers(customMirageNumbers);
            }
            HashMap<Integer, MirageBean> mirageBeans = oldLight.getMirageBeans();
            if (mirageBeans != null) {
                light.setMirageBeans(mirageBeans);
            }
        }
        lights.put(light.getMac(), light);
    }

    /**
     * cmdMac and the lights map are left as they are, so getCmdLight can still return the last
     * command light.
     */
    protected void unInit() {
        name = null;
        group = null;
        deviceBean = null;
    }

    protected String getName() {
        return name;
    }

    /**
     * 控制单一设备开关
     */
    protected void setOnOff(String mac, boolean onoff) {
        // Only on/off changes post a UI refresh; the other setters update state without any event.
        lights.get(mac).setOnOff(onoff);
        // 灯光效果开关状态，刷新UI
        EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_MAIN_UPDATE_UI));
    }

    /**
     * 设置灯光模式
     */
    protected void setLightMode(String mac, byte mode) {
        lights.get(mac).setLightMode(mode);
    }

    protected void setLightEffect(String mac, byte effect) {
        lights.get(mac).setLightEffect(effect);
    }

    /**
     * 设置设备亮度
     */
    protected void setBrightness(String mac, byte brightness) {
        lights.get(mac).setBrightness(brightness);
    }

    /**
     * 设置设备色温
     */
    protected void setColorTemperature(String mac, int colorTemperature) {
        lights.get(mac).setColorTemperature(colorTemperature);
    }

    /**
     * 设置设备颜色
     */
    protected void setColor(String mac, Light.Color color) {
        lights.get(mac).setColor(color);
    }

    protected void setSpeed(String mac, byte speed) {
        lights.get(mac).setSpeed(speed);
    }

    protected void setSaturation(String mac, byte r, byte g, byte b, byte or, byte og, byte ob, byte saturation) {
        Light.Color color = new Light.Color(r, g, b, or, og, ob);
        Light light = lights.get(mac);
        light.setColor(color);
        light.setSaturation(saturation);
    }

    protected void putModeColors(String mac, byte lightMode, byte[] colors) {
        lights.get(mac).putModeColors(lightMode, colors);
    }

    // 读取自定义模式，测试
    protected byte[] readModeColorTest() {
        // getLight never returns null, so with no virtual device registered this reads from an
        // empty Light.
        Light light = getLight(VIRTUAL_DEVICE);

        // Masking turns the signed mode byte into 0..255 so it matches the int key; for example
        // mode byte -1 becomes 255.
        byte[] dataCmd = light.getModeColors(light.getLightMode() & 0xFF);
        if (dataCmd == null) {
            dataCmd = new byte[32];
        }

        // The frame is 3 header bytes, the payload and 2 CRC bytes; with the 32-byte default
        // payload that is 37 bytes, and data[2] holds 35, the payload length plus 3.
        byte[] data = new byte[dataCmd.length + 5];
        data[0] = DeviceCommand.DEVICE_APP;
        data[1] = DeviceCommand.LIGHT_MODE_COLOR_READ;
        data[2] = (byte) (dataCmd.length + 3);
        System.arraycopy(dataCmd, 0, data, 3, dataCmd.length);

        // The CRC is taken over the whole array while its last two bytes are still zero, then
        // written with getShortToByte's second byte first.
        byte[] crc = BleUtils.getShortToByte(BlockUtils.crc16Check(data));
        data[data.length - 2] = crc[1];
        data[data.length - 1] = crc[0];
        return data;
    }

    // 读取灯光自动开关模式，测试
    protected byte[] readLightAutoSwitchTest() {
        Light light = getLight(DeviceControl.VIRTUAL_DEVICE);
        // Seven payload bytes, of which only the first two carry the flags; the rest stay zero.
        byte[] dataCmd = new byte[7];
        dataCmd[0] = light.isConnectAutoOpenLight() ? (byte) 0x01 : (byte) 0x00;
        dataCmd[1] = light.isDisConnectAutoCloseLight() ? (byte) 0x01 : (byte) 0x00;

        byte[] data = new byte[dataCmd.length + 5];
        data[0] = DeviceCommand.DEVICE_APP;
        data[1] = DeviceCommand.LIGHT_SWITCH_READ;
        data[2] = (byte) (dataCmd.length + 3);
        System.arraycopy(dataCmd, 0, data, 3, dataCmd.length);
        byte[] crc = BleUtils.getShortToByte(BlockUtils.crc16Check(data));
        data[data.length - 2] = crc[1];
        data[data.length - 1] = crc[0];

        return data;
    }

    protected void setConnectAutoOpenLight(String mac, boolean connectAutoOpenLight) {
        Light cmdLight = lights.get(mac);
        cmdLight.setConnectAutoOpenLight(!connectAutoOpenLight);
    }

    protected void setDisConnectAutoCloseLight(String mac, boolean disConnectAutoCloseLight) {
        Light cmdLight = lights.get(mac);
        cmdLight.setDisConnectAutoCloseLight(!disConnectAutoCloseLight);
    }

    /**
     * 设置倒计时
     */
    protected void setCountDownTimer(String mac, Light.CountDownTimer countDownTimer) {
        lights.get(mac).setCountDownTimer(countDownTimer);
    }

    //读取countdown信息，测试
    protected byte[] readCountdownTest() {
        Light light = getLight(VIRTUAL_DEVICE);
        //读取倒计时数据。
        if (light.getCountDownTimer() == null) return null;
        // The payload is enable flag, hour, minute, second and action, five bytes, giving a
        // 10-byte frame with data[2] of 8; with no timer the method returns null rather than a
        // frame.
        byte[] dataCmd = new byte[]{(byte) (light.getCountDownTimer().isEnable() ? 1 : 0),
                light.getCountDownTimer().getHour(),
                light.getCountDownTimer().getMinute(),
                light.getCountDownTimer().getSecond(),
                light.getCountDownTimer().getCountDownAction()};
        byte[] data = new byte[dataCmd.length + 5];
        data[0] = DeviceCommand.DEVICE_APP;
        data[1] = DeviceCommand.COUNTDOWN_READ;
        data[2] = (byte) (dataCmd.length + 3);
        System.arraycopy(dataCmd, 0, data, 3, dataCmd.length);
        byte[] crc = BleUtils.getShortToByte(BlockUtils.crc16Check(data));
        data[data.length - 2] = crc[1];
        data[data.length - 1] = crc[0];
        return data;
    }

    protected void putClocks(String mac, Light.Clock clock) {
        lights.get(mac).putClocks(clock.getNumber(), clock);
    }

    protected void removeClock(String mac, byte clockNumber) {
        // The cast boxes the key as Integer to match the map's Integer keys; a byte argument would
        // box to Byte and remove nothing.
        lights.get(mac).getClocks().remove((int) clockNumber);
    }

    //设置灯光长度
    protected void setLength(String mac, byte length) {
        lights.get(mac).setLength(length);
    }

    //读取闹钟数据，测试
    protected byte[] readAlarmTest() {
        Light light = getLight(VIRTUAL_DEVICE);

        HashMap<Integer, Light.Clock> allClock = light.getClocks();
        if (allClock == null) return null;
        // Seven bytes per clock in map iteration order, so two clocks give a 14-byte payload, a
        // 19-byte frame and data[2] of 17; the length byte wraps once the payload passes 252
        // bytes.
        byte[] dataCmd = new byte[allClock.size() * 7];

        int index = 0;
        for (Map.Entry<Integer, Light.Clock> next : allClock.entrySet()) {
            Light.Clock clock = next.getValue();
            dataCmd[index * 7] = (byte) clock.getNumber();
            dataCmd[index * 7 + 1] = (byte) (clock.isEnable() ? 1 : 0);
            dataCmd[index * 7 + 2] = (byte) clock.getWeek();
            dataCmd[index * 7 + 3] = (byte) clock.getHour();
            dataCmd[index * 7 + 4] = (byte) clock.getMinute();
            dataCmd[index * 7 + 5] = (byte) clock.getSecond();
            dataCmd[index * 7 + 6] = (byte) clock.getCountDownAction();
            index++;
        }

        byte[] data = new byte[dataCmd.length + 5];
        data[0] = DeviceCommand.DEVICE_APP;
        data[1] = DeviceCommand.CLOCK_READ;
        data[2] = (byte) (dataCmd.length + 3);
        System.arraycopy(dataCmd, 0, data, 3, dataCmd.length);

        byte[] crc = BleUtils.getShortToByte(BlockUtils.crc16Check(data));
        data[data.length - 2] = crc[1];
        data[data.length - 1] = crc[0];

        return data;
    }

    protected void setCustomizeMirage(String mac, byte[] body) {
        Light cmdLight = lights.get(mac);
        MirageBean bean = new MirageBean();
        bean.setNumber(body[0]);
        bean.setEffect(body[1]);
        bean.setType(body[2]);
        // Bytes 3 and 4 form a little-endian value, e.g. 0x2C then 0x01 give 300; body must hold
        // at least five bytes.
        int typeValue = ((body[4] & 0xff) << 8) | (body[3] & 0xff);
        // 延时最大支持300
        if (body[2] == 0x01 && typeValue > 300) {
            // Type 0x01 is capped, so bytes 0x90 then 0x01, which make 400, are stored as 300.
            typeValue = 300;
        }
        bean.setTypeValue(typeValue);
        int j = 5;
        // Colours follow in 4-byte groups from index 5, and trailing bytes short of a full group
        // are dropped; a 15-byte body yields groups at 5 and 9 and ignores the last two bytes.
        while ((j + 3) < body.length) {
            bean.addColor(body[j], body[j + 1], body[j + 2], body[j + 3]);
            j += 4;
        }
        cmdLight.addMirageBean((int) body[0], bean);
        // The slot joins the light's list of custom slots, which keeps the others.
        byte[] numbers = cmdLight.getCustomMirageNumbers() == null ? new byte[0] : cmdLight.getCustomMirageNumbers();
        // A slot number already listed is left alone, so saving the same slot again never
        // duplicates it; otherwise the array grows by one with the number at the end.
        for (byte number : numbers) {
            if (number == body[0]) {
                return;
            }
        }
        byte[] newNumbers = Arrays.copyOf(numbers, numbers.length + 1);
        newNumbers[numbers.length] = body[0];
        cmdLight.setCustomMirageNumbers(newNumbers);
    }

    protected void removeCustomizeMirage(String mac, int customizeMirageId) {
        Light cmdLight = lights.get(mac);
        cmdLight.removeMirageBean(customizeMirageId);
    }

    protected Light getCmdLight() {
        Log.e("DeviceControl", "cmdMac: " + cmdMac);
        // An empty cmdMac means no selection or no online group member, so no light is returned.
        if (TextUtils.isEmpty(cmdMac))
            return null;
        return lights.get(cmdMac);
    }

    protected Light getLight(String mac) {
        // An unknown MAC gets a new default Light that is not stored, so changes made to it are
        // lost.
        if (lights.get(mac) != null) {
            return lights.get(mac);
        } else {
            return new Light();
        }
    }

    /**
     * 创建一个light设备
     *
     * @param mac light设备mac
     */
    public void initLight(String mac) {
        // Registering overwrites any existing entry for the MAC, including its mirage data, unlike
        // addLights.
        Light light = new Light();
        light.setMac(mac);
        light.setOnOff(false);
        light.setLightMode(DeviceCommand.MODE_COLOR);
        light.setLightEffect((byte) 0x00);
        light.setBrightness((byte) 20);
        light.setSpeed((byte) 20);
        light.setColorTemperature(255);
        light.setColor(new Light.Color((byte) 100, (byte) 100, (byte) 100));
        lights.put(light.getMac(), light);
    }

    /**
     * 创建虚拟设备
     */
    public void initVirtualDevice() {
        Light light = new Light();
        light.setMac(VIRTUAL_DEVICE);
        light.setOnOff(true);
        light.setLightMode(DeviceCommand.MODE_COLOR);
        light.setLightEffect((byte) 0x00);
        light.setBrightness((byte) 20);
        light.setSpeed((byte) 20);
        light.setSaturation((byte) 20);
        light.setColorTemperature(255);
        light.setColor(new Light.Color((byte) 100, (byte) 100, (byte) 100));
        lights.put(light.getMac(), light);

        // Making the virtual light the command target lets getCmdLight work with no real device
        // connected.
        cmdMac = VIRTUAL_DEVICE;
    }

    public void updateVersion(final String mac ,final String version) {
        // One version per MAC: a later report replaces the earlier one, and getVersion returns
        // null for a MAC never reported.
        versions.put(mac,version);
    }

    public String getVersion(final String mac) {
        return versions.get(mac);
    }
}
