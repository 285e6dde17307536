/*
 * Holds one DAO per entity for a single greenDAO session. The constructor clones each DAO's config
 * from the master's shared map and gives the clone its own identity scope of the requested type,
 * so cached entities are never shared between sessions. It then creates the DAOs and registers
 * each one under its entity class, which lets the session's generic calls find it.
 */
package com.quavidex.cshine.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.bean.GroupBean;
import com.quavidex.cshine.bean.GroupDeviceBean;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies; the map passed in is left unchanged.
     */
    private final DaoConfig deviceBeanDaoConfig;
    private final DaoConfig groupBeanDaoConfig;
    private final DaoConfig groupDeviceBeanDaoConfig;

    private final DeviceBeanDao deviceBeanDao;
    private final GroupBeanDao groupBeanDao;
    private final GroupDeviceBeanDao groupDeviceBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // A DAO class that was not registered in the master makes get return null, and this line
        // then throws.
        deviceBeanDaoConfig = daoConfigMap.get(DeviceBeanDao.class).clone();
        deviceBeanDaoConfig.initIdentityScope(type);

        groupBeanDaoConfig = daoConfigMap.get(GroupBeanDao.class).clone();
        groupBeanDaoConfig.initIdentityScope(type);

        groupDeviceBeanDaoConfig = daoConfigMap.get(GroupDeviceBeanDao.class).clone();
        groupDeviceBeanDaoConfig.initIdentityScope(type);

        deviceBeanDao = new DeviceBeanDao(deviceBeanDaoConfig, this);
        groupBeanDao = new GroupBeanDao(groupBeanDaoConfig, this);
        groupDeviceBeanDao = new GroupDeviceBeanDao(groupDeviceBeanDaoConfig, this);

        // Maps each entity class to its DAO, so generic session calls such as insert(entity) reach
        // the right table.
        registerDao(DeviceBean.class, deviceBeanDao);
        registerDao(GroupBean.class, groupBeanDao);
        registerDao(GroupDeviceBean.class, groupDeviceBeanDao);
    }

    public DeviceBeanDao getDeviceBeanDao() {
        return deviceBeanDao;
    }

    public GroupBeanDao getGroupBeanDao() {
        return groupBeanDao;
    }

    public GroupDeviceBeanDao getGroupDeviceBeanDao() {
        return groupDeviceBeanDao;
    }

}
