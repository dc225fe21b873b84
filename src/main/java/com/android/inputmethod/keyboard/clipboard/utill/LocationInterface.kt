/*
 * A callback that receives either a resolved Location or an error message.
 */
package com.android.inputmethod.keyboard.clipboard.utill

import android.location.Location

interface LocationInterface {
    fun getLatLng(location: Location)
    fun onError(msg:String)
}
