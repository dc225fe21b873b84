/*
 * Single-method callback that passes a TopBarFeature plus a shouldShow flag.
 */
package com.quadarix.bobbleapp.callbacks

import com.quadarix.bobbleapp.topbar.TopBarFeature

interface UnlockFeatureListener {
    fun onFeatureUnlock(featureType : TopBarFeature, shouldShow: Boolean)
}
