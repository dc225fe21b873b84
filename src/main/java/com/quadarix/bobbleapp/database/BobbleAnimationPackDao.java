/*
 * Maps AnimationPack objects to rows of the BOBBLE_ANIMATION_PACK table for greenDAO, one row per
 * pack. createTable and dropTable manage the 18-column schema. greenDAO fills statements through
 * bindValues when inserting or updating, copies the generated id back through
 * updateKeyAfterInsert, and rebuilds a pack from a cursor at a given offset through readKey or
 * readEntity. Dates are stored as epoch milliseconds and the four flags as 0 or 1. The Property
 * ordinals, the CREATE TABLE order, the bind parameters (ordinal plus one) and the cursor offsets
 * must stay aligned, or values land in the wrong fields.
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
 * DAO for table "BOBBLE_ANIMATION_PACK".
 */
public class BobbleAnimationPackDao extends AbstractDao<AnimationPack, Long> {

    public static final String TABLENAME = "BOBBLE_ANIMATION_PACK";

    /**
     * Properties of entity AnimationPack, referencing its column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key, and it is stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property IconPath = new Property(2, String.class, "iconPath", false, "ICON_PATH");
        public final static Property IconUrl = new Property(3, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property SortIndex = new Property(5, Integer.class, "sortIndex", false, "SORT_INDEX");
        public final static Property Position = new Property(6, Integer.class, "position", false, "POSITION");
        /**
         * CreatedAt is a Date in Java but lives in an INTEGER column holding milliseconds since
         * the epoch.
         */
        public final static Property CreatedAt = new Property(7, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property Downloaded = new Property(8, boolean.class, "downloaded", false, "DOWNLOADED");
        public final static Property PackType = new Property(9, String.class, "packType", false, "PACK_TYPE");
        public final static Property Headless = new Property(10, boolean.class, "headless", false, "HEADLESS");
        public final static Property Gender = new Property(11, String.class, "gender", false, "GENDER");
        public final static Property BobbleAnimationPackOrder = new Property(12, String.class, "bobbleAnimationPackOrder", false, "BOBBLE_ANIMATION_PACK_ORDER");
        public final static Property Available = new Property(13, boolean.class, "available", false, "AVAILABLE");
        public final static Property BobbleAnimationPackType = new Property(14, String.class, "bobbleAnimationPackType", false, "BOBBLE_ANIMATION_PACK_TYPE");
        public final static Property Status = new Property(15, String.class, "status", false, "STATUS");
        /**
         * LocalPath maps to the column LOCAL_IMAGE, not LOCAL_PATH, so SQL written by hand must
         * use LOCAL_IMAGE.
         */
        public final static Property LocalPath = new Property(16, String.class, "localPath", false, "LOCAL_IMAGE");
        /**
         * IsNew is the last column, with ordinal 17, and binds at parameter 18.
         */
        public final static Property IsNew = new Property(17, boolean.class, "isNew", false, "IS_NEW");
    }

    public BobbleAnimationPackDao(DaoConfig config) {
        super(config);
    }

    public BobbleAnimationPackDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table again is a no-op instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The four flag columns are INTEGER NOT NULL, and all the other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BOBBLE_ANIMATION_PACK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ICON_PATH\" TEXT," + // 2: iconPath
                "\"ICON_URL\" TEXT," + // 3: iconUrl
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"SORT_INDEX\" INTEGER," + // 5: sortIndex
                "\"POSITION\" INTEGER," + // 6: position
                "\"CREATED_AT\" INTEGER," + // 7: createdAt
                "\"DOWNLOADED\" INTEGER NOT NULL," + // 8: downloaded
                "\"PACK_TYPE\" TEXT," + // 9: packType
                "\"HEADLESS\" INTEGER NOT NULL," + // 10: headless
                "\"GENDER\" TEXT," + // 11: gender
                "\"BOBBLE_ANIMATION_PACK_ORDER\" TEXT," + // 12: bobbleAnimationPackOrder
                "\"AVAILABLE\" INTEGER NOT NULL," + // 13: available
                "\"BOBBLE_ANIMATION_PACK_TYPE\" TEXT," + // 14: bobbleAnimationPackType
                "\"STATUS\" TEXT," + // 15: status
                "\"LOCAL_IMAGE\" TEXT," + // 16: localPath
                "\"IS_NEW\" INTEGER NOT NULL);"); // 17: isNew
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOBBLE_ANIMATION_PACK\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AnimationPack entity) {
        // Clearing first is what writes a skipped null field as NULL; otherwise a reused statement
        // would keep the previous pack's value in that slot.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // An unbound id stays NULL, so SQLite assigns a new AUTOINCREMENT id on insert.
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(3, iconPath);
        }
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
        Integer sortIndex = entity.getSortIndex();
        if (sortIndex != null) {
            // The Integer is unboxed and widened to long for binding, and a null sortIndex stays
            // NULL.
            stmt.bindLong(6, sortIndex);
        }
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(7, position);
        }
        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // getTime gives milliseconds since the epoch, so new Date(1500) binds 1500; readEntity
            // reverses this with new Date(long).
            stmt.bindLong(8, createdAt.getTime());
        }
        // Flags are always bound as 1 or 0, since their fields are primitive and their columns are
        // NOT NULL.
        stmt.bindLong(9, entity.isDownloaded() ? 1L : 0L);
        String packType = entity.getPackType();
        if (packType != null) {
            stmt.bindString(10, packType);
        }
        stmt.bindLong(11, entity.isHeadless() ? 1L : 0L);
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(12, gender);
        }
        String bobbleAnimationPackOrder = entity.getBobbleAnimationPackOrder();
        if (bobbleAnimationPackOrder != null) {
            stmt.bindString(13, bobbleAnimationPackOrder);
        }
        stmt.bindLong(14, entity.isAvailable() ? 1L : 0L);
        String bobbleAnimationPackType = entity.getBobbleAnimationPackType();
        if (bobbleAnimationPackType != null) {
            stmt.bindString(15, bobbleAnimationPackType);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(16, status);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            // localPath binds at position 17, which is the LOCAL_IMAGE column.
            stmt.bindString(17, localPath);
        }
        stmt.bindLong(18, entity.isNew() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AnimationPack entity) {
        // Wraps the raw statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, and a NULL there gives null rather than
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AnimationPack readEntity(Cursor cursor, int offset) {
        // Creates a blank pack through the no-arg constructor and fills it through the
        // three-argument readEntity, so both read paths share one mapping.
        AnimationPack entity = new AnimationPack();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AnimationPack entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Nullable integer columns are tested with isNull first because getInt returns 0 for NULL;
        // without that test, a missing sortIndex would read as 0.
        entity.setSortIndex(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPosition(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // A NULL CREATED_AT leaves createdAt null; otherwise the stored milliseconds become a
        // Date, so 1500 gives new Date(1500).
        entity.setCreatedAt(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        // Flag columns skip the null test because they are NOT NULL, and any nonzero value reads
        // as true.
        entity.setDownloaded(cursor.getShort(offset + 8) != 0);
        entity.setPackType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHeadless(cursor.getShort(offset + 10) != 0);
        entity.setGender(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBobbleAnimationPackOrder(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAvailable(cursor.getShort(offset + 13) != 0);
        entity.setBobbleAnimationPackType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStatus(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLocalPath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Offset 17 holds the last column, IS_NEW, which is stored through setNew.
        entity.setNew(cursor.getShort(offset + 17) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(AnimationPack entity, long rowId) {
        // Stores the generated id on the pack, so later updates and deletes find it by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AnimationPack entity) {
        // A null pack gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AnimationPack entity) {
        // A null id marks a pack that has not been inserted yet; a null pack throws
        // NullPointerException here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refill an existing AnimationPack in place through the
        // three-argument readEntity.
        return true;
    }
}
