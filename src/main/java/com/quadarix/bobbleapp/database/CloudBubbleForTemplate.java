/*
 * Holds one bubble row tied to a template. Its fields are nullable ids linking it to a template,
 * an actor and a face, some text and colour strings, integer and float placement values, two
 * primitive flags and a modification time. CloudBubbleForTemplateDao builds it with the empty
 * constructor and the setters when it reads rows, and uses the getters when it writes them.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

public class CloudBubbleForTemplate {

    /**
     * Stays null until the DAO inserts the object; updateKeyAfterInsert then sets it to the new
     * row id.
     */
    private Long id;
    private Long templateId;
    private Long actorId;
    private Long faceId;
    private String name;
    private String gender;
    private String text;
    private String bubbleText;
    private String bubbleColor;
    private String imageUrl;
    /**
     * x and y are whole numbers stored as INTEGER, while positionX and positionY below are floats
     * stored as REAL. They are separate columns, and nothing in this class keeps the two pairs in
     * step.
     */
    private Integer x;
    private Integer y;
    private Float positionX;
    private Float positionY;
    private Integer width;
    private Integer size;
    private Integer maxEms;
    /**
     * A Float is widened to double when bound and narrowed back when read, so a value such as 0.1f
     * comes back unchanged.
     */
    private Float rotation;
    private Integer priority;
    /**
     * As a primitive it defaults to false on a new object, and the DAO always writes it as 1 or 0
     * into a NOT NULL column; showInNew works the same way.
     */
    private boolean enabled;
    private boolean showInNew;
    /**
     * Persisted as getTime() milliseconds and rebuilt as a new Date on read.
     */
    private Date modifiedAt;

    /**
     * The DAO's readEntity uses this constructor and then sets every field from the cursor.
     */
    public CloudBubbleForTemplate() {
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

    public Long getActorId() {
        return actorId;
    }

    public void setActorId(Long actorId) {
        this.actorId = actorId;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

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

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getMaxEms() {
        return maxEms;
    }

    public void setMaxEms(Integer maxEms) {
        this.maxEms = maxEms;
    }

    public Float getRotation() {
        return rotation;
    }

    public void setRotation(Float rotation) {
        this.rotation = rotation;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isShowInNew() {
        return showInNew;
    }

    public void setShowInNew(boolean showInNew) {
        this.showInNew = showInNew;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }
}
