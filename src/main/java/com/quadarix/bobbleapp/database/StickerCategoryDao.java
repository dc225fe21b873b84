/*
 * Maps StickerCategory objects to rows of the STICKER_CATEGORY SQLite table for the greenDAO base
 * class. createTable and dropTable manage the schema. bindValues turns an entity into statement
 * parameters for inserts and updates, and readKey and readEntity rebuild keys and objects from
 * cursor rows. Every method depends on the column order fixed by the Properties ordinals 0 to 25:
 * ordinal n is read at cursor column offset + n and bound as parameter n + 1. Adding, removing or
 * reordering a column means editing Properties, createTable, bindValues and readEntity together,
 * or values land in the wrong columns.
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
 * DAO for table "STICKER_CATEGORY".
 */
public class StickerCategoryDao extends AbstractDao<StickerCategory, Long> {

    public static final String TABLENAME = "STICKER_CATEGORY";

    /**
     * Properties of entity StickerCategory, referencing its column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and SQL column
         * name. iconPath is stored in the column LOCAL_IMAGE, a name the background table also
         * uses in its own separate table.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Priority = new Property(2, Integer.class, "priority", false, "PRIORITY");
        public final static Property IconUrl = new Property(3, String.class, "iconUrl", false, "ICON_URL");
        public final static Property IconPath = new Property(4, String.class, "iconPath", false, "LOCAL_IMAGE");
        public final static Property SelectedIconUrl = new Property(5, String.class, "selectedIconUrl", false, "SELECTED_ICON_URL");
        public final static Property SelectedIconPath = new Property(6, String.class, "selectedIconPath", false, "SELECTED_ICON_PATH");
        public final static Property CreatedAt = new Property(7, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property Hidden = new Property(8, boolean.class, "hidden", false, "HIDDEN");
        public final static Property IsDeleted = new Property(9, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property ShowInNew = new Property(10, boolean.class, "showInNew", false, "SHOW_IN_NEW");
        public final static Property ServerSyncId = new Property(11, Long.class, "serverSyncId", false, "SERVER_SYNC_ID");
        public final static Property SyncStatus = new Property(12, String.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property Enabled = new Property(13, boolean.class, "enabled", false, "ENABLED");
        public final static Property State = new Property(14, Integer.class, "state", false, "STATE");
        public final static Property Count = new Property(15, Integer.class, "count", false, "COUNT");
        public final static Property UpdatedAt = new Property(16, Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property BannerImagePath = new Property(17, String.class, "bannerImagePath", false, "BANNER_IMAGE_PATH");
        public final static Property Downloaded = new Property(18, boolean.class, "downloaded", false, "DOWNLOADED");
        public final static Property ShareUrl = new Property(19, String.class, "shareUrl", false, "SHARE_URL");
        public final static Property SortOrder = new Property(20, Integer.class, "sortOrder", false, "SORT_ORDER");
        public final static Property Usage = new Property(21, Integer.class, "usage", false, "USAGE");
        public final static Property StickerType = new Property(22, String.class, "stickerType", false, "STICKER_TYPE");
        public final static Property Locked = new Property(23, boolean.class, "locked", false, "LOCKED");
        public final static Property OrderBy = new Property(24, String.class, "orderBy", false, "ORDER_BY");
        public final static Property Headless = new Property(25, boolean.class, "headless", false, "HEADLESS");
    }

    public StickerCategoryDao(DaoConfig config) {
        super(config);
    }

    public StickerCategoryDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id uses AUTOINCREMENT so SQLite never reuses ids of deleted rows. The seven boolean
        // columns are NOT NULL because bindValues always binds them, and all other columns accept
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_CATEGORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PRIORITY\" INTEGER," + // 2: priority
                "\"ICON_URL\" TEXT," + // 3: iconUrl
                "\"LOCAL_IMAGE\" TEXT," + // 4: iconPath
                "\"SELECTED_ICON_URL\" TEXT," + // 5: selectedIconUrl
                "\"SELECTED_ICON_PATH\" TEXT," + // 6: selectedIconPath
                "\"CREATED_AT\" INTEGER," + // 7: createdAt
                "\"HIDDEN\" INTEGER NOT NULL," + // 8: hidden
                "\"IS_DELETED\" INTEGER NOT NULL," + // 9: isDeleted
                "\"SHOW_IN_NEW\" INTEGER NOT NULL," + // 10: showInNew
                "\"SERVER_SYNC_ID\" INTEGER," + // 11: serverSyncId
                "\"SYNC_STATUS\" TEXT," + // 12: syncStatus
                "\"ENABLED\" INTEGER NOT NULL," + // 13: enabled
                "\"STATE\" INTEGER," + // 14: state
                "\"COUNT\" INTEGER," + // 15: count
                "\"UPDATED_AT\" INTEGER," + // 16: updatedAt
                "\"BANNER_IMAGE_PATH\" TEXT," + // 17: bannerImagePath
                "\"DOWNLOADED\" INTEGER NOT NULL," + // 18: downloaded
                "\"SHARE_URL\" TEXT," + // 19: shareUrl
                "\"SORT_ORDER\" INTEGER," + // 20: sortOrder
                "\"USAGE\" INTEGER," + // 21: usage
                "\"STICKER_TYPE\" TEXT," + // 22: stickerType
                "\"LOCKED\" INTEGER NOT NULL," + // 23: locked
                "\"ORDER_BY\" TEXT," + // 24: orderBy
                "\"HEADLESS\" INTEGER NOT NULL);"); // 25: headless
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table makes SQLite raise an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_CATEGORY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerCategory entity) {
        // A statement may be reused across entities. Clearing first returns every parameter to
        // NULL, so a null field here does not inherit the previous entity's bound value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Parameter index is ordinal + 1; for example, id (ordinal 0) binds at 1, name
            // (ordinal 1) at 2, and headless (ordinal 25) at 26. A null id leaves parameter 1 NULL
            // so SQLite assigns the key.
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        Integer priority = entity.getPriority();
        if (priority != null) {
            // Nullable Integer fields are widened to long for binding and are skipped when null,
            // leaving the column NULL.
            stmt.bindLong(3, priority);
        }
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }
        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(5, iconPath);
        }
        String selectedIconUrl = entity.getSelectedIconUrl();
        if (selectedIconUrl != null) {
            stmt.bindString(6, selectedIconUrl);
        }
        String selectedIconPath = entity.getSelectedIconPath();
        if (selectedIconPath != null) {
            stmt.bindString(7, selectedIconPath);
        }
        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Dates are bound as epoch milliseconds, so a Date 5000 ms after the epoch stores 5000
            // in CREATED_AT.
            stmt.bindLong(8, createdAt.getTime());
        }
        // Booleans always bind as 1L or 0L, which satisfies the NOT NULL columns; for example,
        // hidden true writes 1 into HIDDEN.
        stmt.bindLong(9, entity.isHidden() ? 1L : 0L);
        stmt.bindLong(10, entity.isDeleted() ? 1L : 0L);
        stmt.bindLong(11, entity.isShowInNew() ? 1L : 0L);
        Long serverSyncId = entity.getServerSyncId();
        if (serverSyncId != null) {
            // A null serverSyncId stays NULL in the row, which is distinct from a stored 0.
            stmt.bindLong(12, serverSyncId);
        }
        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(13, syncStatus);
        }
        stmt.bindLong(14, entity.isEnabled() ? 1L : 0L);
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(15, state);
        }
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(16, count);
        }
        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(17, updatedAt.getTime());
        }
        String bannerImagePath = entity.getBannerImagePath();
        if (bannerImagePath != null) {
            stmt.bindString(18, bannerImagePath);
        }
        stmt.bindLong(19, entity.isDownloaded() ? 1L : 0L);
        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(20, shareUrl);
        }
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(21, sortOrder);
        }
        Integer usage = entity.getUsage();
        if (usage != null) {
            stmt.bindLong(22, usage);
        }
        String stickerType = entity.getStickerType();
        if (stickerType != null) {
            stmt.bindString(23, stickerType);
        }
        stmt.bindLong(24, entity.isLocked() ? 1L : 0L);
        String orderBy = entity.getOrderBy();
        if (orderBy != null) {
            stmt.bindString(25, orderBy);
        }
        // Last parameter, index 26, matching ordinal 25 and the final column in createTable.
        stmt.bindLong(26, entity.isHeadless() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerCategory entity) {
        // Wraps the platform statement so that both overloads run the one binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so the key is at offset +
        // 0. A NULL key reads back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StickerCategory readEntity(Cursor cursor, int offset) {
        StickerCategory entity = new StickerCategory();
        // Delegates to the filling overload so that a new object and a refreshed object read
        // columns the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StickerCategory entity, int offset) {
        // Each column is read at offset plus its ordinal. Nullable columns are tested with isNull
        // first, so a NULL column yields a null field rather than a number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPriority(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSelectedIconUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSelectedIconPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A stored millisecond count becomes a new Date; for example, 5000 gives a Date 5000 ms
        // after the epoch.
        entity.setCreatedAt(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        // Boolean columns read as true for any nonzero value, so a stored 2 also gives true.
        entity.setHidden(cursor.getShort(offset + 8) != 0);
        entity.setDeleted(cursor.getShort(offset + 9) != 0);
        entity.setShowInNew(cursor.getShort(offset + 10) != 0);
        entity.setServerSyncId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setSyncStatus(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEnabled(cursor.getShort(offset + 13) != 0);
        // state, count, sortOrder and usage come back through getInt, mirroring the Integer fields
        // that bindValues widened to long.
        entity.setState(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setCount(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setUpdatedAt(cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)));
        entity.setBannerImagePath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDownloaded(cursor.getShort(offset + 18) != 0);
        entity.setShareUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSortOrder(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setUsage(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setStickerType(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setLocked(cursor.getShort(offset + 23) != 0);
        entity.setOrderBy(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setHeadless(cursor.getShort(offset + 25) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(StickerCategory entity, long rowId) {
        // Writes the new row id into the entity after an insert. For an INTEGER PRIMARY KEY column
        // the row id equals _id, so the object now carries its stored key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StickerCategory entity) {
        // Returns null both for a null entity and for one that has no id yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(StickerCategory entity) {
        // A non-null id means the entity already has a row.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells the base class that the entity can be changed in place, so values such as the
        // key after insert can be written back into an existing instance.
        return true;
    }
}
