/*
 * Gives access to a NativeHeadProcessor through a single getter.
 */
package com.quadarix.bobblesdk.core.interfaces

import com.quadarix.bobblesdk.core.interfaces.head.NativeHeadProcessor

interface BobbleNativeApiModule {
    fun getHeadProcessor(): NativeHeadProcessor
}
