/*
 * Maps Accessory2 objects to and from rows of the ACCESSORY table for greenDAO, which calls each
 * method here. createTable and dropTable manage the schema. On a write, greenDAO fills an insert
 * or update statement through bindValues, then copies the new row id back through
 * updateKeyAfterInsert. On a read, it calls readKey or readEntity with the offset where this
 * entity's columns start in the cursor row. The Property ordinals, the CREATE TABLE column order,
 * the bind parameter numbers (ordinal plus one) and the cursor offsets must stay in step, so a new
 * column has to go in at the same position in all four.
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
 * DAO for table "ACCESSORY".
 */
public class AccessoryDao extends AbstractDao<Accessory2, Long> {

    public static final String TABLENAME = "ACCESSORY";

    /**
     * Properties of entity Accessory2, referencing its column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key (the fourth argument is true), and it is stored in
         * the _id column rather than in one named ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property AssetUrls = new Property(2, String.class, "assetUrls", false, "ASSET_URLS");
        public final static Property Config = new Property(3, String.class, "config", false, "CONFIG");
    }

    public AccessoryDao(DaoConfig config) {
        super(config);
    }

    public AccessoryDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call leaves the existing table alone instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
        // deleted; the three data columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCESSORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"ASSET_URLS\" TEXT," + // 2: assetUrls
                "\"CONFIG\" TEXT);"); // 3: config
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCESSORY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Accessory2 entity) {
        // Clearing first leaves every unbound parameter as NULL, so a null field is written as
        // NULL rather than as the value bound for the previous entity on this reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next id.
            stmt.bindLong(1, id);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        String assetUrls = entity.getAssetUrls();
        if (assetUrls != null) {
            stmt.bindString(3, assetUrls);
        }
        String config = entity.getConfig();
        if (config != null) {
            stmt.bindString(4, config);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Accessory2 entity) {
        // Wraps the raw Android statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row: with offset 0 the key is column
        // 0, and with offset 4 it is column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Accessory2 readEntity(Cursor cursor, int offset) {
        Accessory2 entity = new Accessory2();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Accessory2 entity, int offset) {
        // Each column is tested with isNull first, so a NULL id comes back as null rather than the
        // 0 that getLong would give.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAssetUrls(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConfig(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Accessory2 entity, long rowId) {
        // Stores the id SQLite generated on the entity, so the same object can later be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Accessory2 entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Accessory2 entity) {
        // A null id marks an entity that has not been inserted; unlike getKey, a null entity here
        // throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refill an existing entity in place through
        // readEntity(cursor, entity, offset).
        return true;
    }
}
