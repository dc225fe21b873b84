/*
 * Keeps head creation settings in a private SharedPreferences file named "head_creation". Reads go
 * through prefs and writes through one shared editor with apply, so new values are visible to
 * reads at once while disk writes happen in the background. Several setters convert units: seconds
 * become milliseconds, and percentages become fractions. Changing the default head id or the last
 * selected head also notifies GenderTimestamps, and a default change additionally schedules a sync
 * through HeadCharacterUtils.
 */
package com.quadarix.bobblesdk.headcreation.preferences

import android.content.Context
import android.content.SharedPreferences

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.headcreation.crop.HeadCharacterUtils
import com.quadarix.bobblesdk.headcreation.events.GenderTimestamps
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

object HeadCreationPrefs {

    /**
     * Opened on first access to this object, so BobbleHeadSDK.applicationContext must be set
     * before then.
     */
    private val prefs: SharedPreferences =
        BobbleHeadSDK.applicationContext.getSharedPreferences("head_creation", Context.MODE_PRIVATE)
    private val editor: SharedPreferences.Editor = prefs.edit()

    /**
     * The key is the prefix plus gender.name, for example "default_head_character_id_MALE". The
     * old value is read before the write, so side effects run only on a real change.
     */
    @JvmStatic
    fun setDefaultHeadCharacterId(gender: Gender, value: Long) {
        val old = getDefaultHeadCharacterId(gender)
        editor.putLong("${KEY_DEFAULT_HEAD_CHARACTER_ID}${gender.name}", value)
        editor.apply()

        if (old != value) {
            GenderTimestamps.update(gender, value)
            HeadCharacterUtils.scheduleRtToServerSync(value)
        }
    }

    /**
     * Returns -1 when no default is stored; the compatibility consumer treats -1 as "no default
     * yet".
     */
    @JvmStatic
    fun getDefaultHeadCharacterId(gender: Gender): Long =
        prefs.getLong("${KEY_DEFAULT_HEAD_CHARACTER_ID}${gender.name}", -1L)

    /**
     * Stored as gender.value rather than the enum name, with male as the default.
     */
    @JvmStatic
    var lastSelectedGender: Gender
        get() = Gender.from(prefs.getString(KEY_LAST_SELECTED_GENDER, Gender.MALE.value)!!)
        set(gender) {
            editor.putString(KEY_LAST_SELECTED_GENDER, gender.value).apply()
        }

    @JvmStatic
    var lastSelectedHead: Long
        get() = prefs.getLong(KEY_LAST_SELECTED_HEAD, -1L)
        set(value) {
            // Writes and the timestamp update happen only when the value differs from the stored
            // one.
            if (lastSelectedHead != value) {
                editor.putLong(KEY_LAST_SELECTED_HEAD, value).apply()
                GenderTimestamps.update(timestamp = value)
            }
        }

    @JvmStatic
    fun setLoadingScreenTimeout(timeout: Long) {
        // Input is in seconds and stored in milliseconds: 15 becomes 15000. The default is 10_000
        // ms.
        editor.putLong(KEY_LOADING_SCREEN_TIMEOUT, timeout * 1000).apply()
    }

    @JvmStatic
    fun getLoadingScreenTimeout(): Long =
        prefs.getLong(KEY_LOADING_SCREEN_TIMEOUT, 10_000)

    fun setMascotHeadSeeded(value: Boolean) {
        editor.putBoolean(KEY_IS_MASCOT_HEAD_SEEDED, value).apply()
    }

    fun isMascotHeadSeeded(): Boolean =
        prefs.getBoolean(KEY_IS_MASCOT_HEAD_SEEDED, false)

    fun setKillSwitch(value: Boolean) {
        editor.putBoolean(KEY_KILL_SWITCH, value).apply()
    }

    /**
     * Reads as enabled when never set.
     */
    fun isKillSwitchEnabled(): Boolean =
        prefs.getBoolean(KEY_KILL_SWITCH, true)

    var anyHeadCreated: Boolean
        get() = isAnyHeadCreated()
        set(value) {
            editor.putBoolean(KEY_IS_ANY_HEAD_CREATED, value).apply()
        }

    fun isAnyHeadCreated(): Boolean =
        prefs.getBoolean(KEY_IS_ANY_HEAD_CREATED, false)

    /**
     * Until a value is stored, the default comes from the core config's head config, or 2101 when
     * that is absent.
     */
    var defaultHeadType: Int
        get() = prefs.getInt(KEY_DEFAULT_HEAD_TYPE, BobbleCoreSDK.config.headConfig?.defaultBobbleHeadType ?: 2101)
        set(value) {
            editor.putInt(KEY_DEFAULT_HEAD_TYPE, value).apply()
        }

    // This getter will return mascot head api interval in milliseconds
    fun getMascotHeadApiInterval(): Long =
        prefs.getLong(KEY_MASCOT_HEAD_API_INTERVAL, 24 * 60 * 60 * 1000)

    // Interval is given in seconds and the setter converts it into milliseconds
    fun setMascotHeadApiInterval(value: Long) {
        editor.putLong(KEY_MASCOT_HEAD_API_INTERVAL, value * 1000).apply()
    }

    fun getKeyboardViewHeight(): Float =
        prefs.getFloat(KEY_HEAD_CREATION_VIEW_HEIGHT_KEYBOARD, 0.60f)

    /**
     * Takes a percentage and stores a fraction: 60 becomes 0.6. Values outside 1..100 are ignored
     * and the previous value remains; the default is 0.60.
     */
    fun setKeyboardViewHeight(value: Int) {
        if (value in 1..100)
            editor.putFloat(KEY_HEAD_CREATION_VIEW_HEIGHT_KEYBOARD, value / 100f).apply()

    }

    fun getAppViewHeight(): Float =
        prefs.getFloat(KEY_HEAD_CREATION_VIEW_HEIGHT_APP, 0.90f)

    /**
     * Same conversion and range as the keyboard height, with a default of 0.90.
     */
    fun setAppViewHeight(value: Int) {
        if (value in 1..100)
            editor.putFloat(KEY_HEAD_CREATION_VIEW_HEIGHT_APP, value / 100f).apply()
    }

    /**
     * These strings are the stored keys, so renaming one makes existing values unreachable.
     */
    const val KEY_DEFAULT_HEAD_CHARACTER_ID = "default_head_character_id_"
    const val KEY_LAST_SELECTED_GENDER = "last_selected_gender_head"
    const val KEY_LAST_SELECTED_HEAD = "last_selected_head"
    const val KEY_LOADING_SCREEN_TIMEOUT = "loading_screen_timeout"
    const val KEY_IS_MASCOT_HEAD_SEEDED = "is_mascot_head_seeded"
    const val KEY_KILL_SWITCH = "kill_switch"
    const val KEY_IS_ANY_HEAD_CREATED = "is_any_head_created"
    const val KEY_DEFAULT_HEAD_TYPE = "default_head_type"
    const val KEY_MASCOT_HEAD_API_INTERVAL = "mascot_head_api_interval"
    const val KEY_HEAD_CREATION_VIEW_HEIGHT_KEYBOARD = "head_creation_view_height_keyboard"
    const val KEY_HEAD_CREATION_VIEW_HEIGHT_APP = "head_creation_view_height_app"
    const val LAST_SYNCED_FROM_SERVER = "last_synced_from_server"
    fun isLastSyncedFromServer(): Boolean = prefs.getBoolean(LAST_SYNCED_FROM_SERVER, false)
    fun setLastSyncedFromServer(value: Boolean) {
        editor.putBoolean(LAST_SYNCED_FROM_SERVER, value).apply()
    }
}
