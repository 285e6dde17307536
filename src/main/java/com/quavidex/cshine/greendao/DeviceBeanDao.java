/*
 * Maps DeviceBean objects to rows of the DEVICE_BEAN SQLite table for greenDAO, keyed by the
 * device MAC text rather than a numeric row id. createTable and dropTable manage the schema. The
 * two bindValues methods write an entity into an insert or update statement, and readKey and the
 * readEntity methods turn a cursor row back into an entity. The column order is fixed: the ordinal
 * in Properties, the bind index minus one and the cursor offset all refer to the same column, so a
 * new column must take the same position in all of them.
 */
package com.quavidex.cshine.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quavidex.cshine.bean.DeviceBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DeviceBeanDao extends AbstractDao<DeviceBean, String> {

    public static final String TABLENAME = "DEVICE_BEAN";

    /**
     * Properties of entity DeviceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make deviceMac the primary key; each ordinal must equal the
         * column's position in createTable and its cursor offset in readEntity.
         */
        public final static Property DeviceMac = new Property(0, String.class, "deviceMac", true, "DEVICE_MAC");
        public final static Property DeviceName = new Property(1, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property LightEffect = new Property(2, int.class, "lightEffect", false, "LIGHT_EFFECT");
        public final static Property AutoConnect = new Property(3, boolean.class, "autoConnect", false, "AUTO_CONNECT");
        public final static Property Rename = new Property(4, boolean.class, "rename", false, "RENAME");
    }


    public DeviceBeanDao(DaoConfig config) {
        super(config);
    }

    public DeviceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_BEAN\" (" +
                "\"DEVICE_MAC\" TEXT PRIMARY KEY NOT NULL ," + // 0: deviceMac
                "\"DEVICE_NAME\" TEXT," + // 1: deviceName
                "\"LIGHT_EFFECT\" INTEGER NOT NULL ," + // 2: lightEffect
                "\"AUTO_CONNECT\" INTEGER NOT NULL ," + // 3: autoConnect
                "\"RENAME\" INTEGER NOT NULL );"); // 4: rename
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceBean entity) {
        // Clearing first matters because a null MAC or name is simply not bound; without it a
        // reused statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(1, deviceMac);
        }

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(2, deviceName);
        }
        stmt.bindLong(3, entity.getLightEffect());
        // Booleans are stored as INTEGER 1 or 0, which readEntity turns back with a non-zero test.
        stmt.bindLong(4, entity.getAutoConnect() ? 1L: 0L);
        stmt.bindLong(5, entity.getRename() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceBean entity) {
        // Same binding as the DatabaseStatement variant, for the plain Android statement type;
        // both must change together.
        stmt.clearBindings();

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(1, deviceMac);
        }

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(2, deviceName);
        }
        stmt.bindLong(3, entity.getLightEffect());
        stmt.bindLong(4, entity.getAutoConnect() ? 1L: 0L);
        stmt.bindLong(5, entity.getRename() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key is the first of them;
        // a NULL MAC column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public DeviceBean readEntity(Cursor cursor, int offset) {
        DeviceBean entity = new DeviceBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // deviceMac
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceName
            cursor.getInt(offset + 2), // lightEffect
            cursor.getShort(offset + 3) != 0, // autoConnect
            cursor.getShort(offset + 4) != 0 // rename
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeviceBean entity, int offset) {
        entity.setDeviceMac(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDeviceName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLightEffect(cursor.getInt(offset + 2));
        entity.setAutoConnect(cursor.getShort(offset + 3) != 0);
        entity.setRename(cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(DeviceBean entity, long rowId) {
        // The SQLite row id is ignored because the key is the MAC string the entity already
        // carries.
        return entity.getDeviceMac();
    }
    
    @Override
    public String getKey(DeviceBean entity) {
        if(entity != null) {
            return entity.getDeviceMac();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceBean entity) {
        // Unlike getKey, this dereferences entity without a null check, so callers must pass a
        // non-null bean.
        return entity.getDeviceMac() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
