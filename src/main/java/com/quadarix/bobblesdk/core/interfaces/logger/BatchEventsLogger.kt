/*
 * Collects event JSON objects in a buffer and hands them to a subclass in batches. Builders from
 * newEvent append their label object on log or logMultiple. When the count reaches buffer,
 * flushInternal packs the events into a JSONArray, clears the list and calls the abstract flush.
 */
package com.quadarix.bobblesdk.core.interfaces.logger

import org.json.JSONArray
import org.json.JSONObject

abstract class BatchEventsLogger(val buffer: Int = 5) {

    private val eventModelList : MutableList<JSONObject> = mutableListOf()

    fun newEvent(): EventBuilder {
        return BatchEventBuilder(this)
    }

    private fun addEvent(jsonObject: JSONObject) {
        eventModelList.add(jsonObject)
        // With the default of 5 the fifth event flushes; a buffer of 1 or less flushes on every
        // add.
        if (eventModelList.size >= buffer) {
            flushInternal()
        }
    }

    fun flushInternal() {
        if (eventModelList.isEmpty()) return
        val jsonArray = JSONArray()
        eventModelList.forEach { jsonArray.put(it) }
        // Emptied before flush runs so each event is handed over only once.
        eventModelList.clear()
        flush(jsonArray)
    }

    abstract fun flush(jsonArray: JSONArray)

    class BatchEventBuilder(private val batchEventsLogger: BatchEventsLogger) : EventBuilder() {

        // Batched items hold labels only, so these three setters throw.
        override fun withEventAction(eventAction: String): EventBuilder {
            throw Error("eventAction is not available for individual item of batched events")
        }

        override fun withEventName(eventName: String): EventBuilder {
            throw Error("eventName is not available for individual item of batched events")
        }

        override fun withScreenName(screenName: String): EventBuilder {
            throw Error("screenName is not available for individual item of batched events")
        }

        override fun log() {
            batchEventsLogger.addEvent(getJSONObject())
        }

        override fun logMultiple() {
            batchEventsLogger.addEvent(getJSONObject())
        }
    }
}
