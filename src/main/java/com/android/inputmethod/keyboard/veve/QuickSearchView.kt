package com.android.inputmethod.keyboard.veve

/**
 * Top-level, so FetchAdsErrorLogger also logs under this tag.
 */
const val TAG = "QuickSearchView"
const val MINIMUM_LENGTH_SMART_SEARCH = 1
const val VERTICAL_VARIANT = 1
const val HORIZONTAL_VARIANT = 2
const val VERTICAL_AD_COUNT = 3
const val HORIZONTAL_AD_COUNT = 5
