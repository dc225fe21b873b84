/*
 * Adds a wig's back and front image layers to the asset array handed to the native head processor.
 * The wig is serialized to JSON with Gson, its info entries are resolved to local files, and the
 * entries typed as the alpha and front images are picked out. Both layers are appended together or
 * not at all.
 */
package com.quadarix.bobblesdk.content.serialization

import com.quadarix.bobblesdk.content.cache.StickerFileManager
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.wig.Wig
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import org.json.JSONArray
import org.json.JSONObject

object WigSerializer {

    fun appendWigs(wig: Wig, accessoryArray: JSONArray) {

        val wigAccessoryObject = JSONObject(BobbleCoreSDK.getGson().toJson(wig))
        val wigId = wig.id
        var wigAccessoryBackObject: JSONObject? = null
        var wigAccessoryFrontObject: JSONObject? = null

        if (wigAccessoryObject.has("info")) {
            val wigBasePath = StickerFileManager.getResourceFilePath(
                wigId.toString(),
                StickerFileManager.ResourceType.WIGS
            )
            // getJSONArray and get throw JSONException when info is not an array or an entry lacks
            // filename, and that exception propagates to the caller.
            val wigInfo = wigAccessoryObject.getJSONArray("info")
            val len = wigInfo.length()
            for (index in 0 until len) {
                val wigAccessory = wigInfo.getJSONObject(index)
                val wigAccessoryFilePath =
                    FileUtil.join(wigBasePath, wigAccessory.get("filename"))
                // Entries whose file is missing, or that carry no type, are ignored.
                if (FileUtil.isFilePresent(
                        BobbleContentSDK.applicationContext,
                        wigAccessoryFilePath
                    ) && wigAccessory.has("type")
                ) {
                    wigAccessory.put("assetPath", wigAccessoryFilePath)
                    val accessoryType = wigAccessory.getString("type")
                    // Type matching ignores case. When several entries share a type, the last one
                    // wins.
                    if (accessoryType.equals("wig_alpha_image", true)) {
                        wigAccessory.put("overrideAlpha", true)
                        wigAccessoryBackObject = wigAccessory
                    }
                    if (accessoryType.equals("wig_front_image", true)) {
                        wigAccessoryFrontObject = wigAccessory
                    }
                }
            }
        }


        // The back layer goes into the array before the front layer.
        if (wigAccessoryBackObject != null && wigAccessoryFrontObject != null) {
            accessoryArray.put(wigAccessoryBackObject)
            accessoryArray.put(wigAccessoryFrontObject)
        }
    }
}
