/*
 * Maps Template objects to the 32-column TEMPLATE table for greenDAO's AbstractDao. Properties
 * numbers the fields 0 to 31, createTable lays the columns out in that order, bindValues binds
 * ordinal n at statement parameter n+1, and readEntity reads cursor column offset+n. These four
 * places must change together, or values land in the wrong column. Nullable wrapper fields are
 * bound only when set, the six boolean flags always as 1 or 0, and updatedAt as epoch
 * milliseconds. SQLite generates the _id key on insert, and updateKeyAfterInsert copies it back
 * onto the entity.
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
 * DAO for table "TEMPLATE".
 */
public class TemplateDao extends AbstractDao<Template, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "TEMPLATE";

    /**
     * Properties of entity Template, referencing its column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name; Id
         * is the only property flagged as the primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * TEMPLATE_ID is an ordinary nullable column, not the key, so loading by key goes through
         * Id.
         */
        public final static Property TemplateId = new Property(1, Long.class, "templateId", false, "TEMPLATE_ID");
        public final static Property ServerId = new Property(2, Long.class, "serverId", false, "SERVER_ID");
        public final static Property StoryId = new Property(3, Long.class, "storyId", false, "STORY_ID");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Category = new Property(5, String.class, "category", false, "CATEGORY");
        public final static Property Text = new Property(6, String.class, "text", false, "TEXT");
        public final static Property Caption = new Property(7, String.class, "caption", false, "CAPTION");
        public final static Property ShareText = new Property(8, String.class, "shareText", false, "SHARE_TEXT");
        public final static Property ShareTextLanguage = new Property(9, String.class, "shareTextLanguage", false, "SHARE_TEXT_LANGUAGE");
        public final static Property ImageUrl = new Property(10, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ImageLocalPath = new Property(11, String.class, "imageLocalPath", false, "IMAGE_LOCAL_PATH");
        public final static Property Image = new Property(12, String.class, "image", false, "IMAGE");
        public final static Property ImagePath = new Property(13, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property LocalImage = new Property(14, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static Property LocalPath = new Property(15, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property PreviewUrl = new Property(16, String.class, "previewUrl", false, "PREVIEW_URL");
        public final static Property BackgroundUrl = new Property(17, String.class, "backgroundUrl", false, "BACKGROUND_URL");
        public final static Property WatermarkId = new Property(18, String.class, "watermarkId", false, "WATERMARK_ID");
        public final static Property WatermarkUrl = new Property(19, String.class, "watermarkUrl", false, "WATERMARK_URL");
        public final static Property CacheKey = new Property(20, String.class, "cacheKey", false, "CACHE_KEY");
        public final static Property SortOrder = new Property(21, Integer.class, "sortOrder", false, "SORT_ORDER");
        public final static Property ComicOrder = new Property(22, Integer.class, "comicOrder", false, "COMIC_ORDER");
        /**
         * The six flags use primitive boolean.class to match their NOT NULL columns.
         */
        public final static Property Enabled = new Property(23, boolean.class, "enabled", false, "ENABLED");
        public final static Property Hidden = new Property(24, boolean.class, "hidden", false, "HIDDEN");
        public final static Property Deleted = new Property(25, boolean.class, "deleted", false, "DELETED");
        /**
         * The property name is isDownloaded, matching the field, while the column is
         * IS_DOWNLOADED.
         */
        public final static Property IsDownloaded = new Property(26, boolean.class, "isDownloaded", false, "IS_DOWNLOADED");
        public final static Property Rendered = new Property(27, boolean.class, "rendered", false, "RENDERED");
        public final static Property DownloadImage = new Property(28, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
        public final static Property UpdatedAt = new Property(29, Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property SyncStatus = new Property(30, String.class, "syncStatus", false, "SYNC_STATUS");
        /**
         * Ordinal 31 is the last column, so bindValues uses parameter 32 for it and readEntity
         * uses column offset+31.
         */
        public final static Property UserId = new Property(31, String.class, "userId", false, "USER_ID");
    }

    public TemplateDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the configuration and the session straight to AbstractDao, which keeps both for its
     * own operations.
     */
    public TemplateDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True adds IF NOT EXISTS, so calling this on a database that already has TEMPLATE does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The trailing comments give each column's ordinal, and they must stay in step with
        // Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TEMPLATE_ID\" INTEGER," + // 1: templateId
                "\"SERVER_ID\" INTEGER," + // 2: serverId
                "\"STORY_ID\" INTEGER," + // 3: storyId
                "\"TYPE\" TEXT," + // 4: type
                "\"CATEGORY\" TEXT," + // 5: category
                "\"TEXT\" TEXT," + // 6: text
                "\"CAPTION\" TEXT," + // 7: caption
                "\"SHARE_TEXT\" TEXT," + // 8: shareText
                "\"SHARE_TEXT_LANGUAGE\" TEXT," + // 9: shareTextLanguage
                "\"IMAGE_URL\" TEXT," + // 10: imageUrl
                "\"IMAGE_LOCAL_PATH\" TEXT," + // 11: imageLocalPath
                "\"IMAGE\" TEXT," + // 12: image
                "\"IMAGE_PATH\" TEXT," + // 13: imagePath
                "\"LOCAL_IMAGE\" TEXT," + // 14: localImage
                "\"LOCAL_PATH\" TEXT," + // 15: localPath
                "\"PREVIEW_URL\" TEXT," + // 16: previewUrl
                "\"BACKGROUND_URL\" TEXT," + // 17: backgroundUrl
                "\"WATERMARK_ID\" TEXT," + // 18: watermarkId
                "\"WATERMARK_URL\" TEXT," + // 19: watermarkUrl
                "\"CACHE_KEY\" TEXT," + // 20: cacheKey
                "\"SORT_ORDER\" INTEGER," + // 21: sortOrder
                "\"COMIC_ORDER\" INTEGER," + // 22: comicOrder
                "\"ENABLED\" INTEGER NOT NULL," + // 23: enabled
                "\"HIDDEN\" INTEGER NOT NULL," + // 24: hidden
                "\"DELETED\" INTEGER NOT NULL," + // 25: deleted
                "\"IS_DOWNLOADED\" INTEGER NOT NULL," + // 26: isDownloaded
                "\"RENDERED\" INTEGER NOT NULL," + // 27: rendered
                "\"DOWNLOAD_IMAGE\" INTEGER NOT NULL," + // 28: downloadImage
                "\"UPDATED_AT\" INTEGER," + // 29: updatedAt
                "\"SYNC_STATUS\" TEXT," + // 30: syncStatus
                "\"USER_ID\" TEXT);"); // 31: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there is an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE\"");
    }

    /**
     * Turns the entity into the 32 parameters of an insert or update statement; field ordinal n
     * goes to parameter n+1, so sortOrder, at ordinal 21, is bound at 22.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Template entity) {
        // The statement may be reused for several entities, so clearing makes every skipped null
        // field store NULL instead of the last entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // Left unbound when null, so the insert writes NULL into _id and SQLite assigns the next
        // AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long templateId = entity.getTemplateId();
        // templateId is bound at parameter 2 like any nullable long, and nothing here ties it to
        // another table.
        if (templateId != null) {
            stmt.bindLong(2, templateId);
        }
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(3, serverId);
        }
        Long storyId = entity.getStoryId();
        if (storyId != null) {
            stmt.bindLong(4, storyId);
        }
        String type = entity.getType();
        if (type != null) {
            // Strings are bound unchanged as TEXT; only null is skipped, and it is stored as NULL.
            stmt.bindString(5, type);
        }
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(6, category);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(7, text);
        }
        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(8, caption);
        }
        String shareText = entity.getShareText();
        if (shareText != null) {
            // shareText and shareTextLanguage are bound independently, so either may be NULL while
            // the other is set.
            stmt.bindString(9, shareText);
        }
        String shareTextLanguage = entity.getShareTextLanguage();
        if (shareTextLanguage != null) {
            stmt.bindString(10, shareTextLanguage);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(11, imageUrl);
        }
        String imageLocalPath = entity.getImageLocalPath();
        if (imageLocalPath != null) {
            stmt.bindString(12, imageLocalPath);
        }
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(13, image);
        }
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(14, imagePath);
        }
        String localImage = entity.getLocalImage();
        if (localImage != null) {
            stmt.bindString(15, localImage);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(16, localPath);
        }
        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            stmt.bindString(17, previewUrl);
        }
        String backgroundUrl = entity.getBackgroundUrl();
        if (backgroundUrl != null) {
            stmt.bindString(18, backgroundUrl);
        }
        String watermarkId = entity.getWatermarkId();
        if (watermarkId != null) {
            stmt.bindString(19, watermarkId);
        }
        String watermarkUrl = entity.getWatermarkUrl();
        if (watermarkUrl != null) {
            stmt.bindString(20, watermarkUrl);
        }
        String cacheKey = entity.getCacheKey();
        if (cacheKey != null) {
            stmt.bindString(21, cacheKey);
        }
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            // Integer values are widened to long for binding and read back with getInt.
            stmt.bindLong(22, sortOrder);
        }
        Integer comicOrder = entity.getComicOrder();
        if (comicOrder != null) {
            stmt.bindLong(23, comicOrder);
        }
        // Flags are bound on every call, true as 1 and false as 0, which the NOT NULL columns
        // ENABLED through DOWNLOAD_IMAGE require.
        stmt.bindLong(24, entity.isEnabled() ? 1L : 0L);
        stmt.bindLong(25, entity.isHidden() ? 1L : 0L);
        stmt.bindLong(26, entity.isDeleted() ? 1L : 0L);
        // isDownloaded is the getter paired with the setDownloaded call in readEntity, and both
        // use the same field.
        stmt.bindLong(27, entity.isDownloaded() ? 1L : 0L);
        stmt.bindLong(28, entity.isRendered() ? 1L : 0L);
        stmt.bindLong(29, entity.isDownloadImage() ? 1L : 0L);
        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // A Date is stored as getTime, its milliseconds since the epoch, so a time 1500 ms
            // after the epoch is written as 1500.
            stmt.bindLong(30, updatedAt.getTime());
        }
        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(31, syncStatus);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            // This is parameter 32, the last one, and a null user id leaves USER_ID NULL.
            stmt.bindString(32, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Template entity) {
        // Wraps the raw Android statement so that the DatabaseStatement overload above holds the
        // only copy of the binding rules.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset, and NULL gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Template readEntity(Cursor cursor, int offset) {
        Template entity = new Template();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Template entity, int offset) {
        // Every wrapper field tests isNull first so that a NULL column sets null, and every field
        // is assigned, so an entity passed in again keeps nothing from before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemplateId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setServerId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStoryId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCategory(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCaption(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setShareText(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setShareTextLanguage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImageUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImageLocalPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setImagePath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLocalImage(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLocalPath(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPreviewUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBackgroundUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setWatermarkId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setWatermarkUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCacheKey(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // Order columns come back through getInt, the inverse of the widening to long in
        // bindValues.
        entity.setSortOrder(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setComicOrder(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        // Flags are read without an isNull check because their columns are NOT NULL, and any
        // nonzero stored value counts as true.
        entity.setEnabled(cursor.getShort(offset + 23) != 0);
        entity.setHidden(cursor.getShort(offset + 24) != 0);
        entity.setDeleted(cursor.getShort(offset + 25) != 0);
        // Fills isDownloaded through setDownloaded, which writes the same field as
        // setIsDownloaded.
        entity.setDownloaded(cursor.getShort(offset + 26) != 0);
        entity.setRendered(cursor.getShort(offset + 27) != 0);
        entity.setDownloadImage(cursor.getShort(offset + 28) != 0);
        // The stored long 1500 becomes a Date 1500 ms after the epoch, and NULL stays null.
        entity.setUpdatedAt(cursor.isNull(offset + 29) ? null : new Date(cursor.getLong(offset + 29)));
        entity.setSyncStatus(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        // This is the last column read; offset+31 must match ordinal 31 in Properties and
        // parameter 32 in bindValues.
        entity.setUserId(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
    }

    @Override
    protected final Long updateKeyAfterInsert(Template entity, long rowId) {
        // rowId is SQLite's row id for the new row, which the INTEGER PRIMARY KEY _id column
        // aliases, so after insert the entity's id equals its table key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Template entity) {
        // Null-safe, returning null for a null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Template entity) {
        // Requires a non-null entity, and is true when an id exists, whether it was set before
        // insert or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True marks Template objects as modifiable by the base class, which it relies on to write
        // generated keys back after insert.
        return true;
    }
}
