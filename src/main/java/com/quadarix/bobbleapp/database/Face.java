/*
 * Holds one stored face record: landmark coordinates for eyes, mouth and neck, crop bounds, local
 * image paths and remote URLs, sync bookkeeping, and several per-head maps keyed by head id.
 * Instances come from four routes: the full column constructor, a SyncFace payload, an ApiFace
 * response, or an Android Parcel. The column constructor, clone and the parcel pair all carry the
 * per-head maps as JSON strings encoded with the app's Gson. Some getters for local file paths
 * pass the stored value through ScopedStorageMigration before returning it. The delete, refresh
 * and update methods work only after __setDaoSession has attached a DAO session.
 */
package com.quadarix.bobbleapp.database;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.api.ApiFace;
import com.quadarix.bobbleapp.migration.ScopedStorageMigration;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.syncapi.SyncFace;
import com.quadarix.bobbleapp.util.AppConstants2;

import org.greenrobot.greendao.DaoException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Parcelable lets a face travel between Android components as a Parcel. Cloneable backs clone,
 * which builds the copy through the column constructor rather than Object.clone.
 */
public class Face implements android.os.Parcelable, Cloneable {

    /**
     * Local database key; both remote constructors leave it null.
     */
    private Long id;
    /**
     * Server-side id; taken from ApiFace, left null by the SyncFace constructor.
     */
    private Long serverId;
    /**
     * Landmark coordinates are copied straight from each source payload; nothing in this class
     * scales or range-checks them.
     */
    private float leftEyeX;
    private float leftEyeY;
    private float rightEyeX;
    private float rightEyeY;
    private float mouthX;
    private float mouthY;
    /**
     * For ApiFace input this holds either the HDPI or the XHDPI image URL, picked by the stored
     * device density.
     */
    private String imageUrl;
    /**
     * Stored as given. getLocalImage rewrites it through ScopedStorageMigration on every read,
     * while getHeadImage returns it unchanged.
     */
    private String localImage;
    private String faceColor;
    private Date createdAt;
    private Date serverUpdatedAt;
    /**
     * True only when the source status equals "delete"; any other status, or a null one, gives
     * false.
     */
    private boolean isDeleted;
    private Date modifiedAt;
    private float faceOverNeckX;
    private float faceOverNeckY;
    private Float expressionWidth;
    /**
     * Always true for SyncFace input; for ApiFace input it follows isImageModified.
     */
    private boolean downloadImage;
    private Long serverSyncId;
    /**
     * Both remote constructors set this to "sent".
     */
    private String syncStatus;
    private String originalImage;
    private Float croppingBoundsLeft;
    private Float croppingBoundsRight;
    private Float croppingBoundsTop;
    private Float croppingBoundsBottom;
    private String faceType;
    private String appVersion;
    private String doddleLayer;
    private String combinedLayer;
    private String editBobbleLayer;
    private String bobbleCategory;
    private String originalImageUrl;
    private String doddleLayerUrl;
    private String combinedLayerUrl;
    private String editBobbleLayerUrl;
    private Float faceScale;
    private String maskLayer;
    private String maskLayerUrl;
    private String faceFeaturesPoints;
    private String extractedFaceImage;
    private String extractedFaceImageUrl;
    private String faceFeaturePointType;
    private String defaultFaceConfig;
    /**
     * Per-head local image paths keyed by head id. getHeadImage reads it for ids above
     * SENTINEL_ID.
     */
    private Map<Long, String> localS2Image;
    /**
     * Per-head skin colour keyed by head id, filled from the skinColor value of each SyncFace
     * variant.
     */
    private Map<Long, String> s2FaceColor;
    /**
     * Per-head feature points keyed by head id; each value maps an integer key to a Point and is
     * parsed from JSON.
     */
    private Map<Long, Map<Integer, Point>> s2HeadFeaturePoints;
    /**
     * Per-head retry counts. It is filled only from its JSON form (column constructor, parcel,
     * string setter) or the map setter; the SyncFace and ApiFace constructors leave it null.
     */
    private Map<Long, Long> s2RetriesCount;
    /**
     * Head that getHeadImage uses when called with a null id. The SyncFace constructor sets it to
     * the first variant key it iterates, but only if it is still null.
     */
    private Long defaultHead;
    private Long headEditedNumber;
    /**
     * Per-head remote image URLs, filled from the faceImageURL value of each SyncFace variant.
     */
    private Map<Long, String> s2ImageUrls;
    /**
     * Starts at 0, but the column and ApiFace constructors assign their arguments directly, so
     * both chin offsets can end up null on those routes.
     */
    private Integer chinXDiff = 0;
    private Integer chinYDiff = 0;
    /**
     * Not an argument of the column constructor. It changes only through its setter or when
     * restored from a parcel.
     */
    private boolean isFaceToneApplied = false;

    /**
     * Set only by __setDaoSession. Clones and parcel copies start without a session, so their
     * delete, refresh and update throw DaoException until they are reattached.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FaceDao myDao;

    /**
     * Leaves fields at their Java defaults (null, 0, false), except chinXDiff and chinYDiff, whose
     * initializers give 0.
     */
    public Face() {
    }

    public Face(Long id) {
        this.id = id;
    }

    /**
     * Plain fields are assigned as passed. The five per-head maps arrive as JSON strings and are
     * parsed with the app's Gson: a null string gives a null map, and malformed JSON throws a Gson
     * syntax exception out of the constructor. The defaultHeadId argument fills defaultHead. clone
     * depends on this parsing to give its copy separate map instances.
     */
    public Face(Long id, Long serverId, float leftEyeX, float leftEyeY, float rightEyeX, float rightEyeY, float mouthX, float mouthY, String imageUrl, String localImage, String faceColor, Date createdAt, Date serverUpdatedAt, boolean isDeleted, Date modifiedAt, float faceOverNeckX, float faceOverNeckY, Float expressionWidth, boolean downloadImage, Long serverSyncId, String syncStatus, String originalImage, Float croppingBoundsLeft, Float croppingBoundsRight, Float croppingBoundsTop, Float croppingBoundsBottom, String faceType, String appVersion,String doddleLayer,String combinedLayer,String editBobbleLayer,String bobbleCategory, String originalImageUrl, String doddleLayerUrl, String combinedLayerUrl, String editBobbleLayerUrl, Float faceScale, String maskLayer, String maskLayerUrl, String faceFeaturesPoints, String extractedFaceImage, String extractedFaceImageUrl, String faceFeaturePointType,String defaultFaceConfig, Integer chinXDiff, Integer chinYDiff,
                String localS2Image, String s2FaceColor, String s2HeadFeaturePoints, String s2RetriesCount, Long defaultHeadId, Long headEditedNumber,String s2ImageUrls) {
        this.id = id;
        this.serverId = serverId;
        this.leftEyeX = leftEyeX;
        this.leftEyeY = leftEyeY;
        this.rightEyeX = rightEyeX;
        this.rightEyeY = rightEyeY;
        this.mouthX = mouthX;
        this.mouthY = mouthY;
        this.imageUrl = imageUrl;
        this.localImage = localImage;
        this.faceColor = faceColor;
        this.createdAt = createdAt;
        this.serverUpdatedAt = serverUpdatedAt;
        this.isDeleted = isDeleted;
        this.modifiedAt = modifiedAt;
        this.faceOverNeckX = faceOverNeckX;
        this.faceOverNeckY = faceOverNeckY;
        this.expressionWidth = expressionWidth;
        this.downloadImage = downloadImage;
        this.serverSyncId = serverSyncId;
        this.syncStatus = syncStatus;
        this.originalImage = originalImage;
        this.croppingBoundsLeft = croppingBoundsLeft;
        this.croppingBoundsRight = croppingBoundsRight;
        this.croppingBoundsTop = croppingBoundsTop;
        this.croppingBoundsBottom = croppingBoundsBottom;
        this.faceType = faceType;
        this.appVersion = appVersion;
        this.doddleLayer = doddleLayer;
        this.combinedLayer = combinedLayer;
        this.editBobbleLayer = editBobbleLayer;
        this.bobbleCategory = bobbleCategory;
        this.originalImageUrl = originalImageUrl;
        this.doddleLayerUrl = doddleLayerUrl;
        this.combinedLayerUrl = combinedLayerUrl;
        this.editBobbleLayerUrl = editBobbleLayerUrl;
        this.faceScale = faceScale;
        this.maskLayer = maskLayer;
        this.maskLayerUrl = maskLayerUrl;
        this.faceFeaturesPoints = faceFeaturesPoints;
        this.extractedFaceImage = extractedFaceImage;
        this.extractedFaceImageUrl = extractedFaceImageUrl;
        this.faceFeaturePointType = faceFeaturePointType;
        this.defaultFaceConfig = defaultFaceConfig;
        this.chinXDiff = chinXDiff;
        this.chinYDiff = chinYDiff;
        // The TypeTokens keep the generic key and value types, so Gson builds maps with Long keys
        // and Point or Long values instead of string keys and untyped values.
        Type longToStringMapType = new TypeToken<Map<Long, String>>() {
        }.getType();
        Type longToLongMapType = new TypeToken<Map<Long, Long>>() {
        }.getType();
        Type featurePointsMapType = new TypeToken<Map<Long, Map<Integer, Point>>>() {
        }.getType();
        this.localS2Image = BobbleApp.getInstance().getGson().fromJson(localS2Image, longToStringMapType);
        this.s2FaceColor = BobbleApp.getInstance().getGson().fromJson(s2FaceColor, longToStringMapType);
        this.s2HeadFeaturePoints = BobbleApp.getInstance().getGson().fromJson(s2HeadFeaturePoints, featurePointsMapType);
        this.s2RetriesCount = BobbleApp.getInstance().getGson().fromJson(s2RetriesCount, longToLongMapType);
        this.defaultHead = defaultHeadId;
        this.headEditedNumber = headEditedNumber;
        this.s2ImageUrls = BobbleApp.getInstance().getGson().fromJson(s2ImageUrls, longToStringMapType);
    }

    /**
     * Builds an entry from a sync payload. Both ids stay null, createdAt and modifiedAt are set to
     * the current time, serverUpdatedAt stays null, and syncStatus is "sent".
     */
    public Face(SyncFace syncFace){
        this.id = null;
        this.serverId = null;
        this.leftEyeX = syncFace.getFaceLeftEyeX();
        this.leftEyeY = syncFace.getFaceLeftEyeY();
        this.rightEyeX = syncFace.getFaceRightEyeX();
        this.rightEyeY = syncFace.getFaceRightEyeY();
        this.mouthX = syncFace.getFaceMouthX();
        this.mouthY = syncFace.getFaceMouthY();
        this.imageUrl = syncFace.getImageUrl();
        this.faceColor = syncFace.getFaceColorTone();
        this.createdAt = new Date();
        this.serverUpdatedAt = null;
        // The outer null check and the constant-first equals both send a null status to false, so
        // only the exact text "delete" marks the face deleted.
        if(syncFace.getFaceStatus() != null) {
            if ("delete".equals(syncFace.getFaceStatus())) {
                this.isDeleted = true;
            } else {
                this.isDeleted = false;
            }
        } else {
            this.isDeleted = false;
        }
        this.modifiedAt = new Date();
        this.faceOverNeckX = syncFace.getFaceOverNeckX();
        this.faceOverNeckY = syncFace.getFaceOverNeckY();
        this.expressionWidth = syncFace.getExpressionWidth();
        // A face from sync is always flagged for image download, whatever the payload says.
        this.downloadImage = true;
        this.serverSyncId = syncFace.getServerSyncId();
        this.syncStatus = "sent";
        this.croppingBoundsBottom = syncFace.getFaceCroppingBoundsBottom();
        this.croppingBoundsLeft = syncFace.getFaceCroppingBoundsLeft();
        this.croppingBoundsRight = syncFace.getFaceCroppingBoundsRight();
        this.croppingBoundsTop = syncFace.getFaceCroppingBoundsTop();
        this.faceType = syncFace.getFaceType();
        this.appVersion = syncFace.getAppVersion();
        this.bobbleCategory = syncFace.getBobbleCategory();
        // faceType "4" overrides the payload's category with "cartoon". A null or different
        // faceType keeps the payload category, which may itself be null.
        if(syncFace.getFaceType()!=null && syncFace.getFaceType().equals("4")){
            this.bobbleCategory = "cartoon";
        }
        this.originalImageUrl = syncFace.getOriginalImageUrl();
        this.editBobbleLayerUrl = syncFace.getEditBobbleLayerUrl();
        this.combinedLayerUrl = syncFace.getCombinedLayerUrl();
        this.doddleLayerUrl = syncFace.getDoddleLayerUrl();
        this.faceScale = syncFace.getFaceScale();
        this.maskLayerUrl = syncFace.getMaskLayerUrl();
        this.faceFeaturesPoints = syncFace.getFaceFeaturesPoints();
        this.extractedFaceImageUrl = syncFace.getExtractedFaceImageUrl();
        this.faceFeaturePointType = syncFace.getFaceFeaturePointType();
        this.defaultFaceConfig = syncFace.getFaceStateDetails();
        // Missing chin offsets become 0, so on this route the boxed chin fields are never null.
        if(syncFace.getChinXDiff()!=null){
            this.chinXDiff = syncFace.getChinXDiff();
        }else {
            this.chinXDiff = 0;
        }
        if(syncFace.getChinYDiff()!=null){
            this.chinYDiff = syncFace.getChinYDiff();
        }else {
            this.chinYDiff = 0;
        }
        // Each variant entry is keyed by head id, and its body may hold skinColor,
        // faceFeaturePoints and faceImageURL. A missing key leaves that head out of the matching
        // map. The maps are created lazily inside the loop, so with no variants they all stay
        // null. localS2Image is created here but gets no entries from this loop.
        if (syncFace != null && syncFace.getfaceVariants() != null) {
            for (Map.Entry<Long, HashMap<String, Object>> entry : syncFace.getfaceVariants().entrySet()) {
                HashMap<String, Object> body = entry.getValue();
                if (this.s2FaceColor == null) {
                    this.s2FaceColor = new HashMap<>();
                }
                if (this.s2HeadFeaturePoints == null) {
                    this.s2HeadFeaturePoints = new HashMap<>();
                }
                if (this.localS2Image == null) {
                    this.localS2Image = new HashMap<>();
                }
                if (this.s2ImageUrls == null) {
                    this.s2ImageUrls = new HashMap<>();
                }
                // The raw cast lets the untyped body value be stored without converting it; Java
                // generics do no runtime check of the value type.
                if (body.containsKey("skinColor")) {
                    ((Map) this.s2FaceColor).put(entry.getKey(), body.get("skinColor"));
                }
                // The points arrive as a JSON string. On a parse failure the error is logged and
                // only that head's points are skipped; the loop carries on with the remaining
                // variants.
                if (body.containsKey("faceFeaturePoints")) {
                    String faceFeaturePoints = (String) body.get("faceFeaturePoints");
                    try {
                        Type type = new TypeToken<Map<Integer, Point>>() {
                        }.getType();
                        Map<Integer, Point> map = BobbleApp.getInstance().getGson().fromJson(faceFeaturePoints, type);
                        this.s2HeadFeaturePoints.put(entry.getKey(), map);
                    } catch (JsonParseException je) {
                        je.printStackTrace();
                    }
                }
                if (body.containsKey("faceImageURL")) {
                    ((Map) this.s2ImageUrls).put(entry.getKey(), body.get("faceImageURL"));
                }
                // Only the first key in the variant map's iteration order becomes the default
                // head; later keys never replace it.
                if (this.defaultHead == null) {
                    this.defaultHead = entry.getKey();
                }
            }
        }
    }

    /**
     * Builds a face from a server response. serverId comes from the response, while id and
     * serverSyncId stay null, modifiedAt is null and syncStatus is "sent". The per-head maps and
     * defaultHead are not touched, so they stay null for this route.
     */
    public Face(ApiFace apiFace, Context context){
        this.id = null;
        this.serverId = apiFace.getFaceId();
        this.leftEyeX = apiFace.getFaceLeftEyeX();
        this.leftEyeY = apiFace.getFaceLeftEyeY();
        this.rightEyeX = apiFace.getFaceRightEyeX();
        this.rightEyeY = apiFace.getFaceRightEyeY();
        this.mouthX = apiFace.getFaceMouthX();
        this.mouthY = apiFace.getFaceMouthY();
        // Only a device stored as DENSITY_HIGH gets the HDPI image. Every other density, lower or
        // higher, gets the XHDPI one.
        if(DeviceInfoPrefs.getInstance().getMobileDpiCategory() == DisplayMetrics.DENSITY_HIGH){
            this.imageUrl = apiFace.getFaceImageHDPI();
        }else {
            this.imageUrl = apiFace.getFaceImageXHDPI();
        }
        this.faceColor = apiFace.getFaceColorTone();
        // A createdAt that fails to parse is logged, and the field keeps its null default;
        // construction still completes.
        try {
            this.createdAt = BobbleApp.DATE_FORMAT.parse(apiFace.getCreatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // serverUpdatedAt is parsed in its own try block, so a bad createdAt does not block it,
        // and the reverse also holds.
        try {
            this.serverUpdatedAt = BobbleApp.DATE_FORMAT.parse(apiFace.getUpdatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The constant-first equals makes a null status read as not deleted instead of throwing.
        if("delete".equals(apiFace.getFaceStatus())){
            this.isDeleted = true;
        } else {
            this.isDeleted = false;
        }

        this.modifiedAt = null;
        this.faceOverNeckX = apiFace.getFaceOverNeckX();
        this.faceOverNeckY = apiFace.getFaceOverNeckY();
        this.expressionWidth = apiFace.getExpressionWidth();
        this.downloadImage = apiFace.isImageModified();
        this.serverSyncId = null;
        this.syncStatus = "sent";
        // On this route the local originalImage is copied from the response, unlike the SyncFace
        // route, which leaves it null.
        this.originalImage = apiFace.getOriginalImage();
        this.faceType = apiFace.getFaceType();
        this.appVersion = apiFace.getAppVersion();
        this.croppingBoundsBottom = apiFace.getCroppingBoundsBottom();
        this.croppingBoundsTop = apiFace.getCroppingBoundsTop();
        this.croppingBoundsRight = apiFace.getCroppingBoundsRight();
        this.croppingBoundsLeft = apiFace.getCroppingBoundsLeft();
        this.bobbleCategory = apiFace.getBobbleCategory();
        this.originalImageUrl = apiFace.getOriginalImageUrl();
        this.editBobbleLayerUrl = apiFace.getEditBobbleLayerUrl();
        this.combinedLayerUrl = apiFace.getCombinedLayerUrl();
        this.doddleLayerUrl = apiFace.getDoddleLayerUrl();
        this.faceScale = apiFace.getFaceScale();
        this.maskLayerUrl = apiFace.getMaskLayerUrl();
        this.faceFeaturesPoints = apiFace.getFaceFeaturesPoints();
        this.extractedFaceImageUrl = apiFace.getExtractedFaceImageUrl();
        this.faceFeaturePointType = apiFace.getFaceFeaturePointType();
        this.defaultFaceConfig = apiFace.getFaceStateDetails();
        // Chin offsets are copied as given, so a null from the response stays null, unlike the
        // SyncFace route, which turns it into 0.
        this.chinXDiff = apiFace.getChinXDiff();
        this.chinYDiff = apiFace.getChinYDiff();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a field on only one side shifts every later read.
     * The order differs from the field declarations: isDeleted sits between createdAt and
     * serverUpdatedAt, and the crop bounds come bottom, left, right, top.
     */
    private Face(Parcel in) {
        // readValue restores boxed values written with writeValue, including nulls, so nullable
        // ids survive the round trip.
        id = (Long) in.readValue(Long.class.getClassLoader());
        serverId = (Long) in.readValue(Long.class.getClassLoader());
        leftEyeX = in.readFloat();
        leftEyeY = in.readFloat();
        rightEyeX = in.readFloat();
        rightEyeY = in.readFloat();
        mouthX = in.readFloat();
        mouthY = in.readFloat();
        imageUrl = (String) in.readValue(String.class.getClassLoader());
        localImage = (String) in.readValue(String.class.getClassLoader());
        faceColor = (String) in.readValue(String.class.getClassLoader());
        // Dates travel as Serializable objects; a null Date written with writeSerializable reads
        // back as null.
        createdAt = (Date) in.readSerializable();
        // Booleans were written as ints, 0 for false and 1 for true, and any nonzero value reads
        // back as true.
        isDeleted = in.readInt() == 0 ? false : true;
        serverUpdatedAt = (Date) in.readSerializable();
        modifiedAt = (Date) in.readSerializable();
        faceOverNeckX = in.readFloat();
        faceOverNeckY = in.readFloat();
        downloadImage = in.readInt() == 0 ? false : true;
        expressionWidth = (Float) in.readValue(Float.class.getClassLoader());
        serverSyncId = (Long) in.readValue(Long.class.getClassLoader());
        syncStatus = (String) in.readValue(String.class.getClassLoader());
        originalImage = (String) in.readValue(String.class.getClassLoader());
        faceType = (String) in.readValue(String.class.getClassLoader());
        appVersion = (String) in.readValue(String.class.getClassLoader());
        doddleLayer = (String) in.readValue(String.class.getClassLoader());
        combinedLayer = (String) in.readValue(String.class.getClassLoader());
        editBobbleLayer = (String) in.readValue(String.class.getClassLoader());
        bobbleCategory = (String) in.readValue(String.class.getClassLoader());
        originalImageUrl = (String) in.readValue(String.class.getClassLoader());
        doddleLayerUrl = (String) in.readValue(String.class.getClassLoader());
        combinedLayerUrl = (String) in.readValue(String.class.getClassLoader());
        editBobbleLayerUrl = (String) in.readValue(String.class.getClassLoader());
        croppingBoundsBottom = (Float) in.readValue(Float.class.getClassLoader());
        croppingBoundsLeft = (Float) in.readValue(Float.class.getClassLoader());
        croppingBoundsRight = (Float) in.readValue(Float.class.getClassLoader());
        croppingBoundsTop = (Float) in.readValue(Float.class.getClassLoader());
        Type longToStringMapType = new TypeToken<Map<Long, String>>() {
        }.getType();
        Type longToLongMapType = new TypeToken<Map<Long, Long>>() {
        }.getType();
        Type featurePointsMapType = new TypeToken<Map<Long, Map<Integer, Point>>>() {
        }.getType();
        // Each map was written as a Gson JSON string. A null map becomes the text "null", which
        // Gson parses back to null, so null maps also survive the round trip.
        localS2Image = BobbleApp.getInstance().getGson().fromJson((String) in.readValue(String.class.getClassLoader()), longToStringMapType);
        s2FaceColor = BobbleApp.getInstance().getGson().fromJson((String) in.readValue(String.class.getClassLoader()), longToStringMapType);
        s2HeadFeaturePoints = BobbleApp.getInstance().getGson().fromJson((String) in.readValue(String.class.getClassLoader()), featurePointsMapType);
        s2RetriesCount =  BobbleApp.getInstance().getGson().fromJson((String) in.readValue(String.class.getClassLoader()), longToLongMapType);
        defaultHead = (Long) in.readValue(Long.class.getClassLoader());
        headEditedNumber = (Long) in.readValue(Long.class.getClassLoader());
        s2ImageUrls =  BobbleApp.getInstance().getGson().fromJson((String) in.readValue(String.class.getClassLoader()), longToStringMapType);
        faceScale = (Float) in.readValue(Float.class.getClassLoader());
        maskLayer = (String) in.readValue(String.class.getClassLoader());
        maskLayerUrl = (String) in.readValue(String.class.getClassLoader());
        faceFeaturesPoints = (String) in.readValue(String.class.getClassLoader());
        extractedFaceImage = (String) in.readValue(String.class.getClassLoader());
        extractedFaceImageUrl = (String) in.readValue(String.class.getClassLoader());
        faceFeaturePointType = (String) in.readValue(String.class.getClassLoader());
        defaultFaceConfig = (String) in.readValue(String.class.getClassLoader());
        chinXDiff = (Integer) in.readValue(Integer.class.getClassLoader());
        chinYDiff = (Integer) in.readValue(Integer.class.getClassLoader());
        isFaceToneApplied = in.readInt() == 0 ? false : true;
    }

    /**
     * Android's Parcelable contract looks up this static field to rebuild instances;
     * createFromParcel delegates to the private parcel constructor.
     */
    public static final Creator<Face> CREATOR = new Creator<Face>() {
        @Override
        public Face createFromParcel(Parcel in) {
            return new Face(in);
        }

        @Override
        public Face[] newArray(int size) {
            return new Face[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(serverId);
        dest.writeFloat(leftEyeX);
        dest.writeFloat(leftEyeY);
        dest.writeFloat(rightEyeX);
        dest.writeFloat(rightEyeY);
        dest.writeFloat(mouthX);
        dest.writeFloat(mouthY);
        dest.writeValue(imageUrl);
        dest.writeValue(localImage);
        dest.writeValue(faceColor);
        dest.writeSerializable(createdAt);
        dest.writeInt(isDeleted == false ? 0 : 1);
        dest.writeSerializable(serverUpdatedAt);
        dest.writeSerializable(modifiedAt);
        dest.writeFloat(faceOverNeckX);
        dest.writeFloat(faceOverNeckY);
        dest.writeInt(downloadImage == false ? 0 : 1);
        dest.writeValue(expressionWidth);
        dest.writeValue(serverSyncId);
        dest.writeValue(syncStatus);
        dest.writeValue(originalImage);
        dest.writeValue(faceType);
        dest.writeValue(appVersion);
        dest.writeValue(doddleLayer);
        dest.writeValue(combinedLayer);
        dest.writeValue(editBobbleLayer);
        dest.writeValue(bobbleCategory);
        dest.writeValue(originalImageUrl);
        dest.writeValue(doddleLayerUrl);
        dest.writeValue(combinedLayerUrl);
        dest.writeValue(editBobbleLayerUrl);
        dest.writeValue(croppingBoundsBottom);
        dest.writeValue(croppingBoundsLeft);
        dest.writeValue(croppingBoundsRight);
        dest.writeValue(croppingBoundsTop);
        // The maps are written as JSON strings, matching how the parcel constructor reads them
        dest.writeValue(BobbleApp.getInstance().getGson().toJson(localS2Image));
        dest.writeValue(BobbleApp.getInstance().getGson().toJson(s2FaceColor));
        dest.writeValue(BobbleApp.getInstance().getGson().toJson(s2HeadFeaturePoints));
        dest.writeValue(BobbleApp.getInstance().getGson().toJson(s2RetriesCount));
        dest.writeValue(defaultHead);
        dest.writeValue(headEditedNumber);
        dest.writeValue(BobbleApp.getInstance().getGson().toJson(s2ImageUrls));
        dest.writeValue(faceScale);
        dest.writeValue(maskLayer);
        dest.writeValue(maskLayerUrl);
        dest.writeValue(faceFeaturesPoints);
        dest.writeValue(extractedFaceImage);
        dest.writeValue(extractedFaceImageUrl);
        dest.writeValue(faceFeaturePointType);
        dest.writeValue(defaultFaceConfig);
        dest.writeValue(chinXDiff);
        dest.writeValue(chinYDiff);
        // Written last, matching the final readInt in the parcel constructor.
        dest.writeInt(isFaceToneApplied == false ? 0 : 1);
    }

    @Override
    public Object clone() {
        Face faceClone = new Face(id, serverId, leftEyeX, leftEyeY, rightEyeX, rightEyeY, mouthX, mouthY, imageUrl, localImage, faceColor, createdAt, serverUpdatedAt, isDeleted, modifiedAt, faceOverNeckX, faceOverNeckY, expressionWidth, downloadImage, serverSyncId, syncStatus, originalImage, croppingBoundsLeft, croppingBoundsRight, croppingBoundsTop, croppingBoundsBottom, faceType, appVersion, doddleLayer, combinedLayer, editBobbleLayer, bobbleCategory, originalImageUrl, doddleLayerUrl, combinedLayerUrl, editBobbleLayerUrl, faceScale, maskLayer, maskLayerUrl, faceFeaturesPoints, extractedFaceImage, extractedFaceImageUrl, faceFeaturePointType, defaultFaceConfig, chinXDiff, chinYDiff, BobbleApp.getInstance().getGson().toJson(localS2Image),  BobbleApp.getInstance().getGson().toJson(s2FaceColor), BobbleApp.getInstance().getGson().toJson(s2HeadFeaturePoints), BobbleApp.getInstance().getGson().toJson(s2RetriesCount), defaultHead, headEditedNumber, BobbleApp.getInstance().getGson().toJson(s2ImageUrls));
        return faceClone;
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

    public float getLeftEyeX() {
        return leftEyeX;
    }

    public void setLeftEyeX(float leftEyeX) {
        this.leftEyeX = leftEyeX;
    }

    public float getLeftEyeY() {
        return leftEyeY;
    }

    public void setLeftEyeY(float leftEyeY) {
        this.leftEyeY = leftEyeY;
    }

    public float getRightEyeX() {
        return rightEyeX;
    }

    public void setRightEyeX(float rightEyeX) {
        this.rightEyeX = rightEyeX;
    }

    public float getRightEyeY() {
        return rightEyeY;
    }

    public void setRightEyeY(float rightEyeY) {
        this.rightEyeY = rightEyeY;
    }

    public float getMouthX() {
        return mouthX;
    }

    public void setMouthX(float mouthX) {
        this.mouthX = mouthX;
    }

    public float getMouthY() {
        return mouthY;
    }

    public void setMouthY(float mouthY) {
        this.mouthY = mouthY;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalImage() {
        // Only the returned string is rewritten; the field keeps the path as stored.
        return ScopedStorageMigration.INSTANCE.replacePathIn(localImage);
    }

    /**
     * Heads with an id above SENTINEL_ID are looked up in localS2Image, all others use localImage;
     * a null id stands for the default head.
     */
    public String getHeadImage(Long headId) {
        // A missing key and a key mapped to null both give null; there is no fallback to
        // localImage for ids above SENTINEL_ID. Example: with a null headId and defaultHead equal
        // to SENTINEL_ID + 1 but no entry for it, the result is null, whereas a null defaultHead
        // returns localImage. Values come back without the ScopedStorageMigration rewrite that
        // getLocalImage applies.
        String headImage;
        if (headId == null) {
            // A default head at or below SENTINEL_ID is treated like the base face, the same as a
            // null default head.
            if (defaultHead == null || defaultHead <= AppConstants2.SENTINEL_ID) {
                return this.localImage;
            } else if (this.localS2Image != null && this.localS2Image.containsKey(defaultHead)) {
                if (this.localS2Image.get(defaultHead) != null) {
                    headImage = this.localS2Image.get(defaultHead);
                } else {
                    headImage = null;
                }
            } else {
                headImage = null;
            }
        } else if(headId > AppConstants2.SENTINEL_ID){
            if (this.localS2Image != null && this.localS2Image.containsKey(headId)) {
                if(this.localS2Image.get(headId) != null) {
                    headImage = this.localS2Image.get(headId);
                }else {
                    headImage = null;
                }
            } else {
                headImage = null;
            }
        } else {
            headImage = this.localImage;
        }
        return headImage;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public Map<Long, String> getLocalS2Image() {
        // On null it stores and returns a new empty map, so callers can add entries straight away.
        // Otherwise each value is rewritten in place through ScopedStorageMigration, which changes
        // the stored map itself, not a copy, and the live field is returned.
        if (localS2Image == null) {
            localS2Image = new HashMap<>();
        } else {
            for (Map.Entry<Long, String> s2Image : localS2Image.entrySet()) {
                s2Image.setValue(ScopedStorageMigration.INSTANCE.replacePathIn(s2Image.getValue()));
            }
        }
        return localS2Image;
    }

    /**
     * @param isReplace boolean flag if true then replace current head value associated with the head, else ignore case;
     * @return boolean flag -- 'true' if successful, else 'false';
     */
    public boolean addKeyToLocalS2Image(Long headId, String s2Value, boolean isReplace) {
        // Returns false only when the head already has an entry and isReplace is false. Example:
        // with {5: "a"}, adding (5, "b", false) returns false and keeps "a", while (5, "b", true)
        // stores "b" and returns true. A head not yet present is added whatever isReplace is, and
        // a null value is stored as given.
        if (localS2Image == null) {
            localS2Image = new HashMap<>();
        }
        if ((localS2Image.containsKey(headId) && !isReplace)) {
            return false;
        } else {
            localS2Image.put(headId, s2Value);
            return true;
        }
    }

    public void setLocalS2Image(Map<Long, String> localS2Image) {
        this.localS2Image = localS2Image;
    }

    /**
     * Replaces the whole map from JSON: a null string gives a null map, and malformed JSON throws.
     */
    public void setLocalS2Image(String localS2Image) {
        Type type = new TypeToken<Map<Long, String>>() {
        }.getType();
        this.localS2Image = BobbleApp.getInstance().getGson().fromJson(localS2Image, type);
    }

    /**
     * Returns the live field, which may be null. Unlike getLocalS2Image it never creates an empty
     * map.
     */
    public Map<Long, String> getS2FaceColor() {
        return this.s2FaceColor;
    }

    public Map<Long, Map<Integer, Point>> getS2HeadFeaturePoints() {
        return this.s2HeadFeaturePoints;
    }

    public Map<Long, Long> getS2RetriesCount() {
        return this.s2RetriesCount;
    }

    public void setS2FaceColor(Map<Long, String> s2FaceColor) {
        this.s2FaceColor = s2FaceColor;
    }

    /**
     * Replaces the whole colour map; a null string gives a null map.
     */
    public void setS2FaceColor(String s2FaceColor) {
        Type type = new TypeToken<Map<Long, String>>() {
        }.getType();
        this.s2FaceColor = BobbleApp.getInstance().getGson().fromJson(s2FaceColor, type);
    }

    /**
     * @param isReplace boolean flag if true then replace current head value associated with the head, else ignore case;
     * @return boolean flag -- 'true' if successful, else 'false';
     */
    public boolean addKeyToS2FaceColor(Long headId, String s2Value, boolean isReplace) {
        // Same replace rule and return value as addKeyToLocalS2Image, applied to the colour map.
        if (s2FaceColor == null) {
            s2FaceColor = new HashMap<>();
        }
        if ((s2FaceColor.containsKey(headId) && !isReplace)) {
            return false;
        } else {
            s2FaceColor.put(headId, s2Value);
            return true;
        }
    }

    public Map<Long, String> getS2ImageUrls() {
        return this.s2ImageUrls;
    }

    public void setS2ImageUrls(Map<Long, String> s2ImageUrls) {
        this.s2ImageUrls = s2ImageUrls;
    }

    /**
     * Replaces the whole URL map; a null string gives a null map.
     */
    public void setS2ImageUrls(String s2ImageUrls) {
        Type type = new TypeToken<Map<Long, String>>() {
        }.getType();
        this.s2ImageUrls = BobbleApp.getInstance().getGson().fromJson(s2ImageUrls, type);
    }

    public void setS2HeadFeaturePoints(Map<Long, Map<Integer, Point>> s2HeadFeaturePoints) {
        this.s2HeadFeaturePoints = s2HeadFeaturePoints;
    }

    /**
     * Replaces the whole feature-point map; a null string gives a null map.
     */
    public void setS2HeadFeaturePoints(String s2HeadFeaturePoints) {
        Type type = new TypeToken<Map<Long, Map<Integer, Point>>>() {
        }.getType();
        this.s2HeadFeaturePoints = BobbleApp.getInstance().getGson().fromJson(s2HeadFeaturePoints, type);
    }

    /**
     * @param isReplace boolean flag if true then replace current head value associated with the head, else ignore case;
     * @return boolean flag -- 'true' if successful, else 'false';
     */
    public boolean addKeyToS2FeaturePoints(Long headId, String s2Value, boolean isReplace) {
        // s2Value is a JSON string of key-to-Point pairs, parsed only after the replace check
        // passes. Malformed JSON throws out of this method rather than being caught, as the
        // SyncFace constructor does, and a null string stores null for the head.
        if (s2HeadFeaturePoints == null) {
            s2HeadFeaturePoints = new HashMap<>();
        }
        if ((s2HeadFeaturePoints.containsKey(headId) && !isReplace)) {
            return false;
        } else {
            Type type = new TypeToken<Map<Integer, Point>>() {
            }.getType();
            Map<Integer, Point> map = BobbleApp.getInstance().getGson().fromJson(s2Value, type);
            s2HeadFeaturePoints.put(headId, (HashMap<Integer, Point>) map);
            return true;
        }
    }

    public void setS2RetriesCount(Map<Long, Long> s2RetriesCount) {
        this.s2RetriesCount = s2RetriesCount;
    }

    /**
     * Replaces the whole retry-count map; a null string gives a null map.
     */
    public void setS2RetriesCount(String s2RetriesCount) {
        Type type = new TypeToken<Map<Long, Long>>() {
        }.getType();
        this.s2RetriesCount = BobbleApp.getInstance().getGson().fromJson(s2RetriesCount, type);
    }

    public String getFaceColor() {
        return faceColor;
    }

    public void setFaceColor(String faceColor) {
        this.faceColor = faceColor;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getServerUpdatedAt() {
        return serverUpdatedAt;
    }

    public void setServerUpdatedAt(Date serverUpdatedAt) {
        this.serverUpdatedAt = serverUpdatedAt;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public float getFaceOverNeckX() {
        return faceOverNeckX;
    }

    public void setFaceOverNeckX(float faceOverNeckX) {
        this.faceOverNeckX = faceOverNeckX;
    }

    public float getFaceOverNeckY() {
        return faceOverNeckY;
    }

    public void setFaceOverNeckY(float faceOverNeckY) {
        this.faceOverNeckY = faceOverNeckY;
    }

    public Float getExpressionWidth() {
        return expressionWidth;
    }

    public void setExpressionWidth(Float expressionWidth) {
        this.expressionWidth = expressionWidth;
    }

    public boolean getDownloadImage() {
        return downloadImage;
    }

    public void setDownloadImage(boolean downloadImage) {
        this.downloadImage = downloadImage;
    }

    public Long getServerSyncId() {
        return serverSyncId;
    }

    /**
     * Null here makes getHeadImage(null) fall back to localImage.
     */
    public Long getDefaultHead() {
        return defaultHead;
    }

    public void setDefaultHead(Long defaultHead) {
        this.defaultHead = defaultHead;
    }

    public void setServerSyncId(Long serverSyncId) {
        this.serverSyncId = serverSyncId;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getOriginalImage() {
        // Only localImage, originalImage, combinedLayer and the localS2Image values get this path
        // rewrite on read; the other layer and image paths are returned as stored.
        return ScopedStorageMigration.INSTANCE.replacePathIn(originalImage);
    }

    public void setOriginalImage(String originalImage) {
        this.originalImage = originalImage;
    }

    public Float getCroppingBoundsLeft() {
        return croppingBoundsLeft;
    }

    public Long getHeadEditedNumber() {
        return headEditedNumber;
    }

    public void setHeadEditedNumber(Long headEditedNumber) {
        this.headEditedNumber = headEditedNumber;
    }

    public void setCroppingBoundsLeft(Float croppingBoundsLeft) {
        this.croppingBoundsLeft = croppingBoundsLeft;
    }

    public Float getCroppingBoundsRight() {
        return croppingBoundsRight;
    }

    public void setCroppingBoundsRight(Float croppingBoundsRight) {
        this.croppingBoundsRight = croppingBoundsRight;
    }

    public Float getCroppingBoundsTop() {
        return croppingBoundsTop;
    }

    public void setCroppingBoundsTop(Float croppingBoundsTop) {
        this.croppingBoundsTop = croppingBoundsTop;
    }

    public Float getCroppingBoundsBottom() {
        return croppingBoundsBottom;
    }

    public void setCroppingBoundsBottom(Float croppingBoundsBottom) {
        this.croppingBoundsBottom = croppingBoundsBottom;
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

    public String getCombinedLayer() {
        return ScopedStorageMigration.INSTANCE.replacePathIn(combinedLayer);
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

    public String getBobbleCategory() {
        return bobbleCategory;
    }

    public void setBobbleCategory(String bobbleCategory) {
        this.bobbleCategory = bobbleCategory;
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

    public Float getFaceScale() {
        return faceScale;
    }

    public void setFaceScale(Float faceScale) {
        this.faceScale = faceScale;
    }

    public String getMaskLayer() {
        return maskLayer;
    }

    public void setMaskLayer(String maskLayer) {
        this.maskLayer = maskLayer;
    }

    public String getMaskLayerUrl() {
        return maskLayerUrl;
    }

    public void setMaskLayerUrl(String maskLayerUrl) {
        this.maskLayerUrl = maskLayerUrl;
    }

    public String getFaceFeaturesPoints() {
        return faceFeaturesPoints;
    }

    public void setFaceFeaturesPoints(String faceFeaturesPoints) {
        this.faceFeaturesPoints = faceFeaturesPoints;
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

    public String getFaceFeaturePointType() {
        return faceFeaturePointType;
    }

    public void setFaceFeaturePointType(String faceFeaturePointType) {
        this.faceFeaturePointType = faceFeaturePointType;
    }

    public String getDefaultFaceConfig() {
        return defaultFaceConfig;
    }

    public void setDefaultFaceConfig(String defaultFaceConfig) {
        this.defaultFaceConfig = defaultFaceConfig;
    }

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

    public void setIsFaceToneApplied(boolean isFaceToneApplied) {
        this.isFaceToneApplied = isFaceToneApplied;
    }

    public boolean getIsFaceToneApplied() {
        return isFaceToneApplied;
    }

    /** Deletes this entity through its DAO; the entity must be attached to a DAO session. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Reloads this entity through its DAO; the entity must be attached to a DAO session. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Updates this entity through its DAO; the entity must be attached to a DAO session. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Attaches this entity to the given DAO session, or detaches it when the session is null. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Caches the face DAO so delete, refresh and update can reach it; passing null clears the
        // cache, and those three methods then throw DaoException.
        myDao = daoSession != null ? daoSession.getFaceDao() : null;
    }

}
