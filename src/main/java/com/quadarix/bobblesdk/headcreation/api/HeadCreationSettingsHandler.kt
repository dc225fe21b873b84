/*
 * Applies a server config JSON to head-creation preferences. handleConfigResponse routes four
 * top-level keys through the handleAs helpers to preference setters. The nested
 * createBobbleHeadSettings object supplies the loading timeout and the app and keyboard view
 * height percentages. A changed default server head type is the only case that also rebuilds
 * character variants.
 */
package com.quadarix.bobblesdk.headcreation.api

import com.quadarix.bobblesdk.core.utils.handleAsBoolean
import com.quadarix.bobblesdk.core.utils.handleAsInt
import com.quadarix.bobblesdk.core.utils.handleAsJSONObject
import com.quadarix.bobblesdk.core.utils.handleAsLong
import com.quadarix.bobblesdk.headcreation.crop.HeadCharacterUtils
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs
import org.json.JSONObject

object HeadCreationSettingsHandler {

  fun handleConfigResponse(response: JSONObject) {
    response.handleAsJSONObject("createBobbleHeadSettings") {
      handleCreateBobbleHeadSettings(it)
    }
    response.handleAsBoolean("enableHeadCreation") {
      HeadCreationPrefs.setKillSwitch(it)
    }
    response.handleAsInt("defaultServerHeadType") {
      handleDefaultServerHeadType(it)
    }
    response.handleAsLong("defaultMascotsAPIInterval") {
      HeadCreationPrefs.setMascotHeadApiInterval(it)
    }
  }

  private fun handleCreateBobbleHeadSettings(o: JSONObject) {
    o.handleAsLong("loadingScreenTimeout") { HeadCreationPrefs.setLoadingScreenTimeout(it) }
    o.handleAsInt("screenHeightPercentageApp") { HeadCreationPrefs.setAppViewHeight(it) }
    o.handleAsInt("screenHeightPercentageKB") { HeadCreationPrefs.setKeyboardViewHeight(it) }
  }

  private fun handleDefaultServerHeadType(type: Int) {
    // Comparing first means variants are regenerated only when the server's type differs from the
    // stored one, not on every config response carrying the same value.
    if (HeadCreationPrefs.defaultHeadType != type) {
      HeadCreationPrefs.defaultHeadType = type
      HeadCharacterUtils.regenerateVariants(type)
    }
  }
}
