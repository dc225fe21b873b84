/*
 * Typed readers for optional JSONObject fields call their callback with the value only when the
 * key exists, so a missing key does nothing. A value of the wrong type, or any exception thrown
 * inside the callback itself, is caught and logged instead of propagating. Because the functions
 * are inline, a callback may return from the enclosing function.
 */
package com.quadarix.bobblesdk.core.utils

import org.json.JSONObject

inline fun JSONObject.handleAsJSONObject(name: String, callback: (jsonObject: JSONObject) -> Unit) {
    if (has(name)) {
        try {
            callback.invoke(getJSONObject(name))
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }
}

inline fun JSONObject.handleAsLong(name: String, callback: (value: Long) -> Unit) {
    if (has(name)) {
        try {
            callback.invoke(getLong(name))
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }
}

inline fun JSONObject.handleAsBoolean(name: String, callback: (value: Boolean) -> Unit) {
    if (has(name)) {
        try {
            callback.invoke(getBoolean(name))
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }
}

inline fun JSONObject.handleAsString(name: String, callback: (value: String) -> Unit) {
    if (has(name)) {
        try {
            callback.invoke(getString(name))
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }
}

inline fun JSONObject.handleAsInt(name: String, callback: (value: Int) -> Unit) {
    if (has(name)) {
        try {
            callback.invoke(getInt(name))
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }
}
