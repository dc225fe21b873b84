/*
 * Moshi qualifier that sends Regex values and lists through KotlinRegexAdapter's pattern
 * conversion.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class KotlinRegex
