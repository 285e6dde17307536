/*
 * Maps GroupDeviceBean to GROUP_DEVICE_BEAN, where each row pairs a DEVICE_MAC string with a
 * GROUP_ID. Property ordinals match the column order, the bind index minus one and the cursor
 * offset throughout, and the generated id is written back after insert. The table has no
 * constraint tying GROUP_ID to GROUP_BEAN and no unique pairing. The same device and group can
 * therefore appear in several rows, and nothing in this table removes rows when a group row goes.
 */
package com.quavidex.cshine.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quavidex.cshine.bean.GroupDeviceBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class GroupDeviceBeanDao extends AbstractDao<GroupDeviceBean, Long> {

    public static final String TABLENAME = "GROUP_DEVICE_BEAN";

    /**
     * Properties of entity GroupDeviceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceMac = new Property(1, String.class, "deviceMac", false, "DEVICE_MAC");
        /**
         * A primitive long, so the column is NOT NULL and reading it never yields null.
         */
        public final static Property GroupId = new Property(2, long.class, "groupId", false, "GROUP_ID");
    }


    public GroupDeviceBeanDao(DaoConfig config) {
        super(config);
    }

    public GroupDeviceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only DEVICE_MAC may be NULL; AUTOINCREMENT keeps the ids of deleted rows from being
        // reused.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_DEVICE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_MAC\" TEXT," + // 1: deviceMac
                "\"GROUP_ID\" INTEGER NOT NULL );"); // 2: groupId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_DEVICE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupDeviceBean entity) {
        // Cleared because the statement is reused. A null id or mac stays unbound and is stored as
        // NULL, and a NULL id lets SQLite assign one. For example, id null, mac "X" and group 3
        // bind "X" at 2 and 3 at 3.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(2, deviceMac);
        }
        stmt.bindLong(3, entity.getGroupId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupDeviceBean entity) {
        // Same binding for a raw SQLiteStatement; it must match the overload above index for
        // index.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(2, deviceMac);
        }
        stmt.bindLong(3, entity.getGroupId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is this entity's first column in the cursor, and the key is column 0 of it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupDeviceBean readEntity(Cursor cursor, int offset) {
        GroupDeviceBean entity = new GroupDeviceBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceMac
            cursor.getLong(offset + 2) // groupId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupDeviceBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupDeviceBean entity, long rowId) {
        // Copies the assigned row id into the entity, so it can be updated or deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupDeviceBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupDeviceBean entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
