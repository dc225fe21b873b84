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
public class InviteConnectionSuggestionDao extends AbstractDao<InviteConnectionSuggestion, Long> {

    public static final String TABLENAME = "INVITE_CONNECTION_SUGGESTION";

    /**
     * Properties of entity InviteConnectionSuggestion, referencing its column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property InviteId = new Property(1, String.class, "inviteId", false, "INVITE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Number = new Property(3, String.class, "number", false, "NUMBER");
        public final static Property Source = new Property(4, String.class, "source", false, "SOURCE");
        public final static Property ImageUrl = new Property(5, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ConnectionType = new Property(6, String.class, "connectionType", false, "CONNECTION_TYPE");
        public final static Property ConnectionName = new Property(7, String.class, "connectionName", false, "CONNECTION_NAME");
        public final static Property Status = new Property(8, String.class, "status", false, "STATUS");
        public final static Property Type = new Property(9, String.class, "type", false, "TYPE");
        public final static Property SortOrder = new Property(10, Integer.class, "sortOrder", false, "SORT_ORDER");
        public final static Property OtfJson = new Property(11, String.class, "otfJson", false, "OTF_JSON");
        public final static Property AdditionalDetails = new Property(12, String.class, "additionalDetails", false, "ADDITIONAL_DETAILS");
        public final static Property ButtonText = new Property(13, String.class, "buttonText", false, "BUTTON_TEXT");
        public final static Property TitleText = new Property(14, String.class, "titleText", false, "TITLE_TEXT");
        public final static Property InviteVia = new Property(15, String.class, "inviteVia", false, "INVITE_VIA");
        public final static Property Timestamp = new Property(16, Long.class, "timestamp", false, "TIMESTAMP");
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
        db.execSQL("CREATE TABLE " + constraint + "\"INVITE_CONNECTION_SUGGESTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"INVITE_ID\" TEXT," + // 1: inviteId
                "\"NAME\" TEXT," + // 2: name
                "\"NUMBER\" TEXT," + // 3: number
                "\"SOURCE\" TEXT," + // 4: source
                "\"IMAGE_URL\" TEXT," + // 5: imageUrl
                "\"CONNECTION_TYPE\" TEXT," + // 6: connectionType
                "\"CONNECTION_NAME\" TEXT," + // 7: connectionName
                "\"STATUS\" TEXT," + // 8: status
                "\"TYPE\" TEXT," + // 9: type
                "\"SORT_ORDER\" INTEGER," + // 10: sortOrder
                "\"OTF_JSON\" TEXT," + // 11: otfJson
                "\"ADDITIONAL_DETAILS\" TEXT," + // 12: additionalDetails
                "\"BUTTON_TEXT\" TEXT," + // 13: buttonText
                "\"TITLE_TEXT\" TEXT," + // 14: titleText
                "\"INVITE_VIA\" TEXT," + // 15: inviteVia
                "\"TIMESTAMP\" INTEGER);"); // 16: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVITE_CONNECTION_SUGGESTION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InviteConnectionSuggestion entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String inviteId = entity.getInviteId();
        if (inviteId != null) {
            stmt.bindString(2, inviteId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(4, number);
        }
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(5, source);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
        String connectionType = entity.getConnectionType();
        if (connectionType != null) {
            stmt.bindString(7, connectionType);
        }
        String connectionName = entity.getConnectionName();
        if (connectionName != null) {
            stmt.bindString(8, connectionName);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(9, status);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(10, type);
        }
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(11, sortOrder);
        }
        String otfJson = entity.getOtfJson();
        if (otfJson != null) {
            stmt.bindString(12, otfJson);
        }
        String additionalDetails = entity.getAdditionalDetails();
        if (additionalDetails != null) {
            stmt.bindString(13, additionalDetails);
        }
        String buttonText = entity.getButtonText();
        if (buttonText != null) {
            stmt.bindString(14, buttonText);
        }
        String titleText = entity.getTitleText();
        if (titleText != null) {
            stmt.bindString(15, titleText);
        }
        String inviteVia = entity.getInviteVia();
        if (inviteVia != null) {
            stmt.bindString(16, inviteVia);
        }
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(17, timestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InviteConnectionSuggestion entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InviteConnectionSuggestion readEntity(Cursor cursor, int offset) {
        InviteConnectionSuggestion entity = new InviteConnectionSuggestion();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InviteConnectionSuggestion entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInviteId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSource(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setConnectionType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setConnectionName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSortOrder(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setOtfJson(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAdditionalDetails(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setButtonText(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTitleText(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setInviteVia(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTimestamp(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(InviteConnectionSuggestion entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InviteConnectionSuggestion entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(InviteConnectionSuggestion entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
