/*
 * A plain data holder for one user's profile row: identity, personal details, image locations and
 * two send-status values, each with a getter and setter that UserProfileDao uses to copy values to
 * and from the USER_PROFILE table. getSyncStatus and setSyncStatus read and write the same
 * profileSendStatus field rather than a field of their own.
 */
package com.quadarix.bobbleapp.database;

public class UserProfile {

    /**
     * Row key; null until UserProfileDao stores the row, after which it holds the rowid SQLite
     * assigned.
     */
    private Long id;
    /** 0 until the profile image's upload gives the server's id (SyncToServer compares it). */
    private Integer userId = 0;
    private String name;
    private String gender;
    private String birthday;
    private Integer cloudAccountId;
    private String imageUrl;
    private String previewImageUrl;
    private String localImagePath;
    private String profileImage;
    /**
     * Kept as a nullable Integer, so a row whose column is NULL reads back as null rather than 0.
     */
    private Integer imageSendStatus;
    private Integer profileSendStatus;

    public UserProfile() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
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

    public Integer getCloudAccountId() {
        return cloudAccountId;
    }

    public void setCloudAccountId(Integer cloudAccountId) {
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

    public Integer getImageSendStatus() {
        return imageSendStatus;
    }

    public void setImageSendStatus(Integer imageSendStatus) {
        this.imageSendStatus = imageSendStatus;
    }

    public Integer getProfileSendStatus() {
        return profileSendStatus;
    }

    public void setProfileSendStatus(Integer profileSendStatus) {
        this.profileSendStatus = profileSendStatus;
    }

    /** The profile's send status under the name the profile upload gives it. */
    public Integer getSyncStatus() {
        return profileSendStatus;
    }

    /**
     * Writes profileSendStatus, so calling it after setProfileSendStatus replaces that value; in
     * UserProfileDao.readEntity the SYNC_STATUS column is set last, so its value is the one the
     * entity keeps.
     */
    public void setSyncStatus(Integer syncStatus) {
        this.profileSendStatus = syncStatus;
    }

}
