/*
 * Persists Campaign beans in the CAMPAIGN table through greenDAO. createTable and dropTable manage
 * the schema, and bindValues writes a Campaign's ten fields into statement parameters 1 to 10. The
 * readEntity methods copy cursor columns offset+0 to offset+9 back through setters. The CREATE
 * statement, the Property ordinals, the bind indices and the cursor offsets share one layout and
 * must change together; the nullable Long id is the key, which SQLite assigns on insert and
 * updateKeyAfterInsert copies back into the bean.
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
 * DAO for table "CAMPAIGN".
 */
public class CampaignDao extends AbstractDao<Campaign, Long> {

    /**
     * The same name appears as literals in createTable and dropTable, which do not use this
     * constant.
     */
    public static final String TABLENAME = "CAMPAIGN";

    /**
     * Properties of entity Campaign, referencing its column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 9 in column order; for example, TextListJson is ordinal 9, is
         * read at offset + 9 and is bound at parameter 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property TextColor = new Property(2, String.class, "textColor", false, "TEXT_COLOR");
        public final static Property BackgroundColor = new Property(3, String.class, "backgroundColor", false, "BACKGROUND_COLOR");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Action = new Property(5, String.class, "action", false, "ACTION");
        /**
         * The only non-key numeric column, so unlike the text columns it is read with getInt and
         * bound with bindLong.
         */
        public final static Property DisplaySeconds = new Property(6, Integer.class, "displaySeconds", false, "DISPLAY_SECONDS");
        public final static Property IncludedPackages = new Property(7, String.class, "includedPackages", false, "INCLUDED_PACKAGES");
        public final static Property ExcludedPackages = new Property(8, String.class, "excludedPackages", false, "EXCLUDED_PACKAGES");
        public final static Property TextListJson = new Property(9, String.class, "textListJson", false, "TEXT_LIST_JSON");
    }

    public CampaignDao(DaoConfig config) {
        super(config);
    }

    public CampaignDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation harmless; without it, SQLite raises an error for
        // an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Apart from _id, every column is nullable, so a Campaign whose fields are all null still
        // inserts as a row holding only its generated _id.
        db.execSQL("CREATE TABLE " + constraint + "\"CAMPAIGN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TEXT\" TEXT," + // 1: text
                "\"TEXT_COLOR\" TEXT," + // 2: textColor
                "\"BACKGROUND_COLOR\" TEXT," + // 3: backgroundColor
                "\"IMAGE_URL\" TEXT," + // 4: imageUrl
                "\"ACTION\" TEXT," + // 5: action
                "\"DISPLAY_SECONDS\" INTEGER," + // 6: displaySeconds
                "\"INCLUDED_PACKAGES\" TEXT," + // 7: includedPackages
                "\"EXCLUDED_PACKAGES\" TEXT," + // 8: excludedPackages
                "\"TEXT_LIST_JSON\" TEXT);"); // 9: textListJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite raises an error when the table is absent.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAMPAIGN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Campaign entity) {
        // Clearing resets all ten parameters to NULL, so a null field is stored as NULL simply by
        // not being bound, even if the statement was last used for another Campaign.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
        String textColor = entity.getTextColor();
        if (textColor != null) {
            stmt.bindString(3, textColor);
        }
        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(4, backgroundColor);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(6, action);
        }
        Integer displaySeconds = entity.getDisplaySeconds();
        if (displaySeconds != null) {
            // The Integer is widened to long; for example, 5 is bound as 5L at parameter 7.
            stmt.bindLong(7, displaySeconds);
        }
        String includedPackages = entity.getIncludedPackages();
        if (includedPackages != null) {
            stmt.bindString(8, includedPackages);
        }
        String excludedPackages = entity.getExcludedPackages();
        if (excludedPackages != null) {
            stmt.bindString(9, excludedPackages);
        }
        String textListJson = entity.getTextListJson();
        if (textListJson != null) {
            stmt.bindString(10, textListJson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Campaign entity) {
        // Wraps the Android statement so the same binding code serves both statement types.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Campaign readEntity(Cursor cursor, int offset) {
        // Creates an empty bean and delegates to the in-place reader below.
        Campaign entity = new Campaign();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Campaign entity, int offset) {
        // Each column is tested with isNull before reading, so SQL NULL becomes null in the bean
        // rather than a default value from a typed getter.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTextColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBackgroundColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAction(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDisplaySeconds(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setIncludedPackages(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExcludedPackages(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTextListJson(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(Campaign entity, long rowId) {
        // Stores the row id SQLite generated, giving the bean a key for later updates or deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Campaign entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Campaign entity) {
        // Requires a non-null entity and returns false for a bean whose id is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True matches readEntity's ability to refill an existing bean.
        return true;
    }
}
