/*
 * Receives ad loading events per AdManager and AdFormat. Start and success default to empty
 * bodies, so implementers must supply only onAdLoadFailure.
 */
package com.quadarix.bobbleapp.nativead

import com.quadarix.bobbleapp.util.AppConstants2

import com.quadarix.bobbleapp.util.AppConstants2.AdFormat

interface AdLoadListener {
    fun onAdLoadStart(adManager: AdManager?, adType: AdFormat) {

    }

    fun onAdLoadSuccess(adManager: AdManager?, adType: AdFormat) {

    }

    fun onAdLoadFailure(adManager: AdManager?, adType: AdFormat)
}
