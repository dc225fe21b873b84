/*
 * Maps rows of the INVITE_CONNECTION_SUGGESTION table to InviteConnectionSuggestion objects and
 * back for greenDAO. The key is a TEXT _id that the caller supplies, so updateKeyAfterInsert
 * ignores the SQLite row id and keeps the object's own string. bindValues writes the fourteen
 * fields into statement indexes 1 to 14, and readEntity reads them back from cursor offsets 0 to
 * 13. Each nullable field is written as NULL when absent and read back as null. The Properties
 * ordinals, the CREATE TABLE column order and these two methods must stay in step.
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
 * DAO for table "INVITE_CONNECTION_SUGGESTION".
 */
public class InviteConnectionSuggestionDao extends AbstractDao<InviteConnectionSuggestion, String> {

    public static final String TABLENAME = "INVITE_CONNECTION_SUGGESTION";

    /**
     * Properties of entity InviteConnectionSuggestion, referencing its column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Number = new Property(2, String.class, "number", false, "NUMBER");
        /**
         * The property is named source but its column is TYPE. Queries built with this Property
         * filter on TYPE, while the object exposes the value through getSource or
         * getConnectionType.
         */
        public final static Property Type = new Property(3, Integer.class, "source", false, "TYPE");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ConnectionName = new Property(5, String.class, "connectionName", false, "CONNECTION_NAME");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        public final static Property SortOrder = new Property(7, Integer.class, "sortOrder", false, "SORT_ORDER");
        public final static Property OtfJson = new Property(8, String.class, "otfJson", false, "OTF_JSON");
        public final static Property AdditionalDetails = new Property(9, String.class, "additionalDetails", false, "ADDITIONAL_DETAILS");
        public final static Property ButtonText = new Property(10, String.class, "buttonText", false, "BUTTON_TEXT");
        public final static Property TitleText = new Property(11, String.class, "titleText", false, "TITLE_TEXT");
        public final static Property InviteVia = new Property(12, String.class, "inviteVia", false, "INVITE_VIA");
        public final static Property Timestamp = new Property(13, Long.class, "timestamp", false, "TIMESTAMP");
    }

    public InviteConnectionSuggestionDao(DaoConfig config) {
        super(config);
    }

    public InviteConnectionSuggestionDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // There is no AUTOINCREMENT here because the key is text and never generated, so each row
        // must be given its id before insert.
        db.execSQL("CREATE TABLE " + constraint + "\"INVITE_CONNECTION_SUGGESTION\" (" +
                "\"_id\" TEXT PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"NUMBER\" TEXT," + // 2: number
                "\"TYPE\" INTEGER," + // 3: source
                "\"IMAGE_URL\" TEXT," + // 4: imageUrl
                "\"CONNECTION_NAME\" TEXT," + // 5: connectionName
                "\"STATUS\" INTEGER," + // 6: status
                "\"SORT_ORDER\" INTEGER," + // 7: sortOrder
                "\"OTF_JSON\" TEXT," + // 8: otfJson
                "\"ADDITIONAL_DETAILS\" TEXT," + // 9: additionalDetails
                "\"BUTTON_TEXT\" TEXT," + // 10: buttonText
                "\"TITLE_TEXT\" TEXT," + // 11: titleText
                "\"INVITE_VIA\" TEXT," + // 12: inviteVia
                "\"TIMESTAMP\" INTEGER);"); // 13: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVITE_CONNECTION_SUGGESTION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InviteConnectionSuggestion entity) {
        // Clearing first makes every null field below go in as SQL NULL, even when the statement
        // was last used for another suggestion with that field set.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(3, number);
        }

        Integer source = entity.getSource();
        if (source != null) {
            // The Integer is widened to a long for binding. readEntity narrows it back with
            // getInt, which fits because only int values are written here.
            stmt.bindLong(4, source);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }

        String connectionName = entity.getConnectionName();
        if (connectionName != null) {
            stmt.bindString(6, connectionName);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }

        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(8, sortOrder);
        }

        String otfJson = entity.getOtfJson();
        if (otfJson != null) {
            stmt.bindString(9, otfJson);
        }

        String additionalDetails = entity.getAdditionalDetails();
        if (additionalDetails != null) {
            stmt.bindString(10, additionalDetails);
        }

        String buttonText = entity.getButtonText();
        if (buttonText != null) {
            stmt.bindString(11, buttonText);
        }

        String titleText = entity.getTitleText();
        if (titleText != null) {
            stmt.bindString(12, titleText);
        }

        String inviteVia = entity.getInviteVia();
        if (inviteVia != null) {
            stmt.bindString(13, inviteVia);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(14, timestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InviteConnectionSuggestion entity) {
        // Wraps the Android statement so both statement types go through the same binding code
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as a string from the first of this entity's columns; a NULL there gives
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public InviteConnectionSuggestion readEntity(Cursor cursor, int offset) {
        InviteConnectionSuggestion entity = new InviteConnectionSuggestion();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InviteConnectionSuggestion entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Integer columns are checked with isNull before getInt, so a NULL stays null instead of
        // being turned into a number.
        entity.setSource(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setConnectionName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSortOrder(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setOtfJson(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAdditionalDetails(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setButtonText(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTitleText(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setInviteVia(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTimestamp(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
    }

    @Override
    protected final String updateKeyAfterInsert(InviteConnectionSuggestion entity, long rowId) {
        // The row id SQLite returns is not this table's key, so it is ignored and the caller's
        // string id is returned unchanged. A row inserted with id "abc" keeps the key "abc".
        return entity.getId();
    }

    @Override
    public String getKey(InviteConnectionSuggestion entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InviteConnectionSuggestion entity) {
        // Expects a non-null entity. Returns true whenever a string id is set, even before the row
        // has been inserted, since the key is not generated.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entity objects may be modified, for example to
        // set their keys after inserts.
        return true;
    }

}
