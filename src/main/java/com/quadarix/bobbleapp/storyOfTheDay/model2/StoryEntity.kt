/*
 * Describes one story as a plain mutable class that Gson fills from and writes to JSON, with
 * SerializedName fixing each key, several of which differ from the Kotlin name. Text fields start
 * as empty strings, ids and pack ids as zero, and watermark geometry as null. Two local-path
 * getters pass the stored value through ScopedStorageMigration.replacePathIn.
 */
package com.quadarix.bobbleapp.storyOfTheDay.model2

import com.google.gson.annotations.SerializedName
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobbleapp.migration.ScopedStorageMigration

class StoryEntity {
    /**
     * Uses the JSON key id, not storyId.
     */
    @SerializedName("id")
    var storyId: Int = 0

    @SerializedName("serverId")
    var serverId: Long = 0

    @SerializedName("isHeadSupported")
    var headSupported: Boolean = false

    @SerializedName("isShown")
    var shown: Boolean = false

    /**
     * Stays null until set, unlike the id and pack fields, which start at zero.
     */
    @SerializedName("watermarkPositionX")
    var watermarkPositionX: Double? = null

    @SerializedName("watermarkPositionY")
    var watermarkPositionY: Double? = null

    @SerializedName("watermarkWidth")
    var watermarkWidth: Double? = null

    @SerializedName("watermarkHeight")
    var watermarkHeight: Double? = null

    @SerializedName("title")
    var title: String? = ""

    @SerializedName("type")
    var type: String? = ""

    @SerializedName("storyUrl")
    var storyUrl: String? = ""

    // Local paths are rewritten to the current storage location when read
    @SerializedName("storyLocalPath")
    var storyLocalPath: String? = ""
        get() = ScopedStorageMigration.replacePathIn(field) ?: ""

    @SerializedName("rawResourceURL")
    var rawResourceUrl: String? = ""

    @SerializedName("rawResourceLocalPath")
    var rawResourceLocalPath: String? = ""

    @SerializedName("shareText")
    var shareText: String? = ""

    @SerializedName("shareCTAText")
    var shareCtaText: String? = ""

    @SerializedName("thumbnail")
    var thumbnail: String? = ""

    /**
     * Rewritten the same way as storyLocalPath, and never null when read. Gson reads the backing
     * field, so JSON output keeps the stored path.
     */
    @SerializedName("thumbnailLocalPath")
    var thumbnailLocalPath: String? = ""
        get() = ScopedStorageMigration.replacePathIn(field) ?: ""

    /**
     * A JSON object that lacks duration keeps 10 from the constructor, but an explicit null
     * overwrites it.
     */
    @SerializedName("duration")
    var duration: Long? = 10L

    @SerializedName("ctaActionType")
    var ctaActionType: String? = ""

    @SerializedName("gifPackId")
    var gifPackId: Long? = 0L

    @SerializedName("stickerPackId")
    var stickerPackId: Long? = 0L

    @SerializedName("themeCategoryId")
    var themeCategoryId: Long? = 0L

    @SerializedName("ctaUrl")
    var ctaUrl: String? = ""

    @SerializedName("actorIds")
    var actorIds: String? = ""

    @SerializedName("bubbleTextIds")
    var bubbleTextIds: String? = ""

    @SerializedName("notificationTitle")
    var notificationTitle: String? = ""

    @SerializedName("notificationMessage")
    var notificationMessage: String? = ""

    @SerializedName("watermarkUrl")
    var watermarkUrl: String? = ""

    @SerializedName("isWatermarkEnable")
    var watermarkEnabled: Boolean? = false

    /**
     * Has no SerializedName, so Gson uses stringList as the key.
     */
    var stringList = arrayListOf<String>()

    /**
     * Not transient, so Gson also serializes it under the key heads.
     */
    private var heads: List<BobbleHead> = mutableListOf()
}
