/*
 * Stores Preference2 pairs in the PREFERENCES table, keyed by the key string itself rather than by
 * a generated row id. bindValues writes the key and value to parameters 1 and 2, and readEntity
 * reads them from columns offset and offset+1, matching the Properties ordinals and the
 * createTable column order. Because the key comes from the entity, updateKeyAfterInsert returns it
 * unchanged instead of using SQLite's row id.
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
 * DAO for table "PREFERENCES".
 */
public class PreferencesDao extends AbstractDao<Preference2, String> {

    public static final String TABLENAME = "PREFERENCES";

    /**
     * Properties of entity Preference2, referencing its column names.
     */
    public static class Properties {
        /**
         * The true flag marks Key as the primary key property, and its column is KEY, not _id.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
    }

    public PreferencesDao(DaoConfig config) {
        super(config);
    }

    public PreferencesDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // KEY is TEXT PRIMARY KEY NOT NULL, so a plain insert of a key that is already stored
        // violates the constraint and fails.
        db.execSQL("CREATE TABLE " + constraint + "\"PREFERENCES\" (" +
                "\"KEY\" TEXT PRIMARY KEY NOT NULL," + // 0: key
                "\"VALUE\" TEXT);"); // 1: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PREFERENCES\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Preference2 entity) {
        // Cleared first, so a null value binds NULL instead of the previous entity's value.
        stmt.clearBindings();
        String key = entity.getKey();
        // A null key leaves parameter 1 NULL, which the NOT NULL column rejects on insert.
        if (key != null) {
            stmt.bindString(1, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Preference2 entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Preference2 readEntity(Cursor cursor, int offset) {
        Preference2 entity = new Preference2();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Preference2 entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(Preference2 entity, long rowId) {
        // rowId is ignored because the entity already carries its key, and the key is the text
        // column, not the row id.
        return entity.getKey();
    }

    @Override
    public String getKey(Preference2 entity) {
        return entity != null ? entity.getKey() : null;
    }

    @Override
    public boolean hasKey(Preference2 entity) {
        // Throws NullPointerException for a null entity, unlike getKey above.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
