/*
 * Moves head characters between local storage and the characters server. Raw images given as http
 * URLs are downloaded into heads_raw, and the local path is written back to the database. Head
 * bitmaps are downloaded into heads, their size fields are replaced with the decoded size, and for
 * bobble types below 1000 their face points are rescaled before saving. Uploads send character
 * metadata, plus images for unsynced characters, and mark the row synced from the response.
 * Network calls run synchronously and throw on failure, except in resolveRawImagePath, which
 * returns null.
 */
package com.quadarix.bobblesdk.headcreation.crop

import com.androidnetworking.AndroidNetworking
import com.rx2androidnetworking.Rx2AndroidNetworking
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.api.sync.ApiSyncUpstreamResponse
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import com.quadarix.bobblesdk.headcreation.model.db.SyncStatus
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.server.ApiUrls
import java.io.File

internal object HeadSync {
    
    /**
     * Returns null when the character has no raw path, and the path unchanged when it does not
     * start with "http". Otherwise it returns the downloaded file's path, or null if the download
     * or the database update throws.
     */
    fun resolveRawImagePath(headCharacter: HeadCharacter): String? {
        val rawImagePath = headCharacter.rawImagePath ?: return null
        
        return if (rawImagePath.startsWith("http")) {
            runCatching { downloadRawImage(headCharacter) }.getOrNull()
        } else {
            rawImagePath
        }
    }
    
    /**
     * Downloads to a file named after the URL's file name, then points headPath, width and height
     * at the local file and its real pixel size before updating the row.
     */
    fun cacheHeadImage(headData: HeadData) {
        val url = headData.headPath
        val fileName = FileUtil.getFileNameFromUrl(url)
        val dir = FileUtil.createDirAndGetPath(BobbleHeadSDK.rootDir, "heads")

        val respo = AndroidNetworking.download(url, dir, fileName).doNotCacheResponse().build().executeForDownload()
        if (respo.isSuccess()) {
            val path = FileUtil.join(dir, fileName)
            val bitmapDimensions = BitmapUtils.getWidthAndHeightFromFile(path)
            // The stored width and height divided by 100 (e.g. 80 becomes 0.8) are taken here,
            // before they are overwritten below, and passed with the decoded bitmap size to
            // rescale the face point map.
            if (headData.bobbleType < 1000) {
                val wFactor = headData.width / 100f
                val hFactor = headData.height / 100f
                val facePointMap = BobbleHeadSDK.getCompatibilityManager()
                    .scaleFaceFeaturePointsForDeprecatedRTHeads(
                        headData.facePointMap,
                        bitmapDimensions,
                        Pair(wFactor, hFactor)
                    )
                headData.facePointMap = facePointMap
            }
            headData.headPath = path
            headData.width = bitmapDimensions.first
            headData.height = bitmapDimensions.second
            HeadDB.getInstance().headDao().updateHeadData(headData)
        } else {
            // The error is reported to the cross-app handler and then rethrown, so the row keeps
            // its remote headPath.
            BobbleCoreSDK.crossAppInterface.handleGeneralANErrorResponse(respo.getError(), "syncHead")
            throw respo.getError()
        }
    }
    
    @Throws(Exception::class)
    private fun downloadRawImage(character: HeadCharacter): String {
        // Throws instead of returning null, so resolveRawImagePath's runCatching turns a missing
        // URL or a failed download into null.
        val url = character.rawImagePath ?: throw IllegalArgumentException("rawImagePath cannot be null")
        val rawHeadDir = FileUtil.createDirAndGetPath(BobbleHeadSDK.rootDir, "heads_raw")
        
        val path = ResourceDownloader.downloadResource(
            url,
            rawHeadDir
        ) ?: throw Exception("Failed to download original image from URL: $url")
        
        // Saving the local path means the next resolve finds a non-http path and skips the
        // download.
        HeadDB.getInstance().headDao().updateRawImagePath(character.id, path)
        return path
    }

    @Throws(Exception::class)
    fun uploadHead(combinedHeadModel: CombinedHeadModel): String? {
        val headDataList = combinedHeadModel.headData
        val bobbleType = headDataList[0].bobbleType
        if (bobbleType < 1000) return null // RT heads are not uploaded to server
        val loginCredentials = BobbleCoreSDK.crossAppInterface.getLoginCredentials() ?: throw Exception("No user credentials found")
        
        val params = BobbleCoreSDK.getApiParamsBuilder().withClientId().withDeviceId().withVersion().build()
        val request = Rx2AndroidNetworking.upload(ApiUrls.charactersUrl)
            .addHeaders("Authorization", "Bearer ${loginCredentials.accessToken}")
            .addMultipartParameter(params)
            .addMultipartParameter("userId", loginCredentials.userId)
            .addMultipartParameter("isDeleted", "false")
        val headCharacter = combinedHeadModel.headCharacter

        // Optional fields are added only when set, so the id field is sent only once the character
        // has a server id.
        headCharacter.serverId?.let { request.addMultipartParameter("id", it) }
        headCharacter.name?.let { request.addMultipartParameter("name", it) }
        request.addMultipartParameter("gender", headCharacter.gender)
        headCharacter.relation?.let { request.addMultipartParameter("relationship", it) }

        // Images are attached only while the character is NOT_SYNCED; later uploads carry metadata
        // alone.
        if (headCharacter.syncStatus == SyncStatus.NOT_SYNCED) {
            headCharacter.rawImagePath?.takeIf { FileUtil.exists(it) }?.let { path ->
                request.addMultipartFile("originalImage", File(path))
            }
            // Exactly one face variant is sent: the head matching the default head type, or the
            // first head if none matches, so index is always 0.
            val selectedHeads = listOf(
                headDataList.firstOrNull { it.bobbleType == HeadCreationPrefs.defaultHeadType }
                    ?: headDataList[0]
            )
            selectedHeads.forEachIndexed { index, head ->
                if (head.bobbleType < 1000) return null // RT heads are not uploaded to server
                // If the variant's file is missing, it is skipped and the request goes out without
                // face data.
                if (FileUtil.exists(head.headPath)) {
                    val faceImageKey = "faceImage_${head.bobbleType}"
                    request.addMultipartFile(faceImageKey, File(head.headPath))
                    request.addMultipartParameter("faceVariants[$index][type]", head.bobbleType.toString())
                    request.addMultipartParameter("faceVariants[$index][skinColor]", head.faceTone)
                    request.addMultipartParameter("faceVariants[$index][faceFeaturePoints]", head.facePointMap)
                }
            }
        }

        val apiResponse =
            request
                .build()
                .executeForObject(ApiSyncUpstreamResponse::class.java)

        if (apiResponse.isSuccess()) {
            val response = apiResponse.getResult() as ApiSyncUpstreamResponse
            // The response's id and share URL mark the local row synced; without a userCharacter
            // the database is left unchanged.
            response.userCharacter?.let {
                HeadDB.getInstance().headDao().markSynced(
                    headCharacter.id,
                    it.id.toString(),
                    it.shareURL
                )
            }
            return response.userCharacter?.shareURL
        } else {
            throw apiResponse.getError()
        }
    }
    
    /**
     * Deletion is a multipart upload to the same characters URL with the server id and isDeleted
     * set to true. An unsuccessful response is thrown, and no local data is changed here.
     */
    @Throws(Exception::class)
    fun deleteServerHead(serverSyncId: String) {
        val loginCredentials = BobbleCoreSDK.crossAppInterface.getLoginCredentials() ?: throw Exception("No user credentials found")
        
        val params = BobbleCoreSDK.getApiParamsBuilder().withClientId().withDeviceId().withVersion().build()
        val apiResponse = Rx2AndroidNetworking.upload(ApiUrls.charactersUrl)
            .addHeaders("Authorization", "Bearer ${loginCredentials.accessToken}")
            .addMultipartParameter(params)
            .addMultipartParameter("id", serverSyncId)
            .addMultipartParameter("userId", loginCredentials.userId)
            .addMultipartParameter("isDeleted", "true")
            .build()
            .executeForObject(ApiSyncUpstreamResponse::class.java)

        if (!apiResponse.isSuccess()) {
            throw apiResponse.getError()
        }
    }
}
