/*
 * A group of lights with its name, background index, light effect and on/off state. It is written
 * to a Parcel and read back field by field, in the same order.
 */
package com.quavidex.cshine.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group of lights as stored by greenDAO (GroupBeanDao) and passed between screens as a Parcel.
 */
public class GroupBean implements Parcelable {
    /**
     * Boxed so that it can be null; the two-argument constructor leaves it null.
     */
    private Long id;
    private String groupName;
    private int groupBgIndex;
    private int lightEffect;
    private boolean open;

    /**
     * Leaves id null, lightEffect 0 and open false.
     */
    public GroupBean(String groupName, int groupBgIndex) {
        this.groupName = groupName;
        this.groupBgIndex = groupBgIndex;
    }

    public GroupBean(Long id, String groupName, int groupBgIndex, int lightEffect, boolean open) {
        this.id = id;
        this.groupName = groupName;
        this.groupBgIndex = groupBgIndex;
        this.lightEffect = lightEffect;
        this.open = open;
    }

    /**
     * Reads in exactly the order writeToParcel writes: flag, id, name, background index, effect,
     * open. Any change to one side must be made to the other.
     */
    protected GroupBean(Parcel in) {
        // A flag byte of 0 means id was null; in that case no long follows in the parcel.
        id = in.readByte() == 0 ? null : in.readLong();
        groupName = in.readString();
        groupBgIndex = in.readInt();
        lightEffect = in.readInt();
        open = in.readByte() != 0;
    }

    public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
        @Override
        public GroupBean createFromParcel(Parcel in) {
            return new GroupBean(in);
        }

        @Override
        public GroupBean[] newArray(int size) {
            return new GroupBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A marker byte comes first because a Parcel cannot hold a null long.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(groupName);
        dest.writeInt(groupBgIndex);
        dest.writeInt(lightEffect);
        // The boolean travels as a byte, 1 or 0, and is read back as "not zero".
        dest.writeByte((byte) (open ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupBgIndex() {
        return groupBgIndex;
    }

    public void setGroupBgIndex(int groupBgIndex) {
        this.groupBgIndex = groupBgIndex;
    }

    public int getLightEffect() {
        return lightEffect;
    }

    public void setLightEffect(int lightEffect) {
        this.lightEffect = lightEffect;
    }

    /**
     * Named getOpen rather than isOpen; this is a plain getter for the flag.
     */
    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
