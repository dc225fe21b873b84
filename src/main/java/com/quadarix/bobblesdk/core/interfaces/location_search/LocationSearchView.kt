/*
 * Contract for a location search widget: callers register a SearchActionListener, set icon, hint
 * and current coordinates, and read its EditText.
 */
package com.quadarix.bobblesdk.core.interfaces.location_search

import android.widget.EditText

interface LocationSearchView {
    fun setActionListener(listener: SearchActionListener)
    fun setSourceIcon(iconUrl: String)
    fun setHint(hintText: String)
    fun setCurrentLocation(currentLatitude: Double, currentLongitude: Double, state: String, city: String)
    var superAppId: Int?
    val editText: EditText
    var source: String
}
