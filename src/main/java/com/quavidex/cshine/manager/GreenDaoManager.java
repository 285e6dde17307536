/*
 * Wraps one greenDAO session over a local SQLite database and offers query, insert, update and
 * delete helpers for groups, devices and the rows that link a device, by MAC, to a group.
 * initGreenDao must run before any helper, since each one reaches the database through the session
 * it creates; only deleteGroup() and deleteDevices() return quietly when it has not. Lookups by
 * MAC or id read a list and use its first element. Most updates follow one read-modify-write
 * pattern: query, return when nothing matches, change fields on the loaded entity, then write it
 * back through the session.
 */
package com.quavidex.cshine.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.bean.GroupBean;
import com.quavidex.cshine.bean.GroupDeviceBean;
import com.quavidex.cshine.greendao.DaoMaster;
import com.quavidex.cshine.greendao.DaoSession;
import com.quavidex.cshine.greendao.DeviceBeanDao;
import com.quavidex.cshine.greendao.GroupBeanDao;
import com.quavidex.cshine.greendao.GroupDeviceBeanDao;

import java.util.List;

public class GreenDaoManager {

    private static final String TAG = GreenDaoManager.class.getSimpleName();
    /**
     * Null until initGreenDao runs; the DAO getters call methods on it, so they throw
     * NullPointerException before then.
     */
    private DaoSession daoSession;

    private static volatile GreenDaoManager instance = null;

    /**
     * Lazily creates the shared manager on the first call and returns that same instance
     * afterwards.
     */
    public static GreenDaoManager getInstance() {
        if (instance == null) {
            instance = new GreenDaoManager();
        }
        return instance;
    }

    /**
     * Opens or creates the database file and keeps a session on its writable connection; calling
     * this again replaces the session, so DAOs fetched earlier still belong to the old one.
     */
    public void initGreenDao(Context context) {
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context, "huelight.db");
        SQLiteDatabase db = devOpenHelper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }

    public GroupBeanDao getGroupBeanModelDao() {
        return daoSession.getGroupBeanDao();
    }

    public DeviceBeanDao getDeviceBeanModelDao() {
        return daoSession.getDeviceBeanDao();
    }

    public GroupDeviceBeanDao getGroupDeviceBeanModelDao() {
        return daoSession.getGroupDeviceBeanDao();
    }

    /**
     * 获取所有组
     */
    public List<GroupBean> queryGroups() {
        // Sorted by ascending id rather than left in database order.
        return getGroupBeanModelDao().queryBuilder()
                .orderAsc(GroupBeanDao.Properties.Id)
                .list();
    }

    /**
     * 插入组
     */
    public long insertGroup(GroupBean groupBean) {
        // Returns the row id that greenDAO assigns to the inserted group.
        return daoSession.insert(groupBean);
    }

    /**
     * 更新组
     */
    public void updateGroup(long groupId, GroupBean groupBean) {
        // groupId only gates the write: nothing happens when no row has that id, otherwise
        // groupBean is written by its own key, so its id field must already hold the target row's
        // id.
        List<GroupBean> list = getGroupBeanModelDao().queryBuilder()
                .where(GroupBeanDao.Properties.Id.eq(groupId))
                .list();
        if (list.size() == 0) {
            return;
        }
        daoSession.update(groupBean);
    }

    /**
     * 更新组开关状态
     */
    public void updateGroupSwitch(long groupId, boolean isOpen) {
        List<GroupBean> list = getGroupBeanModelDao().queryBuilder()
                .where(GroupBeanDao.Properties.Id.eq(groupId))
                .list();
        if (list.size() == 0) {
            return;
        }
        // The first match is the row edited; only its open flag changes, and its other fields keep
        // their stored values.
        GroupBean groupBean = list.get(0);
        groupBean.setOpen(isOpen);
        daoSession.update(groupBean);
    }

    /**
     * 获取指定组
     */
    public List<GroupBean> queryGroup(long groupId) {
        return getGroupBeanModelDao().queryBuilder()
                .where(GroupBeanDao.Properties.Id.eq(groupId))
                .list();
    }

    /**
     * 删除所有组
     */
    public void deleteGroup() {
        // Returns without error before initGreenDao; otherwise it clears every group row but
        // leaves group-device rows, unlike deleteGroup(long).
        if (daoSession == null) {
            return;
        }
        daoSession.deleteAll(GroupBean.class);
    }

    /**
     * 获取所有设备
     */
    public List<DeviceBean> queryDevices() {
        // No ordering is applied, so rows come back in whatever order SQLite returns them.
        return getDeviceBeanModelDao().queryBuilder().list();
    }

    /**
     * 获取组内设备
     */
    public List<GroupDeviceBean> queryGroupDevices(long groupId) {
        return getGroupDeviceBeanModelDao().queryBuilder()
                .where(GroupDeviceBeanDao.Properties.GroupId.eq(groupId))
                .list();
    }

    /**
     * 插入设备到组
     */
    public void insertGroupDevice(long groupId, GroupDeviceBean groupDeviceBean) {
        // A link is matched on both group id and MAC, so one device can be linked to several
        // groups; an existing match is rewritten with the same group id rather than stored twice,
        // and groupDeviceBean is inserted only when no match exists.
        List<GroupDeviceBean> list = getGroupDeviceBeanModelDao().queryBuilder()
                .where(GroupDeviceBeanDao.Properties.GroupId.eq(groupId),GroupDeviceBeanDao.Properties.DeviceMac.eq(groupDeviceBean.getDeviceMac()))
                .list();
        if (list.size() > 0) {
            GroupDeviceBean groupDeviceBeanNew = list.get(0);
            groupDeviceBeanNew.setGroupId(groupId);
            daoSession.update(groupDeviceBeanNew);
        } else {
            daoSession.insert(groupDeviceBean);
        }
    }

    /**
     * 清空组内设备
     */
    public void deleteGroupDevices(long groupId) {
        // Deletes in one SQL statement without loading the rows; entities already loaded into the
        // session stay cached and are not detached.
        getGroupDeviceBeanModelDao().queryBuilder()
                .where(GroupDeviceBeanDao.Properties.GroupId.eq(groupId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 插入设备
     */
    public void insertDevice(DeviceBean device) {
        // MAC serves as the uniqueness key here: a device whose MAC is already stored is ignored,
        // so its saved fields are not overwritten.
        DeviceBean existing = queryDevice(device.getDeviceMac());
        if (existing == null) {
            daoSession.insert(device);
        }
    }

    /**
     * 更新设备名称
     */
    public void updateDeviceName(String deviceMac, String name) {
        List<DeviceBean> list = getDeviceBeanModelDao().queryBuilder()
                .where(DeviceBeanDao.Properties.DeviceMac.eq(deviceMac))
                .list();
        if (list.size() == 0) {
            return;
        }
        DeviceBean deviceBean = list.get(0);
        // The rename flag is set together with the new name, so every name written through this
        // method is flagged.
        deviceBean.setDeviceName(name);
        deviceBean.setRename(true);
        daoSession.update(deviceBean);
    }

    /**
     * 更新设备灯效
     */
    public void updateDeviceEffect(String deviceMac, int effect) {
        List<DeviceBean> list = getDeviceBeanModelDao().queryBuilder()
                .where(DeviceBeanDao.Properties.DeviceMac.eq(deviceMac))
                .list();
        if (list.size() == 0) {
            return;
        }
        DeviceBean deviceBean = list.get(0);
        deviceBean.setLightEffect(effect);
        daoSession.update(deviceBean);
    }

    /**
     * 更新设备信息
     */
    public void updateDeviceAuto(String deviceMac, boolean isAuto) {
        List<DeviceBean> list = getDeviceBeanModelDao().queryBuilder()
                .where(DeviceBeanDao.Properties.DeviceMac.eq(deviceMac))
                .list();
        if (list.size() == 0) {
            return;
        }
        DeviceBean deviceBean = list.get(0);
        // Logs the entity before the change, at error level like every logShow call.
        logShow("updateDeviceAuto: " + deviceBean.toString() + "; autoConnect: " + isAuto);
        deviceBean.setAutoConnect(isAuto);
        daoSession.update(deviceBean);
    }

    /**
     * 获取设备信息
     */
    public DeviceBean queryDevice(String deviceMac) {
        List<DeviceBean> list = getDeviceBeanModelDao().queryBuilder()
                .where(DeviceBeanDao.Properties.DeviceMac.eq(deviceMac))
                .list();
        if (list.size() > 0) {
            // When several rows share a MAC the first one returned is used; null means the MAC is
            // not stored.
            return list.get(0);
        }
        return null;
    }

    /**
     * 删除一个设备
     */
    public void deleteDevice(String deviceMac) {
        // Same statement-level delete as deleteGroupDevices; loaded entities stay in the session
        // cache.
        getDeviceBeanModelDao().queryBuilder()
                .where(DeviceBeanDao.Properties.DeviceMac.eq(deviceMac))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除所有设备
     */
    public void deleteDevices() {
        if (daoSession == null) {
            return;
        }
        daoSession.deleteAll(DeviceBean.class);
    }

    /**
     * 删除组及组内设备
     */
    public void deleteGroup(long groupId) {
        // Removes the group row and then every device link carrying that id; the device rows
        // themselves are kept.
        getGroupBeanModelDao().queryBuilder()
                .where(GroupBeanDao.Properties.Id.eq(groupId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        getGroupDeviceBeanModelDao().queryBuilder()
                .where(GroupDeviceBeanDao.Properties.GroupId.eq(groupId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Null before initGreenDao has run.
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }

    private void logShow(String content) {
        Log.e(TAG, content);
    }

}
