/*
 * Declares the Retrofit endpoints StickerApi calls; each returns an RxJava Single that emits the
 * Gson-parsed body or fails with the HTTP or IO error. Paths are relative to the base URL
 * StickerApi sets, nullable @Query arguments are dropped from the URL when null, and the include
 * flags are sent as 1 or 0.
 */
package com.quadarix.bobblesdk.content.api

import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.ApiSticker
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPack
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPackDetail
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPackModel
import com.quadarix.bobblesdk.content.stickers.model.trendsModel.TrendsModel

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface StickerApiService {
    /**
     * StickerApi passes ContentConfig.limitLarge as limit here, for both the network and the
     * fallback service.
     */
    @GET("stickerPacks/{id}/stickers")
    fun getStickerPackStickers(@Path("id") id: Int, @Query("locale") locale: String, @Query("includeCustomHeadDetails")
    includeCustomHeadDetails: Int, @Query("includeCustomTextDetails") includeCustomTextDetails: Int, @Query("limit") limit : Int): Single<StickerPack>

    @GET("stickers/{id}")
    fun getStickerDetails(@Path("id") id: Int, @Query("locale") locale: String, @Query("includeCustomHeadDetails")
    includeCustomHeadDetails: Int, @Query("includeCustomTextDetails") includeCustomTextDetails: Int): Single<ApiSticker>

    /**
     * page and limit page through the store; StickerApi sends limitSmall as the page size.
     */
    @GET("stickerPackStore")
    fun getStickerPackStore(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("searchString") searchString: String?,
        @Query("locale") locale: String?
    ): Single<StickerPackModel>

    /**
     * Returns the pack wrapped in StickerPackDetail, which StickerApi unwraps with
     * StickerPackMapper.
     */
    @GET("stickerPacks/{id}")
    fun getStickerPackDetail(@Path("id") id: Int): Single<StickerPackDetail>

    @GET("stickerPackStore/trends")
    fun getTrends(@Query("locale") locale: String?): Single<TrendsModel>

    @GET("stickerPacks/autoDownload")
    fun getAutoDownloadPacks(@Query("locale") locale: String?): Single<StickerPackModel>
}
