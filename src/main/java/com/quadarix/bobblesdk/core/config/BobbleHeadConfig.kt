/*
 * Head settings: a default head type and an optional mascot-head seed value.
 */
package com.quadarix.bobblesdk.core.config

class BobbleHeadConfig {
    var defaultBobbleHeadType = 2101

    var seededMascotHeads: Int? = null
}
