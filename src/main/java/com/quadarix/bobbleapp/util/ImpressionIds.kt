package com.quadarix.bobbleapp.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quadarix.bobbleapp.model.ImpressionTracker

/**
 * The impression trackers (type and url) that content carries, in the list form that
 * ImpressionTracker.logMultiple reports.
 */
object ImpressionIds {

    /**
     * A JSON array such as [{"type":"impression","url":"https://..."}]; null or text that is not
     * such an array gives an empty list.
     */
    @JvmStatic
    fun parseIds(json: String?): List<Any> {
        if (json.isNullOrEmpty()) return emptyList()
        return try {
            Gson().fromJson<List<ImpressionTracker>>(json, object : TypeToken<List<ImpressionTracker>>() {}.type)
                ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Trackers given as a list are taken as they are, as text they are parsed.
     */
    @JvmStatic
    fun create(ids: Any?): List<Any> = when (ids) {
        is List<*> -> ids.filterNotNull()
        is String -> parseIds(ids)
        else -> emptyList()
    }

    /**
     * A map of tracker type to url, one tracker per entry.
     */
    @JvmStatic
    fun fromMap(ids: Map<*, *>?): List<Any> = ids?.mapNotNull { (type, url) ->
        if (type == null || url == null) null
        else ImpressionTracker().apply {
            this.type = type.toString()
            this.url = url.toString()
        }
    } ?: emptyList()
}
