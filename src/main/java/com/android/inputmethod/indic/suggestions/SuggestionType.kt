/*
 * Value-compared pair of a suggestion string and an integer type.
 */
package com.android.inputmethod.indic.suggestions

data class SuggestionType(val suggestion: String, val type: Int)
