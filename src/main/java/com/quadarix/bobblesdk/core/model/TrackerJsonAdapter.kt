/*
 * Moshi adapter for Tracker, handling a JSON object with string fields "type" and "url". fromJson
 * matches names against a prebuilt Options table and skips unknown keys. It sets a field on a
 * fresh Tracker only when that key appeared. toJson writes both names in fixed order and rejects a
 * null Tracker.
 */
package com.quadarix.bobblesdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TrackerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Tracker>() {
  private val options: JsonReader.Options

  private val nullableStringAdapter: JsonAdapter<kotlin.String?>

  init {
    // The order here fixes the indices selectName returns: 0 for "type", 1 for "url".
    options = JsonReader.Options.of("type", "url")
    nullableStringAdapter = moshi.adapter(kotlin.String::class.java, emptySet(), "type")
  }

  override fun toString(): kotlin.String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Tracker").append(')')
  }

  override fun fromJson(reader: JsonReader): Tracker {
    var type: kotlin.String? = null
    var url: kotlin.String? = null

    // These flags separate a missing key from an explicit null. A missing key keeps the Tracker's
    // default.
    var typeSet = false
    var urlSet = false
    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            type = nullableStringAdapter.fromJson(reader)
            typeSet = true
        }
        1 -> {
            url = nullableStringAdapter.fromJson(reader)
            urlSet = true
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Tracker().apply {

        this@apply.type = if (typeSet) type else this@apply.type
        this@apply.url = if (urlSet) url else this@apply.url
    }
  }

  override fun toJson(writer: JsonWriter, value_: Tracker?) {
    // A null value throws; wrap the adapter with nullSafe to write nulls.
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
