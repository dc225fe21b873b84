/*
 * Maps HeadRecord objects to the WIG_V2 table for greenDAO, with an autoincrement id and three
 * text columns: type, assets and wigImages. Values leave the entity through bindValues at
 * parameters 1 to 4 and come back through readEntity at offsets 0 to 3 from the given cursor
 * position, and after an insert the new rowid is written into the entity.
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
 * DAO for table "WIG_V2".
 */
public class WigV2Dao extends AbstractDao<HeadRecord, Long> {

    public static final String TABLENAME = "WIG_V2";

    /**
     * Properties of entity HeadRecord, referencing its column names.
     */
    public static class Properties {
        /**
         * The indexes here, the CREATE TABLE order and the bind and read positions must agree;
         * adding a column means changing all four.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Assets = new Property(2, String.class, "assets", false, "ASSETS");
        public final static Property WigImages = new Property(3, String.class, "wigImages", false, "WIG_IMAGES");
    }

    public WigV2Dao(DaoConfig config) {
        super(config);
    }

    public WigV2Dao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IF NOT EXISTS is added only when ifNotExists is true; without it, creating the table a
        // second time fails.
        db.execSQL("CREATE TABLE " + constraint + "\"WIG_V2\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"ASSETS\" TEXT," + // 2: assets
                "\"WIG_IMAGES\" TEXT);"); // 3: wigImages
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIG_V2\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HeadRecord entity) {
        // Clearing first makes every null field bind as NULL instead of reusing the statement's
        // previous value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        String assets = entity.getAssets();
        if (assets != null) {
            stmt.bindString(3, assets);
        }
        String wigImages = entity.getWigImages();
        if (wigImages != null) {
            // wigImages is the last parameter, 4, matching WIG_IMAGES at Property index 3.
            stmt.bindString(4, wigImages);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HeadRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HeadRecord readEntity(Cursor cursor, int offset) {
        HeadRecord entity = new HeadRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HeadRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAssets(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Reads WIG_IMAGES at offset + 3; a NULL column gives a null field rather than an empty
        // string.
        entity.setWigImages(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(HeadRecord entity, long rowId) {
        // Copies the rowid from the insert into the id, so hasKey reports true afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HeadRecord entity) {
        // Tolerates null: a null record yields a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(HeadRecord entity) {
        // Throws on a null record; for a record not yet inserted the id is null and this returns
        // false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
