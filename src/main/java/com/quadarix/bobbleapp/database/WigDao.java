/*
 * Maps MaskRecord objects to the WIG table for greenDAO: an autoincrement id plus two text
 * columns, type and data. bindValues and readEntity move values between the entity and statements
 * or cursor rows in the column order of Properties, and updateKeyAfterInsert writes the assigned
 * rowid back into the entity.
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
 * DAO for table "WIG".
 */
public class WigDao extends AbstractDao<MaskRecord, Long> {

    public static final String TABLENAME = "WIG";

    /**
     * Properties of entity MaskRecord, referencing its column names.
     */
    public static class Properties {
        /**
         * The Property indexes 0 to 2 give the cursor offset each column is read from; the bind
         * index is one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
    }

    public WigDao(DaoConfig config) {
        super(config);
    }

    public WigDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id is constrained; TYPE and DATA accept NULL and any text.
        db.execSQL("CREATE TABLE " + constraint + "\"WIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"DATA\" TEXT);"); // 2: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIG\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MaskRecord entity) {
        // Without clearing, a null type or data would keep the value bound for the previous
        // entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A new record has a null id, so _id is left NULL and SQLite assigns the next
            // AUTOINCREMENT value.
            stmt.bindLong(1, id);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MaskRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MaskRecord readEntity(Cursor cursor, int offset) {
        MaskRecord entity = new MaskRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MaskRecord entity, int offset) {
        // With offset 0 the columns _id, TYPE and DATA are read at 0, 1 and 2; a larger offset
        // shifts all three by the same amount.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(MaskRecord entity, long rowId) {
        // Stores the rowid from the insert, for example 7, as the id, so the same object can be
        // updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MaskRecord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MaskRecord entity) {
        // Needs a non-null record; false means it has not been stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
