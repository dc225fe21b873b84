/*
 * Moshi adapter that maps DateTime-qualified epoch-millisecond Longs to and from UTC "yyyy-MM-dd
 * HH:mm:ss" strings through one shared SimpleDateFormat. A null value passes through unchanged.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateTimeAdapter {

    private val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).also { format ->
        format.timeZone = TimeZone.getTimeZone("UTC")
    }

    @ToJson
    fun toJson(@DateTime timeInMillis: Long?): String? {
        // Milliseconds are dropped, so 0 and 999 both write "1970-01-01 00:00:00".
        return timeInMillis?.let { format.format(Date(timeInMillis)) }
    }

    @FromJson
    @DateTime
    @Throws(ParseException::class)
    fun fromJson(formattedTime: String?): Long? {
        // Text that does not match the pattern throws ParseException.
        return formattedTime?.let { format.parse(it)?.time }
    }

}
