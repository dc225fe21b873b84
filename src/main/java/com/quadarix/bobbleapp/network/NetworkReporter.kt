/*
 * Builds one heartbeat from the stored device id, the fixed platform "android", the app version,
 * the OS release and the client id. It posts these to ApiEndPoint.HEARTBEAT and returns without
 * waiting for the reply. The context argument is not read.
 */
package com.quadarix.bobbleapp.network

import android.content.Context
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.api.ApiEndPoint
import com.quadarix.bobbleapp.prefs.AppPreferences
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs
import org.json.JSONObject

/**
 * Tells the server that the app is installed and alive, with the device's ids. A failed
 * heartbeat is only logged; the next periodic run sends another.
 */
object NetworkReporter {

    @JvmStatic
    fun sendHeartBeat(context: Context) {
        val params = HashMap<String, String>()
        params["deviceId"] = DeviceInfoPrefs.getInstance().deviceId
        params["deviceType"] = "android"
        params["appVersion"] = BobbleApp.getInstance().settings.appVersion().get().toString()
        // Build.VERSION.RELEASE is the OS release text, such as "13", not the numeric API level.
        params["sdkVersion"] = android.os.Build.VERSION.RELEASE
        params["clientId"] = AppPreferences.getInstance().appClientId
        AndroidNetworking.post(ApiEndPoint.HEARTBEAT)
            .addBodyParameter(params)
            .setTag("sendHeartBeat")
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                // A successful reply needs no handling, so its body is not read.
                override fun onResponse(response: JSONObject) {}

                override fun onError(anError: ANError) {
                    ErrorResponseParseUtil.logError(anError, "sendHeartBeat")
                }
            })
    }
}
