/*
 * Maps KeyboardLanguage objects to rows of the BOBBLE_KEYBOARD_LANGUAGE SQLite table through
 * greenDAO's AbstractDao, which calls the overrides below. createTable and dropTable manage the
 * schema. On write, bindValues copies the entity's fourteen fields into statement parameters 1 to
 * 14. On read, readEntity copies cursor columns offset+0 to offset+13 back through setters. The
 * column order in the CREATE statement, the Property ordinals, the bind indices and the cursor
 * offsets form one shared layout, so a column that is added or moved must change in all four
 * places together; after an insert, updateKeyAfterInsert writes the new row id back into the
 * entity.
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
 * DAO for table "BOBBLE_KEYBOARD_LANGUAGE".
 */
public class BobbleKeyboardLanguageDao extends AbstractDao<KeyboardLanguage, Long> {

    /**
     * The same name is written again as a literal in createTable and dropTable, which do not read
     * this constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "BOBBLE_KEYBOARD_LANGUAGE";

    /**
     * Properties of entity KeyboardLanguage, referencing its column names.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, Java type, field name, primary-key flag and column name,
         * and the ordinal equals the column's position in the row; for example, Code is ordinal 2,
         * is read from offset + 2 and is bound at parameter 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LanguageId = new Property(1, Long.class, "languageId", false, "LANGUAGE_ID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Version = new Property(3, Integer.class, "version", false, "VERSION");
        /**
         * Enabled, Active and DefaultLanguage use primitive boolean.class to match NOT NULL
         * columns, so they are never null in the entity or in the row.
         */
        public final static Property Enabled = new Property(4, boolean.class, "enabled", false, "ENABLED");
        public final static Property Active = new Property(5, boolean.class, "active", false, "ACTIVE");
        public final static Property DefaultLanguage = new Property(6, boolean.class, "defaultLanguage", false, "DEFAULT_LANGUAGE");
        public final static Property DictionaryUrl = new Property(7, String.class, "dictionaryUrl", false, "DICTIONARY_URL");
        public final static Property TransliterationUrl = new Property(8, String.class, "transliterationUrl", false, "TRANSLITERATION_URL");
        public final static Property AltTransliterationUrl = new Property(9, String.class, "altTransliterationUrl", false, "ALT_TRANSLITERATION_URL");
        public final static Property BackupTransliterationUrl = new Property(10, String.class, "backupTransliterationUrl", false, "BACKUP_TRANSLITERATION_URL");
        public final static Property LastTransliterationUrl = new Property(11, String.class, "lastTransliterationUrl", false, "LAST_TRANSLITERATION_URL");
        public final static Property EmojiMappingUrl = new Property(12, String.class, "emojiMappingUrl", false, "EMOJI_MAPPING_URL");
        public final static Property LatinEmojiMappingUrl = new Property(13, String.class, "latinEmojiMappingUrl", false, "LATIN_EMOJI_MAPPING_URL");
    }

    public BobbleKeyboardLanguageDao(DaoConfig config) {
        super(config);
    }

    public BobbleKeyboardLanguageDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table already exists; with false, SQLite raises an error for an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, inserting a NULL id lets SQLite assign
        // a new row id, and SQLite does not reuse ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"BOBBLE_KEYBOARD_LANGUAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"LANGUAGE_ID\" INTEGER," + // 1: languageId
                "\"CODE\" TEXT," + // 2: code
                "\"VERSION\" INTEGER," + // 3: version
                "\"ENABLED\" INTEGER NOT NULL," + // 4: enabled
                "\"ACTIVE\" INTEGER NOT NULL," + // 5: active
                "\"DEFAULT_LANGUAGE\" INTEGER NOT NULL," + // 6: defaultLanguage
                "\"DICTIONARY_URL\" TEXT," + // 7: dictionaryUrl
                "\"TRANSLITERATION_URL\" TEXT," + // 8: transliterationUrl
                "\"ALT_TRANSLITERATION_URL\" TEXT," + // 9: altTransliterationUrl
                "\"BACKUP_TRANSLITERATION_URL\" TEXT," + // 10: backupTransliterationUrl
                "\"LAST_TRANSLITERATION_URL\" TEXT," + // 11: lastTransliterationUrl
                "\"EMOJI_MAPPING_URL\" TEXT," + // 12: emojiMappingUrl
                "\"LATIN_EMOJI_MAPPING_URL\" TEXT);"); // 13: latinEmojiMappingUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is absent; in either case all
        // rows are lost.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOBBLE_KEYBOARD_LANGUAGE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, KeyboardLanguage entity) {
        // A statement may be reused for several entities, so bindings are cleared first. After
        // clearing, any parameter left unbound because its field is null is written as NULL, and
        // no value from the previous entity can leak into this row.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the key, which
        // updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long languageId = entity.getLanguageId();
        if (languageId != null) {
            stmt.bindLong(2, languageId);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
        Integer version = entity.getVersion();
        if (version != null) {
            // The Integer version is widened to long for binding; readEntity reads it back with
            // getInt.
            stmt.bindLong(4, version);
        }
        // Booleans are always bound, as 1 or 0, to satisfy the NOT NULL columns; for example,
        // enabled true binds 1L at parameter 5.
        stmt.bindLong(5, entity.isEnabled() ? 1L : 0L);
        stmt.bindLong(6, entity.isActive() ? 1L : 0L);
        stmt.bindLong(7, entity.isDefaultLanguage() ? 1L : 0L);
        String dictionaryUrl = entity.getDictionaryUrl();
        if (dictionaryUrl != null) {
            stmt.bindString(8, dictionaryUrl);
        }
        String transliterationUrl = entity.getTransliterationUrl();
        if (transliterationUrl != null) {
            stmt.bindString(9, transliterationUrl);
        }
        String altTransliterationUrl = entity.getAltTransliterationUrl();
        if (altTransliterationUrl != null) {
            stmt.bindString(10, altTransliterationUrl);
        }
        String backupTransliterationUrl = entity.getBackupTransliterationUrl();
        if (backupTransliterationUrl != null) {
            stmt.bindString(11, backupTransliterationUrl);
        }
        String lastTransliterationUrl = entity.getLastTransliterationUrl();
        if (lastTransliterationUrl != null) {
            stmt.bindString(12, lastTransliterationUrl);
        }
        String emojiMappingUrl = entity.getEmojiMappingUrl();
        if (emojiMappingUrl != null) {
            stmt.bindString(13, emojiMappingUrl);
        }
        String latinEmojiMappingUrl = entity.getLatinEmojiMappingUrl();
        if (latinEmojiMappingUrl != null) {
            stmt.bindString(14, latinEmojiMappingUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, KeyboardLanguage entity) {
        // Wraps the raw Android statement in greenDAO's DatabaseStatement so both statement types
        // share the single binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 without building an entity; a NULL _id yields
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public KeyboardLanguage readEntity(Cursor cursor, int offset) {
        // Builds a fresh instance with the no-argument constructor and fills it through the
        // three-argument readEntity.
        KeyboardLanguage entity = new KeyboardLanguage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, KeyboardLanguage entity, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the same code reads a
        // plain query at offset 0 or a join where, say, offset 5 puts CODE at index 7. Nullable
        // columns are tested with isNull first because the primitive getters cannot report NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLanguageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        // Boolean columns skip the isNull test because they are NOT NULL, and any non-zero stored
        // value reads as true.
        entity.setEnabled(cursor.getShort(offset + 4) != 0);
        entity.setActive(cursor.getShort(offset + 5) != 0);
        entity.setDefaultLanguage(cursor.getShort(offset + 6) != 0);
        entity.setDictionaryUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTransliterationUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAltTransliterationUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBackupTransliterationUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLastTransliterationUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEmojiMappingUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLatinEmojiMappingUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(KeyboardLanguage entity, long rowId) {
        // Receives SQLite's new row id after an insert and stores it in the entity, so later
        // updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(KeyboardLanguage entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(KeyboardLanguage entity) {
        // Unlike getKey, this dereferences entity directly, so the entity must not be null; an
        // entity whose id is still null returns false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, which is consistent with the three-argument readEntity writing into an
        // existing instance rather than needing a new one.
        return true;
    }
}
