/*
 * Holds one row of the TEMPLATE_ACTOR table as TemplateActorDao maps it. Optional columns use
 * wrapper types so they can be null, while hidden, visible and showInNew are primitives backed by
 * NOT NULL columns. templateId is a plain nullable number, and nothing shown here links it to a
 * Template object. TemplateActorDao.readEntity fills each field through its setter and bindValues
 * reads each one through its getter.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

public class TemplateActor {

    /**
     * Null until TemplateActorDao inserts the row and sets the generated row id.
     */
    private Long id;
    private Long templateId;
    private Long characterId;
    private Long headCharacterId;
    private Long headId;
    private Long faceId;
    private String name;
    private String gender;
    /**
     * x and y are whole numbers stored in INTEGER columns, separate from the float positionX and
     * positionY below.
     */
    private Integer x;
    private Integer y;
    /**
     * Floats are written as REAL by widening to double and are read back with getFloat; the
     * widening is exact, so 0.1f comes back as 0.1f.
     */
    private Float positionX;
    private Float positionY;
    private Float angle;
    private Float faceSize;
    /**
     * Nullable like x and y, so a null leaves the SIZE column NULL.
     */
    private Integer size;
    private Integer height;
    private String bubbleText;
    private String bubbleColor;
    /**
     * These default to false on a new object and are always written, as 1 or 0.
     */
    private boolean hidden;
    private boolean visible;
    private boolean showInNew;
    /**
     * Stored as epoch milliseconds, and a null stays NULL.
     */
    private Date updatedAt;

    public TemplateActor() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Long getCharacterId() {
        return characterId;
    }

    public void setCharacterId(Long characterId) {
        this.characterId = characterId;
    }

    public Long getHeadCharacterId() {
        return headCharacterId;
    }

    public void setHeadCharacterId(Long headCharacterId) {
        this.headCharacterId = headCharacterId;
    }

    public Long getHeadId() {
        return headId;
    }

    public void setHeadId(Long headId) {
        this.headId = headId;
    }

    public Long getFaceId() {
        return faceId;
    }

    public void setFaceId(Long faceId) {
        this.faceId = faceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Returns null when the X column was NULL, not a default 0.
     */
    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Float getPositionX() {
        return positionX;
    }

    public void setPositionX(Float positionX) {
        this.positionX = positionX;
    }

    public Float getPositionY() {
        return positionY;
    }

    public void setPositionY(Float positionY) {
        this.positionY = positionY;
    }

    public Float getAngle() {
        return angle;
    }

    public void setAngle(Float angle) {
        this.angle = angle;
    }

    public Float getFaceSize() {
        return faceSize;
    }

    public void setFaceSize(Float faceSize) {
        this.faceSize = faceSize;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getBubbleText() {
        return bubbleText;
    }

    public void setBubbleText(String bubbleText) {
        this.bubbleText = bubbleText;
    }

    public String getBubbleColor() {
        return bubbleColor;
    }

    public void setBubbleColor(String bubbleColor) {
        this.bubbleColor = bubbleColor;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Persisted to HIDDEN, which reads back as true for any nonzero stored value.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isShowInNew() {
        return showInNew;
    }

    public void setShowInNew(boolean showInNew) {
        this.showInNew = showInNew;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
