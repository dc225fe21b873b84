/*
 * Callback that writes one item's fields into a supplied JSONObject.
 */
package com.quadarix.bobblesdk.core.interfaces.logger

import org.json.JSONObject

interface JSONObjectModifier<T> {
    fun populate(item: T, jsonObject: JSONObject)
}
