/*
 * Holds the data of one sticker as plain mutable fields: identifiers, text and shadow styling,
 * dates, sync state, share and tracking strings, and several Long ids named after other records.
 * Objects come from either the no-argument constructor, which leaves every field null or false, or
 * the 50-argument constructor, which assigns each parameter to the same-named field in order. Most
 * fields are read and written only through matching getters and setters that store and return the
 * reference as given. Several fields sit outside that constructor: sent is public, url has only a
 * setter, and name, contentSuggestion, customCharacterId and customBackgroundPath are exposed
 * through getters only.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;
import org.greenrobot.greendao.AbstractDaoSession;

public class Sticker2 {

    /**
     * Boxed, so it is null after the no-argument constructor; serverId is a separate Long, and
     * setting one leaves the other unchanged.
     */
    private Long id;
    private Long serverId;
    private String type;
    private String text;
    /**
     * Primitive booleans such as locked start false and cannot be null, unlike the boxed Integer,
     * Long and Date fields.
     */
    private boolean locked;
    /**
     * Unboxing getPriority() into an int throws NullPointerException when priority was never set.
     */
    private Integer priority;
    private String gender;
    private boolean showShadow;
    /**
     * dxShadow, dyShadow and radiusShadow are each independently nullable Integers, and nothing
     * here ties them to the showShadow flag.
     */
    private Integer dxShadow;
    private Integer dyShadow;
    /**
     * Colour strings are stored as given, and nothing in this class parses or checks their format.
     */
    private String colorShadow;
    private Integer radiusShadow;
    private String typeShadow;
    private String backgroundColor;
    /**
     * The setters store and the getters return the same Date instance, so mutating a returned Date
     * also changes this sticker's value.
     */
    private Date createdAt;
    /**
     * modifiedAt is not updated when other setters run, so callers set it themselves.
     */
    private Date modifiedAt;
    private Date serverCreatedAt;
    private Date serverUpdatedAt;
    /**
     * The field keeps its is prefix, while the accessors are isDeleted() and setDeleted(boolean).
     */
    private boolean isDeleted;
    /**
     * Read through hasResources() rather than through an is-prefixed getter.
     */
    private boolean hasResources;
    private boolean showInNew;
    /**
     * showInNew and showTextBelow are plain flags, and no method here reads them to derive other
     * values.
     */
    private boolean showTextBelow;
    private Date seenAt;
    /**
     * serverSyncId and syncStatus are independent, so setting one leaves the other as it was.
     */
    private Long serverSyncId;
    private String syncStatus;
    private String referral;
    private String shareText;
    private String shareWaterMark;
    private Long stickerMascot;
    private String stickerFaceProperty;
    /**
     * stickerFaceProperty, stickerLayerOrders, accessories and the translation strings are kept as
     * opaque text, and no parsing happens here.
     */
    private String stickerLayerOrders;
    private String shortShareUrl;
    private Long expressionV2Primary;
    private Long expressionV2Secondary;
    private String accessories;
    /**
     * translatedOtfText and otfTextTranslations are separate fields, and neither is derived from
     * the other or from text.
     */
    private String translatedOtfText;
    private Long stickerCategoryId;
    private Long stickerBackgroundId;
    private Long stickerCharacterId;
    private Long stickerTextId;
    private Long textStyleId;
    /**
     * characterId is a different field from stickerCharacterId above and customCharacterId below,
     * and each has its own accessors.
     */
    private Long characterId;
    /**
     * stickerWig and wigV2Id are separate nullable ids, so writing one does not update the other.
     */
    private Long stickerWig;
    private Long wigV2Id;
    private String otfTextTranslations;
    private Long bobbleType;
    private boolean headVisible;
    private Long headTypeUsed;
    /**
     * impressionTrackers and shareTrackers are the last two constructor parameters and are stored
     * as plain strings.
     */
    private String impressionTrackers;
    private String shareTrackers;
    /** Not stored: set once the sticker was rendered for sending. */
    public boolean sent;
    /** Not stored: the resource URL a migration moves the sticker to. */
    private String url;
    /** Not stored: a content suggestion is rendered from cached parts, by name, with its own character and background. */
    private boolean contentSuggestion;
    /**
     * This class has no setter for name and neither constructor assigns it, so name stays null
     * after construction.
     */
    private String name;
    /**
     * Like name, customCharacterId and customBackgroundPath are assigned by neither constructor.
     */
    private Long customCharacterId;
    private String customBackgroundPath;

    /**
     * Replaces any earlier url with the given reference, including null.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Neither constructor sets contentSuggestion, so it is false after construction.
     */
    public boolean isContentSuggestion() {
        return contentSuggestion;
    }

    /**
     * True exactly when customBackgroundPath is non-null, so an empty string still counts as a
     * custom background.
     */
    public boolean hasCustomBackground() {
        return customBackgroundPath != null;
    }

    public Long getCustomCharacterId() {
        return customCharacterId;
    }

    /**
     * May return null, and hasCustomBackground() is the matching null check.
     */
    public String getCustomBackgroundPath() {
        return customBackgroundPath;
    }

    public String getName() {
        return name;
    }

    /**
     * Every reference is null and every boolean false, including the public sent field.
     */
    public Sticker2() {
    }

    /**
     * All 50 parameters are positional and many share a type, so swapping two of the same type,
     * for example dxShadow and dyShadow or two Long ids, compiles but stores the values in the
     * wrong fields. It does not set sent, url, contentSuggestion, name, customCharacterId,
     * customBackgroundPath or daoSession.
     */
    public Sticker2(Long id, Long serverId, String type, String text, boolean locked, Integer priority, String gender, boolean showShadow, Integer dxShadow, Integer dyShadow, String colorShadow, Integer radiusShadow, String typeShadow, String backgroundColor, Date createdAt, Date modifiedAt, Date serverCreatedAt, Date serverUpdatedAt, boolean isDeleted, boolean hasResources, boolean showInNew, boolean showTextBelow, Date seenAt, Long serverSyncId, String syncStatus, String referral, String shareText, String shareWaterMark, Long stickerMascot, String stickerFaceProperty, String stickerLayerOrders, String shortShareUrl, Long expressionV2Primary, Long expressionV2Secondary, String accessories, String translatedOtfText, Long stickerCategoryId, Long stickerBackgroundId, Long stickerCharacterId, Long stickerTextId, Long textStyleId, Long characterId, Long stickerWig, Long wigV2Id, String otfTextTranslations, Long bobbleType, boolean headVisible, Long headTypeUsed, String impressionTrackers, String shareTrackers) {
        this.id = id;
        this.serverId = serverId;
        this.type = type;
        this.text = text;
        this.locked = locked;
        this.priority = priority;
        this.gender = gender;
        this.showShadow = showShadow;
        this.dxShadow = dxShadow;
        this.dyShadow = dyShadow;
        this.colorShadow = colorShadow;
        this.radiusShadow = radiusShadow;
        this.typeShadow = typeShadow;
        this.backgroundColor = backgroundColor;
        // Each Date is stored as the passed reference, so later changes the caller makes to that
        // Date object show up here.
        this.createdAt = createdAt;
        this.modifiedAt = modifiedAt;
        this.serverCreatedAt = serverCreatedAt;
        this.serverUpdatedAt = serverUpdatedAt;
        this.isDeleted = isDeleted;
        this.hasResources = hasResources;
        this.showInNew = showInNew;
        this.showTextBelow = showTextBelow;
        this.seenAt = seenAt;
        this.serverSyncId = serverSyncId;
        this.syncStatus = syncStatus;
        this.referral = referral;
        this.shareText = shareText;
        this.shareWaterMark = shareWaterMark;
        this.stickerMascot = stickerMascot;
        this.stickerFaceProperty = stickerFaceProperty;
        this.stickerLayerOrders = stickerLayerOrders;
        this.shortShareUrl = shortShareUrl;
        this.expressionV2Primary = expressionV2Primary;
        this.expressionV2Secondary = expressionV2Secondary;
        this.accessories = accessories;
        this.translatedOtfText = translatedOtfText;
        this.stickerCategoryId = stickerCategoryId;
        this.stickerBackgroundId = stickerBackgroundId;
        this.stickerCharacterId = stickerCharacterId;
        this.stickerTextId = stickerTextId;
        this.textStyleId = textStyleId;
        this.characterId = characterId;
        this.stickerWig = stickerWig;
        this.wigV2Id = wigV2Id;
        this.otfTextTranslations = otfTextTranslations;
        this.bobbleType = bobbleType;
        this.headVisible = headVisible;
        this.headTypeUsed = headTypeUsed;
        this.impressionTrackers = impressionTrackers;
        // Nothing is derived or validated, and every value, including null, is stored exactly as
        // passed.
        this.shareTrackers = shareTrackers;
    }

    /** The session this sticker was loaded or saved through; StickerDao hands it over. */
    private transient AbstractDaoSession daoSession;

    /**
     * Replaces any earlier session, and because the field is transient, Java serialization leaves
     * it out.
     */
    public void setDaoSession(AbstractDaoSession daoSession) {
        this.daoSession = daoSession;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isShowShadow() {
        return showShadow;
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    public Integer getDxShadow() {
        return dxShadow;
    }

    public void setDxShadow(Integer dxShadow) {
        this.dxShadow = dxShadow;
    }

    public Integer getDyShadow() {
        return dyShadow;
    }

    public void setDyShadow(Integer dyShadow) {
        this.dyShadow = dyShadow;
    }

    public String getColorShadow() {
        return colorShadow;
    }

    public void setColorShadow(String colorShadow) {
        this.colorShadow = colorShadow;
    }

    public Integer getRadiusShadow() {
        return radiusShadow;
    }

    public void setRadiusShadow(Integer radiusShadow) {
        this.radiusShadow = radiusShadow;
    }

    public String getTypeShadow() {
        return typeShadow;
    }

    public void setTypeShadow(String typeShadow) {
        this.typeShadow = typeShadow;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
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

    public Date getServerCreatedAt() {
        return serverCreatedAt;
    }

    public void setServerCreatedAt(Date serverCreatedAt) {
        this.serverCreatedAt = serverCreatedAt;
    }

    public Date getServerUpdatedAt() {
        return serverUpdatedAt;
    }

    public void setServerUpdatedAt(Date serverUpdatedAt) {
        this.serverUpdatedAt = serverUpdatedAt;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * Writes the isDeleted field, and the setter's name drops the is prefix.
     */
    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean hasResources() {
        return hasResources;
    }

    public void setHasResources(boolean hasResources) {
        this.hasResources = hasResources;
    }

    public boolean isShowInNew() {
        return showInNew;
    }

    public void setShowInNew(boolean showInNew) {
        this.showInNew = showInNew;
    }

    public boolean isShowTextBelow() {
        return showTextBelow;
    }

    public void setShowTextBelow(boolean showTextBelow) {
        this.showTextBelow = showTextBelow;
    }

    public Date getSeenAt() {
        return seenAt;
    }

    public void setSeenAt(Date seenAt) {
        // seenAt may be set to null to clear it, and no ordering against createdAt or modifiedAt
        // is enforced.
        this.seenAt = seenAt;
    }

    public Long getServerSyncId() {
        return serverSyncId;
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

    public String getReferral() {
        return referral;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareWaterMark() {
        return shareWaterMark;
    }

    public void setShareWaterMark(String shareWaterMark) {
        // Also changes what getWatermarkUrl() returns, since both getters read shareWaterMark.
        this.shareWaterMark = shareWaterMark;
    }

    /** The URL of the watermark shared with the sticker, stored as shareWaterMark. */
    public String getWatermarkUrl() {
        return shareWaterMark;
    }

    public Long getStickerMascot() {
        return stickerMascot;
    }

    public void setStickerMascot(Long stickerMascot) {
        this.stickerMascot = stickerMascot;
    }

    public String getStickerFaceProperty() {
        return stickerFaceProperty;
    }

    public void setStickerFaceProperty(String stickerFaceProperty) {
        this.stickerFaceProperty = stickerFaceProperty;
    }

    public String getStickerLayerOrders() {
        return stickerLayerOrders;
    }

    public void setStickerLayerOrders(String stickerLayerOrders) {
        this.stickerLayerOrders = stickerLayerOrders;
    }

    public String getShortShareUrl() {
        return shortShareUrl;
    }

    public void setShortShareUrl(String shortShareUrl) {
        this.shortShareUrl = shortShareUrl;
    }

    public Long getExpressionV2Primary() {
        return expressionV2Primary;
    }

    public void setExpressionV2Primary(Long expressionV2Primary) {
        this.expressionV2Primary = expressionV2Primary;
    }

    public Long getExpressionV2Secondary() {
        return expressionV2Secondary;
    }

    public void setExpressionV2Secondary(Long expressionV2Secondary) {
        this.expressionV2Secondary = expressionV2Secondary;
    }

    public String getAccessories() {
        return accessories;
    }

    public void setAccessories(String accessories) {
        this.accessories = accessories;
    }

    public String getTranslatedOtfText() {
        return translatedOtfText;
    }

    public void setTranslatedOtfText(String translatedOtfText) {
        this.translatedOtfText = translatedOtfText;
    }

    public Long getStickerCategoryId() {
        return stickerCategoryId;
    }

    public void setStickerCategoryId(Long stickerCategoryId) {
        this.stickerCategoryId = stickerCategoryId;
    }

    public Long getStickerBackgroundId() {
        return stickerBackgroundId;
    }

    public void setStickerBackgroundId(Long stickerBackgroundId) {
        this.stickerBackgroundId = stickerBackgroundId;
    }

    public Long getStickerCharacterId() {
        return stickerCharacterId;
    }

    public void setStickerCharacterId(Long stickerCharacterId) {
        this.stickerCharacterId = stickerCharacterId;
    }

    public Long getStickerTextId() {
        return stickerTextId;
    }

    public void setStickerTextId(Long stickerTextId) {
        this.stickerTextId = stickerTextId;
    }

    public Long getTextStyleId() {
        return textStyleId;
    }

    public void setTextStyleId(Long textStyleId) {
        this.textStyleId = textStyleId;
    }

    public Long getCharacterId() {
        return characterId;
    }

    public void setCharacterId(Long characterId) {
        this.characterId = characterId;
    }

    public Long getStickerWig() {
        return stickerWig;
    }

    public void setStickerWig(Long stickerWig) {
        this.stickerWig = stickerWig;
    }

    public Long getWigV2Id() {
        return wigV2Id;
    }

    public void setWigV2Id(Long wigV2Id) {
        this.wigV2Id = wigV2Id;
    }

    public String getOtfTextTranslations() {
        return otfTextTranslations;
    }

    public void setOtfTextTranslations(String otfTextTranslations) {
        this.otfTextTranslations = otfTextTranslations;
    }

    /**
     * Returns the boxed Long, so compare two results with equals, because == on Long compares
     * references and can fail for equal values.
     */
    public Long getBobbleType() {
        return bobbleType;
    }

    public void setBobbleType(Long bobbleType) {
        this.bobbleType = bobbleType;
    }

    public boolean isHeadVisible() {
        return headVisible;
    }

    /**
     * headVisible is primitive, so it is false both when set to false and when never set.
     */
    public void setHeadVisible(boolean headVisible) {
        this.headVisible = headVisible;
    }

    public Long getHeadTypeUsed() {
        return headTypeUsed;
    }

    public void setHeadTypeUsed(Long headTypeUsed) {
        this.headTypeUsed = headTypeUsed;
    }

    public String getImpressionTrackers() {
        return impressionTrackers;
    }

    public void setImpressionTrackers(String impressionTrackers) {
        this.impressionTrackers = impressionTrackers;
    }

    public String getShareTrackers() {
        return shareTrackers;
    }

    /**
     * Last of the fields the full constructor assigns, since the fields declared after
     * shareTrackers are outside it.
     */
    public void setShareTrackers(String shareTrackers) {
        this.shareTrackers = shareTrackers;
    }
}
