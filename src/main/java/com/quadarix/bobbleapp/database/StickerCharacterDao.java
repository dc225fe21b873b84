/*
 * Maps StickerCharacter objects to rows of the SQLite table STICKER_CHARACTER through greenDAO's
 * AbstractDao, keyed by the Long id in column _id. The Properties ordinals, the column list in
 * createTable, the 1-based bind indices in bindValues and the 0-based cursor columns in readEntity
 * all follow one order. Property n is bind index n+1 and cursor column offset+n, so changing a
 * column means changing all four places together. Writes pass through bindValues and reads through
 * readEntity. After an insert, updateKeyAfterInsert copies the new row id into the entity so later
 * updates and deletes can find the row.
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
 * DAO for table "STICKER_CHARACTER".
 */
public class StickerCharacterDao extends AbstractDao<StickerCharacter, Long> {

    /**
     * The same table name also appears as separate quoted literals in createTable and dropTable,
     * so renaming the table means editing all three.
     */
    public static final String TABLENAME = "STICKER_CHARACTER";

    /**
     * Properties of entity StickerCharacter, referencing its column names.
     */
    public static class Properties {
        /**
         * The fourth argument true marks the primary key; its column is named "_id", not "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * The field imagePath maps to column LOCAL_IMAGE; queries must use this Property or that
         * column name.
         */
        public final static Property ImagePath = new Property(4, String.class, "imagePath", false, "LOCAL_IMAGE");
        /**
         * boolean.class properties are stored as INTEGER NOT NULL holding 0 or 1.
         */
        public final static Property Hidden = new Property(5, boolean.class, "hidden", false, "HIDDEN");
        public final static Property ShowInNew = new Property(6, boolean.class, "showInNew", false, "SHOW_IN_NEW");
        public final static Property Gender = new Property(7, String.class, "gender", false, "GENDER");
        public final static Property FaceX = new Property(8, Float.class, "faceX", false, "FACE_X");
        public final static Property FaceY = new Property(9, Float.class, "faceY", false, "FACE_Y");
        public final static Property FaceSize = new Property(10, Float.class, "faceSize", false, "FACE_SIZE");
        public final static Property TextLeft = new Property(11, Integer.class, "textLeft", false, "TEXT_LEFT");
        public final static Property TextTop = new Property(12, Integer.class, "textTop", false, "TEXT_TOP");
        public final static Property TextRight = new Property(13, Integer.class, "textRight", false, "TEXT_RIGHT");
        public final static Property TextBottom = new Property(14, Integer.class, "textBottom", false, "TEXT_BOTTOM");
        public final static Property FaceAngle = new Property(15, Float.class, "faceAngle", false, "FACE_ANGLE");
        public final static Property HeadImagePath = new Property(16, String.class, "headImagePath", false, "HEAD_IMAGE_PATH");
        public final static Property MaskImagePath = new Property(17, String.class, "maskImagePath", false, "MASK_IMAGE_PATH");
        /**
         * Date properties are stored as INTEGER millisecond values.
         */
        public final static Property CreatedAt = new Property(18, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property IsDeleted = new Property(19, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property Locked = new Property(20, boolean.class, "locked", false, "LOCKED");
        public final static Property SkinColor = new Property(21, String.class, "skinColor", false, "SKIN_COLOR");
        public final static Property SkinShade = new Property(22, String.class, "skinShade", false, "SKIN_SHADE");
        public final static Property TextAngle = new Property(23, Integer.class, "textAngle", false, "TEXT_ANGLE");
        /**
         * Only a plain Long column; nothing in this DAO links it to another table.
         */
        public final static Property FaceToneId = new Property(24, Long.class, "faceToneId", false, "FACE_TONE_ID");
        public final static Property UpdatedAt = new Property(25, Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property Version = new Property(26, Integer.class, "version", false, "VERSION");
        public final static Property ServerCreatedAt = new Property(27, Date.class, "serverCreatedAt", false, "SERVER_CREATED_AT");
        /**
         * The highest ordinal is 28, so a full row has 29 columns and bind indices run from 1 to
         * 29.
         */
        public final static Property ServerUpdatedAt = new Property(28, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
    }

    public StickerCharacterDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session form ties this DAO to an AbstractDaoSession; both constructors only pass their
     * arguments to AbstractDao.
     */
    public StickerCharacterDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS "STICKER_CHARACTER", so
        // a repeated call does nothing instead of failing. The trailing space in the literal
        // separates it from the quoted name.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY becomes SQLite's rowid alias, and AUTOINCREMENT keeps ids of
        // deleted rows from being reused. The four boolean columns are NOT NULL; every other
        // column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_CHARACTER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"NAME\" TEXT," + // 2: name
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"LOCAL_IMAGE\" TEXT," + // 4: imagePath
                "\"HIDDEN\" INTEGER NOT NULL," + // 5: hidden
                "\"SHOW_IN_NEW\" INTEGER NOT NULL," + // 6: showInNew
                "\"GENDER\" TEXT," + // 7: gender
                "\"FACE_X\" REAL," + // 8: faceX
                "\"FACE_Y\" REAL," + // 9: faceY
                "\"FACE_SIZE\" REAL," + // 10: faceSize
                "\"TEXT_LEFT\" INTEGER," + // 11: textLeft
                "\"TEXT_TOP\" INTEGER," + // 12: textTop
                "\"TEXT_RIGHT\" INTEGER," + // 13: textRight
                "\"TEXT_BOTTOM\" INTEGER," + // 14: textBottom
                "\"FACE_ANGLE\" REAL," + // 15: faceAngle
                "\"HEAD_IMAGE_PATH\" TEXT," + // 16: headImagePath
                "\"MASK_IMAGE_PATH\" TEXT," + // 17: maskImagePath
                "\"CREATED_AT\" INTEGER," + // 18: createdAt
                "\"IS_DELETED\" INTEGER NOT NULL," + // 19: isDeleted
                "\"LOCKED\" INTEGER NOT NULL," + // 20: locked
                "\"SKIN_COLOR\" TEXT," + // 21: skinColor
                "\"SKIN_SHADE\" TEXT," + // 22: skinShade
                "\"TEXT_ANGLE\" INTEGER," + // 23: textAngle
                "\"FACE_TONE_ID\" INTEGER," + // 24: faceToneId
                "\"UPDATED_AT\" INTEGER," + // 25: updatedAt
                "\"VERSION\" INTEGER," + // 26: version
                "\"SERVER_CREATED_AT\" INTEGER," + // 27: serverCreatedAt
                "\"SERVER_UPDATED_AT\" INTEGER);"); // 28: serverUpdatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_CHARACTER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerCharacter entity) {
        // The statement can be reused across entities. Null fields are skipped and so left
        // unbound, which binds them as NULL. Without this clear, a slot this entity leaves null
        // would keep the previous entity's value.
        stmt.clearBindings();
        // A null id binds NULL into _id, so SQLite assigns the next id on insert. A non-null id is
        // written as given.
        Long id = entity.getId();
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
        // Booleans are bound unconditionally as 1L or 0L because their columns are NOT NULL.
        stmt.bindLong(6, entity.isHidden() ? 1L : 0L);
        stmt.bindLong(7, entity.isShowInNew() ? 1L : 0L);
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(8, gender);
        }
        Float faceX = entity.getFaceX();
        if (faceX != null) {
            // bindDouble widens the Float; reading with getFloat narrows it back, so a stored
            // float returns as the same float.
            stmt.bindDouble(9, faceX);
        }
        Float faceY = entity.getFaceY();
        if (faceY != null) {
            stmt.bindDouble(10, faceY);
        }
        Float faceSize = entity.getFaceSize();
        if (faceSize != null) {
            stmt.bindDouble(11, faceSize);
        }
        Integer textLeft = entity.getTextLeft();
        if (textLeft != null) {
            // The Integer is unboxed and widened to long for bindLong.
            stmt.bindLong(12, textLeft);
        }
        Integer textTop = entity.getTextTop();
        if (textTop != null) {
            stmt.bindLong(13, textTop);
        }
        Integer textRight = entity.getTextRight();
        if (textRight != null) {
            stmt.bindLong(14, textRight);
        }
        Integer textBottom = entity.getTextBottom();
        if (textBottom != null) {
            stmt.bindLong(15, textBottom);
        }
        Float faceAngle = entity.getFaceAngle();
        if (faceAngle != null) {
            stmt.bindDouble(16, faceAngle);
        }
        String headImagePath = entity.getHeadImagePath();
        if (headImagePath != null) {
            stmt.bindString(17, headImagePath);
        }
        String maskImagePath = entity.getMaskImagePath();
        if (maskImagePath != null) {
            stmt.bindString(18, maskImagePath);
        }
        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // For example, new Date(86400000) binds 86400000 at index 19 (ordinal 18).
            stmt.bindLong(19, createdAt.getTime());
        }
        // Index 20 is ordinal 19, IS_DELETED, written as 1 or 0.
        stmt.bindLong(20, entity.isDeleted() ? 1L : 0L);
        stmt.bindLong(21, entity.isLocked() ? 1L : 0L);
        String skinColor = entity.getSkinColor();
        if (skinColor != null) {
            stmt.bindString(22, skinColor);
        }
        String skinShade = entity.getSkinShade();
        if (skinShade != null) {
            stmt.bindString(23, skinShade);
        }
        Integer textAngle = entity.getTextAngle();
        if (textAngle != null) {
            stmt.bindLong(24, textAngle);
        }
        Long faceToneId = entity.getFaceToneId();
        if (faceToneId != null) {
            stmt.bindLong(25, faceToneId);
        }
        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(26, updatedAt.getTime());
        }
        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(27, version);
        }
        Date serverCreatedAt = entity.getServerCreatedAt();
        if (serverCreatedAt != null) {
            stmt.bindLong(28, serverCreatedAt.getTime());
        }
        Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            // Index 29 is ordinal 28, the last column.
            stmt.bindLong(29, serverUpdatedAt.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerCharacter entity) {
        // Wraps the raw Android statement so that both overloads share one binding routine and one
        // index order.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column. Checking isNull first returns null for a NULL key
        // instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StickerCharacter readEntity(Cursor cursor, int offset) {
        // Builds a blank entity and fills it through the overload below, so both read paths share
        // one mapping.
        StickerCharacter entity = new StickerCharacter();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StickerCharacter entity, int offset) {
        // offset is the cursor column where this entity's columns start; with offset 3, id is read
        // from column 3 and name from column 5.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImagePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Boolean columns are read with getShort and no isNull check, since they are NOT NULL. Any
        // non-zero value, such as 2, reads as true.
        entity.setHidden(cursor.getShort(offset + 5) != 0);
        entity.setShowInNew(cursor.getShort(offset + 6) != 0);
        entity.setGender(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // REAL values are narrowed to float by getFloat.
        entity.setFaceX(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setFaceY(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setFaceSize(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setTextLeft(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setTextTop(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setTextRight(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setTextBottom(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setFaceAngle(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setHeadImagePath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMaskImagePath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Rebuilds the Date from the stored milliseconds; a NULL column gives a null Date.
        entity.setCreatedAt(cursor.isNull(offset + 18) ? null : new Date(cursor.getLong(offset + 18)));
        entity.setDeleted(cursor.getShort(offset + 19) != 0);
        entity.setLocked(cursor.getShort(offset + 20) != 0);
        entity.setSkinColor(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSkinShade(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setTextAngle(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setFaceToneId(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setUpdatedAt(cursor.isNull(offset + 25) ? null : new Date(cursor.getLong(offset + 25)));
        entity.setVersion(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setServerCreatedAt(cursor.isNull(offset + 27) ? null : new Date(cursor.getLong(offset + 27)));
        // Column offset+28 is the last one this entity uses, so another entity's columns may
        // follow it in a joined row.
        entity.setServerUpdatedAt(cursor.isNull(offset + 28) ? null : new Date(cursor.getLong(offset + 28)));
    }

    @Override
    protected final Long updateKeyAfterInsert(StickerCharacter entity, long rowId) {
        // For a table whose key is an INTEGER PRIMARY KEY, the row id SQLite returns is the new
        // _id. Storing it on the entity lets later update and delete calls locate the row. It is
        // also returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StickerCharacter entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(StickerCharacter entity) {
        // Unlike getKey, this dereferences the entity, so it must not be null. It returns true for
        // any entity with an id, whether or not such a row exists.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates for this entity type.
        return true;
    }
}
