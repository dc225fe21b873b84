/*
 * Callback that fills an empty JSONObject for addLabelObjectParam.
 */
package com.quadarix.bobblesdk.core.interfaces.logger

import org.json.JSONObject

interface JSONModifier {
    fun populate(jsonObject: JSONObject)
}
