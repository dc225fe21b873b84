/*
 * Maps TemplateTheme objects to and from rows of the TEMPLATE_THEME table through greenDAO's
 * AbstractDao, with the id as the Long key. To write, bindValues copies the entity's fields into
 * statement parameters. To read, readEntity copies cursor columns back through the setters. Both
 * rely on one fixed column order, defined by Properties and createTable: property ordinal n is
 * cursor column offset+n and statement parameter n+1. After an insert, updateKeyAfterInsert writes
 * the generated row id back into the entity, so later updates and deletes can find the row.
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
 * DAO for table "TEMPLATE_THEME".
 */
public class TemplateThemeDao extends AbstractDao<TemplateTheme, Long> {

    public static final String TABLENAME = "TEMPLATE_THEME";

    /**
     * Properties of entity TemplateTheme, referencing its column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, stored in SQLite's conventional "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * The Java field imagePath is stored in the LOCAL_IMAGE column, so queries must use this
         * Property rather than a column name built from the field name.
         */
        public final static Property ImagePath = new Property(3, String.class, "imagePath", false, "LOCAL_IMAGE");
        public final static Property UpdatedAt = new Property(4, Date.class, "updatedAt", false, "UPDATED_AT");
    }

    public TemplateThemeDao(DaoConfig config) {
        super(config);
    }

    public TemplateThemeDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the SQL becomes CREATE TABLE IF NOT EXISTS, and calling it on an
        // existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_THEME\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"IMAGE_URL\" TEXT," + // 2: imageUrl
                "\"LOCAL_IMAGE\" TEXT," + // 3: imagePath
                "\"UPDATED_AT\" INTEGER);"); // 4: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_THEME\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TemplateTheme entity) {
        // Bindings from the statement's previous use are cleared first, so any parameter skipped
        // below because its field is null is sent as SQL NULL rather than a stale value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which lets the AUTOINCREMENT column assign a fresh
        // id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(4, imagePath);
        }
        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // Dates are stored as epoch milliseconds, so a Date whose getTime() is 5000 is saved
            // as the integer 5000 and read back as new Date(5000).
            stmt.bindLong(5, updatedAt.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateTheme entity) {
        // Wraps the raw Android statement so that both statement types share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, returning null for a NULL value instead
        // of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TemplateTheme readEntity(Cursor cursor, int offset) {
        TemplateTheme entity = new TemplateTheme();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TemplateTheme entity, int offset) {
        // Column offset+n holds property n. With offset 3, for example, id comes from column 3 and
        // name from column 4. Each NULL column becomes a null field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImagePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Rebuilds the Date from the stored milliseconds, the inverse of the getTime() call in
        // bindValues.
        entity.setUpdatedAt(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
    }

    @Override
    protected final Long updateKeyAfterInsert(TemplateTheme entity, long rowId) {
        // Stores the row id that SQLite assigned into the entity, so it now has a key and hasKey
        // returns true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TemplateTheme entity) {
        // Accepts a null entity and returns null for it, while hasKey below expects a non-null
        // entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TemplateTheme entity) {
        // A null id means the entity has not been inserted yet or never received a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that existing entity objects may be refilled in
        // place, which the three-argument readEntity supports.
        return true;
    }
}
