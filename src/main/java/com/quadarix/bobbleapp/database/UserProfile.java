package com.quadarix.bobbleapp.database;

public class UserProfile {

    private Long id;
    private String userId;
    private String name;
    private String gender;
    private String birthday;
    private String cloudAccountId;
    private String imageUrl;
    private String previewImageUrl;
    private String localImagePath;
    private String profileImage;
    private String imageSendStatus;
    private String profileSendStatus;
    private String syncStatus;

    public UserProfile() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCloudAccountId() {
        return cloudAccountId;
    }

    public void setCloudAccountId(String cloudAccountId) {
        this.cloudAccountId = cloudAccountId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getImageSendStatus() {
        return imageSendStatus;
    }

    public void setImageSendStatus(String imageSendStatus) {
        this.imageSendStatus = imageSendStatus;
    }

    public String getProfileSendStatus() {
        return profileSendStatus;
    }

    public void setProfileSendStatus(String profileSendStatus) {
        this.profileSendStatus = profileSendStatus;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }
}
