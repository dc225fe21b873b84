/*
 * Maps StickerText objects to the ten-column SQLite table STICKER_TEXT through greenDAO's
 * AbstractDao, keyed by the Long id in _id. Property n is bind index n+1 and cursor column
 * offset+n. Properties, createTable, bindValues and readEntity must change together. After an
 * insert, updateKeyAfterInsert writes the new row id back into the entity.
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
 * DAO for table "STICKER_TEXT".
 */
public class StickerTextDao extends AbstractDao<StickerText, Long> {

    /**
     * Repeated as separate literals in createTable and dropTable.
     */
    public static final String TABLENAME = "STICKER_TEXT";

    /**
     * Properties of entity StickerText, referencing its column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * The field imagePath maps to column LOCAL_IMAGE.
         */
        public final static Property ImagePath = new Property(4, String.class, "imagePath", false, "LOCAL_IMAGE");
        public final static Property Hidden = new Property(5, boolean.class, "hidden", false, "HIDDEN");
        public final static Property UpdatedAt = new Property(6, Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property ServerUpdatedAt = new Property(7, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property CreatedAt = new Property(8, Date.class, "createdAt", false, "CREATED_AT");
        /**
         * The highest ordinal is 9, so bind indices run from 1 to 10.
         */
        public final static Property IsDeleted = new Property(9, boolean.class, "isDeleted", false, "IS_DELETED");
    }

    public StickerTextDao(DaoConfig config) {
        super(config);
    }

    public StickerTextDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When true, adds IF NOT EXISTS so a repeated call does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only HIDDEN and IS_DELETED are NOT NULL; _id aliases SQLite's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_TEXT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"NAME\" TEXT," + // 2: name
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"LOCAL_IMAGE\" TEXT," + // 4: imagePath
                "\"HIDDEN\" INTEGER NOT NULL," + // 5: hidden
                "\"UPDATED_AT\" INTEGER," + // 6: updatedAt
                "\"SERVER_UPDATED_AT\" INTEGER," + // 7: serverUpdatedAt
                "\"CREATED_AT\" INTEGER," + // 8: createdAt
                "\"IS_DELETED\" INTEGER NOT NULL);"); // 9: isDeleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table is an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_TEXT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerText entity) {
        // Clears earlier values so that skipped null fields bind as NULL instead of keeping the
        // previous entity's values.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id lets SQLite assign the key on insert.
        if (id != null) {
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
        // Written unconditionally as 1L or 0L for the NOT NULL column.
        stmt.bindLong(6, entity.isHidden() ? 1L : 0L);
        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // Stored as milliseconds; new Date(5000) binds 5000.
            stmt.bindLong(7, updatedAt.getTime());
        }
        Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(8, serverUpdatedAt.getTime());
        }
        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(9, createdAt.getTime());
        }
        // Index 10 is ordinal 9, the last column.
        stmt.bindLong(10, entity.isDeleted() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerText entity) {
        // Wraps the Android statement so that both overloads share one binding order.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull keeps a NULL key as null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StickerText readEntity(Cursor cursor, int offset) {
        StickerText entity = new StickerText();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StickerText entity, int offset) {
        // Columns are read from offset onward; with offset 0, name comes from column 2.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImagePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any non-zero stored value reads as true.
        entity.setHidden(cursor.getShort(offset + 5) != 0);
        // A NULL column gives a null Date; otherwise the stored milliseconds are rebuilt into a
        // Date.
        entity.setUpdatedAt(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setServerUpdatedAt(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setCreatedAt(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setDeleted(cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(StickerText entity, long rowId) {
        // Copies the insert's row id, which is the _id, into the entity so that it can later be
        // updated or deleted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StickerText entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(StickerText entity) {
        // Requires a non-null entity; true whenever the id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to update entities of this type.
        return true;
    }
}
