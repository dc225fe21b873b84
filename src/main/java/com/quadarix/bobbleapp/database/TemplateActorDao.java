/*
 * Maps TemplateActor objects to the 22-column TEMPLATE_ACTOR table for greenDAO's AbstractDao.
 * Properties gives each field an ordinal from 0 to 21, createTable declares the columns in that
 * order, bindValues binds ordinal n at statement index n+1, and readEntity reads cursor column
 * offset+n. A column that is added or moved must therefore change in all four places at once.
 * Nullable wrappers are bound only when non-null, booleans are always bound as 1 or 0, floats are
 * stored as REAL and dates as epoch milliseconds. SQLite generates the _id key on insert, and
 * updateKeyAfterInsert copies it back.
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
 * DAO for table "TEMPLATE_ACTOR".
 */
public class TemplateActorDao extends AbstractDao<TemplateActor, Long> {

    /**
     * Must stay equal to the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "TEMPLATE_ACTOR";

    /**
     * Properties of entity TemplateActor, referencing its column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name, and
         * only Id passes true.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TemplateId = new Property(1, Long.class, "templateId", false, "TEMPLATE_ID");
        /**
         * Spelled characterId in lower camel case, unlike the other constants, so queries must
         * refer to Properties.characterId.
         */
        public final static Property characterId = new Property(2, Long.class, "characterId", false, "CHARACTER_ID");
        public final static Property HeadCharacterId = new Property(3, Long.class, "headCharacterId", false, "HEAD_CHARACTER_ID");
        public final static Property HeadId = new Property(4, Long.class, "headId", false, "HEAD_ID");
        public final static Property FaceId = new Property(5, Long.class, "faceId", false, "FACE_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Gender = new Property(7, String.class, "gender", false, "GENDER");
        public final static Property X = new Property(8, Integer.class, "x", false, "X");
        public final static Property Y = new Property(9, Integer.class, "y", false, "Y");
        public final static Property PositionX = new Property(10, Float.class, "positionX", false, "POSITION_X");
        public final static Property PositionY = new Property(11, Float.class, "positionY", false, "POSITION_Y");
        public final static Property Angle = new Property(12, Float.class, "angle", false, "ANGLE");
        public final static Property FaceSize = new Property(13, Float.class, "faceSize", false, "FACE_SIZE");
        public final static Property Size = new Property(14, Integer.class, "size", false, "SIZE");
        public final static Property Height = new Property(15, Integer.class, "height", false, "HEIGHT");
        public final static Property BubbleText = new Property(16, String.class, "bubbleText", false, "BUBBLE_TEXT");
        public final static Property BubbleColor = new Property(17, String.class, "bubbleColor", false, "BUBBLE_COLOR");
        /**
         * Declared with primitive boolean.class to match the NOT NULL columns that createTable
         * gives these three flags.
         */
        public final static Property Hidden = new Property(18, boolean.class, "hidden", false, "HIDDEN");
        public final static Property Visible = new Property(19, boolean.class, "visible", false, "VISIBLE");
        public final static Property ShowInNew = new Property(20, boolean.class, "showInNew", false, "SHOW_IN_NEW");
        public final static Property UpdatedAt = new Property(21, Date.class, "updatedAt", false, "UPDATED_AT");
    }

    public TemplateActorDao(DaoConfig config) {
        super(config);
    }

    public TemplateActorDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True adds IF NOT EXISTS, so an existing table is left alone instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here defines the ordinals used by bindValues and readEntity, and the
        // trailing comments give each ordinal.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_ACTOR\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TEMPLATE_ID\" INTEGER," + // 1: templateId
                "\"CHARACTER_ID\" INTEGER," + // 2: characterId
                "\"HEAD_CHARACTER_ID\" INTEGER," + // 3: headCharacterId
                "\"HEAD_ID\" INTEGER," + // 4: headId
                "\"FACE_ID\" INTEGER," + // 5: faceId
                "\"NAME\" TEXT," + // 6: name
                "\"GENDER\" TEXT," + // 7: gender
                "\"X\" INTEGER," + // 8: x
                "\"Y\" INTEGER," + // 9: y
                "\"POSITION_X\" REAL," + // 10: positionX
                "\"POSITION_Y\" REAL," + // 11: positionY
                "\"ANGLE\" REAL," + // 12: angle
                "\"FACE_SIZE\" REAL," + // 13: faceSize
                "\"SIZE\" INTEGER," + // 14: size
                "\"HEIGHT\" INTEGER," + // 15: height
                "\"BUBBLE_TEXT\" TEXT," + // 16: bubbleText
                "\"BUBBLE_COLOR\" TEXT," + // 17: bubbleColor
                "\"HIDDEN\" INTEGER NOT NULL," + // 18: hidden
                "\"VISIBLE\" INTEGER NOT NULL," + // 19: visible
                "\"SHOW_IN_NEW\" INTEGER NOT NULL," + // 20: showInNew
                "\"UPDATED_AT\" INTEGER);"); // 21: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_ACTOR\"");
    }

    /**
     * Turns an entity into the parameters of an insert or update statement at index ordinal+1; for
     * example, x at ordinal 8 goes to parameter 9.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TemplateActor entity) {
        // Resets every parameter to NULL first; nullable fields below are skipped when null, so
        // without this a reused statement would keep the previous entity's value in that slot.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, so the insert gives _id NULL and SQLite picks the next
        // AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindLong(2, templateId);
        }
        Long characterId = entity.getCharacterId();
        if (characterId != null) {
            stmt.bindLong(3, characterId);
        }
        Long headCharacterId = entity.getHeadCharacterId();
        if (headCharacterId != null) {
            stmt.bindLong(4, headCharacterId);
        }
        Long headId = entity.getHeadId();
        if (headId != null) {
            stmt.bindLong(5, headId);
        }
        Long faceId = entity.getFaceId();
        if (faceId != null) {
            stmt.bindLong(6, faceId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(8, gender);
        }
        Integer x = entity.getX();
        if (x != null) {
            stmt.bindLong(9, x);
        }
        Integer y = entity.getY();
        if (y != null) {
            stmt.bindLong(10, y);
        }
        Float positionX = entity.getPositionX();
        if (positionX != null) {
            // The float is widened to double, which is exact, so 1.5f is stored as REAL 1.5 and
            // reads back as 1.5f.
            stmt.bindDouble(11, positionX);
        }
        Float positionY = entity.getPositionY();
        if (positionY != null) {
            stmt.bindDouble(12, positionY);
        }
        Float angle = entity.getAngle();
        if (angle != null) {
            stmt.bindDouble(13, angle);
        }
        Float faceSize = entity.getFaceSize();
        if (faceSize != null) {
            stmt.bindDouble(14, faceSize);
        }
        Integer size = entity.getSize();
        if (size != null) {
            stmt.bindLong(15, size);
        }
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(16, height);
        }
        String bubbleText = entity.getBubbleText();
        if (bubbleText != null) {
            stmt.bindString(17, bubbleText);
        }
        String bubbleColor = entity.getBubbleColor();
        if (bubbleColor != null) {
            stmt.bindString(18, bubbleColor);
        }
        // Booleans are always bound, true as 1 and false as 0, which keeps the NOT NULL constraint
        // on HIDDEN, VISIBLE and SHOW_IN_NEW satisfied.
        stmt.bindLong(19, entity.isHidden() ? 1L : 0L);
        stmt.bindLong(20, entity.isVisible() ? 1L : 0L);
        stmt.bindLong(21, entity.isShowInNew() ? 1L : 0L);
        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // Stores the Date as milliseconds since the epoch, the same long that readEntity
            // passes back to new Date.
            stmt.bindLong(22, updatedAt.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateActor entity) {
        // Wraps the raw Android statement so that the DatabaseStatement overload holds all the
        // binding rules.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, and a NULL _id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TemplateActor readEntity(Cursor cursor, int offset) {
        TemplateActor entity = new TemplateActor();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TemplateActor entity, int offset) {
        // Wrapper fields check isNull first, so a NULL column becomes null instead of a number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemplateId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCharacterId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setHeadCharacterId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setHeadId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setFaceId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGender(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setX(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setY(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        // Columns 10 to 13 are read with getFloat, matching the REAL columns and the Float fields.
        entity.setPositionX(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setPositionY(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setAngle(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setFaceSize(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setSize(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setHeight(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setBubbleText(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBubbleColor(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Flags are read without an isNull check because their columns are NOT NULL; any nonzero
        // value, such as 2, reads as true.
        entity.setHidden(cursor.getShort(offset + 18) != 0);
        entity.setVisible(cursor.getShort(offset + 19) != 0);
        entity.setShowInNew(cursor.getShort(offset + 20) != 0);
        // A stored 1500 becomes a Date 1500 ms after the epoch, and NULL stays null.
        entity.setUpdatedAt(cursor.isNull(offset + 21) ? null : new Date(cursor.getLong(offset + 21)));
    }

    @Override
    protected final Long updateKeyAfterInsert(TemplateActor entity, long rowId) {
        // rowId is SQLite's row id for the inserted row, which the INTEGER PRIMARY KEY _id
        // aliases, so the entity now carries its table key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TemplateActor entity) {
        // Null-safe: a null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TemplateActor entity) {
        // Expects a non-null entity, and is true once an id has been set, either by hand or by an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities may be modified, for example by having
        // their generated key written back after insert.
        return true;
    }
}
