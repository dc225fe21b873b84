package com.quadarix.bobblesdk.core.model

import com.b.a.h
import com.b.a.m
import com.b.a.s
import com.b.a.v

class TrackerJsonAdapter(
  moshi: v
) : h<Tracker>() {
  private val options: m.a_2

  private val nullableStringAdapter: h<kotlin.String?>

  init {
    // This order must match the 0 and 1 branches in fromJson; reordering swaps type and url.
    options = m.a_2.a("type", "url")
    nullableStringAdapter = moshi.a(kotlin.String::class.java, emptySet(), "type")
  }

  /**
   * 29 is the length of "GeneratedJsonAdapter(Tracker)": 21 + 7 + 1.
   */
  override fun toString(): kotlin.String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Tracker").append(')')
  }

  override fun fromJson(reader: m): Tracker {
    var type: kotlin.String? = null
    var url: kotlin.String? = null

    // An absent key keeps Tracker's default, while an explicit JSON null still overwrites it.
    var typeSet = false
    var urlSet = false
    reader.e()

    while (reader.g()) {
      when (reader.a(options)) {
        0 -> {
            type = nullableStringAdapter.fromJson(reader)
            typeSet = true
        }
        1 -> {
            url = nullableStringAdapter.fromJson(reader)
            urlSet = true
        }
        -1 -> {
          reader.i()
          reader.p()
        }
      }
    }
    reader.f()
    return Tracker().apply {

        this@apply.type = if (typeSet) type else this@apply.type
        this@apply.url = if (urlSet) url else this@apply.url
    }
  }

  override fun toJson(writer: s, value_: Tracker?) {
    // A null Tracker is rejected here instead of being written.
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.c()
    writer.b("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.b("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.d()
  }
}
