/*
 * Moshi qualifier that sends String-to-Int colour maps through ColorAdapter's map conversion.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class HexColorMap
