/*
 * Holds one animated sticker or GIF item: its id and pack, file paths, several raw JSON and text
 * payloads, linked character and head ids, its size, watermark strings and status flags. A second
 * group of fields, marked transient, carries per-item display state such as load status, a retry
 * count, ad and banner flags and share text. The ApiBobbleAnimation constructor fills a new item
 * from a server response, and the id-only constructor makes a bare entry. clone gives a shallow
 * copy that shares every referenced object with the original.
 */
package com.quadarix.bobbleapp.database;

import com.quadarix.bobbleapp.api.ApiBobbleAnimation;

public class GifEntity implements Cloneable {

    /**
     * id and packId are boxed, so null means not set; the id-only constructor leaves packId null.
     */
    private Long id;
    private Long packId;
    private String name;
    /**
     * Paths are plain strings that neither constructor sets, so they are null on a fresh item
     * until a setter fills them.
     */
    private String filePath;
    private String foregroundPath;
    private String textPath;
    /**
     * These payloads are kept as raw strings and never parsed in this class, so their format is
     * only checked by whatever code reads them.
     */
    private String animationJson;
    private String animationKey;
    private String animationInfo;
    private String jsonData;
    private String localeJson;
    private String localizedTexts;
    private String onTheFlyTextJson;
    private String defaultText;
    private String fontAnimation;
    private String imageType;
    private String headType;
    /**
     * The character and head ids are boxed Long values, so null stands for no link rather than for
     * id 0.
     */
    private Long characterId;
    private Long bobbleHeadId;
    private Long headSetId;
    private Long preferredHeadId;
    private Long variantId;
    /**
     * Boxed so that an unknown size is null; hasDimensions treats null and non-positive values
     * alike as missing.
     */
    private Integer width;
    private Integer height;
    private String watermark;
    private String watermarkUrl;
    private String watermarkPath;
    private String shareWatermark;
    /**
     * Primitive flags start as false on every constructor path and are copied by value on clone.
     */
    private boolean bobbleGif;
    private boolean buggy;
    private boolean fromServer;
    private boolean rendered;
    private boolean deleted;
    /**
     * Boxed, so an item without a rank returns null from getRank rather than 0.
     */
    private Integer rank;
    private transient boolean shared;
    /** What the GIF panel keeps per item while it shows it; none of this is stored. */
    private transient boolean loaded;
    private transient String localPath;
    /**
     * Starts at 0 on every new object; clone copies the current count, and the copy then counts
     * independently.
     */
    private transient int retryCount;
    private transient boolean deleteMode;
    private transient boolean nativeAd;
    private transient boolean bannerAd;
    private transient boolean blsBanner;
    private transient boolean createHeadCard;
    private transient String otfText;
    private transient String source;
    private transient String shareText;
    private transient String fileKey;
    /**
     * Boxed like characterVersion, so null means no value has been set.
     */
    private transient Integer bobbleType;
    private transient Long characterVersion;
    /** The impression trackers the server gives with the GIF, in the forms ImpressionIds.create takes. */
    private Object impressionIds;
    private Object impressionIdsAlt;

    public GifEntity() {
    }

    /** A list item that stands for no stored GIF (a card, banner or ad slot of the panel). */
    public GifEntity(Long id) {
        // Every other field keeps its default: references null, flags false, retryCount 0.
        this.id = id;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field as it stands. Flags and counters are independent
        // afterwards, but both objects point to the same impressionIds and impressionIdsAlt
        // objects. Because the class implements Cloneable, the declared CloneNotSupportedException
        // is not thrown here.
        return super.clone();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public boolean isNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(boolean nativeAd) {
        this.nativeAd = nativeAd;
    }

    public boolean isBannerAd() {
        return bannerAd;
    }

    public void setBannerAd(boolean bannerAd) {
        this.bannerAd = bannerAd;
    }

    public boolean isBlsBanner() {
        return blsBanner;
    }

    public void setBlsBanner(boolean blsBanner) {
        this.blsBanner = blsBanner;
    }

    public boolean isCreateHeadCard() {
        return createHeadCard;
    }

    public void setCreateHeadCard(boolean createHeadCard) {
        this.createHeadCard = createHeadCard;
    }

    public String getOtfText() {
        return otfText;
    }

    public void setOtfText(String otfText) {
        this.otfText = otfText;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public Integer getBobbleType() {
        return bobbleType;
    }

    public void setBobbleType(Integer bobbleType) {
        this.bobbleType = bobbleType;
    }

    public Long getCharacterVersion() {
        return characterVersion;
    }

    public void setCharacterVersion(Long characterVersion) {
        this.characterVersion = characterVersion;
    }


    /** The GIF as the server sent it, in its pack; its info is the animation's JSON. */
    public GifEntity(ApiBobbleAnimation animation) {
        // Only id, packId, name, animationInfo and animationJson are filled; paths, sizes, head
        // ids and all flags keep their defaults.
        this.id = animation.getBobbleAnimationId();
        this.packId = animation.getBobbleAnimationPack();
        this.name = animation.getBobbleAnimationName();
        this.animationInfo = animation.getBobbleAnimationInfo();
        // The animation info is what the renderers read as the animation's JSON; its files come
        // in the pack's zip, so they are read from the pack's folder.
        this.animationJson = animation.getBobbleAnimationInfo();
    }

    /** Marks the GIF as shared by the user in this session. */
    public void markShared() {
        shared = true;
    }

    public boolean hasDimensions() {
        // The null checks come first, and && stops at the first false. A missing width or height
        // therefore returns false before the comparison would unbox a null and throw. For example,
        // width 320 with height 0 gives false, and 320 with 240 gives true.
        return width != null && height != null && width > 0 && height > 0;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPackId() {
        return packId;
    }

    public void setPackId(Long packId) {
        this.packId = packId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getForegroundPath() {
        return foregroundPath;
    }

    public void setForegroundPath(String foregroundPath) {
        this.foregroundPath = foregroundPath;
    }

    public String getTextPath() {
        return textPath;
    }

    public void setTextPath(String textPath) {
        this.textPath = textPath;
    }

    public String getAnimationJson() {
        return animationJson;
    }

    public void setAnimationJson(String animationJson) {
        this.animationJson = animationJson;
    }

    public String getAnimationKey() {
        return animationKey;
    }

    public void setAnimationKey(String animationKey) {
        this.animationKey = animationKey;
    }

    public String getAnimationInfo() {
        return animationInfo;
    }

    public void setAnimationInfo(String animationInfo) {
        this.animationInfo = animationInfo;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getLocaleJson() {
        return localeJson;
    }

    public void setLocaleJson(String localeJson) {
        this.localeJson = localeJson;
    }

    public String getLocalizedTexts() {
        return localizedTexts;
    }

    public void setLocalizedTexts(String localizedTexts) {
        this.localizedTexts = localizedTexts;
    }

    public String getOnTheFlyTextJson() {
        return onTheFlyTextJson;
    }

    public void setOnTheFlyTextJson(String onTheFlyTextJson) {
        this.onTheFlyTextJson = onTheFlyTextJson;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public String getFontAnimation() {
        return fontAnimation;
    }

    public void setFontAnimation(String fontAnimation) {
        this.fontAnimation = fontAnimation;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public Long getCharacterId() {
        return characterId;
    }

    public void setCharacterId(Long characterId) {
        this.characterId = characterId;
    }

    public Long getBobbleHeadId() {
        return bobbleHeadId;
    }

    public void setBobbleHeadId(Long bobbleHeadId) {
        this.bobbleHeadId = bobbleHeadId;
    }

    public Long getHeadSetId() {
        return headSetId;
    }

    public void setHeadSetId(Long headSetId) {
        this.headSetId = headSetId;
    }

    public Long getPreferredHeadId() {
        return preferredHeadId;
    }

    public void setPreferredHeadId(Long preferredHeadId) {
        this.preferredHeadId = preferredHeadId;
    }

    public Long getVariantId() {
        return variantId;
    }

    public void setVariantId(Long variantId) {
        this.variantId = variantId;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public String getWatermarkUrl() {
        return watermarkUrl;
    }

    public void setWatermarkUrl(String watermarkUrl) {
        this.watermarkUrl = watermarkUrl;
    }

    public String getWatermarkPath() {
        return watermarkPath;
    }

    public void setWatermarkPath(String watermarkPath) {
        this.watermarkPath = watermarkPath;
    }

    public String getShareWatermark() {
        return shareWatermark;
    }

    public void setShareWatermark(String shareWatermark) {
        this.shareWatermark = shareWatermark;
    }

    public boolean isBobbleGif() {
        return bobbleGif;
    }

    public void setBobbleGif(boolean bobbleGif) {
        this.bobbleGif = bobbleGif;
    }

    public boolean isBuggy() {
        return buggy;
    }

    public void setBuggy(boolean buggy) {
        this.buggy = buggy;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    public boolean isRendered() {
        return rendered;
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Object getImpressionIds() {
        return impressionIds;
    }

    public Object getImpressionIdsAlt() {
        return impressionIdsAlt;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}
