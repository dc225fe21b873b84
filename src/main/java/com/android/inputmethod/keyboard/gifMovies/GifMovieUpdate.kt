/*
 * Refreshes the locally stored movie GIF categories from a network call, throttled by a timestamp
 * and interval kept in MovieGifPrefs. checkForBuggyUpdates decides whether to fetch and then hands
 * the response's categories to parseServerResponse. That method runs a background chain that
 * deletes rows built by convertToLocalModel and then inserts them again. The prefs are updated
 * right after that chain is started, without waiting for the database work to finish.
 */
package com.android.inputmethod.keyboard.gifMovies

import android.content.Context

import com.android.inputmethod.keyboard.gifMovies.data.models.BuggyLocalModel
import com.android.inputmethod.keyboard.gifMovies.data.models.Categories
import com.android.inputmethod.keyboard.gifMovies.data.models.MovieGIfDownloaderModel
import com.android.inputmethod.keyboard.gifMovies.data.repo.GifMoviesNetworkCalls
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import com.quadarix.bobbleapp.util.NetworkInfoHelper

import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

class GifMovieUpdate {

    companion object {
        private var sInstance: GifMovieUpdate? = null
        /**
         * Lazily created shared instance.
         */
        @JvmStatic
        fun getInstance(): GifMovieUpdate {
            // Created on the first call and then returned on every later call.
            if (sInstance == null) {
                sInstance = GifMovieUpdate()
            }
            return sInstance as GifMovieUpdate
        }
    }

    fun checkForBuggyUpdates(context: Context, forced: Boolean) {
        val timeLastBuggyPacksCall = MovieGifPrefs.getInstance().lastMovieGifPacksCallTimestamp
        // The interval is multiplied by 1000 to compare it with millisecond times, so a stored
        // 3600 becomes 3,600,000 ms, or one hour.
        val mRefreshRate = MovieGifPrefs.getInstance().defaultGifPacksApiRequestInterval * 1000
        val now = System.currentTimeMillis()

        // A forced call skips the throttle, and a timestamp of zero or less counts as never
        // fetched.
        if (forced || timeLastBuggyPacksCall <= 0 || now - timeLastBuggyPacksCall >= mRefreshRate) {
            // When offline nothing is recorded, so the next call checks again.
            if (NetworkInfoHelper.isNetworkConnected(context)) {
                GifMoviesNetworkCalls.getDefaultMoviesGif()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(Consumer<MovieGIfDownloaderModel> { movieGIfDownloaderModel ->
                            try {
                                // A null model throws here and is caught below, so the timestamp
                                // and language are not saved.
                                val serverList = movieGIfDownloaderModel!!.categories
                                parseServerResponse(serverList)

                                // Remember when and for which language the packs were fetched
                                MovieGifPrefs.getInstance().lastMovieGifPacksCallTimestamp = System.currentTimeMillis()
                                MovieGifPrefs.getInstance().lastMovieGifCategoryLang = ActiveLanguagesHolder.getInstance().activeLayout.languageLocale
                                MovieGifPrefs.getInstance().apply()

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }, Consumer<Throwable> { throwable -> throwable.printStackTrace() })
            }
        }
    }

    private fun parseServerResponse(serverList: ArrayList<Categories>) {

        // The delete runs first and the insert follows in the same chain on an IO thread, so old
        // rows are replaced by fresh ones.
        Single.fromCallable(Callable<Unit> {
            BobbleRoomDB.getInstance().getMovieGifDao().delete(convertToLocalModel(serverList))
            Unit
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(Function<Unit, Array<Long>> { BobbleRoomDB.getInstance().getMovieGifDao().insert(convertToLocalModel(serverList)) })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe()

    }

    fun convertToLocalModel(serverList:ArrayList<Categories>): List<BuggyLocalModel> {
        val list : MutableList<BuggyLocalModel> = mutableListOf()

        // Order follows the server list and starts at 1, so three categories get the values 1, 2
        // and 3, and an empty list gives an empty result.
        var order = 1L
        for(category in serverList){
            val name = category.name
            val id = category.id
            list.add(BuggyLocalModel(name, id,  order++))
        }
        return list
    }

}
