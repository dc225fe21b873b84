/*
 * Moshi qualifier that sends Int colours through ColorAdapter's hex-string conversion.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class HexColor
