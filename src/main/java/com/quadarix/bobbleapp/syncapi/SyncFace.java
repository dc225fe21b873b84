/*
 * Holds one synced face as plain values read through getters: the face's status, type and
 * category, the URLs of its image and layer files, landmark points for the eyes, mouth and neck,
 * cropping bounds and scale, feature points and state details as strings, and per-variant maps.
 * Nothing in the class sets a field, so each keeps whatever was written into it when the object
 * was filled. A value never written reads null for object fields and 0 for primitives.
 */
package com.quadarix.bobbleapp.syncapi;

import java.util.HashMap;
import java.util.Map;

/**
 * One face of the user's cloud backup, as the sync API returns it; Face(SyncFace) turns it into a local row.
 */
public class SyncFace {

    /**
     * Boxed, so a face sent without a server id reads null here rather than 0.
     */
    private Long serverSyncId;
    private String faceStatus;
    private String faceType;
    private String appVersion;
    private String bobbleCategory;
    private String imageUrl;
    private String originalImageUrl;
    private String extractedFaceImageUrl;
    private String editBobbleLayerUrl;
    private String combinedLayerUrl;
    private String doddleLayerUrl;
    private String maskLayerUrl;
    private String faceColorTone;
    /**
     * The eight landmark coordinates are primitive floats, so one the response leaves out reads 0f
     * and cannot be told apart from a real coordinate of 0.
     */
    private float faceLeftEyeX;
    private float faceLeftEyeY;
    private float faceRightEyeX;
    private float faceRightEyeY;
    private float faceMouthX;
    private float faceMouthY;
    private float faceOverNeckX;
    private float faceOverNeckY;
    /**
     * From here the width, scale and cropping bounds are boxed Floats, so an absent value reads
     * null and callers must check before unboxing.
     */
    private Float expressionWidth;
    private Float faceScale;
    private Float faceCroppingBoundsLeft;
    private Float faceCroppingBoundsRight;
    private Float faceCroppingBoundsTop;
    private Float faceCroppingBoundsBottom;
    private String faceFeaturesPoints;
    private String faceFeaturePointType;
    private String faceStateDetails;
    /**
     * Boxed Integers, null when absent; unboxing a null throws NullPointerException.
     */
    private Integer chinXDiff;
    private Integer chinYDiff;
    /**
     * Each variant is keyed by a Long and is a map from names to untyped values; the whole map is
     * null when the face has no variants.
     */
    private Map<Long, HashMap<String, Object>> faceVariants;

    public Long getServerSyncId() {
        return serverSyncId;
    }

    public String getFaceStatus() {
        return faceStatus;
    }

    public String getFaceType() {
        return faceType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBobbleCategory() {
        return bobbleCategory;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public String getExtractedFaceImageUrl() {
        return extractedFaceImageUrl;
    }

    public String getEditBobbleLayerUrl() {
        return editBobbleLayerUrl;
    }

    public String getCombinedLayerUrl() {
        return combinedLayerUrl;
    }

    public String getDoddleLayerUrl() {
        return doddleLayerUrl;
    }

    public String getMaskLayerUrl() {
        return maskLayerUrl;
    }

    public String getFaceColorTone() {
        return faceColorTone;
    }

    public float getFaceLeftEyeX() {
        return faceLeftEyeX;
    }

    public float getFaceLeftEyeY() {
        return faceLeftEyeY;
    }

    public float getFaceRightEyeX() {
        return faceRightEyeX;
    }

    public float getFaceRightEyeY() {
        return faceRightEyeY;
    }

    public float getFaceMouthX() {
        return faceMouthX;
    }

    public float getFaceMouthY() {
        return faceMouthY;
    }

    public float getFaceOverNeckX() {
        return faceOverNeckX;
    }

    public float getFaceOverNeckY() {
        return faceOverNeckY;
    }

    public Float getExpressionWidth() {
        return expressionWidth;
    }

    public Float getFaceScale() {
        return faceScale;
    }

    public Float getFaceCroppingBoundsLeft() {
        return faceCroppingBoundsLeft;
    }

    public Float getFaceCroppingBoundsRight() {
        return faceCroppingBoundsRight;
    }

    public Float getFaceCroppingBoundsTop() {
        return faceCroppingBoundsTop;
    }

    public Float getFaceCroppingBoundsBottom() {
        return faceCroppingBoundsBottom;
    }

    public String getFaceFeaturesPoints() {
        return faceFeaturesPoints;
    }

    public String getFaceFeaturePointType() {
        return faceFeaturePointType;
    }

    public String getFaceStateDetails() {
        return faceStateDetails;
    }

    public Integer getChinXDiff() {
        return chinXDiff;
    }

    public Integer getChinYDiff() {
        return chinYDiff;
    }

    /**
     * Hands back the stored map itself, so a change made through it changes this face.
     */
    public Map<Long, HashMap<String, Object>> getfaceVariants() {
        return faceVariants;
    }
}
