/*
 * Story wig data and its conversion into a HeadRecord, by way of a filled-in ApiWigV2 object.
 */
package com.quadarix.bobbleapp.storyOfTheDay.model

import com.google.gson.JsonElement
import com.quadarix.bobbleapp.api.ApiWigV2
import com.quadarix.bobbleapp.database.HeadRecord

data class Wig(
    val gender: String,
    val id: Long,
    val info: JsonElement?,
    val name: String,
    val type: String
)

fun Wig.toWigEntity(): HeadRecord {
    return HeadRecord(ApiWigV2().apply {
        wigId = id
        wigGender = gender
        wigName = name
        // Kotlin's toString on a null reference yields the text "null", so a missing info is
        // stored as that string, not as null.
        wigInfo = info.toString()
        // The subtype is always left empty because Wig carries no such field.
        wigSubType = ""
        wigType = type
    })
}
