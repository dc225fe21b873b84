package com.quadarix.bobblesdk.core.enums

/**
 * The kind of dictionary an AiDictionary loads.
 */
enum class DictionaryType
