/*
 * Each public function builds a JSONObject of parameters and passes it to log, which adds the page
 * name, the "feature" category, the action name and the time. Most events use the "clipboard"
 * page; the clipboard icon and the copied clip on the top row are logged under "keyboard view".
 */
package com.android.inputmethod.keyboard.clipboard

import com.quadarix.bobbleapp.analytics.EventTracker
import org.json.JSONObject

/**
 * Builds and logs the analytics events of the clipboard screen, with "feature" as the category,
 * in the form of QuickReplyEventUtil: each goes through EventTracker.logEventWithTime with the
 * event time in whole seconds.
 */
class ClipboardEventUtil {
    companion object {

        /**
         * Milliseconds divided by 1000 drop the remainder, so 12,345 ms is logged as 12.
         */
        private fun log(pageName: String, action: String, params: JSONObject) {
            EventTracker.getInstance().logEventWithTime(
                pageName, "feature", action, params.toString(), System.currentTimeMillis() / 1000
            )
        }

        /**
         * A null clip text is logged as an empty string, so the "text" key is always present.
         */
        private fun clip(position: Int, text: String?): JSONObject =
            JSONObject().put("position", position).put("text", text ?: "")

        @JvmStatic
        fun onLandOnClipboard(pinned: String, unpinned: String, screen: String, languageCode: String?, isEnabled: Int) {
            // The pinned and unpinned counts go in as strings, as the callers pass them.
            log("clipboard", "landed_on_clipboard", JSONObject().put("pinned_count", pinned)
                .put("unpinned_count", unpinned).put("landing_screen", screen)
                .put("language", languageCode ?: "").put("is_enabled", isEnabled))
        }

        @JvmStatic
        fun onKeyboardIconClick(isEnabled: Int) =
            log("clipboard", "clicked_keyboard_icon", JSONObject().put("is_enabled", isEnabled))

        /**
         * params has to be a JSON object string; the JSONObject constructor throws JSONException
         * for any other text.
         */
        @JvmStatic
        fun onClipbordEnableDisableClick(params: String) =
            log("clipboard", "clicked_clipboard_enable_disable", JSONObject(params))

        /**
         * Sent with an empty object, which logs as "{}".
         */
        @JvmStatic
        fun onClipboardIconClick() = log("keyboard view", "clicked_clipboard_icon", JSONObject())

        @JvmStatic
        fun onClipPinned(position: Int, text: String?) = log("clipboard", "clip_pinned", clip(position, text))

        @JvmStatic
        fun onClipUnPinned(position: Int, text: String?) = log("clipboard", "clip_unpinned", clip(position, text))

        @JvmStatic
        fun onClipShare(position: Int, text: String?) = log("clipboard", "clip_shared", clip(position, text))

        @JvmStatic
        fun onClipSwip(position: Int, text: String?) = log("clipboard", "clip_swiped", clip(position, text))

        @JvmStatic
        fun onDeleteClip(position: Int, text: String?) = log("clipboard", "clip_deleted", clip(position, text))

        @JvmStatic
        fun onUndoDeleteClick(position: Int, text: String?) = log("clipboard", "clip_delete_undone", clip(position, text))

        @JvmStatic
        fun onNewClipAdd(text: String?) = log("clipboard", "new_clip_added", JSONObject().put("text", text ?: ""))

        @JvmStatic
        fun onCopiedClipShownOnTopRow(text: String?) =
            log("keyboard view", "copied_clip_shown_on_top_row", JSONObject().put("text", text ?: ""))
    }
}
