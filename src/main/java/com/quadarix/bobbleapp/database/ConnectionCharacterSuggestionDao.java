/*
 * Maps ConnectionCharacterSuggestion objects to rows of one SQLite table for greenDAO. Properties
 * fixes each field's column position, and three places must stay in step with that order: the
 * CREATE TABLE column list, the 1-based parameter indexes in bindValues and the 0-based cursor
 * offsets in readEntity. Inserts and updates go through bindValues, and loads through readKey and
 * readEntity. After an insert, updateKeyAfterInsert copies the new row id into the entity.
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
 * DAO for table "CONNECTION_CHARACTER_SUGGESTION".
 */
public class ConnectionCharacterSuggestionDao extends AbstractDao<ConnectionCharacterSuggestion, Long> {

    public static final String TABLENAME = "CONNECTION_CHARACTER_SUGGESTION";

    /**
     * Properties of entity ConnectionCharacterSuggestion, referencing its column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key, the only property with the primary-key flag set, and it maps to
         * the _id column rather than a name taken from the field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CharacterId = new Property(1, Long.class, "characterId", false, "CHARACTER_ID");
        public final static Property FlagA = new Property(2, boolean.class, "flagA", false, "FLAG_A");
        public final static Property FlagB = new Property(3, boolean.class, "flagB", false, "FLAG_B");
        public final static Property FlagC = new Property(4, boolean.class, "flagC", false, "FLAG_C");
        public final static Property Highlighted = new Property(5, boolean.class, "highlighted", false, "HIGHLIGHTED");
        public final static Property SortOrder = new Property(6, Integer.class, "sortOrder", false, "SORT_ORDER");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property DisplayName = new Property(8, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property ImageUrl = new Property(9, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ButtonText = new Property(10, String.class, "buttonText", false, "BUTTON_TEXT");
        /**
         * The column name IS_NEW does not follow the field name, so queries on this field should
         * use this constant rather than a name built from the field.
         */
        public final static Property NewSuggestion = new Property(11, boolean.class, "newSuggestion", false, "IS_NEW");
        public final static Property Downloading = new Property(12, boolean.class, "downloading", false, "DOWNLOADING");
    }

    public ConnectionCharacterSuggestionDao(DaoConfig config) {
        super(config);
    }

    public ConnectionCharacterSuggestionDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so repeated
        // calls leave an existing table and its rows as they are; with false it fails when the
        // table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONNECTION_CHARACTER_SUGGESTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"CHARACTER_ID\" INTEGER," + // 1: characterId
                "\"FLAG_A\" INTEGER NOT NULL," + // 2: flagA
                "\"FLAG_B\" INTEGER NOT NULL," + // 3: flagB
                "\"FLAG_C\" INTEGER NOT NULL," + // 4: flagC
                "\"HIGHLIGHTED\" INTEGER NOT NULL," + // 5: highlighted
                "\"SORT_ORDER\" INTEGER," + // 6: sortOrder
                "\"NAME\" TEXT," + // 7: name
                "\"DISPLAY_NAME\" TEXT," + // 8: displayName
                "\"IMAGE_URL\" TEXT," + // 9: imageUrl
                "\"BUTTON_TEXT\" TEXT," + // 10: buttonText
                "\"IS_NEW\" INTEGER NOT NULL," + // 11: newSuggestion
                "\"DOWNLOADING\" INTEGER NOT NULL);"); // 12: downloading
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONNECTION_CHARACTER_SUGGESTION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConnectionCharacterSuggestion entity) {
        // Parameters for null fields are skipped below, so clearing first makes them bind as SQL
        // NULL instead of keeping a value left over from the previous entity bound to this
        // statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT key column gets its value
        // from SQLite on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long characterId = entity.getCharacterId();
        if (characterId != null) {
            stmt.bindLong(2, characterId);
        }
        // Booleans are bound as 1 or 0 for the NOT NULL integer columns; each parameter index is
        // the property ordinal plus one, e.g. FlagA, ordinal 2, binds at index 3.
        stmt.bindLong(3, entity.getFlagA() ? 1L : 0L);
        stmt.bindLong(4, entity.getFlagB() ? 1L : 0L);
        stmt.bindLong(5, entity.getFlagC() ? 1L : 0L);
        stmt.bindLong(6, entity.isHighlighted() ? 1L : 0L);

        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(7, sortOrder);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(9, displayName);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(10, imageUrl);
        }

        String buttonText = entity.getButtonText();
        if (buttonText != null) {
            stmt.bindString(11, buttonText);
        }
        stmt.bindLong(12, entity.isNew() ? 1L : 0L);
        stmt.bindLong(13, entity.isDownloading() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConnectionCharacterSuggestion entity) {
        // Wraps the platform statement so both overloads share the one binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; the key is the first of
        // them, and a NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ConnectionCharacterSuggestion readEntity(Cursor cursor, int offset) {
        ConnectionCharacterSuggestion entity = new ConnectionCharacterSuggestion();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConnectionCharacterSuggestion entity, int offset) {
        // Each column is read at offset plus its ordinal, e.g. with offset 0, NAME (ordinal 7)
        // comes from cursor column 7. Nullable columns are checked with isNull first, so a NULL id
        // comes back as null rather than 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCharacterId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // The NOT NULL integer columns are read as shorts, and any nonzero value counts as true.
        entity.setFlagA(cursor.getShort(offset + 2) != 0);
        entity.setFlagB(cursor.getShort(offset + 3) != 0);
        entity.setFlagC(cursor.getShort(offset + 4) != 0);
        entity.setHighlighted(cursor.getShort(offset + 5) != 0);
        entity.setSortOrder(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDisplayName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImageUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setButtonText(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNew(cursor.getShort(offset + 11) != 0);
        entity.setDownloading(cursor.getShort(offset + 12) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(ConnectionCharacterSuggestion entity, long rowId) {
        // Stores the SQLite row id as the entity's key, so later updates and deletes by key reach
        // the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ConnectionCharacterSuggestion entity) {
        // A null entity yields a null key instead of failing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConnectionCharacterSuggestion entity) {
        // Reports whether the entity already carries a key, judged only by a non-null id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO reload column values into an existing entity object through the
        // three-argument readEntity.
        return true;
    }

}
