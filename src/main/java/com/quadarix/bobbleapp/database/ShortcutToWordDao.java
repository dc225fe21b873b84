/*
 * Persists DictionaryWord entities in the SHORTCUT_TO_WORD table as a generated id, a shortcut, a
 * word and a sent flag. bindValues writes them to parameters 1 to 4, and readEntity reads them
 * from columns offset to offset+3; both follow the order of the Properties ordinals and the
 * createTable columns. After an insert, updateKeyAfterInsert puts SQLite's row id into the entity,
 * where getKey and hasKey read it.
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
 * DAO for table "SHORTCUT_TO_WORD".
 */
public class ShortcutToWordDao extends AbstractDao<DictionaryWord, Long> {

    public static final String TABLENAME = "SHORTCUT_TO_WORD";

    /**
     * Properties of entity DictionaryWord, referencing its column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Shortcut = new Property(1, String.class, "shortcut", false, "SHORTCUT");
        public final static Property Word = new Property(2, String.class, "word", false, "WORD");
        /**
         * boolean.class is a primitive, so the column is declared NOT NULL and the flag is never
         * read as null.
         */
        public final static Property Sent = new Property(3, boolean.class, "sent", false, "SENT");
    }

    public ShortcutToWordDao(DaoConfig config) {
        super(config);
    }

    public ShortcutToWordDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The IF NOT EXISTS prefix makes repeated creation a no-op, and without it an existing
        // table makes the statement fail.
        db.execSQL("CREATE TABLE " + constraint + "\"SHORTCUT_TO_WORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"SHORTCUT\" TEXT," + // 1: shortcut
                "\"WORD\" TEXT," + // 2: word
                "\"SENT\" INTEGER NOT NULL);"); // 3: sent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHORTCUT_TO_WORD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DictionaryWord entity) {
        // Cleared because a null shortcut or word skips its bind and would otherwise keep the
        // previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the AUTOINCREMENT id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String shortcut = entity.getShortcut();
        if (shortcut != null) {
            stmt.bindString(2, shortcut);
        }
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(3, word);
        }
        // Always bound, with true as 1 and false as 0, which keeps the NOT NULL column satisfied.
        stmt.bindLong(4, entity.isSent() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DictionaryWord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DictionaryWord readEntity(Cursor cursor, int offset) {
        DictionaryWord entity = new DictionaryWord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DictionaryWord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setShortcut(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWord(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // There is no isNull check because the column is NOT NULL, and any nonzero value reads as
        // true, so 2 gives true and 0 gives false.
        entity.setSent(cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(DictionaryWord entity, long rowId) {
        // Stores the new row id in the entity, so later updates and deletes target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DictionaryWord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DictionaryWord entity) {
        // Throws NullPointerException for a null entity, while getKey returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
