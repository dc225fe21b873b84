/*
 * Moshi adapter that stores KotlinRegex-qualified Regex values, singly or in nullable lists, as
 * their pattern strings. The list variants map each element through the single-value methods.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class KotlinRegexAdapter {

    @ToJson
    fun toJson(@KotlinRegex regex: Regex): String {
        return regex.pattern
    }

    @ToJson
    fun toJson(@KotlinRegex regexList: List<Regex>?): List<String>? {
        return regexList?.map { regex -> toJson(regex) }
    }

    @FromJson
    @KotlinRegex
    fun fromJson(regexPattern: String): Regex {
        // Every parsed pattern is case-insensitive, so "abc" matches "ABC". Regex options are not
        // written back to JSON.
        return Regex(regexPattern, RegexOption.IGNORE_CASE)
    }

    @FromJson
    @KotlinRegex
    fun fromJson(regexPatternList: List<String>?): List<Regex>? {
        return regexPatternList?.map { regexPattern -> fromJson(regexPattern) }
    }

}
