/*
 * Builds one analytics event through chained calls: optional action, name and screen strings plus
 * a lazily created JSONObject of label parameters. Each add method writes one key, turning lists,
 * sets and objects into JSON, optionally through modifier callbacks. JSON errors are swallowed so
 * chaining never breaks. log or logMultiple then pass the three strings and the serialized labels
 * to BobbleCoreSDK.logEvent, dumping them to Log first when enableDebugging was called.
 */
package com.quadarix.bobblesdk.core.interfaces.logger

import android.util.Log
import io.reactivex.functions.Function
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.util.HashSet
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class EventBuilder {

    private var eventName: String? = null
    private var screenName: String? = null
    private var eventAction: String? = null
    /**
     * Stays null until the first label is written through getJSONObject; subclasses read it the
     * same way.
     */
    protected var jsonObject: JSONObject? = null
    protected var enableDebugging = false

    open fun withEventName(eventName: String): EventBuilder {
        this.eventName = eventName
        return this
    }

    fun enableDebugging(): EventBuilder {
        this.enableDebugging = true
        return this
    }

    open fun withEventAction(eventAction: String): EventBuilder {
        this.eventAction = eventAction
        return this
    }

    open fun withScreenName(screenName: String): EventBuilder {
        this.screenName = screenName
        return this
    }

    fun addLabelParam(key: String, value: String?): EventBuilder {
        internalAddLabelParam(key, value)
        return this
    }

    fun addLabelParam(key: String, value: Int?): EventBuilder {
        internalAddLabelParam(key, value)
        return this
    }

    fun addLabelParam(key: String, value: Float?): EventBuilder {
        internalAddLabelParam(key, value)
        return this
    }

    /**
     * Skips the key when value is null or equals the given default, so value 0 with default 0 adds
     * nothing.
     */
    fun addLabelParam(key: String, value: Int?, defaultValueToIgnore: Int): EventBuilder {
        if (value != null && value != defaultValueToIgnore) {
            internalAddLabelParam(key, value)
        }
        return this
    }

    fun addLabelParam(key: String, value: String?, defaultValueToIgnore: String): EventBuilder {
        if (value != null && value != defaultValueToIgnore) {
            internalAddLabelParam(key, value)
        }
        return this
    }

    fun <T> addLabelListParam(
        key: String,
        list: List<T>?,
        modifier: JSONObjectModifier<T>
    ): EventBuilder {
        // A null list adds nothing; an empty list leaves jsonArray null, and put with a null value
        // removes the key instead of writing an empty array.
        if (list == null) return this
        try {
            var jsonArray: JSONArray? = null
            for (item in list) {
                jsonArray = jsonArray ?: JSONArray()
                item?.let {
                    val jsonObjectTemp = JSONObject()
                    // Each non-null item gets its own object filled by the modifier, while null
                    // items are dropped. A JSONException thrown inside stops the loop and the key
                    // is not written.
                    modifier.populate(it, jsonObjectTemp)
                    jsonArray.put(jsonObjectTemp)
                }
            }
            getJSONObject().put(key, jsonArray)
        } catch (ignored: JSONException) {}
        return this
    }

    fun <T, K> addLabelListParam(
        key: String,
        list: List<T>?,
        function: Function<T, K>
    ): EventBuilder {
        if (list == null) return this
        try {
            var jsonArray: JSONArray? = null
            for (item in list) {
                jsonArray = jsonArray ?: JSONArray()
                item?.let {
                    // The function's return value becomes the array element for each non-null
                    // item.
                    jsonArray.put(function.apply(it))
                }
            }
            getJSONObject().put(key, jsonArray)
        } catch (ignored: JSONException) {}
        return this
    }

    fun <T> addLabelListParam(
        key: String,
        list: List<T>?
    ): EventBuilder {
        if (list == null) return this
        try {
            var jsonArray: JSONArray? = null
            for (item in list) {
                jsonArray = jsonArray ?: JSONArray()
                item?.let { jsonArray.put(it) }
            }
            getJSONObject().put(key, jsonArray)
        } catch (ignored: JSONException) {}
        return this
    }

    fun <T> addLabelSetParam(
        key: String,
        set: HashSet<T>?
    ): EventBuilder {
        if (set == null) return this
        try {
            var jsonArray: JSONArray? = null
            for (item in set) {
                jsonArray = jsonArray ?: JSONArray()
                item?.let {
                    jsonArray.put(item)
                }
            }
            getJSONObject().put(key, jsonArray)
        } catch (ignored: JSONException) {}
        return this
    }

    fun <T> addLabelObjectParam(
        key: String,
        item: T?,
        modifier: JSONObjectModifier<T>
    ): EventBuilder {
        // A null item adds nothing, and a JSONException from the modifier leaves the key
        // unwritten.
        if (item == null) return this
        try {
            val jsonObjectTemp = JSONObject()
            modifier.populate(item, jsonObjectTemp)
            getJSONObject().put(key, jsonObjectTemp)
        } catch (ignored: JSONException) {}
        return this
    }

    /**
     * Writes the key unless the modifier throws a JSONException; an object the modifier leaves
     * empty is still stored.
     */
    fun addLabelObjectParam( key: String, modifier: JSONModifier): EventBuilder {
        try {
            val jsonObjectTemp = JSONObject()
            modifier.populate(jsonObjectTemp)
            getJSONObject().put(key, jsonObjectTemp)
        } catch (ignored: JSONException) {}
        return this
    }

    fun addLabelParam(key: String, value: Long?): EventBuilder {
        internalAddLabelParam(key, value)
        return this
    }

    fun addLabelParam(key: String, value: Boolean?): EventBuilder {
        // Booleans are stored as 1 or 0; a null value passes null to put, which removes the key.
        internalAddLabelParam(key, if (value == true) 1 else if (value == false) 0 else null)
        return this
    }

    fun withSessionId(keyboardView: Boolean?): EventBuilder {
        if (keyboardView != null) {
            // A null keyboardView adds nothing; otherwise the flag is passed to BobbleCoreSDK to
            // look up the value.
            internalAddLabelParam("session_id", BobbleCoreSDK.getSessionId(keyboardView))
        }
        return this
    }

    fun withPackageName(keyboardView: Boolean?): EventBuilder {
        if (keyboardView != null) {
            internalAddLabelParam("package_name", BobbleCoreSDK.getCurrentPackageName(keyboardView))
        }
        return this
    }

    open fun log() {
        if (enableDebugging) {
            try {
                Log.d(
                    "EventBuilder",
                    screenName + ", " + eventAction + ", " + eventName
                )
                // toString(4) pretty-prints with a four-space indent and is the call that can
                // throw the caught JSONException.
                jsonObject?.let { jsonObject -> Log.d("EventBuilder", jsonObject.toString(4)) }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // Passes an empty string when no label was ever added, since jsonObject is still null
        // then.
        BobbleCoreSDK.logEvent(
            eventAction,
            eventName,
            screenName,
            jsonObject?.toString() ?: ""
        )
    }

    /**
     * Identical to log here; BatchEventBuilder overrides both to append to its batch.
     */
    open fun logMultiple() {
        if (enableDebugging) {
            try {
                Log.d(
                    "EventBuilder",
                    screenName + ", " + eventAction + ", " + eventName
                )
                jsonObject?.let { jsonObject -> Log.d("EventBuilder", jsonObject.toString(4)) }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        BobbleCoreSDK.logEvent(
            eventAction,
            eventName,
            screenName,
            jsonObject?.toString() ?: ""
        )
    }

    /**
     * Shared by the scalar overloads: a JSONException from put is printed and the key skipped, so
     * the chain keeps going.
     */
    private fun internalAddLabelParam(key: String, value: Any?) {
        try {
            getJSONObject().put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun addLabelParam(key: String, jsonArray: JSONArray): EventBuilder {
        internalAddLabelParam(key, jsonArray)
        return this
    }

    /**
     * Creates the label object on first use, so every add path shares one instance for the life of
     * this builder.
     */
    protected fun getJSONObject(): JSONObject {
        if (jsonObject == null) {
            jsonObject = JSONObject()
        }
        return jsonObject!!
    }
}
