/*
 * Maps Face objects to rows of the 54-column FACE SQLite table for greenDAO. createTable and
 * dropTable manage the schema; bindValues copies an entity's fields into an insert or update
 * statement and readEntity copies a cursor row back into a Face. Each field has one position used
 * three ways, as Property ordinal n, 1-based bind index n+1 and cursor offset offset+n, so those
 * three and the CREATE TABLE column order must change together. After an insert,
 * updateKeyAfterInsert writes the new row id into the entity, and attachEntity gives each attached
 * entity the DaoSession.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quadarix.bobbleapp.BobbleApp;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "FACE".
 */
public class FaceDao extends AbstractDao<Face, Long> {

    public static final String TABLENAME = "FACE";

    /**
     * Properties of entity Face, referencing its column names.
     */
    public static class Properties {
        /**
         * Property arguments are the ordinal, the Java type, the entity property name, the
         * primary-key flag and the column name; only Id is the primary key, and it maps to the
         * column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        /**
         * Primitive float properties such as this one have no null state, and their columns are
         * declared REAL NOT NULL, so bindValues binds them unconditionally.
         */
        public final static Property LeftEyeX = new Property(2, float.class, "leftEyeX", false, "LEFT_EYE_X");
        public final static Property LeftEyeY = new Property(3, float.class, "leftEyeY", false, "LEFT_EYE_Y");
        public final static Property RightEyeX = new Property(4, float.class, "rightEyeX", false, "RIGHT_EYE_X");
        public final static Property RightEyeY = new Property(5, float.class, "rightEyeY", false, "RIGHT_EYE_Y");
        public final static Property MouthX = new Property(6, float.class, "mouthX", false, "MOUTH_X");
        public final static Property MouthY = new Property(7, float.class, "mouthY", false, "MOUTH_Y");
        public final static Property ImageUrl = new Property(8, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LocalImage = new Property(9, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static Property FaceColor = new Property(10, String.class, "faceColor", false, "FACE_COLOR");
        /**
         * Date properties are stored as INTEGER milliseconds since the epoch, taken from getTime()
         * on write and rebuilt with new Date(long) on read.
         */
        public final static Property CreatedAt = new Property(11, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property ServerUpdatedAt = new Property(12, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        /**
         * Primitive boolean properties, here and at ordinals 18 and 53, are stored in INTEGER NOT
         * NULL columns holding 1 or 0.
         */
        public final static Property IsDeleted = new Property(13, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property ModifiedAt = new Property(14, Date.class, "modifiedAt", false, "MODIFIED_AT");
        public final static Property FaceOverNeckX = new Property(15, float.class, "faceOverNeckX", false, "FACE_OVER_NECK_X");
        public final static Property FaceOverNeckY = new Property(16, float.class, "faceOverNeckY", false, "FACE_OVER_NECK_Y");
        /**
         * Boxed Float, Long and Integer properties like this one may be null, and their columns
         * allow NULL.
         */
        public final static Property ExpressionWidth = new Property(17, Float.class, "expressionWidth", false, "EXPRESSION_WIDTH");
        public final static Property DownloadImage = new Property(18, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
        public final static Property ServerSyncId = new Property(19, Long.class, "serverSyncId", false, "SERVER_SYNC_ID");
        public final static Property SyncStatus = new Property(20, String.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property OriginalImage = new Property(21, String.class, "originalImage", false, "ORIGINAL_IMAGE");
        public final static Property CroppingBoundsLeft = new Property(22, Float.class, "croppingBoundsLeft", false, "CROPPING_BOUNDS_LEFT");
        public final static Property CroppingBoundsRight = new Property(23, Float.class, "croppingBoundsRight", false, "CROPPING_BOUNDS_RIGHT");
        public final static Property CroppingBoundsTop = new Property(24, Float.class, "croppingBoundsTop", false, "CROPPING_BOUNDS_TOP");
        public final static Property CroppingBoundsBottom = new Property(25, Float.class, "croppingBoundsBottom", false, "CROPPING_BOUNDS_BOTTOM");
        public final static Property FaceType = new Property(26, String.class, "faceType", false, "FACE_TYPE");
        public final static Property AppVersion = new Property(27, String.class, "appVersion", false, "APP_VERSION");
        public final static Property DoddleLayer = new Property(28, String.class, "doddleLayer", false, "DODDLE_LAYER");
        public final static Property CombinedLayer = new Property(29, String.class, "combinedLayer", false, "COMBINED_LAYER");
        public final static Property EditBobbleLayer = new Property(30, String.class, "editBobbleLayer", false, "EDIT_BOBBLE_LAYER");
        public final static Property BobbleCategory = new Property(31, String.class, "bobbleCategory", false, "BOBBLE_CATEGORY");
        public final static Property OriginalImageUrl = new Property(32, String.class, "originalImageUrl", false, "ORIGINAL_IMAGE_URL");
        public final static Property DoddleLayerUrl = new Property(33, String.class, "doddleLayerUrl", false, "DODDLE_LAYER_URL");
        public final static Property CombinedLayerUrl = new Property(34, String.class, "combinedLayerUrl", false, "COMBINED_LAYER_URL");
        public final static Property EditBobbleLayerUrl = new Property(35, String.class, "editBobbleLayerUrl", false, "EDIT_BOBBLE_LAYER_URL");
        public final static Property FaceScale = new Property(36, Float.class, "faceScale", false, "FACE_SCALE");
        public final static Property MaskLayer = new Property(37, String.class, "maskLayer", false, "MASK_LAYER");
        public final static Property MaskLayerUrl = new Property(38, String.class, "maskLayerUrl", false, "MASK_LAYER_URL");
        public final static Property FaceFeaturesPoints = new Property(39, String.class, "faceFeaturesPoints", false, "FACE_FEATURES_POINTS");
        public final static Property ExtractedFaceImage = new Property(40, String.class, "extractedFaceImage", false, "EXTRACTED_FACE_IMAGE");
        public final static Property ExtractedFaceImageUrl = new Property(41, String.class, "extractedFaceImageUrl", false, "EXTRACTED_FACE_IMAGE_URL");
        public final static Property FaceFeaturePointType = new Property(42, String.class, "faceFeaturePointType", false, "FACE_FEATURE_POINT_TYPE");
        public final static Property DefaultFaceConfig = new Property(43, String.class, "defaultFaceConfig", false, "DEFAULT_FACE_CONFIG");
        /**
         * Integer values are bound with bindLong and read with getInt, so a value such as -3 comes
         * back from the INTEGER column unchanged.
         */
        public final static Property ChinXDiff = new Property(44, Integer.class, "chinXDiff", false, "CHIN_XDIFF");
        public final static Property ChinYDiff = new Property(45, Integer.class, "chinYDiff", false, "CHIN_YDIFF");
        /**
         * This and ordinals 47 to 49 and 52 are String-typed TEXT columns that bindValues fills
         * with Gson JSON text rather than binding the getter's value directly.
         */
        public final static Property LocalS2Image = new Property(46, String.class, "localS2Image", false, "LOCAL_S2_IMAGE");
        public final static Property S2FaceColor = new Property(47, String.class, "s2FaceColor", false, "S2_FACE_COLOR");
        public final static Property S2HeadFeaturePoints = new Property(48, String.class, "s2HeadFeaturePoints", false, "S2_HEAD_FEATURE_POINTS");
        public final static Property S2RetriesCount = new Property(49, String.class, "s2RetriesCount", false, "S2_RETRIES_COUNT");
        public final static Property DefaultHead = new Property(50, Long.class, "defaultHead", false, "DEFAULT_HEAD");
        public final static Property HeadEditedNumber = new Property(51, Long.class, "headEditedNumber", false, "HEAD_EDITED_NUMBER");
        public final static Property S2ImageUrls = new Property(52, String.class, "s2ImageUrls", false, "S2_IMAGE_URLS");
        /**
         * Last ordinal, 53, so a Face row spans cursor positions offset to offset+53 and bind
         * indices 1 to 54.
         */
        public final static Property IsFaceToneApplied = new Property(53, boolean.class, "isFaceToneApplied", false, "IS_FACE_TONE_APPLIED");
    }

    public FaceDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session given here is the one attachEntity later casts to DaoSession and hands to each
     * Face.
     */
    public FaceDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing FACE table does nothing instead of raising an SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here follows the ordinal order of Properties; primitive fields get NOT
        // NULL, and _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with a NULL _id gets a
        // fresh row id that SQLite does not reuse from deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"FACE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"LEFT_EYE_X\" REAL NOT NULL," + // 2: leftEyeX
                "\"LEFT_EYE_Y\" REAL NOT NULL," + // 3: leftEyeY
                "\"RIGHT_EYE_X\" REAL NOT NULL," + // 4: rightEyeX
                "\"RIGHT_EYE_Y\" REAL NOT NULL," + // 5: rightEyeY
                "\"MOUTH_X\" REAL NOT NULL," + // 6: mouthX
                "\"MOUTH_Y\" REAL NOT NULL," + // 7: mouthY
                "\"IMAGE_URL\" TEXT," + // 8: imageUrl
                "\"LOCAL_IMAGE\" TEXT," + // 9: localImage
                "\"FACE_COLOR\" TEXT," + // 10: faceColor
                "\"CREATED_AT\" INTEGER," + // 11: createdAt
                "\"SERVER_UPDATED_AT\" INTEGER," + // 12: serverUpdatedAt
                "\"IS_DELETED\" INTEGER NOT NULL," + // 13: isDeleted
                "\"MODIFIED_AT\" INTEGER," + // 14: modifiedAt
                "\"FACE_OVER_NECK_X\" REAL NOT NULL," + // 15: faceOverNeckX
                "\"FACE_OVER_NECK_Y\" REAL NOT NULL," + // 16: faceOverNeckY
                "\"EXPRESSION_WIDTH\" REAL," + // 17: expressionWidth
                "\"DOWNLOAD_IMAGE\" INTEGER NOT NULL," + // 18: downloadImage
                "\"SERVER_SYNC_ID\" INTEGER," + // 19: serverSyncId
                "\"SYNC_STATUS\" TEXT," + // 20: syncStatus
                "\"ORIGINAL_IMAGE\" TEXT," + // 21: originalImage
                "\"CROPPING_BOUNDS_LEFT\" REAL," + // 22: croppingBoundsLeft
                "\"CROPPING_BOUNDS_RIGHT\" REAL," + // 23: croppingBoundsRight
                "\"CROPPING_BOUNDS_TOP\" REAL," + // 24: croppingBoundsTop
                "\"CROPPING_BOUNDS_BOTTOM\" REAL," + // 25: croppingBoundsBottom
                "\"FACE_TYPE\" TEXT," + // 26: faceType
                "\"APP_VERSION\" TEXT," + // 27: appVersion
                "\"DODDLE_LAYER\" TEXT," + // 28: doddleLayer
                "\"COMBINED_LAYER\" TEXT," + // 29: combinedLayer
                "\"EDIT_BOBBLE_LAYER\" TEXT," + // 30: editBobbleLayer
                "\"BOBBLE_CATEGORY\" TEXT," + // 31: bobbleCategory
                "\"ORIGINAL_IMAGE_URL\" TEXT," + // 32: originalImageUrl
                "\"DODDLE_LAYER_URL\" TEXT," + // 33: doddleLayerUrl
                "\"COMBINED_LAYER_URL\" TEXT," + // 34: combinedLayerUrl
                "\"EDIT_BOBBLE_LAYER_URL\" TEXT," + // 35: editBobbleLayerUrl
                "\"FACE_SCALE\" REAL," + // 36: faceScale
                "\"MASK_LAYER\" TEXT," + // 37: maskLayer
                "\"MASK_LAYER_URL\" TEXT," + // 38: maskLayerUrl
                "\"FACE_FEATURES_POINTS\" TEXT," + // 39: faceFeaturesPoints
                "\"EXTRACTED_FACE_IMAGE\" TEXT," + // 40: extractedFaceImage
                "\"EXTRACTED_FACE_IMAGE_URL\" TEXT," + // 41: extractedFaceImageUrl
                "\"FACE_FEATURE_POINT_TYPE\" TEXT," + // 42: faceFeaturePointType
                "\"DEFAULT_FACE_CONFIG\" TEXT," + // 43: defaultFaceConfig
                "\"CHIN_XDIFF\" INTEGER," + // 44: chinXDiff
                "\"CHIN_YDIFF\" INTEGER," + // 45: chinYDiff
                "\"LOCAL_S2_IMAGE\" TEXT," + // 46: localS2Image
                "\"S2_FACE_COLOR\" TEXT," + // 47: s2FaceColor
                "\"S2_HEAD_FEATURE_POINTS\" TEXT," + // 48: s2HeadFeaturePoints
                "\"S2_RETRIES_COUNT\" TEXT," + // 49: s2RetriesCount
                "\"DEFAULT_HEAD\" INTEGER," + // 50: defaultHead
                "\"HEAD_EDITED_NUMBER\" INTEGER," + // 51: headEditedNumber
                "\"S2_IMAGE_URLS\" TEXT," + // 52: s2ImageUrls
                "\"IS_FACE_TONE_APPLIED\" INTEGER NOT NULL);"); // 53: isFaceToneApplied
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a FACE table that is not there makes SQLite report an
        // error; with true the drop is skipped.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FACE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Face entity) {
        // Compiled insert and update statements are reused, so clearing first makes every nullable
        // field skipped below bind as NULL instead of keeping the value left there by the previous
        // entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the row takes its _id from SQLite; a set id is
        // written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // serverId is ordinal 1, so it binds at index 2 and readEntity reads it at offset+1; a
        // null value leaves the parameter NULL.
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        // The six eye and mouth coordinates are primitive floats bound with bindDouble; a float
        // widens to double exactly and getFloat narrows it back, so 0.1f is stored as
        // 0.10000000149011612 and read back as 0.1f.
        stmt.bindDouble(3, entity.getLeftEyeX());
        stmt.bindDouble(4, entity.getLeftEyeY());
        stmt.bindDouble(5, entity.getRightEyeX());
        stmt.bindDouble(6, entity.getRightEyeY());
        stmt.bindDouble(7, entity.getMouthX());
        stmt.bindDouble(8, entity.getMouthY());
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(9, imageUrl);
        }
        String localImage = entity.getLocalImage();
        if (localImage != null) {
            stmt.bindString(10, localImage);
        }
        String faceColor = entity.getFaceColor();
        if (faceColor != null) {
            stmt.bindString(11, faceColor);
        }
        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Dates are bound as epoch milliseconds: a Date whose getTime() is 1500 stores 1500,
            // and readEntity turns it back into new Date(1500).
            stmt.bindLong(12, createdAt.getTime());
        }
        Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(13, serverUpdatedAt.getTime());
        }
        // true binds 1 and false binds 0; readEntity maps any nonzero value back to true.
        stmt.bindLong(14, entity.getIsDeleted() ? 1L : 0L);
        Date modifiedAt = entity.getModifiedAt();
        if (modifiedAt != null) {
            stmt.bindLong(15, modifiedAt.getTime());
        }
        // Unlike the boxed Float fields that follow, the neck offsets are primitives and always
        // bound, matching their NOT NULL columns.
        stmt.bindDouble(16, entity.getFaceOverNeckX());
        stmt.bindDouble(17, entity.getFaceOverNeckY());
        // A null width leaves parameter 18 NULL, which readEntity checks with isNull before
        // calling getFloat, so it is restored as null rather than as 0.
        Float expressionWidth = entity.getExpressionWidth();
        if (expressionWidth != null) {
            stmt.bindDouble(18, expressionWidth);
        }
        // Index 19 is ordinal 18 plus one, the same one-step shift used for every bind in this
        // method.
        stmt.bindLong(19, entity.getDownloadImage() ? 1L : 0L);
        Long serverSyncId = entity.getServerSyncId();
        if (serverSyncId != null) {
            stmt.bindLong(20, serverSyncId);
        }
        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(21, syncStatus);
        }
        String originalImage = entity.getOriginalImage();
        if (originalImage != null) {
            stmt.bindString(22, originalImage);
        }
        // The four cropping bounds are set or left null independently; a face with only the left
        // bound set stores NULL in the other three columns.
        Float croppingBoundsLeft = entity.getCroppingBoundsLeft();
        if (croppingBoundsLeft != null) {
            stmt.bindDouble(23, croppingBoundsLeft);
        }
        Float croppingBoundsRight = entity.getCroppingBoundsRight();
        if (croppingBoundsRight != null) {
            stmt.bindDouble(24, croppingBoundsRight);
        }
        Float croppingBoundsTop = entity.getCroppingBoundsTop();
        if (croppingBoundsTop != null) {
            stmt.bindDouble(25, croppingBoundsTop);
        }
        Float croppingBoundsBottom = entity.getCroppingBoundsBottom();
        if (croppingBoundsBottom != null) {
            stmt.bindDouble(26, croppingBoundsBottom);
        }
        String faceType = entity.getFaceType();
        if (faceType != null) {
            stmt.bindString(27, faceType);
        }
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(28, appVersion);
        }
        String doddleLayer = entity.getDoddleLayer();
        if (doddleLayer != null) {
            stmt.bindString(29, doddleLayer);
        }
        String combinedLayer = entity.getCombinedLayer();
        if (combinedLayer != null) {
            stmt.bindString(30, combinedLayer);
        }
        String editBobbleLayer = entity.getEditBobbleLayer();
        if (editBobbleLayer != null) {
            stmt.bindString(31, editBobbleLayer);
        }
        String bobbleCategory = entity.getBobbleCategory();
        if (bobbleCategory != null) {
            stmt.bindString(32, bobbleCategory);
        }
        String originalImageUrl = entity.getOriginalImageUrl();
        if (originalImageUrl != null) {
            stmt.bindString(33, originalImageUrl);
        }
        String doddleLayerUrl = entity.getDoddleLayerUrl();
        if (doddleLayerUrl != null) {
            stmt.bindString(34, doddleLayerUrl);
        }
        String combinedLayerUrl = entity.getCombinedLayerUrl();
        if (combinedLayerUrl != null) {
            stmt.bindString(35, combinedLayerUrl);
        }
        String editBobbleLayerUrl = entity.getEditBobbleLayerUrl();
        if (editBobbleLayerUrl != null) {
            stmt.bindString(36, editBobbleLayerUrl);
        }
        Float faceScale = entity.getFaceScale();
        if (faceScale != null) {
            stmt.bindDouble(37, faceScale);
        }
        String maskLayer = entity.getMaskLayer();
        if (maskLayer != null) {
            stmt.bindString(38, maskLayer);
        }
        String maskLayerUrl = entity.getMaskLayerUrl();
        if (maskLayerUrl != null) {
            stmt.bindString(39, maskLayerUrl);
        }
        String faceFeaturesPoints = entity.getFaceFeaturesPoints();
        if (faceFeaturesPoints != null) {
            stmt.bindString(40, faceFeaturesPoints);
        }
        String extractedFaceImage = entity.getExtractedFaceImage();
        if (extractedFaceImage != null) {
            stmt.bindString(41, extractedFaceImage);
        }
        String extractedFaceImageUrl = entity.getExtractedFaceImageUrl();
        if (extractedFaceImageUrl != null) {
            stmt.bindString(42, extractedFaceImageUrl);
        }
        String faceFeaturePointType = entity.getFaceFeaturePointType();
        if (faceFeaturePointType != null) {
            stmt.bindString(43, faceFeaturePointType);
        }
        String defaultFaceConfig = entity.getDefaultFaceConfig();
        if (defaultFaceConfig != null) {
            stmt.bindString(44, defaultFaceConfig);
        }
        // chinXDiff is an Integer but bindLong takes a long, so the value is unboxed and widened,
        // and only after the null check.
        Integer chinXDiff = entity.getChinXDiff();
        if (chinXDiff != null) {
            stmt.bindLong(45, chinXDiff);
        }
        Integer chinYDiff = entity.getChinYDiff();
        if (chinYDiff != null) {
            stmt.bindLong(46, chinYDiff);
        }
        // These S2 fields are not bound as they are: each non-null value is turned into JSON text
        // by the Gson held by BobbleApp.getInstance(), so binding needs that application instance
        // and its Gson to be available. The getter is called twice, once for the null check and
        // once for serialization.
        if (entity.getLocalS2Image() != null) {
            stmt.bindString(47, BobbleApp.getInstance().getGson().toJson(entity.getLocalS2Image()));
        }
        if (entity.getS2FaceColor() != null) {
            stmt.bindString(48, BobbleApp.getInstance().getGson().toJson(entity.getS2FaceColor()));
        }
        if (entity.getS2HeadFeaturePoints() != null) {
            stmt.bindString(49, BobbleApp.getInstance().getGson().toJson(entity.getS2HeadFeaturePoints()));
        }
        // The retries count also goes through Gson and lands in a TEXT column, so it is stored as
        // JSON text and not as an INTEGER.
        if (entity.getS2RetriesCount() != null) {
            stmt.bindString(50, BobbleApp.getInstance().getGson().toJson(entity.getS2RetriesCount()));
        }
        // defaultHead and headEditedNumber are plain Long values bound directly, without the Gson
        // step used for the S2 fields around them.
        Long defaultHead = entity.getDefaultHead();
        if (defaultHead != null) {
            stmt.bindLong(51, defaultHead);
        }
        Long headEditedNumber = entity.getHeadEditedNumber();
        if (headEditedNumber != null) {
            stmt.bindLong(52, headEditedNumber);
        }
        // Index 53 belongs to ordinal 52, the last of the Gson-serialized fields.
        if (entity.getS2ImageUrls() != null) {
            stmt.bindString(53, BobbleApp.getInstance().getGson().toJson(entity.getS2ImageUrls()));
        }
        // Parameter 54 is the final column, the NOT NULL face-tone flag, bound as 1 or 0 on every
        // write.
        stmt.bindLong(54, entity.getIsFaceToneApplied() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Face entity) {
        // Wraps the raw statement and delegates, so the 54 bindings above are written once and
        // shared by both statement types.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at the row's offset; a NULL _id yields null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Face readEntity(Cursor cursor, int offset) {
        // Builds a fresh Face with its no-argument constructor and fills it through the
        // three-argument readEntity, so the column mapping lives only there.
        Face entity = new Face();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Face entity, int offset) {
        // offset is where this entity's columns start in the cursor, which can be nonzero when the
        // row is part of a wider query; every read below adds the property ordinal to it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // NOT NULL columns are read without an isNull check, since bindValues always binds them.
        entity.setLeftEyeX(cursor.getFloat(offset + 2));
        entity.setLeftEyeY(cursor.getFloat(offset + 3));
        entity.setRightEyeX(cursor.getFloat(offset + 4));
        entity.setRightEyeY(cursor.getFloat(offset + 5));
        entity.setMouthX(cursor.getFloat(offset + 6));
        entity.setMouthY(cursor.getFloat(offset + 7));
        entity.setImageUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocalImage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFaceColor(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Date columns go through isNull first, so a missing timestamp stays null instead of
        // becoming new Date(0), the epoch.
        entity.setCreatedAt(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setServerUpdatedAt(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
        // getShort(...) != 0 turns the stored 1 or 0 back into a boolean; any other nonzero
        // integer also reads as true.
        entity.setIsDeleted(cursor.getShort(offset + 13) != 0);
        entity.setModifiedAt(cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)));
        entity.setFaceOverNeckX(cursor.getFloat(offset + 15));
        entity.setFaceOverNeckY(cursor.getFloat(offset + 16));
        // Nullable numeric columns check isNull first because getFloat, getLong and getInt cannot
        // return null; the boxed setter then receives null.
        entity.setExpressionWidth(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        entity.setDownloadImage(cursor.getShort(offset + 18) != 0);
        entity.setServerSyncId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setSyncStatus(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setOriginalImage(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCroppingBoundsLeft(cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22));
        entity.setCroppingBoundsRight(cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23));
        entity.setCroppingBoundsTop(cursor.isNull(offset + 24) ? null : cursor.getFloat(offset + 24));
        entity.setCroppingBoundsBottom(cursor.isNull(offset + 25) ? null : cursor.getFloat(offset + 25));
        entity.setFaceType(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setAppVersion(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setDoddleLayer(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setCombinedLayer(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setEditBobbleLayer(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setBobbleCategory(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setOriginalImageUrl(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setDoddleLayerUrl(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setCombinedLayerUrl(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setEditBobbleLayerUrl(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setFaceScale(cursor.isNull(offset + 36) ? null : cursor.getFloat(offset + 36));
        entity.setMaskLayer(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setMaskLayerUrl(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setFaceFeaturesPoints(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setExtractedFaceImage(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setExtractedFaceImageUrl(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setFaceFeaturePointType(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setDefaultFaceConfig(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        // CHIN_XDIFF and CHIN_YDIFF come back through getInt, the reverse of the bindLong widening
        // in bindValues.
        entity.setChinXDiff(cursor.isNull(offset + 44) ? null : cursor.getInt(offset + 44));
        entity.setChinYDiff(cursor.isNull(offset + 45) ? null : cursor.getInt(offset + 45));
        // The S2 text columns are handed to the setters as the stored strings, with no Gson
        // parsing at this point.
        entity.setLocalS2Image(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setS2FaceColor(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setS2HeadFeaturePoints(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setS2RetriesCount(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setDefaultHead(cursor.isNull(offset + 50) ? null : cursor.getLong(offset + 50));
        entity.setHeadEditedNumber(cursor.isNull(offset + 51) ? null : cursor.getLong(offset + 51));
        entity.setS2ImageUrls(cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52));
        // offset+53 is the last column, matching bind index 54 in bindValues.
        entity.setIsFaceToneApplied(cursor.getShort(offset + 53) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Face entity, long rowId) {
        // After an insert, greenDAO passes the SQLite row id here; writing it into the entity lets
        // later update, refresh and delete calls find the row, so a Face inserted with a null id
        // and given row id 42 ends up with id 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Face entity) {
        // Tolerates a null entity by returning null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Face entity) {
        // Dereferences entity, so unlike getKey it needs a non-null argument; a Face with no id
        // yet counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO set keys on the Face objects it inserts.
        return true;
    }

    /** Hands each loaded face its session, through which it deletes, refreshes and updates itself. */
    @Override
    protected final void attachEntity(Face entity) {
        super.attachEntity(entity);
        // The cast assumes the session given to the two-argument constructor is a DaoSession; any
        // other AbstractDaoSession subclass would throw ClassCastException here.
        entity.__setDaoSession((DaoSession) session);
    }
}
