package com.quadarix.bobblesdk.content.sdk

/**
 * Means loadable result from SDK
 */
data class ContentOutput(val uri: String) : ContentMetaData()
