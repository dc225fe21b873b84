/*
 * Maps SyncUpdated objects to rows of the SYNC_UPDATED table for greenDAO's AbstractDao, which
 * drives every persistence call. Properties fixes each field's ordinal and column, createTable
 * lays the columns out in that order, bindValues fills statement parameter ordinal+1, and
 * readEntity reads cursor column offset+ordinal, so all four must change together. A new row's
 * null id is bound as NULL so SQLite assigns the key, and updateKeyAfterInsert copies that key
 * back onto the entity. Dates are stored as epoch milliseconds.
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

import java.util.Date;

/**
 * DAO for table "SYNC_UPDATED".
 */
public class SyncUpdatedDao extends AbstractDao<SyncUpdated, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "SYNC_UPDATED";

    /**
     * Properties of entity SyncUpdated, referencing its column names.
     */
    public static class Properties {
        /**
         * The true flag marks id as the primary key, and its column is "_id" rather than a name
         * derived from the field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property UpdatedAt = new Property(3, Date.class, "updatedAt", false, "UPDATED_AT");
    }

    public SyncUpdatedDao(DaoConfig config) {
        super(config);
    }

    public SyncUpdatedDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so a database that already has the table is left as it
        // is instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYNC_UPDATED\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" TEXT," + // 2: type
                "\"UPDATED_AT\" INTEGER);"); // 3: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYNC_UPDATED\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SyncUpdated entity) {
        // The same statement may be reused for several entities, so clearing resets all four
        // parameters to NULL; a null field below is skipped and stores NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // A Date is stored as its millisecond count from the epoch, so a time 1500 ms after
            // the epoch is written as 1500.
            stmt.bindLong(4, updatedAt.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SyncUpdated entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SyncUpdated readEntity(Cursor cursor, int offset) {
        SyncUpdated entity = new SyncUpdated();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SyncUpdated entity, int offset) {
        // Every field is assigned, with null for NULL columns, so an entity passed in again keeps
        // no stale values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUpdatedAt(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
    }

    @Override
    protected final Long updateKeyAfterInsert(SyncUpdated entity, long rowId) {
        // rowId is SQLite's row id for the new row, which the INTEGER PRIMARY KEY _id column
        // aliases, so it becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SyncUpdated entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SyncUpdated entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
