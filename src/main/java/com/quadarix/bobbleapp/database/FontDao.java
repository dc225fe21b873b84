/*
 * Maps rows of the FONT table to Font2 objects and back for greenDAO, in the column order given by
 * the Properties ordinals. Text columns may be NULL, modifiedAt travels as a millisecond count,
 * and the three flags are NOT NULL integers holding 1 or 0. bindValues writes an object into a
 * statement, and readEntity rebuilds one from a cursor row starting at a given offset.
 * updateKeyAfterInsert copies the row id SQLite assigns into the object. A column added to the
 * schema has to be added at the same position in all of these.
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
 * DAO for table "FONT".
 */
public class FontDao extends AbstractDao<Font2, Long> {

    public static final String TABLENAME = "FONT";

    /**
     * Properties of entity Font2, referencing its column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        public final static Property LocalPath = new Property(4, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property FontUrl = new Property(5, String.class, "fontUrl", false, "FONT_URL");
        /**
         * The Date property is kept in an INTEGER column; bindValues and readEntity convert it to
         * and from milliseconds.
         */
        public final static Property ModifiedAt = new Property(6, Date.class, "modifiedAt", false, "MODIFIED_AT");
        /**
         * The three boolean properties use the primitive type, so they are never null and their
         * columns are declared NOT NULL.
         */
        public final static Property Downloading = new Property(7, boolean.class, "downloading", false, "DOWNLOADING");
        public final static Property NeedsDownload = new Property(8, boolean.class, "needsDownload", false, "NEEDS_DOWNLOAD");
        public final static Property IsDeleted = new Property(9, boolean.class, "isDeleted", false, "IS_DELETED");
    }

    public FontDao(DaoConfig config) {
        super(config);
    }

    public FontDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes creation a no-op when the table already exists; false makes it
        // fail in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FONT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"URL\" TEXT," + // 2: url
                "\"FILE_NAME\" TEXT," + // 3: fileName
                "\"LOCAL_PATH\" TEXT," + // 4: localPath
                "\"FONT_URL\" TEXT," + // 5: fontUrl
                "\"MODIFIED_AT\" INTEGER," + // 6: modifiedAt
                "\"DOWNLOADING\" INTEGER NOT NULL," + // 7: downloading
                "\"NEEDS_DOWNLOAD\" INTEGER NOT NULL," + // 8: needsDownload
                "\"IS_DELETED\" INTEGER NOT NULL);"); // 9: isDeleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FONT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Font2 entity) {
        // Cleared so that a reused statement does not carry over the previous font's value for a
        // field that is null this time; unbound indexes are written as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(5, localPath);
        }
        String fontUrl = entity.getFontUrl();
        if (fontUrl != null) {
            stmt.bindString(6, fontUrl);
        }
        Date modifiedAt = entity.getModifiedAt();
        if (modifiedAt != null) {
            // The date is stored as Date.getTime(), milliseconds since the epoch. readEntity turns
            // it back with new Date(long), so the round trip keeps millisecond precision.
            stmt.bindLong(7, modifiedAt.getTime());
        }
        // Flags are always bound, as 1 for true and 0 for false, which keeps the NOT NULL columns
        // satisfied. For example, a font that needs a download and is not yet downloading binds 0
        // at index 8 and 1 at index 9.
        stmt.bindLong(8, entity.isDownloading() ? 1L : 0L);
        stmt.bindLong(9, entity.needsDownload() ? 1L : 0L);
        stmt.bindLong(10, entity.isDeleted() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Font2 entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Font2 readEntity(Cursor cursor, int offset) {
        Font2 entity = new Font2();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Font2 entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFontUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // A NULL MODIFIED_AT gives a null date rather than the epoch.
        entity.setModifiedAt(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        // Any non-zero stored value reads back as true, so 1 written by bindValues gives true and
        // 0 gives false. These columns are read without an isNull check because they are never
        // NULL.
        entity.setDownloading(cursor.getShort(offset + 7) != 0);
        entity.setNeedsDownload(cursor.getShort(offset + 8) != 0);
        entity.setDeleted(cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Font2 entity, long rowId) {
        // The row id SQLite assigned becomes the font's id and the key greenDAO uses from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Font2 entity) {
        // Returns null for a null entity; hasKey below, by contrast, dereferences it.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Font2 entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
