package com.quadarix.bobbleapp.analytics2

import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.services.BobbleKeyboard
import com.quadarix.bobbleapp.util.AnalyticsKeys

object ModelEventTracker {

    /**
     * Starts empty and keeps the last valid id that getSessionId chose.
     */
    private var cachedSessionId: String = ""
    /**
     * Track Model Load event
     * @param modelName     : name of the model
     * @param modelType     : type of the model
     * @param event         : load status of the model
     * @param failureReason : reason for failure
     */
    fun trackModelLoad(modelName: String?, modelType: String?, event: String, failureReason: String?){
        // The event is only logged locally. Null name, type or reason values are passed to put
        // unchanged.
        EventTracker
            .newBuilder()
            .event("model_load")
            .screen("background")
            .feature("typingModel")
            .put(AnalyticsKeys.sessionId, getSessionId())
            .put("model_type", modelType)
            .put("model_name", modelName)
            .put("status", event)
            .put("failure_reason", failureReason)
            .logLocal()
    }

    /**
     * Track Dynamic Module Load event
     * @param moduleName    : name of the module
     * @param event         : load status of the module
     * @param subModule     : name of the sub module
     * @param failureReason : reason for failure
     */
    fun trackDynamicModuleLoad(moduleName: String?, event: String, subModule: String?, failureReason: String?){
        // The event is only logged locally. Null module, sub-module or reason values are passed to
        // put unchanged.
        EventTracker
            .newBuilder()
            .event("dynamic_module_load")
            .screen("background")
            .feature("dynamicModules")
            .put(AnalyticsKeys.sessionId, getSessionId())
            .put("module_name", moduleName)
            .put("status", event)
            .put("sub_module", subModule)
            .put("failure_reason", failureReason)
            .logLocal()
    }

    /**
     * Returns the app session id, else the keyboard session id; blank and "id_" values
     * are skipped, in which case the last valid id is kept.
     */
    fun getSessionId(): String {
        val sessionId = BobbleApp.getInstance().sessionId
        // Blank and "id_" ids are skipped. If the app id is "id_" and the keyboard id is blank,
        // the previous cachedSessionId is returned again instead of an empty id.
        cachedSessionId = if (sessionId.isNullOrBlank() || sessionId == "id_") {
            val uniqueSessionId = BobbleKeyboard.sUniqueSessionId
            if (uniqueSessionId.isNullOrBlank() || uniqueSessionId == "id_") {
                cachedSessionId
            } else uniqueSessionId
        } else sessionId
        return cachedSessionId
    }
}
