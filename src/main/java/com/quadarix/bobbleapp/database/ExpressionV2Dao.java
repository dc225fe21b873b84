/*
 * Maps ExpressionRecord objects to rows of the four-column EXPRESSION_V2 SQLite table for
 * greenDAO: createTable and dropTable manage the schema, bindValues writes a record into an insert
 * or update statement, and readEntity fills a record from a cursor row. Each field keeps one
 * position, Property ordinal n, bind index n+1 and cursor offset offset+n, and all three must stay
 * in step with the CREATE TABLE column order.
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
 * DAO for table "EXPRESSION_V2".
 */
public class ExpressionV2Dao extends AbstractDao<ExpressionRecord, Long> {

    public static final String TABLENAME = "EXPRESSION_V2";

    /**
     * Properties of entity ExpressionRecord, referencing its column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name; only Id is the key, stored in the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
        public final static Property DefaultExpression = new Property(3, String.class, "defaultExpression", false, "DEFAULT_EXPRESSION");
    }

    public ExpressionV2Dao(DaoConfig config) {
        super(config);
    }

    public ExpressionV2Dao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the call succeeds when EXPRESSION_V2 already exists instead of
        // raising an SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXPRESSION_V2\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"DATA\" TEXT," + // 2: data
                "\"DEFAULT_EXPRESSION\" TEXT);"); // 3: defaultExpression
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXPRESSION_V2\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExpressionRecord entity) {
        // Compiled statements are reused across entities, so clearing first makes each null field
        // skipped below bind as NULL rather than the previous record's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite's AUTOINCREMENT assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
        String defaultExpression = entity.getDefaultExpression();
        if (defaultExpression != null) {
            stmt.bindString(4, defaultExpression);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExpressionRecord entity) {
        // Wraps the raw statement and delegates, so the binding logic exists in one overload only.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ExpressionRecord readEntity(Cursor cursor, int offset) {
        ExpressionRecord entity = new ExpressionRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExpressionRecord entity, int offset) {
        // offset is where this record's columns start in the cursor; every column here may be
        // NULL, so each is checked with isNull before it is read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDefaultExpression(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ExpressionRecord entity, long rowId) {
        // Copies the new row id into the record, so one inserted with no id and given row 7
        // afterwards has id 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ExpressionRecord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ExpressionRecord entity) {
        // Needs a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
