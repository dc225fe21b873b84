/*
 * Maps CharacterCategory objects to and from the CHARACTER_CATEGORY table for greenDAO.
 * createTable and dropTable manage the schema. bindValues turns an entity into statement
 * parameters in column order, and readEntity reads a cursor row back from a given column offset.
 * The key methods let the inherited AbstractDao track rows by the auto-incremented _id. The column
 * order in the CREATE statement, the Properties ordinals, the bind indexes and the cursor offsets
 * must all stay aligned, or values land in the wrong fields.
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
 * DAO for table "CHARACTER_CATEGORY".
 */
public class CharacterCategoryDao extends AbstractDao<CharacterCategory, Long> {

    public static final String TABLENAME = "CHARACTER_CATEGORY";

    /**
     * Properties of entity CharacterCategory, referencing its column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor offset and one less than its bind index. For
         * example, UpdatedAt has ordinal 4, is read at offset + 4 and is bound at index 5. The id
         * maps to _id, which serves as the row key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Priority = new Property(2, Integer.class, "priority", false, "PRIORITY");
        /**
         * The iconPath field lives in a column named LOCAL_IMAGE, so a query on this column has to
         * go through this property and not through a column name built from the field name.
         */
        public final static Property IconPath = new Property(3, String.class, "iconPath", false, "LOCAL_IMAGE");
        public final static Property UpdatedAt = new Property(4, Date.class, "updatedAt", false, "UPDATED_AT");
    }

    public CharacterCategoryDao(DaoConfig config) {
        super(config);
    }

    public CharacterCategoryDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false,
        // creating a table that already exists makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHARACTER_CATEGORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PRIORITY\" INTEGER," + // 2: priority
                "\"LOCAL_IMAGE\" TEXT," + // 3: iconPath
                "\"UPDATED_AT\" INTEGER);"); // 4: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHARACTER_CATEGORY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CharacterCategory entity) {
        // A statement can be reused for several entities, so earlier bindings are cleared first;
        // any field that stays unbound below is written as SQL NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so an insert gets a fresh AUTOINCREMENT key.
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(3, priority);
        }
        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(4, iconPath);
        }
        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // A Date of 1000 ms is written as 1000, and readEntity turns it back into new
            // Date(1000).
            stmt.bindLong(5, updatedAt.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CharacterCategory entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CharacterCategory readEntity(Cursor cursor, int offset) {
        CharacterCategory entity = new CharacterCategory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CharacterCategory entity, int offset) {
        // Offsets 0 to 4 follow the table's column order. Each column is checked with isNull
        // first, so a NULL comes back as null and not as a number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPriority(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setIconPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdatedAt(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
    }

    @Override
    protected final Long updateKeyAfterInsert(CharacterCategory entity, long rowId) {
        // After an insert, the new row id is copied into the entity, so later update, delete or
        // refresh calls on the same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CharacterCategory entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CharacterCategory entity) {
        // Unlike getKey, this does not check the entity for null before reading its id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh existing rows of this table through this
        // DAO.
        return true;
    }
}
