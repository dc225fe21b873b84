/*
 * Maps TextStyle objects to and from rows of the TEXT_STYLE table through greenDAO's AbstractDao,
 * keyed by a Long id. Properties, createTable, bindValues and readEntity all share one column
 * order: property ordinal n is cursor column offset+n and statement parameter n+1, so a change to
 * one must be mirrored in the others. Nullable wrapper fields are bound only when non-null, and
 * the four stroke and shadow flags plus the deleted flag are always bound as 0 or 1. After an
 * insert, updateKeyAfterInsert copies the generated row id into the entity, which makes later
 * updates possible.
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
 * DAO for table "TEXT_STYLE".
 */
public class TextStyleDao extends AbstractDao<TextStyle, Long> {

    public static final String TABLENAME = "TEXT_STYLE";

    /**
     * Properties of entity TextStyle, referencing its column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, stored in SQLite's conventional "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FontSize = new Property(1, Integer.class, "fontSize", false, "FONT_SIZE");
        public final static Property Color = new Property(2, String.class, "color", false, "COLOR");
        /**
         * Boolean properties use the primitive type, matching the NOT NULL INTEGER columns and the
         * non-nullable fields in TextStyle.
         */
        public final static Property HasOuterStroke = new Property(3, boolean.class, "hasOuterStroke", false, "HAS_OUTER_STROKE");
        public final static Property HasMiddleStroke = new Property(4, boolean.class, "hasMiddleStroke", false, "HAS_MIDDLE_STROKE");
        public final static Property HasInnerStroke = new Property(5, boolean.class, "hasInnerStroke", false, "HAS_INNER_STROKE");
        public final static Property OuterStrokeWidth = new Property(6, Integer.class, "outerStrokeWidth", false, "OUTER_STROKE_WIDTH");
        public final static Property MiddleStrokeWidth = new Property(7, Integer.class, "middleStrokeWidth", false, "MIDDLE_STROKE_WIDTH");
        public final static Property InnerStrokeWidth = new Property(8, Integer.class, "innerStrokeWidth", false, "INNER_STROKE_WIDTH");
        public final static Property OuterStrokeColor = new Property(9, String.class, "outerStrokeColor", false, "OUTER_STROKE_COLOR");
        public final static Property MiddleStrokeColor = new Property(10, String.class, "middleStrokeColor", false, "MIDDLE_STROKE_COLOR");
        public final static Property InnerStrokeColor = new Property(11, String.class, "innerStrokeColor", false, "INNER_STROKE_COLOR");
        public final static Property HasShadow = new Property(12, boolean.class, "hasShadow", false, "HAS_SHADOW");
        public final static Property ShadowDx = new Property(13, Integer.class, "shadowDx", false, "SHADOW_DX");
        public final static Property ShadowDy = new Property(14, Integer.class, "shadowDy", false, "SHADOW_DY");
        public final static Property ShadowColor = new Property(15, String.class, "shadowColor", false, "SHADOW_COLOR");
        public final static Property ShadowRadius = new Property(16, Integer.class, "shadowRadius", false, "SHADOW_RADIUS");
        public final static Property ShadowBlurStyle = new Property(17, String.class, "shadowBlurStyle", false, "SHADOW_BLUR_STYLE");
        /**
         * Date properties map to INTEGER columns that hold epoch milliseconds.
         */
        public final static Property CreatedAt = new Property(18, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property ModifiedAt = new Property(19, Date.class, "modifiedAt", false, "MODIFIED_AT");
        public final static Property ServerUpdatedAt = new Property(20, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property IsDeleted = new Property(21, boolean.class, "isDeleted", false, "IS_DELETED");
        /**
         * Float properties map to REAL columns.
         */
        public final static Property LineSpacingMultiplier = new Property(22, Float.class, "lineSpacingMultiplier", false, "LINE_SPACING_MULTIPLIER");
        public final static Property LineSpacingExtra = new Property(23, Float.class, "lineSpacingExtra", false, "LINE_SPACING_EXTRA");
        /**
         * The last ordinal is 24, so bindValues uses parameter 25 and readEntity reads column
         * offset+24.
         */
        public final static Property Font = new Property(24, Long.class, "font", false, "FONT");
    }

    public TextStyleDao(DaoConfig config) {
        super(config);
    }

    public TextStyleDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and leaves an
        // existing table untouched.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the five flag columns are NOT NULL. bindValues always binds them, so inserts never
        // violate that constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"TEXT_STYLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"FONT_SIZE\" INTEGER," + // 1: fontSize
                "\"COLOR\" TEXT," + // 2: color
                "\"HAS_OUTER_STROKE\" INTEGER NOT NULL," + // 3: hasOuterStroke
                "\"HAS_MIDDLE_STROKE\" INTEGER NOT NULL," + // 4: hasMiddleStroke
                "\"HAS_INNER_STROKE\" INTEGER NOT NULL," + // 5: hasInnerStroke
                "\"OUTER_STROKE_WIDTH\" INTEGER," + // 6: outerStrokeWidth
                "\"MIDDLE_STROKE_WIDTH\" INTEGER," + // 7: middleStrokeWidth
                "\"INNER_STROKE_WIDTH\" INTEGER," + // 8: innerStrokeWidth
                "\"OUTER_STROKE_COLOR\" TEXT," + // 9: outerStrokeColor
                "\"MIDDLE_STROKE_COLOR\" TEXT," + // 10: middleStrokeColor
                "\"INNER_STROKE_COLOR\" TEXT," + // 11: innerStrokeColor
                "\"HAS_SHADOW\" INTEGER NOT NULL," + // 12: hasShadow
                "\"SHADOW_DX\" INTEGER," + // 13: shadowDx
                "\"SHADOW_DY\" INTEGER," + // 14: shadowDy
                "\"SHADOW_COLOR\" TEXT," + // 15: shadowColor
                "\"SHADOW_RADIUS\" INTEGER," + // 16: shadowRadius
                "\"SHADOW_BLUR_STYLE\" TEXT," + // 17: shadowBlurStyle
                "\"CREATED_AT\" INTEGER," + // 18: createdAt
                "\"MODIFIED_AT\" INTEGER," + // 19: modifiedAt
                "\"SERVER_UPDATED_AT\" INTEGER," + // 20: serverUpdatedAt
                "\"IS_DELETED\" INTEGER NOT NULL," + // 21: isDeleted
                "\"LINE_SPACING_MULTIPLIER\" REAL," + // 22: lineSpacingMultiplier
                "\"LINE_SPACING_EXTRA\" REAL," + // 23: lineSpacingExtra
                "\"FONT\" INTEGER);"); // 24: font
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails with an SQL error instead of doing
        // nothing.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEXT_STYLE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TextStyle entity) {
        // Clearing first turns every parameter skipped below for a null field into SQL NULL rather
        // than a value left from the statement's previous use.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving the id unbound makes it NULL, so the AUTOINCREMENT column assigns a new id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer fontSize = entity.getFontSize();
        if (fontSize != null) {
            // Integer values are widened to long for binding and narrowed back with Cursor.getInt
            // when read.
            stmt.bindLong(2, fontSize);
        }
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }
        // Flags are bound without a null check as 1L or 0L, which satisfies their NOT NULL
        // columns.
        stmt.bindLong(4, entity.hasOuterStroke() ? 1L : 0L);
        stmt.bindLong(5, entity.hasMiddleStroke() ? 1L : 0L);
        stmt.bindLong(6, entity.hasInnerStroke() ? 1L : 0L);
        Integer outerStrokeWidth = entity.getOuterStrokeWidth();
        if (outerStrokeWidth != null) {
            stmt.bindLong(7, outerStrokeWidth);
        }
        Integer middleStrokeWidth = entity.getMiddleStrokeWidth();
        if (middleStrokeWidth != null) {
            stmt.bindLong(8, middleStrokeWidth);
        }
        Integer innerStrokeWidth = entity.getInnerStrokeWidth();
        if (innerStrokeWidth != null) {
            stmt.bindLong(9, innerStrokeWidth);
        }
        String outerStrokeColor = entity.getOuterStrokeColor();
        if (outerStrokeColor != null) {
            stmt.bindString(10, outerStrokeColor);
        }
        String middleStrokeColor = entity.getMiddleStrokeColor();
        if (middleStrokeColor != null) {
            stmt.bindString(11, middleStrokeColor);
        }
        String innerStrokeColor = entity.getInnerStrokeColor();
        if (innerStrokeColor != null) {
            stmt.bindString(12, innerStrokeColor);
        }
        stmt.bindLong(13, entity.hasShadow() ? 1L : 0L);
        Integer shadowDx = entity.getShadowDx();
        if (shadowDx != null) {
            stmt.bindLong(14, shadowDx);
        }
        Integer shadowDy = entity.getShadowDy();
        if (shadowDy != null) {
            stmt.bindLong(15, shadowDy);
        }
        String shadowColor = entity.getShadowColor();
        if (shadowColor != null) {
            stmt.bindString(16, shadowColor);
        }
        Integer shadowRadius = entity.getShadowRadius();
        if (shadowRadius != null) {
            stmt.bindLong(17, shadowRadius);
        }
        String shadowBlurStyle = entity.getShadowBlurStyle();
        if (shadowBlurStyle != null) {
            stmt.bindString(18, shadowBlurStyle);
        }
        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Epoch milliseconds: a Date whose getTime() is 2500 is stored as 2500.
            stmt.bindLong(19, createdAt.getTime());
        }
        Date modifiedAt = entity.getModifiedAt();
        if (modifiedAt != null) {
            stmt.bindLong(20, modifiedAt.getTime());
        }
        Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(21, serverUpdatedAt.getTime());
        }
        // The deleted flag sits at parameter 22, after the three timestamps, matching its ordinal
        // 21.
        stmt.bindLong(22, entity.isDeleted() ? 1L : 0L);
        Float lineSpacingMultiplier = entity.getLineSpacingMultiplier();
        if (lineSpacingMultiplier != null) {
            // The Float is widened to double for binding. Reading it back with getFloat narrows it
            // again.
            stmt.bindDouble(23, lineSpacingMultiplier);
        }
        Float lineSpacingExtra = entity.getLineSpacingExtra();
        if (lineSpacingExtra != null) {
            stmt.bindDouble(24, lineSpacingExtra);
        }
        Long font = entity.getFont();
        if (font != null) {
            // Font is the last parameter, 25. Any column added later must follow it both here and
            // in readEntity.
            stmt.bindLong(25, font);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TextStyle entity) {
        // Wraps the raw Android statement so that both statement types share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the offset, returning null for a NULL value instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TextStyle readEntity(Cursor cursor, int offset) {
        // Creates an empty instance and lets the three-argument overload fill every field.
        TextStyle entity = new TextStyle();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TextStyle entity, int offset) {
        // Column offset+n holds property n. With offset 2, for example, id comes from column 2 and
        // fontSize from column 3.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // For nullable columns, a NULL becomes a null field rather than the cursor's default of 0.
        entity.setFontSize(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Flag columns are NOT NULL, so no null check is made. Any nonzero stored value reads as
        // true.
        entity.setHasOuterStroke(cursor.getShort(offset + 3) != 0);
        entity.setHasMiddleStroke(cursor.getShort(offset + 4) != 0);
        entity.setHasInnerStroke(cursor.getShort(offset + 5) != 0);
        entity.setOuterStrokeWidth(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMiddleStrokeWidth(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setInnerStrokeWidth(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setOuterStrokeColor(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMiddleStrokeColor(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setInnerStrokeColor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHasShadow(cursor.getShort(offset + 12) != 0);
        entity.setShadowDx(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setShadowDy(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setShadowColor(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setShadowRadius(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setShadowBlurStyle(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Rebuilds each Date from stored milliseconds, the inverse of getTime() in bindValues.
        entity.setCreatedAt(cursor.isNull(offset + 18) ? null : new Date(cursor.getLong(offset + 18)));
        entity.setModifiedAt(cursor.isNull(offset + 19) ? null : new Date(cursor.getLong(offset + 19)));
        entity.setServerUpdatedAt(cursor.isNull(offset + 20) ? null : new Date(cursor.getLong(offset + 20)));
        // Column offset+21 is the deleted flag. Any nonzero value marks the style deleted.
        entity.setDeleted(cursor.getShort(offset + 21) != 0);
        // Spacing values are read as floats from REAL columns, and NULL becomes null.
        entity.setLineSpacingMultiplier(cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22));
        entity.setLineSpacingExtra(cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23));
        // The font value is read as a Long, matching how bindValues stores it with bindLong.
        entity.setFont(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
    }

    @Override
    protected final Long updateKeyAfterInsert(TextStyle entity, long rowId) {
        // Stores the assigned row id in the entity, after which hasKey returns true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TextStyle entity) {
        // Returns null for a null entity, while hasKey below expects a non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TextStyle entity) {
        // A null id means the style has no key yet, as before its first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that existing instances may be refilled in place,
        // which the three-argument readEntity supports.
        return true;
    }
}
