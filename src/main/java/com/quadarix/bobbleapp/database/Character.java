/*
 * Holds one character record in memory as a plain mutable bean. Every field is set through the
 * all-arguments constructor or its own setter and read back through its getter, with no
 * validation, derived values or copying. Reference-typed fields, including the boxed Long and
 * Integer values, may be null, while the three booleans hidden, isDeleted and showInNew default to
 * false. The three Date fields are held by reference, so a caller that mutates a Date it passed in
 * or got back also changes this object.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

public class Character {

    /**
     * A nullable local key, separate from serverId and serverSyncId, which are independent
     * nullable values.
     */
    private Long id;
    private Long serverId;
    private String name;
    private String gender;
    /**
     * Boxed, so an unset priority is null rather than 0; unboxing it without a null check throws
     * NullPointerException.
     */
    private Integer priority;
    private String imageUrl;
    private String imagePath;
    private String previewUrl;
    private String previewPath;
    private String relation;
    /**
     * Primitive, so an object made with the no-argument constructor starts with hidden false.
     */
    private boolean hidden;
    /**
     * createdAt, updatedAt and serverUpdatedAt store the passed Date object itself, not a copy.
     */
    private Date createdAt;
    private Date updatedAt;
    private String relationType;
    /**
     * The field is named isDeleted, but its accessors are isDeleted() and setDeleted(), so
     * bean-style tools see the property as deleted.
     */
    private boolean isDeleted;
    private String ageGroup;
    private String characterType;
    private String type;
    private boolean showInNew;
    private Date serverUpdatedAt;
    private String syncStatus;
    private Long serverSyncId;
    private Long bobbleHeadId;
    private String headType;
    private String shareUrl;
    private Long mascotId;
    private Long faceId;
    private Long faceToneId;
    private String cloudAccountId;
    private String referral;
    private String source;
    private String language;
    private String otfText;
    private String phoneNumber;
    private String contactName;

    /**
     * Leaves every reference field null and every boolean false; values then come from the
     * setters.
     */
    public Character() {
    }

    /**
     * Takes every field in declaration order. Many parameters share the String or Long type, so
     * two swapped arguments still compile, and matching them by position against the field list is
     * the only check.
     */
    public Character(Long id, Long serverId, String name, String gender, Integer priority, String imageUrl, String imagePath, String previewUrl, String previewPath, String relation, boolean hidden, Date createdAt, Date updatedAt, String relationType, boolean isDeleted, String ageGroup, String characterType, String type, boolean showInNew, Date serverUpdatedAt, String syncStatus, Long serverSyncId, Long bobbleHeadId, String headType, String shareUrl, Long mascotId, Long faceId, Long faceToneId, String cloudAccountId, String referral, String source, String language, String otfText, String phoneNumber, String contactName) {
        this.id = id;
        this.serverId = serverId;
        this.name = name;
        this.gender = gender;
        this.priority = priority;
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
        this.previewUrl = previewUrl;
        this.previewPath = previewPath;
        this.relation = relation;
        this.hidden = hidden;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.relationType = relationType;
        this.isDeleted = isDeleted;
        this.ageGroup = ageGroup;
        this.characterType = characterType;
        this.type = type;
        this.showInNew = showInNew;
        this.serverUpdatedAt = serverUpdatedAt;
        this.syncStatus = syncStatus;
        this.serverSyncId = serverSyncId;
        this.bobbleHeadId = bobbleHeadId;
        this.headType = headType;
        this.shareUrl = shareUrl;
        this.mascotId = mascotId;
        this.faceId = faceId;
        this.faceToneId = faceToneId;
        this.cloudAccountId = cloudAccountId;
        this.referral = referral;
        this.source = source;
        this.language = language;
        this.otfText = otfText;
        this.phoneNumber = phoneNumber;
        this.contactName = contactName;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Returns the boxed value exactly as stored, which may be null.
     */
    public Integer getPriority() {
        return priority;
    }

    /**
     * Accepts null, which clears the priority.
     */
    public void setPriority(Integer priority) {
        this.priority = priority;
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

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Returns the stored Date itself, so changing it changes this object's createdAt.
     */
    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Keeps the caller's Date reference, so later changes the caller makes to that Date show up
     * here.
     */
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    /**
     * Reads the isDeleted field; its setter is setDeleted below, not setIsDeleted.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * Only writes the flag; no other field changes when a character is marked deleted.
     */
    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public String getCharacterType() {
        return characterType;
    }

    public void setCharacterType(String characterType) {
        this.characterType = characterType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Because showInNew is primitive, this getter never returns null.
     */
    public boolean isShowInNew() {
        return showInNew;
    }

    public void setShowInNew(boolean showInNew) {
        this.showInNew = showInNew;
    }

    /**
     * Like the other Date getters, returns the shared reference or null.
     */
    public Date getServerUpdatedAt() {
        return serverUpdatedAt;
    }

    public void setServerUpdatedAt(Date serverUpdatedAt) {
        this.serverUpdatedAt = serverUpdatedAt;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * serverSyncId is independent of serverId, and setting one never changes the other.
     */
    public Long getServerSyncId() {
        return serverSyncId;
    }

    public void setServerSyncId(Long serverSyncId) {
        this.serverSyncId = serverSyncId;
    }

    /**
     * Like the other Long id getters here, returns null when no value has been set.
     */
    public Long getBobbleHeadId() {
        return bobbleHeadId;
    }

    public void setBobbleHeadId(Long bobbleHeadId) {
        this.bobbleHeadId = bobbleHeadId;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Long getMascotId() {
        return mascotId;
    }

    public void setMascotId(Long mascotId) {
        this.mascotId = mascotId;
    }

    public Long getFaceId() {
        return faceId;
    }

    public void setFaceId(Long faceId) {
        this.faceId = faceId;
    }

    public Long getFaceToneId() {
        return faceToneId;
    }

    public void setFaceToneId(Long faceToneId) {
        this.faceToneId = faceToneId;
    }

    public String getCloudAccountId() {
        return cloudAccountId;
    }

    public void setCloudAccountId(String cloudAccountId) {
        this.cloudAccountId = cloudAccountId;
    }

    public String getReferral() {
        return referral;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getOtfText() {
        return otfText;
    }

    public void setOtfText(String otfText) {
        this.otfText = otfText;
    }

    /**
     * The string is returned exactly as given, with no formatting or normalisation.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getContactName() {
        return contactName;
    }

    /**
     * Like every setter in this class, assigns directly and accepts null.
     */
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
}
