/*
 * Immutable intent result with a required type and confidence, plus optional category, brands and
 * keywords.
 */
package com.quadarix.bobblesdk.core.model

data class AiIntent(
    val type: String,
    val category: String? = null,
    val subCategory: String? = null,
    val confidence: Float,
    val brands: List<String>? = null,
    val keywords: List<String>? = null

)
