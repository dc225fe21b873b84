package com.quadarix.bobblesdk.content.exceptions

/**
 * A sticker's resources could not be downloaded or extracted.
 */
class ContentDownloadException @JvmOverloads constructor(message: String? = null) : Exception(message)
