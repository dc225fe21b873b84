/*
 * Maps AnalyticsEvent objects to rows of the ANALYTICS_EVENT table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes an entity's seven fields into
 * statement parameters 1 to 7, and readEntity reads them back from cursor columns offset to
 * offset+6. Both follow the ordinal order of Properties and the column order in createTable, so
 * adding or moving a column means changing all three together. After an insert,
 * updateKeyAfterInsert stores SQLite's row id in the entity, and getKey and hasKey then read it as
 * the key.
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
 * DAO for table "ANALYTICS_EVENT".
 */
public class LogEventsDao extends AbstractDao<AnalyticsEvent, Long> {

    public static final String TABLENAME = "ANALYTICS_EVENT";

    /**
     * Properties of entity AnalyticsEvent, referencing its column names.
     */
    public static class Properties {
        /**
         * Each ordinal from 0 to 6 is the cursor position relative to offset and one less than the
         * bind index, and the id maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ScreenName = new Property(1, String.class, "screenName", false, "SCREEN_NAME");
        public final static Property EventAction = new Property(2, String.class, "eventAction", false, "EVENT_ACTION");
        public final static Property EventName = new Property(3, String.class, "eventName", false, "EVENT_NAME");
        public final static Property EventLabel = new Property(4, String.class, "eventLabel", false, "EVENT_LABEL");
        public final static Property Status = new Property(5, String.class, "status", false, "STATUS");
        public final static Property Timestamp = new Property(6, Long.class, "timestamp", false, "TIMESTAMP");
    }

    public LogEventsDao(DaoConfig config) {
        super(config);
    }

    public LogEventsDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id lets SQLite pick the id when parameter 1 is left NULL, and it never
        // hands out the id of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "\"ANALYTICS_EVENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"SCREEN_NAME\" TEXT," + // 1: screenName
                "\"EVENT_ACTION\" TEXT," + // 2: eventAction
                "\"EVENT_NAME\" TEXT," + // 3: eventName
                "\"EVENT_LABEL\" TEXT," + // 4: eventLabel
                "\"STATUS\" TEXT," + // 5: status
                "\"TIMESTAMP\" INTEGER);"); // 6: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops the table with all its rows, and with ifExists false a missing table makes the
        // statement fail.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANALYTICS_EVENT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AnalyticsEvent entity) {
        // The statement is reused across entities and a null field skips its bind, so without
        // clearing, a null field would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String screenName = entity.getScreenName();
        if (screenName != null) {
            stmt.bindString(2, screenName);
        }
        String eventAction = entity.getEventAction();
        if (eventAction != null) {
            stmt.bindString(3, eventAction);
        }
        String eventName = entity.getEventName();
        if (eventName != null) {
            stmt.bindString(4, eventName);
        }
        String eventLabel = entity.getEventLabel();
        if (eventLabel != null) {
            stmt.bindString(5, eventLabel);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(7, timestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AnalyticsEvent entity) {
        // Wraps the Android statement so that both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AnalyticsEvent readEntity(Cursor cursor, int offset) {
        AnalyticsEvent entity = new AnalyticsEvent();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AnalyticsEvent entity, int offset) {
        // The offset shifts every column: with offset 3, id comes from column 3 and timestamp from
        // column 9. Each column is checked with isNull, so a NULL column stays null in the entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setScreenName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEventAction(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEventName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEventLabel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTimestamp(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(AnalyticsEvent entity, long rowId) {
        // Writes the generated id back, so a later update or delete of the same object finds its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AnalyticsEvent entity) {
        // Returns null for a null entity, whereas hasKey below dereferences the entity and throws
        // on null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AnalyticsEvent entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True, so entities that carry a key can be updated in place.
        return true;
    }
}
