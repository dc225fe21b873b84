/*
 * Maps Character entities, which in this package take precedence over java.lang.Character, to and
 * from the CHARACTER table for greenDAO. createTable and dropTable manage the 35-column schema.
 * bindValues writes an entity's fields as 1-based statement parameters, and readEntity reads them
 * back from a cursor at a column offset. The key methods expose the auto-incremented _id to the
 * inherited AbstractDao, and isEntityUpdateable enables the refresh that the Character.refresh
 * extension calls. The column order, the Properties ordinals, the bind indexes and the cursor
 * offsets form one sequence and must change together.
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
 * DAO for table "CHARACTER".
 */
public class CharacterDao extends AbstractDao<Character, Long> {

    public static final String TABLENAME = "CHARACTER";

    /**
     * Properties of entity Character, referencing its column names.
     */
    public static class Properties {
        /**
         * Each ordinal is both the column's cursor offset and its position in the CREATE
         * statement; the bind index is the ordinal plus one. For example, ContactName has ordinal
         * 34, is read at offset + 34 and is bound at index 35.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Gender = new Property(3, String.class, "gender", false, "GENDER");
        public final static Property Priority = new Property(4, Integer.class, "priority", false, "PRIORITY");
        public final static Property ImageUrl = new Property(5, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ImagePath = new Property(6, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property PreviewUrl = new Property(7, String.class, "previewUrl", false, "PREVIEW_URL");
        public final static Property PreviewPath = new Property(8, String.class, "previewPath", false, "PREVIEW_PATH");
        public final static Property Relation = new Property(9, String.class, "relation", false, "RELATION");
        /**
         * Hidden, IsDeleted and ShowInNew are primitive booleans. Their columns are INTEGER NOT
         * NULL, and bindValues writes them on every call.
         */
        public final static Property Hidden = new Property(10, boolean.class, "hidden", false, "HIDDEN");
        public final static Property CreatedAt = new Property(11, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(12, Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property RelationType = new Property(13, String.class, "relationType", false, "RELATION_TYPE");
        public final static Property IsDeleted = new Property(14, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property AgeGroup = new Property(15, String.class, "ageGroup", false, "AGE_GROUP");
        public final static Property CharacterType = new Property(16, String.class, "characterType", false, "CHARACTER_TYPE");
        public final static Property Type = new Property(17, String.class, "type", false, "TYPE");
        public final static Property ShowInNew = new Property(18, boolean.class, "showInNew", false, "SHOW_IN_NEW");
        public final static Property ServerUpdatedAt = new Property(19, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property SyncStatus = new Property(20, String.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property ServerSyncId = new Property(21, Long.class, "serverSyncId", false, "SERVER_SYNC_ID");
        public final static Property BobbleHeadId = new Property(22, Long.class, "bobbleHeadId", false, "BOBBLE_HEAD_ID");
        /**
         * Its Java name starts with a lowercase letter, unlike its neighbours, so query code must
         * refer to Properties.headType exactly as written.
         */
        public final static Property headType = new Property(23, String.class, "headType", false, "HEAD_TYPE");
        public final static Property ShareUrl = new Property(24, String.class, "shareUrl", false, "SHARE_URL");
        public final static Property MascotId = new Property(25, Long.class, "mascotId", false, "MASCOT_ID");
        public final static Property FaceId = new Property(26, Long.class, "faceId", false, "FACE_ID");
        public final static Property FaceToneId = new Property(27, Long.class, "faceToneId", false, "FACE_TONE_ID");
        public final static Property CloudAccountId = new Property(28, String.class, "cloudAccountId", false, "CLOUD_ACCOUNT_ID");
        public final static Property Referral = new Property(29, String.class, "referral", false, "REFERRAL");
        public final static Property Source = new Property(30, String.class, "source", false, "SOURCE");
        public final static Property Language = new Property(31, String.class, "language", false, "LANGUAGE");
        public final static Property OtfText = new Property(32, String.class, "otfText", false, "OTF_TEXT");
        public final static Property PhoneNumber = new Property(33, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property ContactName = new Property(34, String.class, "contactName", false, "CONTACT_NAME");
    }

    public CharacterDao(DaoConfig config) {
        super(config);
    }

    public CharacterDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive boolean fields get INTEGER NOT NULL columns and all other columns accept NULL.
        // Dates are kept as INTEGER milliseconds, and the three Long ids beyond _id are plain
        // INTEGER columns with no foreign-key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"CHARACTER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"NAME\" TEXT," + // 2: name
                "\"GENDER\" TEXT," + // 3: gender
                "\"PRIORITY\" INTEGER," + // 4: priority
                "\"IMAGE_URL\" TEXT," + // 5: imageUrl
                "\"IMAGE_PATH\" TEXT," + // 6: imagePath
                "\"PREVIEW_URL\" TEXT," + // 7: previewUrl
                "\"PREVIEW_PATH\" TEXT," + // 8: previewPath
                "\"RELATION\" TEXT," + // 9: relation
                "\"HIDDEN\" INTEGER NOT NULL," + // 10: hidden
                "\"CREATED_AT\" INTEGER," + // 11: createdAt
                "\"UPDATED_AT\" INTEGER," + // 12: updatedAt
                "\"RELATION_TYPE\" TEXT," + // 13: relationType
                "\"IS_DELETED\" INTEGER NOT NULL," + // 14: isDeleted
                "\"AGE_GROUP\" TEXT," + // 15: ageGroup
                "\"CHARACTER_TYPE\" TEXT," + // 16: characterType
                "\"TYPE\" TEXT," + // 17: type
                "\"SHOW_IN_NEW\" INTEGER NOT NULL," + // 18: showInNew
                "\"SERVER_UPDATED_AT\" INTEGER," + // 19: serverUpdatedAt
                "\"SYNC_STATUS\" TEXT," + // 20: syncStatus
                "\"SERVER_SYNC_ID\" INTEGER," + // 21: serverSyncId
                "\"BOBBLE_HEAD_ID\" INTEGER," + // 22: bobbleHeadId
                "\"HEAD_TYPE\" TEXT," + // 23: headType
                "\"SHARE_URL\" TEXT," + // 24: shareUrl
                "\"MASCOT_ID\" INTEGER," + // 25: mascotId
                "\"FACE_ID\" INTEGER," + // 26: faceId
                "\"FACE_TONE_ID\" INTEGER," + // 27: faceToneId
                "\"CLOUD_ACCOUNT_ID\" TEXT," + // 28: cloudAccountId
                "\"REFERRAL\" TEXT," + // 29: referral
                "\"SOURCE\" TEXT," + // 30: source
                "\"LANGUAGE\" TEXT," + // 31: language
                "\"OTF_TEXT\" TEXT," + // 32: otfText
                "\"PHONE_NUMBER\" TEXT," + // 33: phoneNumber
                "\"CONTACT_NAME\" TEXT);"); // 34: contactName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail; with true
        // it is a no-op.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHARACTER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Character entity) {
        // Old bindings from a previous entity are cleared, so every nullable field skipped below
        // ends up as SQL NULL rather than keeping a stale value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so an insert lets SQLite assign the next
            // AUTOINCREMENT key, which updateKeyAfterInsert then copies back.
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
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(4, gender);
        }
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(5, priority);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(7, imagePath);
        }
        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            stmt.bindString(8, previewUrl);
        }
        String previewPath = entity.getPreviewPath();
        if (previewPath != null) {
            stmt.bindString(9, previewPath);
        }
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(10, relation);
        }
        // The boolean is bound as 1 or 0 whether it is true or false, which keeps the NOT NULL
        // HIDDEN column satisfied.
        stmt.bindLong(11, entity.isHidden() ? 1L : 0L);
        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Dates are bound as getTime() milliseconds; a createdAt of 1500 ms is stored as 1500.
            stmt.bindLong(12, createdAt.getTime());
        }
        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(13, updatedAt.getTime());
        }
        String relationType = entity.getRelationType();
        if (relationType != null) {
            stmt.bindString(14, relationType);
        }
        // Index 15 corresponds to IS_DELETED, ordinal 14; like the other booleans it is always
        // bound.
        stmt.bindLong(15, entity.isDeleted() ? 1L : 0L);
        String ageGroup = entity.getAgeGroup();
        if (ageGroup != null) {
            stmt.bindString(16, ageGroup);
        }
        String characterType = entity.getCharacterType();
        if (characterType != null) {
            stmt.bindString(17, characterType);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(18, type);
        }
        // SHOW_IN_NEW is ordinal 18, so it is bound at index 19 as 1 or 0.
        stmt.bindLong(19, entity.isShowInNew() ? 1L : 0L);
        Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            // Like the other Date fields, this is stored as epoch milliseconds in
            // SERVER_UPDATED_AT.
            stmt.bindLong(20, serverUpdatedAt.getTime());
        }
        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(21, syncStatus);
        }
        Long serverSyncId = entity.getServerSyncId();
        if (serverSyncId != null) {
            stmt.bindLong(22, serverSyncId);
        }
        Long bobbleHeadId = entity.getBobbleHeadId();
        if (bobbleHeadId != null) {
            stmt.bindLong(23, bobbleHeadId);
        }
        String headType = entity.getHeadType();
        if (headType != null) {
            stmt.bindString(24, headType);
        }
        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(25, shareUrl);
        }
        Long mascotId = entity.getMascotId();
        if (mascotId != null) {
            stmt.bindLong(26, mascotId);
        }
        Long faceId = entity.getFaceId();
        if (faceId != null) {
            stmt.bindLong(27, faceId);
        }
        Long faceToneId = entity.getFaceToneId();
        if (faceToneId != null) {
            stmt.bindLong(28, faceToneId);
        }
        String cloudAccountId = entity.getCloudAccountId();
        if (cloudAccountId != null) {
            stmt.bindString(29, cloudAccountId);
        }
        String referral = entity.getReferral();
        if (referral != null) {
            stmt.bindString(30, referral);
        }
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(31, source);
        }
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(32, language);
        }
        String otfText = entity.getOtfText();
        if (otfText != null) {
            stmt.bindString(33, otfText);
        }
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(34, phoneNumber);
        }
        String contactName = entity.getContactName();
        if (contactName != null) {
            // contactName is the last column, ordinal 34, so its bind index 35 equals the column
            // count.
            stmt.bindString(35, contactName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Character entity) {
        // Wraps the raw Android statement so that both bindValues overloads share one binding
        // path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of each row, read at offset + 0; a NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Character readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and lets the three-argument readEntity fill every field, so both
        // entry points read columns the same way.
        Character entity = new Character();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Character entity, int offset) {
        // The offset is where this table's columns start in the cursor. At offset 0 the id comes
        // from column 0 and contactName from column 34; at offset 10, as in a joined query, they
        // come from 10 and 44.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPriority(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImagePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPreviewUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPreviewPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRelation(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Boolean columns skip the isNull check because they are NOT NULL; any nonzero stored
        // value, not only 1, reads back as true.
        entity.setHidden(cursor.getShort(offset + 10) != 0);
        // A stored 1500 becomes new Date(1500), and a NULL gives a null createdAt.
        entity.setCreatedAt(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setUpdatedAt(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
        entity.setRelationType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // The deleted flag is read from IS_DELETED at offset + 14 and becomes true for any nonzero
        // value.
        entity.setDeleted(cursor.getShort(offset + 14) != 0);
        entity.setAgeGroup(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCharacterType(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setType(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // SHOW_IN_NEW at offset + 18 is read like the other booleans.
        entity.setShowInNew(cursor.getShort(offset + 18) != 0);
        entity.setServerUpdatedAt(cursor.isNull(offset + 19) ? null : new Date(cursor.getLong(offset + 19)));
        entity.setSyncStatus(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setServerSyncId(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setBobbleHeadId(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setHeadType(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setShareUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setMascotId(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setFaceId(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setFaceToneId(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setCloudAccountId(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setReferral(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setSource(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setLanguage(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setOtfText(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setPhoneNumber(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        // The last column, offset + 34, fills contactName, which ends the mapping that started
        // with _id at offset + 0.
        entity.setContactName(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
    }

    @Override
    protected final Long updateKeyAfterInsert(Character entity, long rowId) {
        // Copies SQLite's new row id into the entity after insert, so the same object can later be
        // updated, deleted or refreshed by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Character entity) {
        // Returns null for a null entity as well as for an entity that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Character entity) {
        // Unlike getKey, this reads the id without checking the entity for null; a non-null id
        // marks a row that already exists.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows updates and the refresh call made by the Character.refresh
        // extension.
        return true;
    }
}
