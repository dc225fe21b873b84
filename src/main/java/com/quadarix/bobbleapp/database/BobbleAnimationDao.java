/*
 * Maps GifEntity objects to rows of the BOBBLE_ANIMATION table for greenDAO, one row per GIF,
 * tagged with a pack id in the PACK_ID column. createTable and dropTable manage the 34-column
 * schema. greenDAO fills insert and update statements through bindValues, copies the generated id
 * back through updateKeyAfterInsert, and rebuilds objects from a cursor at a given offset through
 * readKey or readEntity. Beyond that mapping, hasAnimations runs a count query on PACK_ID. The
 * Property ordinals 0 to 33, the CREATE TABLE order, the bind parameters (ordinal plus one) and
 * the cursor offsets must stay aligned, because shifting one column in only one place puts every
 * later value in the wrong field.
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
 * DAO for table "BOBBLE_ANIMATION".
 */
public class BobbleAnimationDao extends AbstractDao<GifEntity, Long> {

    /**
     * The DDL strings below spell this name out literally, so a rename has to change them as well.
     */
    public static final String TABLENAME = "BOBBLE_ANIMATION";

    /**
     * Properties of entity GifEntity, referencing its column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, the Java type, the field name, the primary-key flag and
         * the column name; query conditions such as the one in hasAnimations are built from these.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * PACK_ID is a plain INTEGER with no foreign-key constraint, so a GIF row can hold a pack
         * id that has no row in BOBBLE_ANIMATION_PACK.
         */
        public final static Property PackId = new Property(1, Long.class, "packId", false, "PACK_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property FilePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        public final static Property ForegroundPath = new Property(4, String.class, "foregroundPath", false, "FOREGROUND_PATH");
        public final static Property TextPath = new Property(5, String.class, "textPath", false, "TEXT_PATH");
        public final static Property AnimationJson = new Property(6, String.class, "animationJson", false, "ANIMATION_JSON");
        public final static Property AnimationKey = new Property(7, String.class, "animationKey", false, "ANIMATION_KEY");
        public final static Property AnimationInfo = new Property(8, String.class, "animationInfo", false, "ANIMATION_INFO");
        public final static Property JsonData = new Property(9, String.class, "jsonData", false, "JSON_DATA");
        public final static Property LocaleJson = new Property(10, String.class, "localeJson", false, "LOCALE_JSON");
        public final static Property LocalizedTexts = new Property(11, String.class, "localizedTexts", false, "LOCALIZED_TEXTS");
        public final static Property OnTheFlyTextJson = new Property(12, String.class, "onTheFlyTextJson", false, "ON_THE_FLY_TEXT_JSON");
        public final static Property DefaultText = new Property(13, String.class, "defaultText", false, "DEFAULT_TEXT");
        public final static Property FontAnimation = new Property(14, String.class, "fontAnimation", false, "FONT_ANIMATION");
        public final static Property ImageType = new Property(15, String.class, "imageType", false, "IMAGE_TYPE");
        public final static Property HeadType = new Property(16, String.class, "headType", false, "HEAD_TYPE");
        /**
         * The five id columns from CHARACTER_ID to VARIANT_ID are nullable INTEGERs that are read
         * back as Long.
         */
        public final static Property CharacterId = new Property(17, Long.class, "characterId", false, "CHARACTER_ID");
        public final static Property BobbleHeadId = new Property(18, Long.class, "bobbleHeadId", false, "BOBBLE_HEAD_ID");
        public final static Property HeadSetId = new Property(19, Long.class, "headSetId", false, "HEAD_SET_ID");
        public final static Property PreferredHeadId = new Property(20, Long.class, "preferredHeadId", false, "PREFERRED_HEAD_ID");
        public final static Property VariantId = new Property(21, Long.class, "variantId", false, "VARIANT_ID");
        /**
         * Width and height are Integer fields stored in INTEGER columns; they are bound with
         * bindLong, which widens the int.
         */
        public final static Property Width = new Property(22, Integer.class, "width", false, "WIDTH");
        public final static Property Height = new Property(23, Integer.class, "height", false, "HEIGHT");
        public final static Property Watermark = new Property(24, String.class, "watermark", false, "WATERMARK");
        public final static Property WatermarkUrl = new Property(25, String.class, "watermarkUrl", false, "WATERMARK_URL");
        public final static Property WatermarkPath = new Property(26, String.class, "watermarkPath", false, "WATERMARK_PATH");
        public final static Property ShareWatermark = new Property(27, String.class, "shareWatermark", false, "SHARE_WATERMARK");
        /**
         * The boolean properties use the primitive type, so they are never null, and their columns
         * are NOT NULL.
         */
        public final static Property BobbleGif = new Property(28, boolean.class, "bobbleGif", false, "BOBBLE_GIF");
        public final static Property Buggy = new Property(29, boolean.class, "buggy", false, "BUGGY");
        public final static Property FromServer = new Property(30, boolean.class, "fromServer", false, "FROM_SERVER");
        public final static Property Rendered = new Property(31, boolean.class, "rendered", false, "RENDERED");
        public final static Property Deleted = new Property(32, boolean.class, "deleted", false, "DELETED");
        /**
         * Rank comes after the block of flags, so its ordinal 33, bind parameter 34 and cursor
         * offset (offset + 33) all come after them.
         */
        public final static Property Rank = new Property(33, Integer.class, "rank", false, "RANK");
    }

    public BobbleAnimationDao(DaoConfig config) {
        super(config);
    }

    public BobbleAnimationDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call leaves an existing table and its rows untouched.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The flag columns are INTEGER NOT NULL holding 0 or 1, because SQLite has no boolean
        // type; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BOBBLE_ANIMATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"PACK_ID\" INTEGER," + // 1: packId
                "\"NAME\" TEXT," + // 2: name
                "\"FILE_PATH\" TEXT," + // 3: filePath
                "\"FOREGROUND_PATH\" TEXT," + // 4: foregroundPath
                "\"TEXT_PATH\" TEXT," + // 5: textPath
                "\"ANIMATION_JSON\" TEXT," + // 6: animationJson
                "\"ANIMATION_KEY\" TEXT," + // 7: animationKey
                "\"ANIMATION_INFO\" TEXT," + // 8: animationInfo
                "\"JSON_DATA\" TEXT," + // 9: jsonData
                "\"LOCALE_JSON\" TEXT," + // 10: localeJson
                "\"LOCALIZED_TEXTS\" TEXT," + // 11: localizedTexts
                "\"ON_THE_FLY_TEXT_JSON\" TEXT," + // 12: onTheFlyTextJson
                "\"DEFAULT_TEXT\" TEXT," + // 13: defaultText
                "\"FONT_ANIMATION\" TEXT," + // 14: fontAnimation
                "\"IMAGE_TYPE\" TEXT," + // 15: imageType
                "\"HEAD_TYPE\" TEXT," + // 16: headType
                "\"CHARACTER_ID\" INTEGER," + // 17: characterId
                "\"BOBBLE_HEAD_ID\" INTEGER," + // 18: bobbleHeadId
                "\"HEAD_SET_ID\" INTEGER," + // 19: headSetId
                "\"PREFERRED_HEAD_ID\" INTEGER," + // 20: preferredHeadId
                "\"VARIANT_ID\" INTEGER," + // 21: variantId
                "\"WIDTH\" INTEGER," + // 22: width
                "\"HEIGHT\" INTEGER," + // 23: height
                "\"WATERMARK\" TEXT," + // 24: watermark
                "\"WATERMARK_URL\" TEXT," + // 25: watermarkUrl
                "\"WATERMARK_PATH\" TEXT," + // 26: watermarkPath
                "\"SHARE_WATERMARK\" TEXT," + // 27: shareWatermark
                "\"BOBBLE_GIF\" INTEGER NOT NULL," + // 28: bobbleGif
                "\"BUGGY\" INTEGER NOT NULL," + // 29: buggy
                "\"FROM_SERVER\" INTEGER NOT NULL," + // 30: fromServer
                "\"RENDERED\" INTEGER NOT NULL," + // 31: rendered
                "\"DELETED\" INTEGER NOT NULL," + // 32: deleted
                "\"RANK\" INTEGER);"); // 33: rank
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOBBLE_ANIMATION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GifEntity entity) {
        // Clearing the parameters first is what turns a skipped null field into NULL; without it,
        // a reused statement would keep the value bound for the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Leaving parameter 1 unbound when the id is null makes SQLite assign a fresh
            // AUTOINCREMENT id on insert.
            stmt.bindLong(1, id);
        }
        Long packId = entity.getPackId();
        if (packId != null) {
            // Each bind position is one more than the Property ordinal: PackId has ordinal 1 and
            // binds at position 2.
            stmt.bindLong(2, packId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        String foregroundPath = entity.getForegroundPath();
        if (foregroundPath != null) {
            stmt.bindString(5, foregroundPath);
        }
        String textPath = entity.getTextPath();
        if (textPath != null) {
            stmt.bindString(6, textPath);
        }
        String animationJson = entity.getAnimationJson();
        if (animationJson != null) {
            stmt.bindString(7, animationJson);
        }
        String animationKey = entity.getAnimationKey();
        if (animationKey != null) {
            stmt.bindString(8, animationKey);
        }
        String animationInfo = entity.getAnimationInfo();
        if (animationInfo != null) {
            stmt.bindString(9, animationInfo);
        }
        String jsonData = entity.getJsonData();
        if (jsonData != null) {
            stmt.bindString(10, jsonData);
        }
        String localeJson = entity.getLocaleJson();
        if (localeJson != null) {
            stmt.bindString(11, localeJson);
        }
        String localizedTexts = entity.getLocalizedTexts();
        if (localizedTexts != null) {
            stmt.bindString(12, localizedTexts);
        }
        String onTheFlyTextJson = entity.getOnTheFlyTextJson();
        if (onTheFlyTextJson != null) {
            stmt.bindString(13, onTheFlyTextJson);
        }
        String defaultText = entity.getDefaultText();
        if (defaultText != null) {
            stmt.bindString(14, defaultText);
        }
        String fontAnimation = entity.getFontAnimation();
        if (fontAnimation != null) {
            stmt.bindString(15, fontAnimation);
        }
        String imageType = entity.getImageType();
        if (imageType != null) {
            stmt.bindString(16, imageType);
        }
        String headType = entity.getHeadType();
        if (headType != null) {
            stmt.bindString(17, headType);
        }
        Long characterId = entity.getCharacterId();
        if (characterId != null) {
            stmt.bindLong(18, characterId);
        }
        Long bobbleHeadId = entity.getBobbleHeadId();
        if (bobbleHeadId != null) {
            stmt.bindLong(19, bobbleHeadId);
        }
        Long headSetId = entity.getHeadSetId();
        if (headSetId != null) {
            stmt.bindLong(20, headSetId);
        }
        Long preferredHeadId = entity.getPreferredHeadId();
        if (preferredHeadId != null) {
            stmt.bindLong(21, preferredHeadId);
        }
        Long variantId = entity.getVariantId();
        if (variantId != null) {
            stmt.bindLong(22, variantId);
        }
        Integer width = entity.getWidth();
        if (width != null) {
            // The Integer is unboxed and widened to long, and the column still holds an ordinary
            // SQLite integer.
            stmt.bindLong(23, width);
        }
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(24, height);
        }
        String watermark = entity.getWatermark();
        if (watermark != null) {
            stmt.bindString(25, watermark);
        }
        String watermarkUrl = entity.getWatermarkUrl();
        if (watermarkUrl != null) {
            stmt.bindString(26, watermarkUrl);
        }
        String watermarkPath = entity.getWatermarkPath();
        if (watermarkPath != null) {
            stmt.bindString(27, watermarkPath);
        }
        String shareWatermark = entity.getShareWatermark();
        if (shareWatermark != null) {
            stmt.bindString(28, shareWatermark);
        }
        // Flags are always bound, as 1 for true and 0 for false, which satisfies the NOT NULL
        // constraint on these five columns.
        stmt.bindLong(29, entity.isBobbleGif() ? 1L : 0L);
        stmt.bindLong(30, entity.isBuggy() ? 1L : 0L);
        stmt.bindLong(31, entity.isFromServer() ? 1L : 0L);
        stmt.bindLong(32, entity.isRendered() ? 1L : 0L);
        stmt.bindLong(33, entity.isDeleted() ? 1L : 0L);
        Integer rank = entity.getRank();
        if (rank != null) {
            // Rank has ordinal 33, so it binds at position 34, the last parameter.
            stmt.bindLong(34, rank);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GifEntity entity) {
        // Wraps the raw SQLiteStatement so that both overloads go through the same binding code.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, so with offset 10 in a joined row
        // the key is column 10. A NULL there returns null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GifEntity readEntity(Cursor cursor, int offset) {
        // Builds a blank GifEntity and delegates to the three-argument readEntity, so both read
        // paths share one column mapping.
        GifEntity entity = new GifEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GifEntity entity, int offset) {
        // Each nullable column is tested with isNull first because getLong and getInt return 0 for
        // NULL; without that test, a missing PACK_ID would read as pack 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setForegroundPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTextPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAnimationJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAnimationKey(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAnimationInfo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setJsonData(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLocaleJson(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLocalizedTexts(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOnTheFlyTextJson(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDefaultText(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFontAnimation(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setImageType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setHeadType(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCharacterId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setBobbleHeadId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setHeadSetId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setPreferredHeadId(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setVariantId(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        // Width and height come back through getInt, which matches their Integer fields.
        entity.setWidth(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setHeight(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setWatermark(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setWatermarkUrl(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setWatermarkPath(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setShareWatermark(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // Flag columns skip the null test because they are NOT NULL; any nonzero value reads as
        // true, so 1 gives true and 0 gives false.
        entity.setBobbleGif(cursor.getShort(offset + 28) != 0);
        entity.setBuggy(cursor.getShort(offset + 29) != 0);
        entity.setFromServer(cursor.getShort(offset + 30) != 0);
        entity.setRendered(cursor.getShort(offset + 31) != 0);
        entity.setDeleted(cursor.getShort(offset + 32) != 0);
        // Offset 33 holds the last column, RANK, which like the other nullable integers keeps null
        // for NULL.
        entity.setRank(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
    }

    @Override
    protected final Long updateKeyAfterInsert(GifEntity entity, long rowId) {
        // Stores the id SQLite generated on the entity, so later updates and deletes find this row
        // by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GifEntity entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GifEntity entity) {
        // A null id means the entity has not been inserted; unlike getKey, a null entity throws
        // NullPointerException here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh an existing GifEntity in place through the
        // three-argument readEntity.
        return true;
    }

    /** Whether any GIF of the pack is stored. */
    public boolean hasAnimations(Long packId) {
        // Counts the rows whose PACK_ID equals packId and compares the count with zero, without
        // loading any entities. It returns false both for an empty table and for a pack with no
        // GIFs. For example, three rows with pack id 7 give a count of 3 and a result of true.
        return queryBuilder().where(Properties.PackId.eq(packId)).count() > 0;
    }
}
