/*
 * Maps rows of the FACE_TONE table to ColorFilter2 objects and back for greenDAO. The static
 * createTable and dropTable manage the schema. bindValues copies an object's four fields into a
 * statement, and readEntity and readKey pull them out of a cursor row. updateKeyAfterInsert writes
 * the generated row id back into the object. Each column keeps one fixed position everywhere: the
 * Properties ordinal, the cursor offset, and the statement index minus one. Adding or reordering a
 * column means changing all of these together.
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
 * DAO for table "FACE_TONE".
 */
public class FaceToneDao extends AbstractDao<ColorFilter2, Long> {

    public static final String TABLENAME = "FACE_TONE";

    /**
     * Properties of entity ColorFilter2, referencing its column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks _id as the primary key; the three colour columns are
         * plain nullable TEXT.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MainColor = new Property(1, String.class, "mainColor", false, "MAIN_COLOR");
        public final static Property ShadeColor = new Property(2, String.class, "shadeColor", false, "SHADE_COLOR");
        public final static Property HighlightColor = new Property(3, String.class, "highlightColor", false, "HIGHLIGHT_COLOR");
    }

    public FaceToneDao(DaoConfig config) {
        super(config);
    }

    public FaceToneDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FACE_TONE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"MAIN_COLOR\" TEXT," + // 1: mainColor
                "\"SHADE_COLOR\" TEXT," + // 2: shadeColor
                "\"HIGHLIGHT_COLOR\" TEXT);"); // 3: highlightColor
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FACE_TONE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ColorFilter2 entity) {
        // Clearing first matters because the statement may be reused. A field skipped below
        // because it is null is then written as SQL NULL instead of keeping the previous object's
        // value.
        stmt.clearBindings();
        // Statement indexes are one-based, so ordinal 0 goes to index 1 and mainColor (ordinal 1)
        // to index 2. A null id leaves index 1 unbound, and AUTOINCREMENT then picks a new row id
        // on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mainColor = entity.getMainColor();
        if (mainColor != null) {
            stmt.bindString(2, mainColor);
        }
        String shadeColor = entity.getShadeColor();
        if (shadeColor != null) {
            stmt.bindString(3, shadeColor);
        }
        String highlightColor = entity.getHighlightColor();
        if (highlightColor != null) {
            stmt.bindString(4, highlightColor);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ColorFilter2 entity) {
        // Wraps the Android statement so both statement types go through the same binding code
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, so the key sits at offset
        // itself; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ColorFilter2 readEntity(Cursor cursor, int offset) {
        ColorFilter2 entity = new ColorFilter2();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ColorFilter2 entity, int offset) {
        // Each column is checked with isNull before reading, so a NULL colour comes back as null
        // rather than as an empty or default value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMainColor(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShadeColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHighlightColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ColorFilter2 entity, long rowId) {
        // After an insert with a null id, the row id SQLite assigned (say 7) is stored into the
        // object and returned, so later updates and deletes by key find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ColorFilter2 entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ColorFilter2 entity) {
        // Expects a non-null entity. False means the object has no id yet, for example because it
        // has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
