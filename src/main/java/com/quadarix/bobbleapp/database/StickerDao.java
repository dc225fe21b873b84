/*
 * Maps Sticker2 entities to the fifty-column STICKER table through greenDAO's AbstractDao, keyed
 * by the Long "_id" column. The static methods build, drop and migrate the schema: createTable
 * makes the full table, and each add...Column method issues ALTER TABLE statements that append
 * columns to an older table. On writes, the base DAO calls bindValues, which binds each field at
 * its property ordinal plus one. On reads, it calls readKey and readEntity, which take the same
 * fields from cursor position offset plus ordinal. The Properties ordinals, the CREATE TABLE
 * order, the bind positions and the cursor positions must all stay aligned.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quadarix.bobbleapp.util.ShareUtils2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "STICKER".
 */
public class StickerDao extends AbstractDao<Sticker2, Long> {

    /**
     * Unquoted table name; the SQL in this class spells the same name inline, quoted, rather than
     * reading this constant.
     */
    public static final String TABLENAME = "STICKER";
    /**
     * Session captured at construction and handed to each entity in attachEntity.
     */
    private DaoSession session;

    /**
     * Properties of entity Sticker2, referencing its column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal is the shared index: bindValues binds at ordinal + 1 and
         * readEntity reads at offset + ordinal. Id is the only property flagged as primary key,
         * and it maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        /**
         * Properties typed boolean.class are primitives with no null state, so bindValues always
         * binds them as 1 or 0. Boxed Integer and Long properties are bound only when non-null.
         */
        public final static Property Locked = new Property(4, boolean.class, "locked", false, "LOCKED");
        public final static Property Priority = new Property(5, Integer.class, "priority", false, "PRIORITY");
        public final static Property Gender = new Property(6, String.class, "gender", false, "GENDER");
        public final static Property ShowShadow = new Property(7, boolean.class, "showShadow", false, "SHOW_SHADOW");
        public final static Property DxShadow = new Property(8, Integer.class, "dxShadow", false, "DX_SHADOW");
        public final static Property DyShadow = new Property(9, Integer.class, "dyShadow", false, "DY_SHADOW");
        public final static Property ColorShadow = new Property(10, String.class, "colorShadow", false, "COLOR_SHADOW");
        public final static Property RadiusShadow = new Property(11, Integer.class, "radiusShadow", false, "RADIUS_SHADOW");
        public final static Property TypeShadow = new Property(12, String.class, "typeShadow", false, "TYPE_SHADOW");
        public final static Property BackgroundColor = new Property(13, String.class, "backgroundColor", false, "BACKGROUND_COLOR");
        /**
         * Date properties are stored in INTEGER columns as epoch milliseconds and rebuilt with new
         * Date(long) on read.
         */
        public final static Property CreatedAt = new Property(14, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property ModifiedAt = new Property(15, Date.class, "modifiedAt", false, "MODIFIED_AT");
        public final static Property ServerCreatedAt = new Property(16, Date.class, "serverCreatedAt", false, "SERVER_CREATED_AT");
        public final static Property ServerUpdatedAt = new Property(17, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property IsDeleted = new Property(18, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property HasResources = new Property(19, boolean.class, "hasResources", false, "HAS_RESOURCES");
        public final static Property ShowInNew = new Property(20, boolean.class, "showInNew", false, "SHOW_IN_NEW");
        public final static Property ShowTextBelow = new Property(21, boolean.class, "showTextBelow", false, "SHOW_TEXT_BELOW");
        public final static Property SeenAt = new Property(22, Date.class, "seenAt", false, "SEEN_AT");
        public final static Property ServerSyncId = new Property(23, Long.class, "serverSyncId", false, "SERVER_SYNC_ID");
        public final static Property SyncStatus = new Property(24, String.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property Referral = new Property(25, String.class, "referral", false, "REFERRAL");
        public final static Property ShareText = new Property(26, String.class, "shareText", false, "SHARE_TEXT");
        public final static Property ShareWaterMark = new Property(27, String.class, "shareWaterMark", false, "SHARE_WATER_MARK");
        public final static Property StickerMascot = new Property(28, Long.class, "stickerMascot", false, "STICKER_MASCOT");
        public final static Property StickerFaceProperty = new Property(29, String.class, "stickerFaceProperty", false, "STICKER_FACE_PROPERTY");
        public final static Property StickerLayerOrders = new Property(30, String.class, "stickerLayerOrders", false, "STICKER_LAYER_ORDERS");
        public final static Property ShortShareUrl = new Property(31, String.class, "shortShareUrl", false, "SHORT_SHARE_URL");
        public final static Property ExpressionV2Primary = new Property(32, Long.class, "expressionV2Primary", false, "EXPRESSION_V2_PRIMARY");
        public final static Property ExpressionV2Secondary = new Property(33, Long.class, "expressionV2Secondary", false, "EXPRESSION_V2_SECONDARY");
        public final static Property Accessories = new Property(34, String.class, "accessories", false, "ACCESSORIES");
        /**
         * The column name runs OTF and TEXT together with no underscore. createTable and
         * addTranslatedOtfTextColumn use the same spelling, so a rename must touch all three
         * places.
         */
        public final static Property TranslatedOtfText = new Property(35, String.class, "translatedOTFText", false, "TRANSLATED_OTFTEXT");
        public final static Property StickerCategoryId = new Property(36, Long.class, "stickerCategoryId", false, "STICKER_CATEGORY_ID");
        public final static Property StickerBackgroundId = new Property(37, Long.class, "stickerBackgroundId", false, "STICKER_BACKGROUND_ID");
        public final static Property StickerCharacterId = new Property(38, Long.class, "stickerCharacterId", false, "STICKER_CHARACTER_ID");
        public final static Property StickerTextId = new Property(39, Long.class, "stickerTextId", false, "STICKER_TEXT_ID");
        public final static Property TextStyleId = new Property(40, Long.class, "textStyleId", false, "TEXT_STYLE_ID");
        public final static Property CharacterId = new Property(41, Long.class, "characterId", false, "CHARACTER_ID");
        public final static Property StickerWig = new Property(42, Long.class, "stickerWig", false, "STICKER_WIG");
        public final static Property WigV2Id = new Property(43, Long.class, "wigV2Id", false, "WIG_V2_ID");
        public final static Property OtfTextTranslations = new Property(44, String.class, "otfTextTranslations", false, "OTF_TEXT_TRANSLATIONS");
        public final static Property BobbleType = new Property(45, Long.class, "bobbleType", false, "BOBBLE_TYPE");
        public final static Property HeadVisible = new Property(46, boolean.class, "headVisible", false, "HEAD_VISIBLE");
        public final static Property HeadTypeUsed = new Property(47, Long.class, "headTypeUsed", false, "HEAD_TYPE_USED");
        public final static Property ImpressionTrackers = new Property(48, String.class, "impressionTrackers", false, "IMPRESSION_TRACKERS");
        public final static Property ShareTrackers = new Property(49, String.class, "shareTrackers", false, "SHARE_TRACKERS");
    }

    /**
     * greenDAO builds this DAO from a DaoConfig that carries the table's column metadata, plus the
     * owning session.
     */
    public StickerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.session = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has STICKER does nothing;
        // with false, SQLite rejects the statement if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are declared in ordinal order 0 to 49, matching Properties. INTEGER PRIMARY KEY
        // AUTOINCREMENT makes "_id" the SQLite rowid and keeps ids from a deleted row from being
        // reused. TYPE is the only column declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"TYPE\" TEXT NOT NULL ," + // 2: type
                "\"TEXT\" TEXT," + // 3: text
                "\"LOCKED\" INTEGER," + // 4: locked
                "\"PRIORITY\" INTEGER," + // 5: priority
                "\"GENDER\" TEXT," + // 6: gender
                "\"SHOW_SHADOW\" INTEGER," + // 7: showShadow
                "\"DX_SHADOW\" INTEGER," + // 8: dxShadow
                "\"DY_SHADOW\" INTEGER," + // 9: dyShadow
                "\"COLOR_SHADOW\" TEXT," + // 10: colorShadow
                "\"RADIUS_SHADOW\" INTEGER," + // 11: radiusShadow
                "\"TYPE_SHADOW\" TEXT," + // 12: typeShadow
                "\"BACKGROUND_COLOR\" TEXT," + // 13: backgroundColor
                "\"CREATED_AT\" INTEGER," + // 14: createdAt
                "\"MODIFIED_AT\" INTEGER," + // 15: modifiedAt
                "\"SERVER_CREATED_AT\" INTEGER," + // 16: serverCreatedAt
                "\"SERVER_UPDATED_AT\" INTEGER," + // 17: serverUpdatedAt
                "\"IS_DELETED\" INTEGER," + // 18: isDeleted
                "\"HAS_RESOURCES\" INTEGER," + // 19: hasResources
                "\"SHOW_IN_NEW\" INTEGER," + // 20: showInNew
                "\"SHOW_TEXT_BELOW\" INTEGER," + // 21: showTextBelow
                "\"SEEN_AT\" INTEGER," + // 22: seenAt
                "\"SERVER_SYNC_ID\" INTEGER," + // 23: serverSyncId
                "\"SYNC_STATUS\" TEXT," + // 24: syncStatus
                "\"REFERRAL\" TEXT," + // 25: referral
                "\"SHARE_TEXT\" TEXT," + // 26: shareText
                "\"SHARE_WATER_MARK\" TEXT," + // 27: shareWaterMark
                "\"STICKER_MASCOT\" INTEGER," + // 28: stickerMascot
                "\"STICKER_FACE_PROPERTY\" TEXT," + // 29: stickerFaceProperty
                "\"STICKER_LAYER_ORDERS\" TEXT," + // 30: stickerLayerOrders
                "\"SHORT_SHARE_URL\" TEXT," + // 31: shortShareUrl
                "\"EXPRESSION_V2_PRIMARY\" INTEGER," + // 32: expressionV2Primary
                "\"EXPRESSION_V2_SECONDARY\" INTEGER," + // 33: expressionV2Secondary
                "\"ACCESSORIES\" TEXT," + // 34: accessories
                "\"TRANSLATED_OTFTEXT\" TEXT," + // 35: translatedOTFText
                "\"STICKER_CATEGORY_ID\" INTEGER," + // 36: stickerCategoryId
                "\"STICKER_BACKGROUND_ID\" INTEGER," + // 37: stickerBackgroundId
                "\"STICKER_CHARACTER_ID\" INTEGER," + // 38: stickerCharacterId
                "\"STICKER_TEXT_ID\" INTEGER," + // 39: stickerTextId
                "\"TEXT_STYLE_ID\" INTEGER," + // 40: textStyleId
                "\"CHARACTER_ID\" INTEGER," + // 41: characterId
                "\"STICKER_WIG\" INTEGER," + // 42: stickerWig
                "\"WIG_V2_ID\" INTEGER," + // 43: wigV2Id
                "\"OTF_TEXT_TRANSLATIONS\" TEXT," + // 44: otfTextTranslations
                "\"BOBBLE_TYPE\" INTEGER," + // 45: bobbleType
                "\"HEAD_VISIBLE\" INTEGER," + // 46: headVisible
                "\"HEAD_TYPE_USED\" INTEGER," + // 47: headTypeUsed
                "\"IMPRESSION_TRACKERS\" TEXT," + // 48: impressionTrackers
                "\"SHARE_TRACKERS\" TEXT);"); // 49: shareTrackers
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; with true
        // it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER\"";
        db.execSQL(sql);
    }

    /**
     * Migration that appends the server-sync columns. Rows present at migration time read
     * SYNC_STATUS as 'not_sent' through the column default. createTable declares no default for
     * that column, so on a freshly created table a null syncStatus is stored as NULL. Nothing here
     * is caught, so a failure, such as the column already existing, propagates to the caller.
     */
    public static void addServerSyncColumns(Database db) {
        db.execSQL("ALTER TABLE 'STICKER' ADD 'SERVER_SYNC_ID' INTEGER");
        db.execSQL("ALTER TABLE 'STICKER' ADD 'SYNC_STATUS' TEXT DEFAULT 'not_sent'");
    }

    /**
     * Appends four columns in one migration, including CHARACTER_ID alongside the referral and
     * share columns. The statements run one after another without a try block, so if one throws,
     * the ones after it do not run.
     */
    public static void addReferralColumns(Database db) {
        db.execSQL("ALTER TABLE 'STICKER' ADD 'REFERRAL' TEXT");
        db.execSQL("ALTER TABLE 'STICKER' ADD 'SHARE_TEXT' TEXT");
        db.execSQL("ALTER TABLE 'STICKER' ADD 'SHARE_WATER_MARK' TEXT");
        db.execSQL("ALTER TABLE 'STICKER' ADD 'CHARACTER_ID' INTEGER");
    }

    /**
     * Appends the mascot, face-property, layer-order and short-share-URL columns. A failure
     * propagates to the caller.
     */
    public static void addStickerMascotColumns(Database db) {
        db.execSQL("ALTER TABLE 'STICKER' ADD 'STICKER_MASCOT' INTEGER");
        db.execSQL("ALTER TABLE 'STICKER' ADD 'STICKER_FACE_PROPERTY' TEXT");
        db.execSQL("ALTER TABLE 'STICKER' ADD 'STICKER_LAYER_ORDERS' TEXT");
        db.execSQL("ALTER TABLE 'STICKER' ADD 'SHORT_SHARE_URL' TEXT");
    }


    /**
     * The single try covers all three ALTERs. If the first throws, for example because STICKER_WIG
     * already exists, the two expression columns are skipped. The error is only printed, so the
     * upgrade continues.
     */
    public static void addStickerWigColumns(Database db) {
        try {
            db.execSQL("ALTER TABLE 'STICKER' ADD 'STICKER_WIG' INTEGER");
            db.execSQL("ALTER TABLE 'STICKER' ADD 'EXPRESSION_V2_PRIMARY' INTEGER");
            db.execSQL("ALTER TABLE 'STICKER' ADD 'EXPRESSION_V2_SECONDARY' INTEGER");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are printed and swallowed, so running this against a table that already has
     * ACCESSORIES does not interrupt the caller.
     */
    public static void addAccessoriesColumn(Database db) {
        try {
            db.execSQL("ALTER TABLE 'STICKER' ADD 'ACCESSORIES' TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same swallow-and-print pattern as addAccessoriesColumn, for the translated text column.
     */
    public static void addTranslatedOtfTextColumn(Database db) {
        try {
            db.execSQL("ALTER TABLE 'STICKER' ADD 'TRANSLATED_OTFTEXT' TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds WIG_V2_ID unconditionally and swallows the error if the column is already present.
     * addWigV2IdColumnIfMissing checks before altering.
     */
    public static void addWigV2IdColumn(Database db) {
        try {
            db.execSQL("ALTER TABLE 'STICKER' ADD 'WIG_V2_ID' INTEGER");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addWigV2IdColumnIfMissing(Database db) {
        boolean columnDoesNotExist = true;
        try (Cursor cursor = db.rawQuery("PRAGMA table_info('STICKER')", null)) {
            if (cursor.moveToFirst()) {
                do {
                    // The match ignores case, so a column created as wig_v2_id also counts as
                    // present. The loop keeps scanning after a match, which does not change the
                    // result.
                    if (cursor.getString(1).equalsIgnoreCase("WIG_V2_ID")) {
                        columnDoesNotExist = false;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // a failed column check is logged and the column is still added if not found
            try {
                ShareUtils2.logException(StickerDao.class.getSimpleName(), e);
            } catch (Exception logError) {
                logError.printStackTrace();
                // If logging the failure itself throws, the method returns here and no ALTER is
                // attempted.
                return;
            }
        }

        try {
            if (columnDoesNotExist) {
                // If the earlier check failed and the column actually exists, this ALTER throws,
                // and the error is printed below instead of propagating.
                db.execSQL("ALTER TABLE 'STICKER' ADD 'WIG_V2_ID' INTEGER");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends BOBBLE_TYPE with no exception handling, so running it twice throws from the second
     * call.
     */
    public static void addBobbleTypeColumn(Database db) {
        db.execSQL("ALTER TABLE 'STICKER' ADD 'BOBBLE_TYPE' INTEGER");
    }

    /**
     * Appends the two head columns. If the first ALTER fails, HEAD_TYPE_USED is not added.
     */
    public static void addHeadColumns(Database db) {
        db.execSQL("ALTER TABLE 'STICKER' ADD 'HEAD_VISIBLE' INTEGER");
        db.execSQL("ALTER TABLE 'STICKER' ADD 'HEAD_TYPE_USED' INTEGER");
    }

    /**
     * Appends the two tracker columns, which hold ordinals 48 and 49, the last in the table.
     * Errors propagate to the caller.
     */
    public static void addTrackersColumns(Database db) {
        db.execSQL("ALTER TABLE 'STICKER' ADD 'IMPRESSION_TRACKERS' TEXT");
        db.execSQL("ALTER TABLE 'STICKER' ADD 'SHARE_TRACKERS' TEXT");
    }

    /**
     * Binds every field of the entity for greenDAO's DatabaseStatement abstraction. The
     * SQLiteStatement overload below repeats the same bindings, so any added or reordered column
     * must be changed in both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Sticker2 entity) {
        // Clearing first resets every parameter to NULL. A null field is then skipped rather than
        // bound, and if the statement is reused it stores NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
 
        // Leaving id unbound when null writes NULL to "_id" on insert, which lets SQLite assign
        // the next rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        // type is bound with no null check, matching its NOT NULL column, so an entity must carry
        // a type before it is written.
        stmt.bindString(3, entity.getType());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
        // Booleans become 1 or 0. readEntity turns any nonzero stored value back into true.
        stmt.bindLong(5, entity.isLocked() ? 1L: 0L);
 
        // Integer fields are widened to long by bindLong. A value of 5 is stored as INTEGER 5 and
        // read back with getInt.
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(6, priority);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }
        stmt.bindLong(8, entity.isShowShadow() ? 1L: 0L);
 
        Integer dxShadow = entity.getDxShadow();
        if (dxShadow != null) {
            stmt.bindLong(9, dxShadow);
        }
 
        Integer dyShadow = entity.getDyShadow();
        if (dyShadow != null) {
            stmt.bindLong(10, dyShadow);
        }
 
        String colorShadow = entity.getColorShadow();
        if (colorShadow != null) {
            stmt.bindString(11, colorShadow);
        }
 
        Integer radiusShadow = entity.getRadiusShadow();
        if (radiusShadow != null) {
            stmt.bindLong(12, radiusShadow);
        }
 
        String typeShadow = entity.getTypeShadow();
        if (typeShadow != null) {
            stmt.bindString(13, typeShadow);
        }
 
        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(14, backgroundColor);
        }
 
        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Dates are bound as epoch milliseconds. A Date built from 1000 is stored as 1000 and
            // read back as new Date(1000).
            stmt.bindLong(15, createdAt.getTime());
        }
 
        Date modifiedAt = entity.getModifiedAt();
        if (modifiedAt != null) {
            stmt.bindLong(16, modifiedAt.getTime());
        }
 
        Date serverCreatedAt = entity.getServerCreatedAt();
        if (serverCreatedAt != null) {
            stmt.bindLong(17, serverCreatedAt.getTime());
        }
 
        Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(18, serverUpdatedAt.getTime());
        }
        // These four flags are primitives, so all four are always bound, at positions 19 through
        // 22.
        stmt.bindLong(19, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(20, entity.hasResources() ? 1L: 0L);
        stmt.bindLong(21, entity.isShowInNew() ? 1L: 0L);
        stmt.bindLong(22, entity.isShowTextBelow() ? 1L: 0L);
 
        Date seenAt = entity.getSeenAt();
        if (seenAt != null) {
            stmt.bindLong(23, seenAt.getTime());
        }

        Long serverSyncId = entity.getServerSyncId();
        if(serverSyncId != null) {
            stmt.bindLong(24, serverSyncId);
        }

        String syncStatus = entity.getSyncStatus();
        if(syncStatus != null) {
            stmt.bindString(25, syncStatus);
        }

        // The local impressionTag holds getReferral(), bound at position 26, which is the REFERRAL
        // column at ordinal 25.
        String impressionTag = entity.getReferral();
        if(impressionTag != null) {
            stmt.bindString(26, impressionTag);
        }

        String shareText = entity.getShareText();
        if(shareText != null) {
            stmt.bindString(27, shareText);
        }

        String shareWaterMark = entity.getShareWaterMark();
        if(shareWaterMark != null) {
            stmt.bindString(28, shareWaterMark);
        }

        Long stickerMascot = entity.getStickerMascot();
        if(stickerMascot != null) {
            stmt.bindLong(29, stickerMascot);
        }

        String stickerFaceProperty = entity.getStickerFaceProperty();
        if(stickerFaceProperty != null) {
            stmt.bindString(30, stickerFaceProperty);
        }

        String stickerLayerOrders = entity.getStickerLayerOrders();
        if(stickerLayerOrders != null) {
            stmt.bindString(31, stickerLayerOrders);
        }

        String shortShareUrl = entity.getShortShareUrl();
        if(shortShareUrl != null) {
            stmt.bindString(32, shortShareUrl);
        }

        Long expressionV2Primary = entity.getExpressionV2Primary();
        if(expressionV2Primary != null) {
            stmt.bindLong(33, expressionV2Primary);
        }

        Long expressionV2Secondary = entity.getExpressionV2Secondary();
        if(expressionV2Secondary != null) {
            stmt.bindLong(34, expressionV2Secondary);
        }

        String accessories = entity.getAccessories();
        if(accessories != null) {
            stmt.bindString(35, accessories);
        }

        String translatedOtfText = entity.getTranslatedOtfText();
        if(translatedOtfText != null) {
            stmt.bindString(36, translatedOtfText);
        }
        // Positions 37 to 41 fill the five id columns at ordinals 36 to 40, in the same order as
        // createTable.
        Long stickerCategoryId = entity.getStickerCategoryId();
        if(stickerCategoryId != null) {
            stmt.bindLong(37, stickerCategoryId);
        }

        Long stickerBackgroundId = entity.getStickerBackgroundId();
        if(stickerBackgroundId != null) {
            stmt.bindLong(38, stickerBackgroundId);
        }
        Long stickerCharacterId = entity.getStickerCharacterId();
        if(stickerCharacterId != null) {
            stmt.bindLong(39, stickerCharacterId);
        }
        Long stickerTextId = entity.getStickerTextId();
        if(stickerTextId != null) {
            stmt.bindLong(40, stickerTextId);
        }
        Long textStyleId = entity.getTextStyleId();
        if(textStyleId != null) {
            stmt.bindLong(41, textStyleId);
        }
        Long characterId = entity.getCharacterId();
        if(characterId != null) {
            stmt.bindLong(42, characterId);
        }
        Long stickerWig = entity.getStickerWig();
        if(stickerWig != null) {
            stmt.bindLong(43, stickerWig);
        }

        Long wigV2Id = entity.getWigV2Id();
        if(wigV2Id != null) {
            stmt.bindLong(44, wigV2Id);
        }

        String otfTextTranslations = entity.getOtfTextTranslations();
        if(otfTextTranslations != null) {
            stmt.bindString(45, otfTextTranslations);
        }

        Long bobbleType = entity.getBobbleType();
        if(bobbleType != null) {
            stmt.bindLong(46, bobbleType);
        }

        // headVisible is primitive, so it is always bound. The nullable Long headTypeUsed that
        // follows is bound only when set.
        stmt.bindLong(47, entity.isHeadVisible() ? 1L: 0L);

        Long headTypeUsed = entity.getHeadTypeUsed();
        if(headTypeUsed != null) {
            stmt.bindLong(48, headTypeUsed);
        }

        String impressionTrackers = entity.getImpressionTrackers();
        if(impressionTrackers != null) {
            stmt.bindString(49, impressionTrackers);
        }

        String shareTrackers = entity.getShareTrackers();
        if(shareTrackers != null) {
            // Position 50 is the last parameter and matches ordinal 49, SHARE_TRACKERS. Adding a
            // column means appending position 51 here, ordinal 50 in Properties, and a matching
            // cursor read.
            stmt.bindString(50, shareTrackers);
        }
    }

    /**
     * Android-SQLiteStatement counterpart of the DatabaseStatement overload above, with identical
     * positions and null rules. The two must be edited in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Sticker2 entity) {
        // Clears parameters to NULL so fields skipped below for being null are stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        // As in the other overload, type is bound unconditionally, so the entity must have one.
        stmt.bindString(3, entity.getType());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
        stmt.bindLong(5, entity.isLocked() ? 1L: 0L);
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(6, priority);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }
        stmt.bindLong(8, entity.isShowShadow() ? 1L: 0L);
 
        Integer dxShadow = entity.getDxShadow();
        if (dxShadow != null) {
            stmt.bindLong(9, dxShadow);
        }
 
        Integer dyShadow = entity.getDyShadow();
        if (dyShadow != null) {
            stmt.bindLong(10, dyShadow);
        }
 
        String colorShadow = entity.getColorShadow();
        if (colorShadow != null) {
            stmt.bindString(11, colorShadow);
        }
 
        Integer radiusShadow = entity.getRadiusShadow();
        if (radiusShadow != null) {
            stmt.bindLong(12, radiusShadow);
        }
 
        String typeShadow = entity.getTypeShadow();
        if (typeShadow != null) {
            stmt.bindString(13, typeShadow);
        }
 
        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(14, backgroundColor);
        }
 
        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(15, createdAt.getTime());
        }
 
        Date modifiedAt = entity.getModifiedAt();
        if (modifiedAt != null) {
            stmt.bindLong(16, modifiedAt.getTime());
        }
 
        Date serverCreatedAt = entity.getServerCreatedAt();
        if (serverCreatedAt != null) {
            stmt.bindLong(17, serverCreatedAt.getTime());
        }
 
        Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(18, serverUpdatedAt.getTime());
        }
        // Primitive flags at positions 19 to 22, each stored as 1 or 0.
        stmt.bindLong(19, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(20, entity.hasResources() ? 1L: 0L);
        stmt.bindLong(21, entity.isShowInNew() ? 1L: 0L);
        stmt.bindLong(22, entity.isShowTextBelow() ? 1L: 0L);
 
        Date seenAt = entity.getSeenAt();
        if (seenAt != null) {
            stmt.bindLong(23, seenAt.getTime());
        }

        Long serverSyncId = entity.getServerSyncId();
        if(serverSyncId != null) {
            stmt.bindLong(24, serverSyncId);
        }

        String syncStatus = entity.getSyncStatus();
        if(syncStatus != null) {
            stmt.bindString(25, syncStatus);
        }

        String impressionTag = entity.getReferral();
        if(impressionTag != null) {
            stmt.bindString(26, impressionTag);
        }

        String shareText = entity.getShareText();
        if(shareText != null) {
            stmt.bindString(27, shareText);
        }

        String shareWaterMark = entity.getShareWaterMark();
        if(shareWaterMark != null) {
            stmt.bindString(28, shareWaterMark);
        }

        Long stickerMascot = entity.getStickerMascot();
        if(stickerMascot != null) {
            stmt.bindLong(29, stickerMascot);
        }

        String stickerFaceProperty = entity.getStickerFaceProperty();
        if(stickerFaceProperty != null) {
            stmt.bindString(30, stickerFaceProperty);
        }

        String stickerLayerOrders = entity.getStickerLayerOrders();
        if(stickerLayerOrders != null) {
            stmt.bindString(31, stickerLayerOrders);
        }

        String shortShareUrl = entity.getShortShareUrl();
        if(shortShareUrl != null) {
            stmt.bindString(32, shortShareUrl);
        }
        // Expression columns occupy positions 33 and 34, ordinals 32 and 33.
        Long expressionV2Primary = entity.getExpressionV2Primary();
        if(expressionV2Primary != null) {
            stmt.bindLong(33, expressionV2Primary);
        }
        Long expressionV2Secondary = entity.getExpressionV2Secondary();
        if(expressionV2Secondary != null) {
            stmt.bindLong(34, expressionV2Secondary);
        }
        String accessories = entity.getAccessories();
        if(accessories != null) {
            stmt.bindString(35, accessories);
        }
        String translatedOtfText = entity.getTranslatedOtfText();
        if(translatedOtfText != null) {
            stmt.bindString(36, translatedOtfText);
        }
        Long stickerCategoryId = entity.getStickerCategoryId();
        if(stickerCategoryId != null) {
            stmt.bindLong(37, stickerCategoryId);
        }

        Long stickerBackgroundId = entity.getStickerBackgroundId();
        if(stickerBackgroundId != null) {
            stmt.bindLong(38, stickerBackgroundId);
        }

        Long stickerCharacterId = entity.getStickerCharacterId();
        if(stickerCharacterId != null) {
            stmt.bindLong(39, stickerCharacterId);
        }
        Long stickerTextId = entity.getStickerTextId();
        if(stickerTextId != null) {
            stmt.bindLong(40, stickerTextId);
        }
        Long textStyleId = entity.getTextStyleId();
        if(textStyleId != null) {
            stmt.bindLong(41, textStyleId);
        }
        Long characterId = entity.getCharacterId();
        if(characterId != null) {
            stmt.bindLong(42, characterId);
        }
        Long stickerWig = entity.getStickerWig();
        if(stickerWig != null) {
            stmt.bindLong(43, stickerWig);
        }

        Long wigV2Id = entity.getWigV2Id();
        if(wigV2Id != null) {
            stmt.bindLong(44, wigV2Id);
        }

        String otfTextTranslations = entity.getOtfTextTranslations();
        if(otfTextTranslations != null) {
            stmt.bindString(45, otfTextTranslations);
        }

        Long bobbleType = entity.getBobbleType();
        if(bobbleType != null) {
            stmt.bindLong(46, bobbleType);
        }

        // Primitive flag, always bound, at position 47 for ordinal 46.
        stmt.bindLong(47, entity.isHeadVisible() ? 1L: 0L);

        Long headTypeUsed = entity.getHeadTypeUsed();
        if(headTypeUsed != null) {
            stmt.bindLong(48, headTypeUsed);
        }

        String impressionTrackers = entity.getImpressionTrackers();
        if(impressionTrackers != null) {
            stmt.bindString(49, impressionTrackers);
        }

        String shareTrackers = entity.getShareTrackers();
        if(shareTrackers != null) {
            // Last parameter, position 50, ordinal 49.
            stmt.bindString(50, shareTrackers);
        }
    }

    @Override
    protected final void attachEntity(Sticker2 entity) {
        // The base class attaches the entity first, then the session captured in the constructor
        // is set on the entity.
        super.attachEntity(entity);
        entity.setDaoSession(session);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first column of the row slice, offset + 0. A NULL there gives a null
        // key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Sticker2 readEntity(Cursor cursor, int offset) {
        // Builds a new Sticker2 from the fifty columns starting at offset, passing them
        // positionally in ordinal order 0 to 49. Nullable columns pass null when the cursor holds
        // NULL. The boolean columns are read with getShort and compared with zero, and Date
        // columns are rebuilt from epoch milliseconds.
        Sticker2 entity = new Sticker2(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
            cursor.getShort(offset + 4) != 0, // locked
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // priority
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gender
            cursor.getShort(offset + 7) != 0, // showShadow
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // dxShadow
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // dyShadow
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // colorShadow
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // radiusShadow
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // typeShadow
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // backgroundColor
            cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)), // createdAt
            cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)), // modifiedAt
            cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)), // serverCreatedAt
            cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)), // serverUpdatedAt
            cursor.getShort(offset + 18) != 0, // isDeleted
            cursor.getShort(offset + 19) != 0, // hasResources
            cursor.getShort(offset + 20) != 0, // showInNew
            cursor.getShort(offset + 21) != 0, // showTextBelow
            cursor.isNull(offset + 22) ? null : new Date(cursor.getLong(offset + 22)), // seenAt
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // serverSyncId
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // syncStatus
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // referral
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26),
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27),
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28),
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29),
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30),
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31),
            cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32),
            cursor.isNull(offset + 33) ? null : cursor.getLong(offset + 33),
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // accessories
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // translatedOTFText
            cursor.isNull(offset + 36) ? null : cursor.getLong(offset + 36),
            cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37),
            cursor.isNull(offset + 38) ? null : cursor.getLong(offset + 38),
            cursor.isNull(offset + 39) ? null : cursor.getLong(offset + 39),
            cursor.isNull(offset + 40) ? null : cursor.getLong(offset + 40),
            cursor.isNull(offset + 41) ? null : cursor.getLong(offset + 41),
            cursor.isNull(offset + 42) ? null : cursor.getLong(offset + 42),
            cursor.isNull(offset + 43) ? null : cursor.getLong(offset + 43),
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44),
            cursor.isNull(offset + 45) ? null : cursor.getLong(offset + 45),
            cursor.getShort(offset + 46) != 0,
            cursor.isNull(offset + 47) ? null : cursor.getLong(offset + 47),
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48),
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49)
        );
        // The returned entity is new and not yet attached; the base DAO handles attaching it.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Sticker2 entity, int offset) {
        // Overwrites all fifty fields of an existing entity in place, reading the same cursor
        // positions as the constructor-based readEntity. This lets an already loaded instance be
        // refreshed from a row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // type is read without an isNull check, in line with its NOT NULL column.
        entity.setType(cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Any nonzero stored value gives true. A row holding 1 sets locked to true, and one
        // holding 0 sets it to false.
        entity.setLocked(cursor.getShort(offset + 4) != 0);
        entity.setPriority(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShowShadow(cursor.getShort(offset + 7) != 0);
        entity.setDxShadow(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setDyShadow(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setColorShadow(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRadiusShadow(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setTypeShadow(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBackgroundColor(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // A stored 1000 becomes new Date(1000). NULL stays null instead of becoming the epoch.
        entity.setCreatedAt(cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)));
        entity.setModifiedAt(cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)));
        entity.setServerCreatedAt(cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)));
        entity.setServerUpdatedAt(cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)));
        entity.setDeleted(cursor.getShort(offset + 18) != 0);
        entity.setHasResources(cursor.getShort(offset + 19) != 0);
        entity.setShowInNew(cursor.getShort(offset + 20) != 0);
        entity.setShowTextBelow(cursor.getShort(offset + 21) != 0);
        entity.setSeenAt(cursor.isNull(offset + 22) ? null : new Date(cursor.getLong(offset + 22)));
        entity.setServerSyncId(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setSyncStatus(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setReferral(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setShareText(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setShareWaterMark(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setStickerMascot(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
        entity.setStickerFaceProperty(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setStickerLayerOrders(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setShortShareUrl(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setExpressionV2Primary(cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32));
        entity.setExpressionV2Secondary(cursor.isNull(offset + 33) ? null : cursor.getLong(offset + 33));
        entity.setAccessories(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setTranslatedOtfText(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setStickerCategoryId(cursor.isNull(offset + 36) ? null : cursor.getLong(offset + 36));
        entity.setStickerBackgroundId(cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37));
        entity.setStickerCharacterId(cursor.isNull(offset + 38) ? null : cursor.getLong(offset + 38));
        entity.setStickerTextId(cursor.isNull(offset + 39) ? null : cursor.getLong(offset + 39));
        entity.setTextStyleId(cursor.isNull(offset + 40) ? null : cursor.getLong(offset + 40));
        entity.setCharacterId(cursor.isNull(offset + 41) ? null : cursor.getLong(offset + 41));
        entity.setStickerWig(cursor.isNull(offset + 42) ? null : cursor.getLong(offset + 42));
        entity.setWigV2Id(cursor.isNull(offset + 43) ? null : cursor.getLong(offset + 43));
        entity.setOtfTextTranslations(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setBobbleType(cursor.isNull(offset + 45) ? null : cursor.getLong(offset + 45));
        // headVisible is the only boolean past ordinal 21 and uses the same nonzero test.
        entity.setHeadVisible(cursor.getShort(offset + 46) != 0);
        entity.setHeadTypeUsed(cursor.isNull(offset + 47) ? null : cursor.getLong(offset + 47));
        entity.setImpressionTrackers(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setShareTrackers(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Sticker2 entity, long rowId) {
        // With "_id" as INTEGER PRIMARY KEY the new rowid is the id. An insert returning rowId 42
        // sets the entity's id to 42 and reports 42 as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Sticker2 entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Adds the translations column and prints and swallows the error if the ALTER fails, so
     * repeating it does not interrupt an upgrade.
     */
    public static void addOtfTextTranslationsColumn(Database db) {
        try {
            db.execSQL("ALTER TABLE 'STICKER' ADD 'OTF_TEXT_TRANSLATIONS' TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasKey(Sticker2 entity) {
        // An entity has a key once an id is set, either by the caller or by updateKeyAfterInsert
        // after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base DAO that Sticker2 entities may be updated after they are
        // loaded.
        return true;
    }
    
}
