/*
 * Keeps the stored theme prompts in step with a server JSON array and chooses which prompt to
 * show. syncThemePrompts parses the "keyboardTheme" entries and carries over each stored prompt's
 * localConfig. It then preloads their logos, inserts them and passes their ids to removeUnused.
 * The first "storyOfTheDay" entry in the same array is written into StatsPrefs. findEligiblePrompt
 * checks stored prompts against the keyboard session count. recordPromptShown updates a prompt's
 * show count and session stamp and persists it on the io scheduler.
 */
package com.quadarix.bobbleapp.prompts

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.model.ImpressionTracker
import com.quadarix.bobbleapp.model.ThemePrompts
import com.quadarix.bobbleapp.prefs.KeyboardPreferences
import com.quadarix.bobbleapp.prefs.StatsPrefs
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import com.quadarix.bobbleapp.util.StringUtils2
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import java.util.ArrayList

object ThemePromptManager {

    @JvmStatic
    fun syncThemePrompts(promptJson: String) {
        // Read before the insert, so the previous localConfig values are still there to copy.
        val localPrompts = BobbleRoomDB.getInstance().getThemePromptDao().getAll()
        val remotePrompts = parseThemePrompts(promptJson)

        // The same payload also carries the story-of-the-day style entry.
        applyStoryOfTheDayStyle(promptJson)

        for (remote in remotePrompts) {
            // preload fetches each logo into Glide's disk cache as undecoded source data, without
            // displaying it.
            Glide.with(BobbleApp.getInstance()).load(remote.logoURL).diskCacheStrategy(DiskCacheStrategy.DATA).preload()
            for (local in localPrompts) {
                if (local.id == remote.id) {
                    // Without this copy the insert would replace the saved show count and
                    // last-shown session with whatever the parsed object holds.
                    remote.localConfig = local.localConfig
                }
            }
        }

        BobbleRoomDB.getInstance().getThemePromptDao().insertAll(remotePrompts)
        BobbleRoomDB.getInstance().getThemePromptDao().removeUnused(remotePrompts.map { it.id })
    }

        @JvmStatic
        fun findEligiblePrompt(): ThemePrompts? {
        val dao = BobbleRoomDB.getInstance().getThemePromptDao()
        val prompts = dao.getAll()
        for (prompt in prompts) {
            val sessionCount = KeyboardPreferences.getInstance().keyboardSessions
            // The first stored prompt that passes wins. Example with min 5, repeat 10, max 3: at
            // session 12, never shown, it is eligible. Shown at 12, at session 20 the gap is 8 <
            // 10, so it is not eligible; at 22 it is. After three showings it never qualifies
            // again.
            if (sessionCount >= prompt.minKBSessionCount &&
                (prompt.localConfig.lastShownKeyboardCount == 0L || sessionCount - prompt.localConfig.lastShownKeyboardCount >= prompt.repeatKBSessionCount) &&
                prompt.localConfig.countShown < prompt.maxCount) {
                return prompt
            }
        }
        return null
    }

    private fun parseThemePrompts(promptJson: String): List<ThemePrompts> {
        if (StringUtils2.isNullOrEmpty(promptJson)) return ArrayList()

        try {
            val jsonArray = JSONArray(promptJson)
            val list = ArrayList<ThemePrompts>()
            for (i in 0 until jsonArray.length()) {
                val prompt = jsonArray.getJSONObject(i)
                // getString throws if an entry has no "type", and getJSONObject throws for a
                // non-object entry. The catch then discards the whole list, not just that entry.
                if (prompt != null && prompt.getString("type") == "keyboardTheme") {
                    list.add(BobbleApp.getInstance().gson.fromJson(jsonArray.getJSONObject(i).toString(), ThemePrompts::class.java))
                }
            }
            return list
        } catch (e: Exception) {
            e.printStackTrace()
            return ArrayList()
        }
    }

    private fun applyStoryOfTheDayStyle(promptJson: String) {
        if (StringUtils2.isNullOrEmpty(promptJson)) return

        try {
            val jsonArray = JSONArray(promptJson)
            var style: ThemePrompts? = null
            for (i in 0 until jsonArray.length()) {
                val prompt = jsonArray.getJSONObject(i)
                if (prompt != null && prompt.getString("type") == "storyOfTheDay") {
                    style = BobbleApp.getInstance().gson.fromJson(jsonArray.getJSONObject(i).toString(), ThemePrompts::class.java)
                    // Only the first storyOfTheDay entry is applied.
                    break
                }
            }
            if (style != null) {
                val statsPrefs = StatsPrefs.getInstance()
                // Empty fields leave the earlier preference values in place. maxCount, by
                // contrast, is always overwritten.
                if (!style.textColor.isNullOrEmpty()) {
                    statsPrefs.storyOfTheDayTextColor = style.textColor
                }
                if (!style.backgroundColor.isNullOrEmpty()) {
                    statsPrefs.storyOfTheDayBgColor = style.backgroundColor
                }
                if (!style.ctaTextColor.isNullOrEmpty()) {
                    statsPrefs.storyOfTheDayBtnTextColor = style.ctaTextColor
                }
                if (!style.text.isNullOrEmpty()) {
                    // Text is stored as JSON, so readers must parse it back rather than use it
                    // as-is.
                    statsPrefs.storyOfTheDayText = Gson().toJson(style.text)
                }
                if (!style.ctaText.isNullOrEmpty()) {
                    statsPrefs.storyOfTheDayBtnText = Gson().toJson(style.ctaText)
                }
                statsPrefs.storyOfTheDayAutoDisableMaxCount = style.maxCount
                statsPrefs.applyChanges()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun saveThemePrompt(themePrompt: ThemePrompts) {
        // The insert runs on the io scheduler, and the caller does not wait for it to finish.
        BobbleRoomDB.getInstance().getThemePromptDao().insert(themePrompt)
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    @JvmStatic
    fun recordPromptShown(themePrompt: ThemePrompts) {
        val config = themePrompt.localConfig
        // config is the same object as themePrompt.localConfig, so both updates land on the prompt
        // that is saved below.
        config.countShown += 1
        themePrompt.localConfig.lastShownKeyboardCount = KeyboardPreferences.getInstance().keyboardSessions.toLong()
        
        // Log impressions
        val trackers = themePrompt.impressionTrackers
        if (trackers != null) {
            ImpressionTracker.logMultiple(trackers)
        }
        
        // The update is asynchronous, so a findEligiblePrompt call made right after may still read
        // the old counts.
        BobbleRoomDB.getInstance().getThemePromptDao().update(themePrompt)
            .subscribeOn(Schedulers.io())
            .subscribe()
    }
}
