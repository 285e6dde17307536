/*
 * Records that one light, by MAC, belongs to a group identified by a numeric id. There is one row
 * per light and group.
 */
package com.quavidex.cshine.bean;

/**
 * One light's membership of a group, stored by greenDAO (GroupDeviceBeanDao). toString holds the
 * MAC, since callers test list.toString().contains(mac).
 */
public class GroupDeviceBean {
    private Long id;
    private String deviceMac;
    private long groupId;

    /**
     * Leaves id null.
     */
    public GroupDeviceBean(String deviceMac, long groupId) {
        this.deviceMac = deviceMac;
        this.groupId = groupId;
    }

    public GroupDeviceBean(Long id, String deviceMac, long groupId) {
        this.id = id;
        this.deviceMac = deviceMac;
        this.groupId = groupId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * The MAC appears between single quotes. Any new format must still contain the MAC text,
     * because callers search the output for it.
     */
    @Override
    public String toString() {
        return "GroupDeviceBean{" +
                "id=" + id +
                ", deviceMac='" + deviceMac + '\'' +
                ", groupId=" + groupId +
                '}';
    }
}
