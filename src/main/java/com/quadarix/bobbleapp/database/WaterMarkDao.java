/*
 * Stores WatermarkEntity objects in the WATER_MARK table through greenDAO, keyed by a text KEY
 * instead of a rowid. bindValues and readEntity copy the three string columns in the order
 * Properties gives, and because the key comes from the entity, updateKeyAfterInsert leaves it
 * unchanged.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WATER_MARK".
 */
public class WaterMarkDao extends AbstractDao<WatermarkEntity, String> {

    public static final String TABLENAME = "WATER_MARK";

    /**
     * Properties of entity WatermarkEntity, referencing its column names.
     */
    public static class Properties {
        /**
         * KEY is the primary key (flag true), so the table holds at most one row per key string.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property LocalPath = new Property(1, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
    }

    public WaterMarkDao(DaoConfig config) {
        super(config);
    }

    public WaterMarkDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WATER_MARK\" (" +
                "\"KEY\" TEXT PRIMARY KEY NOT NULL," + // 0: key
                "\"LOCAL_PATH\" TEXT," + // 1: localPath
                "\"PACKAGE_NAME\" TEXT);"); // 2: packageName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WATER_MARK\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WatermarkEntity entity) {
        // Clears earlier bindings so a null localPath or packageName is stored as NULL, not
        // carried over from the statement's last use.
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(2, localPath);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WatermarkEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, read as a string at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public WatermarkEntity readEntity(Cursor cursor, int offset) {
        WatermarkEntity entity = new WatermarkEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WatermarkEntity entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLocalPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPackageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(WatermarkEntity entity, long rowId) {
        // The rowid from the insert is ignored: the text key the caller set is the identity, so it
        // is returned as it is.
        return entity.getKey();
    }

    @Override
    public String getKey(WatermarkEntity entity) {
        return entity != null ? entity.getKey() : null;
    }

    @Override
    public boolean hasKey(WatermarkEntity entity) {
        // A watermark with a null key reports false; the entity itself must be non-null.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
