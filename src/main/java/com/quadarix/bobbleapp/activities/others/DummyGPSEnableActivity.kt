/*
 * Checks whether the device's location settings meet a high-accuracy request. If they don't but
 * can be fixed, it shows the system dialog to turn them on. onCreate reads the source extra, logs
 * the display and starts the check. A failure that can be resolved hands off to onActivityResult,
 * and any other failure finishes at once. The shared broadcastIntent gathers extras along the way,
 * and onDestroy always sends it, so the openKeyboard action goes out however the screen closes.
 */
package com.quadarix.bobbleapp.activities.others

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.quadarix.bobbleapp.util.DimensionUtils

class DummyGPSEnableActivity : Activity() {

    /**
     * Gets PERMISSION_LOCATION only after the user accepts the dialog, so receivers see the flag
     * missing on every other exit.
     */
    private var broadcastIntent = Intent()
    private val requestCode = 111
    /**
     * Null when the launching intent has no from extra, which sends onDestroy down the source
     * branch with a null value.
     */
    private var source: String? = null
    fun getRequestCode(): Int{
        return requestCode
    }

    /**
     * A stateless singleton, so one instance serves every activity. A successful check leaves the
     * activity open rather than finishing it.
     */
    object LocationSuccessListener : OnSuccessListener<Any> {
        override fun onSuccess(locationSettingsResponse: Any) {
            handleSettingsResponse(locationSettingsResponse as LocationSettingsResponse)
        }
        fun handleSettingsResponse(response: LocationSettingsResponse){
            // Location settings are already satisfied; nothing to do.
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DimensionUtils.prepareActivity(this)
        val intent = intent
        if(intent != null) {
            source = intent.getStringExtra("from")
        }
        QuickReplyEventUtil.onAddLocationClick("gps_enable","displayed")
        checkLocationSettings()

    }
    fun checkLocationSettings(){
        var locationrequest = LocationRequest.create()
                .setInterval(10000)
                .setFastestInterval(15 * 60 * 1000L)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        var builder = LocationSettingsRequest.Builder()
                .addLocationRequest(locationrequest)
        // Captured because inside the listener object this refers to the listener, while
        // startResolutionForResult needs the activity.
        var activity = this
        LocationServices.getSettingsClient(this)
                .checkLocationSettings(builder.build())
                .addOnSuccessListener(this, LocationSuccessListener)
                .addOnFailureListener(this, object: OnFailureListener {
                    override fun onFailure(e: Exception) {
                        if (e is ResolvableApiException) {
                            try {
                                val rae = e
                                // Show Gps_enable dialog.
                                rae.startResolutionForResult(activity, getRequestCode())
                            } catch (sie: IntentSender.SendIntentException) {
                                finish()
                            }
                        } else {
                            finish()
                        }
                    }
                })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Check the request code matches the requested request code.
        if (requestCode == this.requestCode) {
            when (resultCode) {
                RESULT_OK -> {
                    QuickReplyEventUtil.onAddLocationClick("gps_enable","OK")
                    broadcastIntent.putExtra("PERMISSION_LOCATION", true)
                }
                else -> {
                    QuickReplyEventUtil.onAddLocationClick("gps_enable","NO")
                }
            }
            // Reached for both outcomes, so the screen closes after the dialog either way. Results
            // for other request codes are ignored.
            finish()
        }
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // super already finishes the activity, so onDestroy's broadcast follows this log.
        QuickReplyEventUtil.onAddLocationClick("gps_enable","back_press")

    }
    override fun onDestroy() {

        super.onDestroy()
        broadcastIntent.action= "com.quadarix.bobbleapp.Action.openKeyboard"
        if (intent != null) {
            // Uses -1 when the caller passed no field_id.
            broadcastIntent.putExtra("field_id", intent.getIntExtra("field_id", -1))
            // The match ignores case, so QUICK_REPLY also counts. QuickReplyTab falls back to 1
            // when it is missing.
            if (source != null && source.equals("quick_reply",true)) {
                broadcastIntent.putExtra("quick_reply", true)
                broadcastIntent.putExtra("QuickReplyTab",intent.getIntExtra("QuickReplyTab",1))
            } else
                broadcastIntent.putExtra("source", source)
        }
        sendBroadcast(broadcastIntent)
    }
}
