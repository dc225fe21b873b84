/*
 * Downloads a connection character from the server and turns it into a BobbleHead. The lookup is
 * either by sync id and character name, or by share key and share id. Both fetch functions wrap
 * the blocking request and the conversion in a Single, so the network and database work happen on
 * subscription. Conversion stores every resulting head in HeadDB and caches its images before one
 * model is chosen and resolved through findBobbleHead.
 */
package com.quadarix.bobblesdk.headcreation.crop

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.api.sync.GetConnectionCharacterResponse
import com.quadarix.bobblesdk.headcreation.server.ApiUrls
import com.rx2androidnetworking.Rx2AndroidNetworking
import io.reactivex.Single
import java.util.HashMap
import java.util.concurrent.Callable

internal object ConnectionCharacterRepository {

  // Stores every received head, then prefers one whose bobble type is above 1000, else the first.
  private fun toBobbleHead(response: GetConnectionCharacterResponse) =
    HeadCharacterUtils.convertApiResponse(listOf(response.userCharacter)).let { models ->
      models.forEach { model ->
        HeadDB.getInstance().headDao().insertCombinedHead(model)
        model.headData.forEach { HeadSync.cacheHeadImage(it) }
      }
      // For example, models with types 5 and 1001 yield the 1001 one. An empty conversion result
      // throws IndexOutOfBoundsException at models[0].
      models.firstOrNull { it.headData[0].bobbleType > 1000 } ?: models[0]
    }.let { with(HeadCharacterUtils) { it.findBobbleHead(null) } }

  fun fetchById(id: Long, characterName: String, downloadSource: String): Single<BobbleHead> =
    Single.fromCallable(Callable {
      toBobbleHead(requestConnectionCharacter(id, characterName, null, null, downloadSource))
    })

  fun fetchByShareKey(shareKey: String, shareId: String, downloadSource: String): Single<BobbleHead> =
    Single.fromCallable(Callable {
      toBobbleHead(requestConnectionCharacter(null, null, shareKey, shareId, downloadSource))
    })

  fun requestConnectionCharacter(
    id: Long? = null,
    characterName: String? = null,
    shareKey: String? = null,
    shareId: String? = null,
    downloadSource: String?
  ): GetConnectionCharacterResponse {
    // Only non-null identifiers become query parameters, so the id lookup and the share lookup
    // send different key sets.
    val params: HashMap<String, String?> = hashMapOf()
    id?.let { params["connectionCharacterSyncServerId"] = it.toString() }
    characterName?.let { params["connectionCharacterName"] = it }
    shareKey?.let { params["connectionCharacterShareKey"] = it }
    shareId?.let { params["connectionCharacterShareId"] = it }

    val credentials = BobbleCoreSDK.crossAppInterface.getLoginCredentials()
    val token = credentials?.accessToken
    params["faceFeaturePointType"] = "dlibv1"
    params["downloadSource"] = downloadSource
    params["dataFormat"] = "v2"
    // executeForObject blocks the calling thread. doNotCacheResponse keeps the lookup from being
    // answered from the HTTP response cache.
    val response = Rx2AndroidNetworking.get(ApiUrls.connectionCharacterUrl)
      .addQueryParameter(params)
      .addHeaders("Authorization", "Bearer $token")
      .addQueryParameter(BobbleCoreSDK.getApiParamsBuilder().withVersion().withClientId().withDeviceId().build())
      .doNotCacheResponse()
      .build()
      .executeForObject(GetConnectionCharacterResponse::class.java)
    // A failed request has no result, so its error is thrown, and the wrapping Single then emits
    // it through onError.
    return response.result as? GetConnectionCharacterResponse
      ?: throw response.error
  }
}
