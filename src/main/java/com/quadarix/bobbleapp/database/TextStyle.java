/*
 * Describes one text style: font size and color, three stroke layers (outer, middle, inner) each
 * with an on/off flag, a width and a color, and a shadow with an offset, color, radius and blur
 * style. It also holds creation, modification and server-update times, a deleted flag,
 * line-spacing values and a Long font value. TextStyleDao builds instances with the no-argument
 * constructor plus setters when reading, and reads the getters when writing. Wrapper-typed fields
 * can be null and are then stored as SQL NULL. The five primitive boolean fields cannot be null
 * and default to false.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

public class TextStyle {

    /**
     * Stays null until the DAO inserts the style and writes back the generated row id.
     */
    private Long id;
    /**
     * A null size is stored as NULL and read back as null, unlike the boolean flags, which always
     * have a value.
     */
    private Integer fontSize;
    private String color;
    /**
     * The stroke flags are primitive and are always written as 1 or 0, so a new instance reports
     * false for each until it is set.
     */
    private boolean hasOuterStroke;
    private boolean hasMiddleStroke;
    private boolean hasInnerStroke;
    /**
     * Widths are kept separately from the flags, so a width can be present while its stroke flag
     * is false. Nothing here ties the two together.
     */
    private Integer outerStrokeWidth;
    private Integer middleStrokeWidth;
    private Integer innerStrokeWidth;
    /**
     * Stroke colors are free-form strings. Nothing in this class or its DAO checks their format.
     */
    private String outerStrokeColor;
    private String middleStrokeColor;
    private String innerStrokeColor;
    /**
     * Flags the shadow. The offsets, color, radius and blur style that follow are nullable and
     * independent of it.
     */
    private boolean hasShadow;
    private Integer shadowDx;
    private Integer shadowDy;
    private String shadowColor;
    private Integer shadowRadius;
    private String shadowBlurStyle;
    /**
     * The three timestamps are persisted as epoch milliseconds by TextStyleDao, and a null Date
     * becomes NULL.
     */
    private Date createdAt;
    private Date modifiedAt;
    private Date serverUpdatedAt;
    /**
     * Primitive flag, so every stored row carries 0 or 1 for it.
     */
    private boolean isDeleted;
    /**
     * Both spacing values are nullable Floats, stored as REAL and read back with Cursor.getFloat.
     */
    private Float lineSpacingMultiplier;
    private Float lineSpacingExtra;
    /**
     * Stored as a plain INTEGER column. This class holds only the number, not an object.
     */
    private Long font;

    /**
     * Required by TextStyleDao.readEntity, which creates an empty instance and then sets all 25
     * fields from the cursor.
     */
    public TextStyle() {
    }

    /**
     * Parameters follow the same order as the DAO's column ordinals 0 to 24, from id through font.
     */
    public TextStyle(Long id, Integer fontSize, String color, boolean hasOuterStroke, boolean hasMiddleStroke, boolean hasInnerStroke, Integer outerStrokeWidth, Integer middleStrokeWidth, Integer innerStrokeWidth, String outerStrokeColor, String middleStrokeColor, String innerStrokeColor, boolean hasShadow, Integer shadowDx, Integer shadowDy, String shadowColor, Integer shadowRadius, String shadowBlurStyle, Date createdAt, Date modifiedAt, Date serverUpdatedAt, boolean isDeleted, Float lineSpacingMultiplier, Float lineSpacingExtra, Long font) {
        this.id = id;
        this.fontSize = fontSize;
        this.color = color;
        this.hasOuterStroke = hasOuterStroke;
        this.hasMiddleStroke = hasMiddleStroke;
        this.hasInnerStroke = hasInnerStroke;
        this.outerStrokeWidth = outerStrokeWidth;
        this.middleStrokeWidth = middleStrokeWidth;
        this.innerStrokeWidth = innerStrokeWidth;
        this.outerStrokeColor = outerStrokeColor;
        this.middleStrokeColor = middleStrokeColor;
        this.innerStrokeColor = innerStrokeColor;
        this.hasShadow = hasShadow;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowColor = shadowColor;
        this.shadowRadius = shadowRadius;
        this.shadowBlurStyle = shadowBlurStyle;
        this.createdAt = createdAt;
        this.modifiedAt = modifiedAt;
        this.serverUpdatedAt = serverUpdatedAt;
        this.isDeleted = isDeleted;
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.lineSpacingExtra = lineSpacingExtra;
        this.font = font;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Boolean getters use the has prefix rather than get, and TextStyleDao calls them by these
     * names when binding.
     */
    public boolean hasOuterStroke() {
        return hasOuterStroke;
    }

    public void setHasOuterStroke(boolean hasOuterStroke) {
        this.hasOuterStroke = hasOuterStroke;
    }

    public boolean hasMiddleStroke() {
        return hasMiddleStroke;
    }

    public void setHasMiddleStroke(boolean hasMiddleStroke) {
        this.hasMiddleStroke = hasMiddleStroke;
    }

    public boolean hasInnerStroke() {
        return hasInnerStroke;
    }

    public void setHasInnerStroke(boolean hasInnerStroke) {
        this.hasInnerStroke = hasInnerStroke;
    }

    public Integer getOuterStrokeWidth() {
        return outerStrokeWidth;
    }

    public void setOuterStrokeWidth(Integer outerStrokeWidth) {
        this.outerStrokeWidth = outerStrokeWidth;
    }

    public Integer getMiddleStrokeWidth() {
        return middleStrokeWidth;
    }

    public void setMiddleStrokeWidth(Integer middleStrokeWidth) {
        this.middleStrokeWidth = middleStrokeWidth;
    }

    public Integer getInnerStrokeWidth() {
        return innerStrokeWidth;
    }

    public void setInnerStrokeWidth(Integer innerStrokeWidth) {
        this.innerStrokeWidth = innerStrokeWidth;
    }

    public String getOuterStrokeColor() {
        return outerStrokeColor;
    }

    public void setOuterStrokeColor(String outerStrokeColor) {
        this.outerStrokeColor = outerStrokeColor;
    }

    public String getMiddleStrokeColor() {
        return middleStrokeColor;
    }

    public void setMiddleStrokeColor(String middleStrokeColor) {
        this.middleStrokeColor = middleStrokeColor;
    }

    public String getInnerStrokeColor() {
        return innerStrokeColor;
    }

    public void setInnerStrokeColor(String innerStrokeColor) {
        this.innerStrokeColor = innerStrokeColor;
    }

    public boolean hasShadow() {
        return hasShadow;
    }

    public void setHasShadow(boolean hasShadow) {
        this.hasShadow = hasShadow;
    }

    public Integer getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(Integer shadowDx) {
        this.shadowDx = shadowDx;
    }

    public Integer getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(Integer shadowDy) {
        this.shadowDy = shadowDy;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public Integer getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(Integer shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public String getShadowBlurStyle() {
        return shadowBlurStyle;
    }

    public void setShadowBlurStyle(String shadowBlurStyle) {
        this.shadowBlurStyle = shadowBlurStyle;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public Date getServerUpdatedAt() {
        return serverUpdatedAt;
    }

    public void setServerUpdatedAt(Date serverUpdatedAt) {
        this.serverUpdatedAt = serverUpdatedAt;
    }

    /**
     * The getter is isDeleted while the setter is setDeleted. Both are called by name from
     * TextStyleDao.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Float getLineSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    public void setLineSpacingMultiplier(Float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
    }

    public Float getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    public void setLineSpacingExtra(Float lineSpacingExtra) {
        this.lineSpacingExtra = lineSpacingExtra;
    }

    public Long getFont() {
        return font;
    }

    public void setFont(Long font) {
        this.font = font;
    }
}
