/*
 * Stores the keyboard clipboard feature's settings in one SharedPreferences file: the latest clip
 * with a one-character state mark, an enable switch, three swipe-once flags, the landing tab, the
 * unpinned-clip expiry and a maximum shown count. Callers get the single instance through
 * getInstance. Its first construction loads the preferences and opens one editor, which every
 * setter then shares. Getters read stored values directly. Setters only stage changes on the
 * editor, so nothing is saved until apply() runs.
 */
package com.android.inputmethod.keyboard.clipboard.prefs

import android.content.SharedPreferences

import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.util.Logger

class ClipboardPrefs private constructor() {
    /**
     * Returns the stored text with its trailing state mark still attached; it is empty when
     * nothing has been stored.
     */
    fun getClipboard(): String? {
        return mSharedPreferences.getString(RECENT_CLIPBOARD, "")
    }

    val isClipboardEnabled: Boolean get() {
        // Defaults to true, so the feature counts as enabled until it is explicitly switched off.
        return mSharedPreferences.getBoolean(CLIPBOARD_ENABlE_SETTING, true)
    }

    val isSwipedOnceClipboard: Boolean get() {
        return mSharedPreferences.getBoolean(IS_SWIPED_ONCE_CLIP, false)
    }

    val isSwipedOnceDefaultPhrase: Boolean get() {
        return mSharedPreferences.getBoolean(IS_SWIPED_ONCE_REPLY, false)
    }

    val isSwipedOnceCreatePhrase: Boolean get() {
        return mSharedPreferences.getBoolean(IS_SWIPED_ONCE_REPLY_CREATED, false)
    }

    fun getKeyboardClipboardScreenLandingTab(): String? {
        return mSharedPreferences.getString(
            KEYBOARD_CLIPBOARD_SCREEN_LANDING_TAB,
            "clips"
        )
    }

    /**
     * Only stages the value on the shared editor; it is saved by the next apply().
     */
    fun setKeyboardClipboardScreenLandingTab(tab: String?) {
        mEditor?.putString(
            KEYBOARD_CLIPBOARD_SCREEN_LANDING_TAB,
            tab
        )
    }

    /**
     * Commits every change that the setters have staged since the last apply, using the editor's
     * asynchronous apply.
     */
    fun apply() {
        if (mEditor != null) {
            Logger.d(TAG, "$TAG apply")
            mEditor?.apply()
        }
    }

    fun putClipboard(clipboardText: String) {
        // Appends the enabled mark, so storing "hello" saves "hello0".
        mEditor?.putString(RECENT_CLIPBOARD, clipboardText + IS_ENABLED_MARK)
    }

    fun deleteClipboard() {
        // For the stored "hello0", the last character "0" is removed and "1" is added, giving
        // "hello1". An empty stored value gives a null length check, so null is staged for the
        // key.
        val clip = mSharedPreferences.getString(RECENT_CLIPBOARD, "")
        // Swap the trailing state mark for the deleted mark
        val clipBoardWithoutMark = clip?.length?.minus(1)?.takeIf { it >= 0 }?.let { clip.substring(it) }?.let {
            clip.removeSuffix(
                it
            )
        }
        val deletedClip = clipBoardWithoutMark?.plus(IS_DELETED_MARK)
        mEditor?.putString(RECENT_CLIPBOARD, deletedClip)
    }

    fun putClipboardEnabled(isClipboardEnable: Boolean?) {
        // The nullable argument is force-unwrapped, so passing null throws a NullPointerException.
        mEditor?.putBoolean(CLIPBOARD_ENABlE_SETTING, isClipboardEnable!!)
    }

    fun putSwiped(isSwipedOnce: Boolean?) {
        mEditor?.putBoolean(IS_SWIPED_ONCE_CLIP, isSwipedOnce!!)
    }

    fun putSwipedDefaultPhrase(isSwipedOnce: Boolean?) {
        mEditor?.putBoolean(IS_SWIPED_ONCE_REPLY, isSwipedOnce!!)
    }

    fun putSwipedCreatedPhrase(isSwipedOnce: Boolean?) {
        mEditor?.putBoolean(IS_SWIPED_ONCE_REPLY_CREATED, isSwipedOnce!!)
    }

    fun setKeyboardUnpinnedClipExpiryTime(upPinItemTimeInSec: Int) {
        // The value is in seconds; when nothing is stored, the getter falls back to 3600, which is
        // one hour.
        mEditor?.putInt(keyboardUnpinnedClipsExpiryTime, upPinItemTimeInSec)
    }

    fun getKeyboardUnpinnedClipsExpiryTime(): Int {
        return mSharedPreferences.getInt(keyboardUnpinnedClipsExpiryTime, 3600)
    }

    fun getMaxShownCount(): Int {
        return mSharedPreferences.getInt(MAX_SHOWN_COUNT, 2)
    }

    fun setMaxShownCount(count: Int) {
        mEditor?.putInt(MAX_SHOWN_COUNT, count)
    }

    companion object {
        private const val TAG = "ClipboardPrefs"
        private const val PREF_NAME = "ai_clipboard_prefs"
        private const val RECENT_CLIPBOARD = "recent_clipboard"
        private const val CLIPBOARD_ENABlE_SETTING = "clipboard_enabled"
        private const val IS_SWIPED_ONCE_CLIP = "is_swiped_once_clipboard"
        private const val IS_SWIPED_ONCE_REPLY = "is_swiped_once_phrase"
        private const val IS_SWIPED_ONCE_REPLY_CREATED = "is_swiped_once_phrase_created"
        private const val IS_ENABLED_MARK: String = "0"
        var IS_DELETED_MARK: String = "1"
        private const val KEYBOARD_CLIPBOARD_SCREEN_LANDING_TAB =
            "keyboardClipboardScreenLandingTab"
        private const val MAX_SHOWN_COUNT = "max_shown_count"
        private const val keyboardUnpinnedClipsExpiryTime = "keyboardUnpinnedClipsExpiryTime"
        /**
         * The instance, the preferences and the editor live in the companion, so every caller
         * shares the same pending edits.
         */
        private var mInstance: ClipboardPrefs? = null
        private lateinit var mSharedPreferences: SharedPreferences
        private var mEditor: SharedPreferences.Editor? = null

        /**
         * Synchronized, so concurrent first calls create only one instance.
         */
        @Synchronized
        fun getInstance(): ClipboardPrefs {
            if (mInstance == null) {
                mInstance = ClipboardPrefs()
            }
            return mInstance!!
        }
    }

    /**
     * Runs once, on the first getInstance call, and binds the shared preferences and editor.
     */
    init {
        mSharedPreferences =
            BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), PREF_NAME, 0)
        mEditor = mSharedPreferences.edit()
    }
}
