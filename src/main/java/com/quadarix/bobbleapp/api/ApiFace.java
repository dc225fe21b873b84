/*
 * Carries one face record as plain fields, with one getter and one setter for each. The fields
 * cover image data, layer references, landmark coordinates, cropping bounds and status strings. No
 * accessor validates or derives anything: every getter returns the stored value and every setter
 * overwrites it. Keeping related fields consistent, such as an image and its matching URL, is
 * therefore left to the caller. Boxed fields (Float, Integer) start as null, while primitive
 * fields start at zero or false, so for primitives an absent value cannot be told apart from a
 * real zero.
 */
package com.quadarix.bobbleapp.api;

public class ApiFace {

    private String appVersion;
    /**
     * The three density variants of the face image are stored independently, and setting one does
     * not fill the others.
     */
    private String faceImageHDPI;
    private String faceImageXHDPI;
    private String faceImageXXHDPI;
    /**
     * Landmark coordinates are primitive floats, so an unset point reads as 0,0 rather than null,
     * and a missing landmark looks the same as one at the origin.
     */
    private float faceMouthX;
    private float faceMouthY;
    private float faceRightEyeX;
    private float faceRightEyeY;
    private float faceLeftEyeX;
    private float faceLeftEyeY;
    private String faceColorTone;
    /**
     * Primitive long, so a record whose id was never set reports 0.
     */
    private long faceId;
    private String faceType;
    private String doddleLayer;
    private String originalImage;
    private String maskImage;
    /**
     * The field name carries the is prefix, while the accessors are isImageModified and
     * setImageModified. It defaults to false.
     */
    private boolean isImageModified;
    /**
     * Each image field has a separate Url counterpart, for example extractedFaceImage with
     * extractedFaceImageUrl and maskImage with maskImageUrl. The class keeps no link between them,
     * so updating one leaves the other unchanged.
     */
    private String extractedFaceImage;
    private String extractedFaceImageUrl;
    private String maskImageUrl;
    private String faceFeaturePoints;
    /**
     * Boxed, so null means no scale was supplied. Unboxing it into a float without a null check
     * throws NullPointerException.
     */
    private Float faceScale;
    private String originalImageUrl;
    private String doddleLayerUrl;
    private String combinedLayerUrl;
    private String editBobbleLayerUrl;
    private String bobbleCategory;
    private String combinedLayer;
    private String editBobbleLayer;
    /**
     * The four bounds are boxed and set one at a time, so any subset of them may be null. Nothing
     * here orders them against each other.
     */
    private Float croppingBoundsBottom;
    private Float croppingBoundsTop;
    private Float croppingBoundsRight;
    private Float croppingBoundsLeft;
    private String faceFeaturePointType;
    /**
     * Both neck coordinates are declared on one line as primitive floats and default to 0.
     */
    private float faceOverNeckX, faceOverNeckY;
    private String faceStatus;
    /**
     * Timestamps are kept as raw strings, and no parsing or format check happens in this class.
     */
    private String updatedAt;
    private String createdAt;
    private Float expressionWidth;
    private String faceStateDetails;
    /**
     * Chin offsets are boxed Integers and may be null, so unboxing an unset value to int throws
     * NullPointerException.
     */
    private Integer chinXDiff;
    private Integer chinYDiff;

    public String getFaceFeaturePointType() {
        return faceFeaturePointType;
    }

    public void setFaceFeaturePointType(String faceFeaturePointType) {
        this.faceFeaturePointType = faceFeaturePointType;
    }

    public String getExtractedFaceImage() {
        return extractedFaceImage;
    }

    public void setExtractedFaceImage(String extractedFaceImage) {
        this.extractedFaceImage = extractedFaceImage;
    }

    public String getExtractedFaceImageUrl() {
        return extractedFaceImageUrl;
    }

    public void setExtractedFaceImageUrl(String extractedFaceImageUrl) {
        this.extractedFaceImageUrl = extractedFaceImageUrl;
    }

    /**
     * Reads the field maskImage even though the accessor pair is named for a mask layer. A search
     * by one name will not find the other.
     */
    public String getMaskLayer() {
        return maskImage;
    }

    public void setMaskLayer(String maskImage) {
        this.maskImage = maskImage;
    }

    public String getMaskLayerUrl() {
        return maskImageUrl;
    }

    public void setMaskLayerUrl(String maskImageUrl) {
        this.maskImageUrl = maskImageUrl;
    }

    /**
     * The accessor names use FaceFeaturesPoints, while the field they read and write is
     * faceFeaturePoints.
     */
    public String getFaceFeaturesPoints() {
        return faceFeaturePoints;
    }

    public void setFaceFeaturesPoints(String faceFeaturePoints) {
        this.faceFeaturePoints = faceFeaturePoints;
    }

    public Float getFaceScale() {
        return faceScale;
    }

    public void setFaceScale(Float faceScale) {
        this.faceScale = faceScale;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public void setOriginalImageUrl(String originalImageUrl) {
        this.originalImageUrl = originalImageUrl;
    }

    public String getDoddleLayerUrl() {
        return doddleLayerUrl;
    }

    public void setDoddleLayerUrl(String doddleLayerUrl) {
        this.doddleLayerUrl = doddleLayerUrl;
    }

    public String getCombinedLayerUrl() {
        return combinedLayerUrl;
    }

    public void setCombinedLayerUrl(String combinedLayerUrl) {
        this.combinedLayerUrl = combinedLayerUrl;
    }

    public String getEditBobbleLayerUrl() {
        return editBobbleLayerUrl;
    }

    public void setEditBobbleLayerUrl(String editBobbleLayerUrl) {
        this.editBobbleLayerUrl = editBobbleLayerUrl;
    }

    public String getBobbleCategory() {
        return bobbleCategory;
    }

    public void setBobbleCategory(String bobbleCategory) {
        this.bobbleCategory = bobbleCategory;
    }

    public String getCombinedLayer() {
        return combinedLayer;
    }

    public void setCombinedLayer(String combinedLayer) {
        this.combinedLayer = combinedLayer;
    }

    public String getEditBobbleLayer() {
        return editBobbleLayer;
    }

    public void setEditBobbleLayer(String editBobbleLayer) {
        this.editBobbleLayer = editBobbleLayer;
    }

    /**
     * Returns null when this bound was never set, so callers doing arithmetic on it must check for
     * null first.
     */
    public Float getCroppingBoundsBottom() {
        return croppingBoundsBottom;
    }

    public void setCroppingBoundsBottom(Float croppingBoundsBottom) {
        this.croppingBoundsBottom = croppingBoundsBottom;
    }

    public Float getCroppingBoundsTop() {
        return croppingBoundsTop;
    }

    public void setCroppingBoundsTop(Float croppingBoundsTop) {
        this.croppingBoundsTop = croppingBoundsTop;
    }

    public Float getCroppingBoundsRight() {
        return croppingBoundsRight;
    }

    public void setCroppingBoundsRight(Float croppingBoundsRight) {
        this.croppingBoundsRight = croppingBoundsRight;
    }

    public Float getCroppingBoundsLeft() {
        return croppingBoundsLeft;
    }

    public void setCroppingBoundsLeft(Float croppingBoundsLeft) {
        this.croppingBoundsLeft = croppingBoundsLeft;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(String originalImage) {
        this.originalImage = originalImage;
    }

    public String getFaceType() {
        return faceType;
    }

    public void setFaceType(String faceType) {
        this.faceType = faceType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDoddleLayer() {
        return doddleLayer;
    }

    public void setDoddleLayer(String doddleLayer) {
        this.doddleLayer = doddleLayer;
    }

    public boolean isImageModified() {
        return isImageModified;
    }

    /**
     * Writes the field isImageModified, which the getter above returns unchanged.
     */
    public void setImageModified(boolean imageModified) {
        isImageModified = imageModified;
    }

    public float getFaceOverNeckY() {
        return faceOverNeckY;
    }

    public void setFaceOverNeckY(float faceOverNeckY) {
        this.faceOverNeckY = faceOverNeckY;
    }

    public float getFaceOverNeckX() {
        return faceOverNeckX;
    }

    public void setFaceOverNeckX(float faceOverNeckX) {
        this.faceOverNeckX = faceOverNeckX;
    }

    /**
     * Returns 0 when no id has been assigned, because the field is a primitive long.
     */
    public long getFaceId() {
        return faceId;
    }

    public void setFaceId(long faceId) {
        this.faceId = faceId;
    }

    public String getFaceColorTone() {
        return faceColorTone;
    }

    public void setFaceColorTone(String faceColorTone) {
        this.faceColorTone = faceColorTone;
    }

    public float getFaceLeftEyeX() {
        return faceLeftEyeX;
    }

    public void setFaceLeftEyeX(float faceLeftEyeX) {
        this.faceLeftEyeX = faceLeftEyeX;
    }

    public float getFaceLeftEyeY() {
        return faceLeftEyeY;
    }

    public void setFaceLeftEyeY(float faceLeftEyeY) {
        this.faceLeftEyeY = faceLeftEyeY;
    }

    public float getFaceRightEyeX() {
        return faceRightEyeX;
    }

    public void setFaceRightEyeX(float faceRightEyeX) {
        this.faceRightEyeX = faceRightEyeX;
    }

    public float getFaceRightEyeY() {
        return faceRightEyeY;
    }

    public void setFaceRightEyeY(float faceRightEyeY) {
        this.faceRightEyeY = faceRightEyeY;
    }

    public float getFaceMouthX() {
        return faceMouthX;
    }

    public void setFaceMouthX(float faceMouthX) {
        this.faceMouthX = faceMouthX;
    }

    public float getFaceMouthY() {
        return faceMouthY;
    }

    public void setFaceMouthY(float faceMouthY) {
        this.faceMouthY = faceMouthY;
    }

    public String getFaceImageHDPI() {
        return faceImageHDPI;
    }

    public void setFaceImageHDPI(String faceImageHDPI) {
        this.faceImageHDPI = faceImageHDPI;
    }

    public String getFaceImageXHDPI() {
        return faceImageXHDPI;
    }

    public void setFaceImageXHDPI(String faceImageXHDPI) {
        this.faceImageXHDPI = faceImageXHDPI;
    }

    public String getFaceImageXXHDPI() {
        return faceImageXXHDPI;
    }

    public void setFaceImageXXHDPI(String faceImageXXHDPI) {
        this.faceImageXXHDPI = faceImageXXHDPI;
    }

    public String getFaceStatus() {
        return faceStatus;
    }

    public void setFaceStatus(String faceStatus) {
        this.faceStatus = faceStatus;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Float getExpressionWidth() {
        return expressionWidth;
    }

    public void setExpressionWidth(Float expressionWidth) {
        this.expressionWidth = expressionWidth;
    }

    public String getFaceStateDetails() {
        return faceStateDetails;
    }

    public void setFaceStateDetails(String faceStateDetails) {
        this.faceStateDetails = faceStateDetails;
    }

    /**
     * May return null, unlike the primitive landmark getters, which return 0 when unset.
     */
    public Integer getChinXDiff() {
        return chinXDiff;
    }

    public void setChinXDiff(Integer chinXDiff) {
        this.chinXDiff = chinXDiff;
    }

    public Integer getChinYDiff() {
        return chinYDiff;
    }

    public void setChinYDiff(Integer chinYDiff) {
        this.chinYDiff = chinYDiff;
    }
}
