/*
 * A single mutable flag for the default top bar icon, on by default.
 */
package com.quadarix.bobblesdk.core.config

class BobbleSuperAppConfig {
    var defaultTopBarIconEnabled = true
}
