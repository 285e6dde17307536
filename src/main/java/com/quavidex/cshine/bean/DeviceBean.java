/*
 * Describes one device by MAC address and name, with its effect index, auto-connect and rename
 * flags, selection, communication state and group id, and lets Android pass it between components
 * as a Parcelable. The parcel constructor reads fields in the same order that writeToParcel writes
 * them, and CREATOR sends every Parcel read through that constructor. Each of the other
 * constructors fills a different subset of fields, and any field it skips keeps its default.
 */
package com.quavidex.cshine.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceBean implements Parcelable {
    private String deviceMac;
    private String deviceName;
    private int lightEffect;  // 关联 LightEffect
    /**
     * Defaults to true, so every constructor without an autoConnect argument leaves auto-connect
     * on.
     */
    private boolean autoConnect = true;  //是否自动连接
    private boolean selected;  //是否选择了
    private int deviceState;  //通信状态
    /**
     * -1 is kept by every constructor without a groupId argument; groupId is also not written to
     * or read from the parcel, so a copy rebuilt from a Parcel has -1 here.
     */
    private long groupId = -1;
    private boolean rename;  //是否可重命名
    public DeviceBean() {
    }

    /**
     * Reads must follow the exact order writeToParcel writes (mac, name, effect, autoConnect,
     * selected, state, rename); a new field has to be added at the same position in both methods
     * or every later value shifts.
     */
    protected DeviceBean(Parcel in) {
        deviceMac = in.readString();
        deviceName = in.readString();
        lightEffect = in.readInt();
        autoConnect = in.readByte() != 0;
        selected = in.readByte() != 0;
        deviceState = in.readInt();
        rename = in.readByte() != 0;
    }

    public static final Creator<DeviceBean> CREATOR = new Creator<DeviceBean>() {
        @Override
        public DeviceBean createFromParcel(Parcel in) {
            return new DeviceBean(in);
        }

        @Override
        public DeviceBean[] newArray(int size) {
            return new DeviceBean[size];
        }
    };

    /**
     * Takes the MAC first and the name second, while the other constructors take the name first;
     * swapping them still compiles because both are Strings.
     */
    public DeviceBean(String deviceMac, String deviceName, int lightEffect, boolean autoConnect, boolean rename) {
        this.deviceMac = deviceMac;
        this.deviceName = deviceName;
        this.lightEffect = lightEffect;
        this.autoConnect = autoConnect;
        this.rename = rename;
    }

    public DeviceBean(String deviceName, String deviceMac, boolean autoConnect) {
        this.deviceName = deviceName;
        this.deviceMac = deviceMac;
        this.autoConnect = autoConnect;
    }

    public DeviceBean(String deviceName, String deviceMac, long groupId) {
        this.deviceName = deviceName;
        this.deviceMac = deviceMac;
        this.groupId = groupId;
    }

    public DeviceBean(String deviceName, String deviceMac) {
        this.deviceName = deviceName;
        this.deviceMac = deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    @Override
    public String toString() {
        return "DeviceBean{" +
                "deviceMac='" + deviceMac + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", lightEffect=" + lightEffect +
                ", autoConnect=" + autoConnect +
                ", selected=" + selected +
                ", deviceState=" + deviceState +
                ", groupId=" + groupId +
                '}';
    }

    public int getLightEffect() {
        return lightEffect;
    }

    public void setLightEffect(int lightEffect) {
        this.lightEffect = lightEffect;
    }

    public boolean getAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceMac);
        dest.writeString(deviceName);
        dest.writeInt(lightEffect);
        dest.writeBoolean(autoConnect);
        dest.writeBoolean(selected);
        dest.writeInt(deviceState);
        dest.writeBoolean(rename);
    }

    public boolean getRename() {
        return rename;
    }

    public void setRename(boolean rename) {
        this.rename = rename;
    }
}
