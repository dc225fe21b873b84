package com.android.inputmethod.keyboard.gifMovies

import com.quadarix.bobbleapp.analytics.EventTracker
import org.json.JSONObject

/**
 * Logs the movie GIF panel's analytics events, in the form of QuickReplyEventUtil: "feature" as
 * the category, the time in whole seconds. It remembers the pack on screen, the screen it was
 * reached from, and whether the last search was cleared, to send them with the later events.
 */
object MovieGifEventUtils {
    private var selectedGifId: Long = -1
    private var deleteAction = false

    private fun log(action: String, params: JSONObject) {
        EventTracker.getInstance().logEventWithTime(
            "movie_gif_screen", "feature", action, params.toString(), System.currentTimeMillis() / 1000
        )
    }

    fun landedOnGifMovies(previousScreen: String, packId: Long) = log(
        "landed_on_movie_gifs",
        JSONObject().put("previous_screen", previousScreen).put("pack_id", packId).put("search_cleared", deleteAction)
    )

    fun clickedOnPackIcon(packId: Long) = log("clicked_movie_gif_pack_icon", JSONObject().put("pack_id", packId))

    fun setSelectedGifIds(packId: Long) {
        selectedGifId = packId
    }

    fun resetId() {
        selectedGifId = -1
    }

    fun addClickedActions(isDeleteAction: Boolean) {
        deleteAction = isDeleteAction
    }

    fun logRenderingTime(packId: Int, gifId: String?, renderingTimeMs: Int) = log(
        "movie_gif_rendering_time",
        JSONObject().put("pack_id", packId).put("gif_id", gifId).put("rendering_time", renderingTimeMs)
    )

    fun setGifViewedData(position: Int, packId: Int) = log(
        "movie_gif_viewed", JSONObject().put("position", position + 1).put("pack_id", packId)
    )

    fun shareBuggy(gifId: String?, packId: Int) = log(
        "movie_gif_shared", JSONObject().put("gif_id", gifId).put("pack_id", packId)
    )

    fun logContentCrossPress() = log("clicked_movie_gif_cross", JSONObject().put("pack_id", selectedGifId))
}
