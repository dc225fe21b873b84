/*
 * Maps UserProfile objects to rows of the USER_PROFILE SQLite table for greenDAO's AbstractDao,
 * which calls these methods when inserting, updating and loading. bindValues copies the thirteen
 * values into a statement's 1-based parameters, readEntity copies a cursor row back by 0-based
 * column offset, and updateKeyAfterInsert writes the new rowid into the entity. The column order
 * in Properties, createTable, bindValues and readEntity has to stay the same in all four places.
 * The profileSendStatus and syncStatus properties both pass through the entity's single
 * profileSendStatus field.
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
 * DAO for table "USER_PROFILE".
 */
public class UserProfileDao extends AbstractDao<UserProfile, Long> {

    public static final String TABLENAME = "USER_PROFILE";

    /**
     * Properties of entity UserProfile, referencing its column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column index, matching the offset readEntity reads
         * it from and one less than its bind index; the true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Gender = new Property(3, String.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(4, String.class, "birthday", false, "BIRTHDAY");
        public final static Property CloudAccountId = new Property(5, Integer.class, "cloudAccountId", false, "CLOUD_ACCOUNT_ID");
        public final static Property ImageUrl = new Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property PreviewImageUrl = new Property(7, String.class, "previewImageUrl", false, "PREVIEW_IMAGE_URL");
        public final static Property LocalImagePath = new Property(8, String.class, "localImagePath", false, "LOCAL_IMAGE_PATH");
        public final static Property ProfileImage = new Property(9, String.class, "profileImage", false, "PROFILE_IMAGE");
        public final static Property ImageSendStatus = new Property(10, Integer.class, "imageSendStatus", false, "IMAGE_SEND_STATUS");
        public final static Property ProfileSendStatus = new Property(11, Integer.class, "profileSendStatus", false, "PROFILE_SEND_STATUS");
        /**
         * Names the separate SYNC_STATUS column, though the entity's getter and setter for it go
         * through profileSendStatus.
         */
        public final static Property SyncStatus = new Property(12, Integer.class, "syncStatus", false, "SYNC_STATUS");
    }

    public UserProfileDao(DaoConfig config) {
        super(config);
    }

    public UserProfileDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting with id left unbound (NULL) makes
        // SQLite choose a new rowid; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PROFILE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"NAME\" TEXT," + // 2: name
                "\"GENDER\" TEXT," + // 3: gender
                "\"BIRTHDAY\" TEXT," + // 4: birthday
                "\"CLOUD_ACCOUNT_ID\" INTEGER," + // 5: cloudAccountId
                "\"IMAGE_URL\" TEXT," + // 6: imageUrl
                "\"PREVIEW_IMAGE_URL\" TEXT," + // 7: previewImageUrl
                "\"LOCAL_IMAGE_PATH\" TEXT," + // 8: localImagePath
                "\"PROFILE_IMAGE\" TEXT," + // 9: profileImage
                "\"IMAGE_SEND_STATUS\" INTEGER," + // 10: imageSendStatus
                "\"PROFILE_SEND_STATUS\" INTEGER," + // 11: profileSendStatus
                "\"SYNC_STATUS\" INTEGER);"); // 12: syncStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and every stored profile; with ifExists false SQLite raises an error
        // if the table is missing.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PROFILE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserProfile entity) {
        // Clearing first matters because greenDAO reuses prepared statements: a field that is null
        // now is skipped below, and without the clear it would keep the previous entity's value
        // instead of binding NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based, one above the Property index; a null id stays NULL,
            // letting SQLite assign the key on insert.
            stmt.bindLong(1, id);
        }

        Integer userId = entity.getUserId();
        if (userId != null) {
            // The Integer is unboxed and widened for bindLong; a new UserProfile has userId 0, so
            // 0 is bound unless it was set to null.
            stmt.bindLong(2, userId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(4, gender);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(5, birthday);
        }

        Integer cloudAccountId = entity.getCloudAccountId();
        if (cloudAccountId != null) {
            stmt.bindLong(6, cloudAccountId);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }

        String previewImageUrl = entity.getPreviewImageUrl();
        if (previewImageUrl != null) {
            stmt.bindString(8, previewImageUrl);
        }

        String localImagePath = entity.getLocalImagePath();
        if (localImagePath != null) {
            stmt.bindString(9, localImagePath);
        }

        String profileImage = entity.getProfileImage();
        if (profileImage != null) {
            stmt.bindString(10, profileImage);
        }

        Integer imageSendStatus = entity.getImageSendStatus();
        if (imageSendStatus != null) {
            stmt.bindLong(11, imageSendStatus);
        }

        Integer profileSendStatus = entity.getProfileSendStatus();
        if (profileSendStatus != null) {
            // Parameters 12 and 13 both take profileSendStatus, since getSyncStatus returns that
            // same field; a status of 2 lands in PROFILE_SEND_STATUS and SYNC_STATUS alike.
            stmt.bindLong(12, profileSendStatus);
        }

        Integer syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindLong(13, syncStatus);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserProfile entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset is where this entity's columns begin in the cursor, 0
        // for a plain query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserProfile readEntity(Cursor cursor, int offset) {
        UserProfile entity = new UserProfile();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserProfile entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // A NULL USER_ID gives null here, replacing the 0 the field starts with.
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        // Each column is read at offset plus its Property index; with offset 3, NAME comes from
        // cursor column 5 and BIRTHDAY from column 7.
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBirthday(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCloudAccountId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPreviewImageUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocalImagePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setProfileImage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImageSendStatus(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        // This value is overwritten on the next line, because both setters write
        // profileSendStatus; the entity ends up holding SYNC_STATUS's value.
        entity.setProfileSendStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setSyncStatus(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserProfile entity, long rowId) {
        // Runs after an insert: stores the rowid SQLite assigned, say 42, in the entity so later
        // update or delete calls find the row by that id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserProfile entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserProfile entity) {
        // Expects a non-null entity; a profile not yet inserted has a null id and reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
