/*
 * Fetches sticker packs, single stickers, trends and store listings from the sticker backend
 * through Retrofit services that return RxJava Singles. A shared OkHttp client adds the common
 * query parameters and a 2 MB disk cache, and two lazily built services reuse it: one for normal
 * calls and one, built with CachingControlInterceptor(true), that fetchStickerPack falls back to.
 * Pack and single-sticker responses carry expressions, accessories and wigs in side lists, which
 * applyStickerPackLinks and toSticker attach to each sticker by the ids in its customHeadDetails.
 */
package com.quadarix.bobblesdk.content.api

import com.quadarix.bobblesdk.content.ContentConfig
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.ApiSticker
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPack
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPackDetail
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPackModel
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.accessory.Accessory
import com.quadarix.bobblesdk.content.stickers.model.trendsModel.TrendsModel
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.CachingControlInterceptor
import com.quadarix.bobblesdk.core.utils.FileUtil

import io.reactivex.Single

import java.io.File
import java.net.HttpURLConnection

import okhttp3.Cache

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal object StickerApi {

    /**
     * Resolved when StickerApi is first touched, so BobbleContentSDK.cacheDir must already be
     * usable by then; responses are stored under its network subfolder.
     */
    private val networkCacheDir = FileUtil.join(BobbleContentSDK.cacheDir, "network")
    /**
     * Both Retrofit services build their clients from this one, so they keep the core client's
     * settings, run ApiParamsInterceptor first and share one Cache instance and directory.
     */
    private val httpClient = BobbleCoreSDK.okHttpClient.newBuilder()
        .addInterceptor(ApiParamsInterceptor())
        // 2 MB network cache
        .cache(Cache(File(networkCacheDir), 2097152L))
        .build()

    /**
     * The final map runs on whichever source succeeded, so network and fallback packs both get
     * linked; because applyStickerPackLinks throws on an empty sticker list, a successful response
     * with no stickers still ends as an error.
     */
    @JvmStatic
    fun fetchStickerPack(id: Int, includeCustomHeadDetails: Boolean, locale: String, includeCustomTextDetails: Boolean): Single<StickerPack> {

        // locales starting with "en" (e.g. en-US, en-GB) are sent as "en"
        val updatedLocale = if (locale.startsWith("en")) "en" else locale

        // try the network first; on any error other than a gateway timeout, fall back to the offline api service
        return getNetworkApi().getStickerPackStickers(
            id,
            updatedLocale,
            if (includeCustomHeadDetails) 1 else 0,
            if (includeCustomTextDetails) 1 else 0,
            ContentConfig.limitLarge
        ).onErrorResumeNext {
            // Throwing inside the resume function fails the Single with this HttpException, so a
            // 504 never reaches the fallback; every other error, including non-HTTP failures, gets
            // a second attempt with the same arguments.
            if (it is HttpException && it.code() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                throw it
            }
            getOfflineApiService().getStickerPackStickers(
                id,
                updatedLocale,
                if (includeCustomHeadDetails) 1 else 0,
                if (includeCustomTextDetails) 1 else 0,
                ContentConfig.limitLarge
            )
        }.map { stickerPack -> applyStickerPackLinks(stickerPack, id, updatedLocale) }
    }

    /**
     * Uses only the network service with no fallback and returns the raw ApiSticker; expressions,
     * accessories and wigs are attached only when toSticker is applied to the result.
     */
    fun fetchSticker(id: Int, includeCustomHeadDetails: Boolean, includeCustomTextDetails: Boolean, locale: String): Single<ApiSticker> {
        // locales starting with "en" (e.g. en-US, en-GB) are sent as "en"
        val updatedLocale = if (locale.startsWith("en")) "en" else locale
        return getNetworkApi().getStickerDetails(
            id,
            updatedLocale,
            if (includeCustomHeadDetails) 1 else 0,
            if (includeCustomTextDetails) 1 else 0
        )
    }

    /**
     * Unlike the other locale-taking calls, the locale is sent unchanged, and a null locale makes
     * Retrofit leave the parameter out.
     */
    @JvmStatic
    fun fetchTrends(locale: String?): Single<TrendsModel> {
        return getNetworkApi().getTrends(locale)
    }

    @JvmStatic
    fun searchStickerPacks(page: Int, query: String, locale: String?): Single<StickerPackModel> {
        // locales starting with "en" (e.g. en-US, en-GB) are sent as "en"
        val updatedLocale = if (locale?.startsWith("en") == true) "en" else locale
        // An empty query becomes null so Retrofit omits searchString altogether; page 2 with query
        // "" asks for the plain store page without a search filter.
        val searchString = if (query.isEmpty()) null else query
        return getNetworkApi().getStickerPackStore(page, ContentConfig.limitSmall, searchString, updatedLocale)
    }

    fun fetchAutoDownloadPacks(locale: String?): Single<StickerPackModel> {
        // locales starting with "en" (e.g. en-US, en-GB) are sent as "en"
        val updatedLocale = if (locale?.startsWith("en") == true) "en" else locale
        return getNetworkApi().getAutoDownloadPacks(updatedLocale)
    }

    @JvmStatic
    fun fetchStickerPackById(id: Int): Single<StickerPack> {
        // StickerPackMapper only unwraps the detail response; unlike fetchStickerPack, no locale,
        // pack id or head-detail links are applied.
        return getNetworkApi().getStickerPackDetail(id)
            .map(StickerPackMapper)
    }

    /**
     * Mutates each sticker in place and returns the same pack object: every sticker gets the
     * locale and pack id, then the ids in its customHeadDetails are looked up in the pack-level
     * expression, accessory and wig lists.
     */
    private fun applyStickerPackLinks(stickerPack: StickerPack, packId: Int, locale: String): StickerPack {
        // Thrown inside the Single's map, so subscribers see it as an error rather than it
        // escaping to the caller.
        if (stickerPack.stickers.isNullOrEmpty())
            throw Exception("Sticker list cannot be null or empty")

        val stickers = stickerPack.stickers

        stickers.forEach { sticker ->
            sticker.translationLocale = locale
            sticker.packId = packId
            sticker.customHeadDetails?.let { customHeadDetails ->
                val expressions = stickerPack.expressions
                // An expressionId of -1 skips the lookup; the first matching expression wins, and
                // with no match the sticker's expression is left as it was.
                if (customHeadDetails.expressionId != -1 && expressions != null) {
                    for (expression in expressions) {
                        if (expression?.id == customHeadDetails.expressionId) {
                            sticker.expression = expression
                            break
                        }
                    }
                }
                customHeadDetails.accessoryIds?.let {
                    if (it.isNotEmpty()) {
                        val accessories = stickerPack.accessories
                        if (!accessories.isNullOrEmpty()) {
                            // Ordered by accessoryIds and keeping every match: ids [3, 5] against
                            // accessories with ids 5, 3, 3 give both id-3 entries, then the id-5
                            // one. When accessoryIds or the pack list is null or empty,
                            // sticker.accessories is not touched.
                            sticker.accessories = arrayListOf<Accessory>().also { list ->
                                it.forEach { accessoryId ->
                                    val iterator = accessories.iterator()
                                    while (iterator.hasNext()) {
                                        val accessory = iterator.next()
                                        if (accessory.id == accessoryId) list.add(accessory)
                                    }
                                }
                            }
                        }
                    }
                }
                val wigs = stickerPack.wigs
                // Same first-match rule as expressions, with -1 skipping the lookup.
                if (customHeadDetails.wigId != -1 && wigs != null) {
                    for (wig in wigs) {
                        if (wig?.id == customHeadDetails.wigId) {
                            sticker.wig = wig
                            break
                        }
                    }
                }
            }
        }
        return stickerPack
    }

    /**
     * Synchronous counterpart for a single-sticker response: it uses the ApiSticker's own side
     * lists, applies the locale as given without shortening it, and sets no pack id.
     */
    fun toSticker(apiSticker: ApiSticker, locale: String?): Sticker {
        val sticker = apiSticker.sticker
        if (sticker == null) {
            throw Exception("sticker object is null")
        }
        sticker.translationLocale = locale
        sticker.customHeadDetails?.let { customHeadDetails ->
            if (customHeadDetails.expressionId != -1) {
                val expressions = apiSticker.expressions
                if (expressions != null) {
                    for (expression in expressions) {
                        if (expression?.id == customHeadDetails.expressionId) {
                            sticker.expression = expression
                            break
                        }
                    }
                }
            }
            customHeadDetails.accessoryIds?.let {
                if (it.isNotEmpty()) {
                    val accessories = apiSticker.accessories
                    if (!accessories.isNullOrEmpty()) {
                        sticker.accessories = arrayListOf<Accessory>().also { list ->
                            it.forEach { accessoryId ->
                                val iterator = accessories.iterator()
                                while (iterator.hasNext()) {
                                    val accessory = iterator.next()
                                    // Null entries in the accessory list are skipped here.
                                    accessory?.let { if (it.id == accessoryId) list.add(accessory) }
                                }
                            }
                        }
                    }
                }
            }
            val wigs = apiSticker.wigs
            if (customHeadDetails.wigId != -1 && wigs != null) {
                for (wig in wigs) {
                    if (wig?.id == customHeadDetails.wigId) {
                        sticker.wig = wig
                        break
                    }
                }
            }
        }
        return sticker
    }

    /**
     * lazy calls the factory's invoke once, on first access, and by default synchronizes that call
     * so concurrent first users get the same service.
     */
    private val networkApi = lazy(NetworkApiFactory)

    private object NetworkApiFactory : () -> StickerApiService {
        override fun invoke() = createApi()

        // Retrofit needs a base URL ending in a slash for relative paths such as stickerPacks/{id}
        // to resolve under it; CachingControlInterceptor runs after the parameter interceptor
        // inherited from httpClient.
        private fun createApi() = Retrofit.Builder()
            .baseUrl(BobbleCoreSDK.crossAppInterface.baseUrl() + "/")
            .client(httpClient.newBuilder().addInterceptor(CachingControlInterceptor()).build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(BobbleCoreSDK.getGson()))
            .build().create(StickerApiService::class.java)
    }

    private val offlineApi = lazy(OfflineApiFactory)

    private object OfflineApiFactory : () -> StickerApiService {
        override fun invoke() = createApi()

        // Matches the network factory except that CachingControlInterceptor is built with true, so
        // the two services differ only in that interceptor.
        private fun createApi() = Retrofit.Builder()
            .baseUrl(BobbleCoreSDK.crossAppInterface.baseUrl() + "/")
            .client(httpClient.newBuilder().addInterceptor(CachingControlInterceptor(true)).build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(BobbleCoreSDK.getGson()))
            .build().create(StickerApiService::class.java)
    }

    /**
     * Implementing RxJava's Function lets this single instance be passed straight to map.
     */
    private object StickerPackMapper: io.reactivex.functions.Function<StickerPackDetail, StickerPack> {
        override fun apply(response: StickerPackDetail): StickerPack {
            return response.stickerPack
        }
    }

    /**
     * Reading value builds the service on first use and returns the same instance afterwards.
     */
    private fun getNetworkApi() = networkApi.value

    private fun getOfflineApiService() = offlineApi.value
}
