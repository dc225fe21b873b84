/*
 * Turns a sticker's accessories into JSON asset entries for the native head processor and appends
 * them to an array supplied by the caller. Each entry is the accessory's info serialized with
 * Gson, plus an assetPath that points at the locally stored front image.
 */
package com.quadarix.bobblesdk.content.serialization

import com.quadarix.bobblesdk.content.cache.StickerFileManager
import com.quadarix.bobblesdk.content.exceptions.ContentException2
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.accessory.Accessory
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import org.json.JSONArray
import org.json.JSONObject

object AccessorySerializer {

    fun appendAccessories(accessories: ArrayList<Accessory>, accessoryArrayForV3: JSONArray) {

        accessories.forEach { accessory ->
            val accessoryBasePath = StickerFileManager.getResourceFilePath(
                accessory.id.toString(),
                StickerFileManager.ResourceType.ACCESSORIES
            )

            // A missing front image URL or file name throws ContentException2. That stops the
            // loop, and accessories handled earlier stay appended.
            val filename = FileUtil.getFileNameFromUrl(accessory.images?.front)
                ?: throw ContentException2("Empty Url Received")
            val path = FileUtil.join(accessoryBasePath, filename)
            // Accessories whose image file is not on disk are skipped without error.
            if (FileUtil.isFilePresent(BobbleContentSDK.applicationContext, path)) {
                val accObject = JSONObject(BobbleCoreSDK.getGson().toJson(accessory.info))
                accObject.put("assetPath", path)
                accessoryArrayForV3.put(accObject)
            }
        }
    }
}
