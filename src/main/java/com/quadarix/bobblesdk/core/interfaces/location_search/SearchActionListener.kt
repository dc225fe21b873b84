package com.quadarix.bobblesdk.core.interfaces.location_search

/**
 * Receives the actions of a LocationSearchView.
 */
interface SearchActionListener
