/*
 * Holds one row of the STICKER_CHARACTER table as a mutable bean. When reading a cursor,
 * StickerCharacterDao creates it with the no-argument constructor and fills it through the
 * setters. When binding insert or update statements, the DAO reads it back through the getters. No
 * member validates or converts anything: each setter stores its argument as given and each getter
 * returns the stored reference.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

public class StickerCharacter {

    /**
     * Null until the row is inserted; the DAO then sets it to the new SQLite row id. It is the
     * value getKey and hasKey test, so a non-null id marks the object as already keyed.
     */
    private Long id;
    private Long serverId;
    private String name;
    private String imageUrl;
    /**
     * Persisted in the column LOCAL_IMAGE rather than a column named after this field, so raw SQL
     * must use that name.
     */
    private String imagePath;
    /**
     * The four primitive booleans (hidden, showInNew, isDeleted, locked) default to false and are
     * always written as 0 or 1, never NULL, matching their NOT NULL columns.
     */
    private boolean hidden;
    private boolean showInNew;
    private String gender;
    /**
     * Wrapper types here and below keep "unset" (null) apart from 0, and an unset value is stored
     * as SQL NULL. Floats are widened to double when bound and narrowed back with getFloat when
     * read.
     */
    private Float faceX;
    private Float faceY;
    private Float faceSize;
    /**
     * The four text edges share the Integer type, so swapping two of them in the long constructor
     * still compiles; keep the argument order exact.
     */
    private Integer textLeft;
    private Integer textTop;
    private Integer textRight;
    private Integer textBottom;
    private Float faceAngle;
    private String headImagePath;
    private String maskImagePath;
    /**
     * Every Date field is stored as its millisecond count from getTime. For example, a Date of
     * 1500 ms is written as 1500 and read back as new Date(1500).
     */
    private Date createdAt;
    /**
     * The accessors for this field are named isDeleted and setDeleted; the setter has no "is" in
     * its name.
     */
    private boolean isDeleted;
    private boolean locked;
    private String skinColor;
    private String skinShade;
    private Integer textAngle;
    private Long faceToneId;
    private Date updatedAt;
    private Integer version;
    private Date serverCreatedAt;
    private Date serverUpdatedAt;

    /**
     * Used by StickerCharacterDao.readEntity, which then fills every field through the setters.
     */
    public StickerCharacter() {
    }

    /**
     * Parameters follow the table's column order 0 to 28. The id may be null for an object not yet
     * inserted.
     */
    public StickerCharacter(Long id, Long serverId, String name, String imageUrl, String imagePath, boolean hidden, boolean showInNew, String gender, Float faceX, Float faceY, Float faceSize, Integer textLeft, Integer textTop, Integer textRight, Integer textBottom, Float faceAngle, String headImagePath, String maskImagePath, Date createdAt, boolean isDeleted, boolean locked, String skinColor, String skinShade, Integer textAngle, Long faceToneId, Date updatedAt, Integer version, Date serverCreatedAt, Date serverUpdatedAt) {
        this.id = id;
        this.serverId = serverId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
        this.hidden = hidden;
        this.showInNew = showInNew;
        this.gender = gender;
        this.faceX = faceX;
        this.faceY = faceY;
        this.faceSize = faceSize;
        this.textLeft = textLeft;
        this.textTop = textTop;
        this.textRight = textRight;
        this.textBottom = textBottom;
        this.faceAngle = faceAngle;
        this.headImagePath = headImagePath;
        this.maskImagePath = maskImagePath;
        this.createdAt = createdAt;
        this.isDeleted = isDeleted;
        this.locked = locked;
        this.skinColor = skinColor;
        this.skinShade = skinShade;
        this.textAngle = textAngle;
        this.faceToneId = faceToneId;
        this.updatedAt = updatedAt;
        this.version = version;
        this.serverCreatedAt = serverCreatedAt;
        this.serverUpdatedAt = serverUpdatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isShowInNew() {
        return showInNew;
    }

    public void setShowInNew(boolean showInNew) {
        this.showInNew = showInNew;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Float getFaceX() {
        return faceX;
    }

    public void setFaceX(Float faceX) {
        this.faceX = faceX;
    }

    public Float getFaceY() {
        return faceY;
    }

    public void setFaceY(Float faceY) {
        this.faceY = faceY;
    }

    public Float getFaceSize() {
        return faceSize;
    }

    public void setFaceSize(Float faceSize) {
        this.faceSize = faceSize;
    }

    public Integer getTextLeft() {
        return textLeft;
    }

    public void setTextLeft(Integer textLeft) {
        this.textLeft = textLeft;
    }

    public Integer getTextTop() {
        return textTop;
    }

    public void setTextTop(Integer textTop) {
        this.textTop = textTop;
    }

    public Integer getTextRight() {
        return textRight;
    }

    public void setTextRight(Integer textRight) {
        this.textRight = textRight;
    }

    public Integer getTextBottom() {
        return textBottom;
    }

    public void setTextBottom(Integer textBottom) {
        this.textBottom = textBottom;
    }

    public Float getFaceAngle() {
        return faceAngle;
    }

    public void setFaceAngle(Float faceAngle) {
        this.faceAngle = faceAngle;
    }

    public String getHeadImagePath() {
        return headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }

    public String getMaskImagePath() {
        return maskImagePath;
    }

    public void setMaskImagePath(String maskImagePath) {
        this.maskImagePath = maskImagePath;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * Sets the field isDeleted; the DAO binds it to column IS_DELETED as 1 or 0.
     */
    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getSkinColor() {
        return skinColor;
    }

    public void setSkinColor(String skinColor) {
        this.skinColor = skinColor;
    }

    public String getSkinShade() {
        return skinShade;
    }

    public void setSkinShade(String skinShade) {
        this.skinShade = skinShade;
    }

    public Integer getTextAngle() {
        return textAngle;
    }

    public void setTextAngle(Integer textAngle) {
        this.textAngle = textAngle;
    }

    public Long getFaceToneId() {
        return faceToneId;
    }

    public void setFaceToneId(Long faceToneId) {
        this.faceToneId = faceToneId;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Stored in the nullable VERSION column; nothing in this class changes it automatically.
     */
    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Date getServerCreatedAt() {
        return serverCreatedAt;
    }

    public void setServerCreatedAt(Date serverCreatedAt) {
        this.serverCreatedAt = serverCreatedAt;
    }

    /**
     * The last field in column order (ordinal 28, bind index 29).
     */
    public Date getServerUpdatedAt() {
        return serverUpdatedAt;
    }

    public void setServerUpdatedAt(Date serverUpdatedAt) {
        this.serverUpdatedAt = serverUpdatedAt;
    }
}
