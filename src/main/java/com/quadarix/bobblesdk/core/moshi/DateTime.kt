/*
 * Moshi qualifier that selects DateTimeAdapter's UTC text conversion for Long values.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DateTime
