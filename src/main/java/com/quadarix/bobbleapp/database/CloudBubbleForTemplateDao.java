/*
 * Maps CloudBubbleForTemplate objects to and from the CLOUD_BUBBLE_FOR_TEMPLATE table for
 * greenDAO. createTable and dropTable manage the 22-column schema. bindValues turns an entity into
 * 1-based statement parameters, and readEntity fills an entity from a cursor row starting at a
 * column offset. The key methods let the inherited AbstractDao track rows by the auto-incremented
 * _id. Column order, Properties ordinals, bind indexes and cursor offsets share one numbering and
 * must change together.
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
 * DAO for table "CLOUD_BUBBLE_FOR_TEMPLATE".
 */
public class CloudBubbleForTemplateDao extends AbstractDao<CloudBubbleForTemplate, Long> {

    public static final String TABLENAME = "CLOUD_BUBBLE_FOR_TEMPLATE";

    /**
     * Properties of entity CloudBubbleForTemplate, referencing its column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset of its column, and the bind index is the ordinal plus
         * one. For example, ModifiedAt has ordinal 21, is read at offset + 21 and is bound at
         * index 22.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TemplateId = new Property(1, Long.class, "templateId", false, "TEMPLATE_ID");
        public final static Property ActorId = new Property(2, Long.class, "actorId", false, "ACTOR_ID");
        public final static Property FaceId = new Property(3, Long.class, "faceId", false, "FACE_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Gender = new Property(5, String.class, "gender", false, "GENDER");
        public final static Property Text = new Property(6, String.class, "text", false, "TEXT");
        public final static Property BubbleText = new Property(7, String.class, "bubbleText", false, "BUBBLE_TEXT");
        public final static Property BubbleColor = new Property(8, String.class, "bubbleColor", false, "BUBBLE_COLOR");
        public final static Property ImageUrl = new Property(9, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * X and Y map to INTEGER columns; PositionX and PositionY, which follow them, map to REAL
         * columns for Float values.
         */
        public final static Property X = new Property(10, Integer.class, "x", false, "X");
        public final static Property Y = new Property(11, Integer.class, "y", false, "Y");
        public final static Property PositionX = new Property(12, Float.class, "positionX", false, "POSITION_X");
        public final static Property PositionY = new Property(13, Float.class, "positionY", false, "POSITION_Y");
        public final static Property Width = new Property(14, Integer.class, "width", false, "WIDTH");
        public final static Property Size = new Property(15, Integer.class, "size", false, "SIZE");
        public final static Property MaxEms = new Property(16, Integer.class, "maxEms", false, "MAX_EMS");
        public final static Property Rotation = new Property(17, Float.class, "rotation", false, "ROTATION");
        public final static Property Priority = new Property(18, Integer.class, "priority", false, "PRIORITY");
        /**
         * Enabled and ShowInNew are primitive booleans, so their columns are NOT NULL and are
         * bound on every write.
         */
        public final static Property Enabled = new Property(19, boolean.class, "enabled", false, "ENABLED");
        public final static Property ShowInNew = new Property(20, boolean.class, "showInNew", false, "SHOW_IN_NEW");
        public final static Property ModifiedAt = new Property(21, Date.class, "modifiedAt", false, "MODIFIED_AT");
    }

    public CloudBubbleForTemplateDao(DaoConfig config) {
        super(config);
    }

    public CloudBubbleForTemplateDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is; with false, execSQL fails if
        // the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // REAL columns hold the Float fields and INTEGER columns hold the Integer, Long, boolean
        // and Date fields. The ids for template, actor and face are plain INTEGER columns with no
        // foreign-key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"CLOUD_BUBBLE_FOR_TEMPLATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TEMPLATE_ID\" INTEGER," + // 1: templateId
                "\"ACTOR_ID\" INTEGER," + // 2: actorId
                "\"FACE_ID\" INTEGER," + // 3: faceId
                "\"NAME\" TEXT," + // 4: name
                "\"GENDER\" TEXT," + // 5: gender
                "\"TEXT\" TEXT," + // 6: text
                "\"BUBBLE_TEXT\" TEXT," + // 7: bubbleText
                "\"BUBBLE_COLOR\" TEXT," + // 8: bubbleColor
                "\"IMAGE_URL\" TEXT," + // 9: imageUrl
                "\"X\" INTEGER," + // 10: x
                "\"Y\" INTEGER," + // 11: y
                "\"POSITION_X\" REAL," + // 12: positionX
                "\"POSITION_Y\" REAL," + // 13: positionY
                "\"WIDTH\" INTEGER," + // 14: width
                "\"SIZE\" INTEGER," + // 15: size
                "\"MAX_EMS\" INTEGER," + // 16: maxEms
                "\"ROTATION\" REAL," + // 17: rotation
                "\"PRIORITY\" INTEGER," + // 18: priority
                "\"ENABLED\" INTEGER NOT NULL," + // 19: enabled
                "\"SHOW_IN_NEW\" INTEGER NOT NULL," + // 20: showInNew
                "\"MODIFIED_AT\" INTEGER);"); // 21: modifiedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLOUD_BUBBLE_FOR_TEMPLATE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CloudBubbleForTemplate entity) {
        // Clearing first makes every null field skipped below become SQL NULL on a reused
        // statement instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so the insert receives a new AUTOINCREMENT
            // key.
            stmt.bindLong(1, id);
        }
        Long templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindLong(2, templateId);
        }
        Long actorId = entity.getActorId();
        if (actorId != null) {
            stmt.bindLong(3, actorId);
        }
        Long faceId = entity.getFaceId();
        if (faceId != null) {
            stmt.bindLong(4, faceId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(6, gender);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(7, text);
        }
        String bubbleText = entity.getBubbleText();
        if (bubbleText != null) {
            stmt.bindString(8, bubbleText);
        }
        String bubbleColor = entity.getBubbleColor();
        if (bubbleColor != null) {
            stmt.bindString(9, bubbleColor);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(10, imageUrl);
        }
        Integer x = entity.getX();
        if (x != null) {
            // Integer fields are widened to long for bindLong, so any int value, negatives
            // included, is stored exactly.
            stmt.bindLong(11, x);
        }
        Integer y = entity.getY();
        if (y != null) {
            stmt.bindLong(12, y);
        }
        Float positionX = entity.getPositionX();
        if (positionX != null) {
            // Floats go through bindDouble. 0.1f is bound as the double 0.10000000149011612, and
            // getFloat in readEntity narrows it back to 0.1f.
            stmt.bindDouble(13, positionX);
        }
        Float positionY = entity.getPositionY();
        if (positionY != null) {
            stmt.bindDouble(14, positionY);
        }
        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(15, width);
        }
        Integer size = entity.getSize();
        if (size != null) {
            stmt.bindLong(16, size);
        }
        Integer maxEms = entity.getMaxEms();
        if (maxEms != null) {
            stmt.bindLong(17, maxEms);
        }
        Float rotation = entity.getRotation();
        if (rotation != null) {
            stmt.bindDouble(18, rotation);
        }
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(19, priority);
        }
        // Both flags are always bound as 1 or 0, which keeps the NOT NULL ENABLED and SHOW_IN_NEW
        // columns filled.
        stmt.bindLong(20, entity.isEnabled() ? 1L : 0L);
        stmt.bindLong(21, entity.isShowInNew() ? 1L : 0L);
        Date modifiedAt = entity.getModifiedAt();
        if (modifiedAt != null) {
            // A modifiedAt of 2000 ms is bound as 2000 at index 22, the last parameter.
            stmt.bindLong(22, modifiedAt.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CloudBubbleForTemplate entity) {
        // Wraps the raw Android statement so that both overloads share the same binding code.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from offset + 0, the _id column; a NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CloudBubbleForTemplate readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and delegates to the three-argument readEntity, so both entry
        // points map columns identically.
        CloudBubbleForTemplate entity = new CloudBubbleForTemplate();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CloudBubbleForTemplate entity, int offset) {
        // Columns are read from offset + 0 to offset + 21 in table order. At offset 5, for
        // example, the id comes from column 5 and modifiedAt from column 26.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemplateId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setActorId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setFaceId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGender(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBubbleText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBubbleColor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImageUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setX(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setY(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        // REAL columns are read with getFloat after an isNull check, so a NULL position stays null
        // instead of becoming 0.
        entity.setPositionX(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setPositionY(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setWidth(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setSize(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setMaxEms(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setRotation(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        entity.setPriority(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        // The boolean columns are NOT NULL, so they skip isNull; any nonzero stored value reads as
        // true.
        entity.setEnabled(cursor.getShort(offset + 19) != 0);
        entity.setShowInNew(cursor.getShort(offset + 20) != 0);
        // A stored 2000 becomes new Date(2000), and a NULL gives a null modifiedAt.
        entity.setModifiedAt(cursor.isNull(offset + 21) ? null : new Date(cursor.getLong(offset + 21)));
    }

    @Override
    protected final Long updateKeyAfterInsert(CloudBubbleForTemplate entity, long rowId) {
        // Writes SQLite's row id back into the entity after insert, so later updates and deletes
        // on the same object reach its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CloudBubbleForTemplate entity) {
        // Returns null both for a null entity and for one that has not been inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CloudBubbleForTemplate entity) {
        // Reads the id without a null check on the entity; a non-null id marks an existing row.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update and refresh on rows of this table.
        return true;
    }
}
