/*
 * Maps StickerBackground objects to rows of the STICKER_BACKGROUND SQLite table for the greenDAO
 * base class. createTable and dropTable manage the schema. The base class calls bindValues to turn
 * an entity into statement parameters on insert or update, and calls readKey or readEntity to turn
 * cursor rows back into objects. All of these rely on one column order fixed by the Properties
 * ordinals: ordinal n is read at cursor column offset + n and bound as parameter n + 1. Adding or
 * moving a column therefore means changing Properties, createTable, bindValues and readEntity
 * together.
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
 * DAO for table "STICKER_BACKGROUND".
 */
public class StickerBackgroundDao extends AbstractDao<StickerBackground, Long> {

    public static final String TABLENAME = "STICKER_BACKGROUND";

    /**
     * Properties of entity StickerBackground, referencing its column names.
     */
    public static class Properties {
        /**
         * Each Property lists its ordinal, Java type, field name, primary-key flag and SQL column
         * name. Note that imagePath is stored in the column LOCAL_IMAGE.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ImagePath = new Property(4, String.class, "imagePath", false, "LOCAL_IMAGE");
        public final static Property Hidden = new Property(5, boolean.class, "hidden", false, "HIDDEN");
        public final static Property ShowInNew = new Property(6, boolean.class, "showInNew", false, "SHOW_IN_NEW");
        public final static Property Priority = new Property(7, Integer.class, "priority", false, "PRIORITY");
        public final static Property Locked = new Property(8, boolean.class, "locked", false, "LOCKED");
        public final static Property UpdatedAt = new Property(9, Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property ServerUpdatedAt = new Property(10, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property CreatedAt = new Property(11, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property IsDeleted = new Property(12, boolean.class, "isDeleted", false, "IS_DELETED");
    }

    public StickerBackgroundDao(DaoConfig config) {
        super(config);
    }

    public StickerBackgroundDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows. Boolean columns are NOT
        // NULL because bindValues always binds them, while every other column may stay NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_BACKGROUND\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"NAME\" TEXT," + // 2: name
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"LOCAL_IMAGE\" TEXT," + // 4: imagePath
                "\"HIDDEN\" INTEGER NOT NULL," + // 5: hidden
                "\"SHOW_IN_NEW\" INTEGER NOT NULL," + // 6: showInNew
                "\"PRIORITY\" INTEGER," + // 7: priority
                "\"LOCKED\" INTEGER NOT NULL," + // 8: locked
                "\"UPDATED_AT\" INTEGER," + // 9: updatedAt
                "\"SERVER_UPDATED_AT\" INTEGER," + // 10: serverUpdatedAt
                "\"CREATED_AT\" INTEGER," + // 11: createdAt
                "\"IS_DELETED\" INTEGER NOT NULL);"); // 12: isDeleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes SQLite raise an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_BACKGROUND\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerBackground entity) {
        // A statement may be reused for many entities. Clearing first resets every parameter to
        // NULL, so a null field here is not filled with the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, so ordinal 0 (id) binds at parameter 1. A null id leaves
            // parameter 1 NULL, which lets SQLite assign the next key.
            stmt.bindLong(1, id);
        }
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(5, imagePath);
        }
        // Booleans are bound as 1L or 0L; for example, hidden true writes 1 into HIDDEN.
        stmt.bindLong(6, entity.isHidden() ? 1L : 0L);
        stmt.bindLong(7, entity.isShowInNew() ? 1L : 0L);
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(8, priority);
        }
        stmt.bindLong(9, entity.isLocked() ? 1L : 0L);
        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // Dates are stored as epoch milliseconds, so a Date 1000 ms after the epoch binds the
            // number 1000.
            stmt.bindLong(10, updatedAt.getTime());
        }
        Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(11, serverUpdatedAt.getTime());
        }
        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(12, createdAt.getTime());
        }
        stmt.bindLong(13, entity.isDeleted() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerBackground entity) {
        // Wraps the platform statement so that both overloads share the single binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the key sits at offset
        // + 0. A NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StickerBackground readEntity(Cursor cursor, int offset) {
        StickerBackground entity = new StickerBackground();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StickerBackground entity, int offset) {
        // Each column is read at offset plus its Properties ordinal. Nullable columns are checked
        // with isNull first, so a NULL column becomes a null field rather than a number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImagePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Boolean columns are NOT NULL and any nonzero value reads as true, so a stored 2 also
        // gives true.
        entity.setHidden(cursor.getShort(offset + 5) != 0);
        entity.setShowInNew(cursor.getShort(offset + 6) != 0);
        entity.setPriority(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setLocked(cursor.getShort(offset + 8) != 0);
        // The stored millisecond count is turned back into a Date; for example, 1000 yields a Date
        // 1000 ms after the epoch.
        entity.setUpdatedAt(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setServerUpdatedAt(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
        entity.setCreatedAt(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setDeleted(cursor.getShort(offset + 12) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(StickerBackground entity, long rowId) {
        // After an insert the new row id is written into the entity. For an INTEGER PRIMARY KEY
        // column that row id is the _id value, so the object and the row now share one key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StickerBackground entity) {
        // Returns null both for a null entity and for an entity not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(StickerBackground entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells the base class that the entity can be changed in place, so values such as the
        // key after insert can be written back into an existing instance.
        return true;
    }
}
