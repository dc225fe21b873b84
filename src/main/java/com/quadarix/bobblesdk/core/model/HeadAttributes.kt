/*
 * Mutable holder for two nullable strings: accessory-and-wigs array text and expression text.
 */
package com.quadarix.bobblesdk.core.model

class HeadAttributes {
    var accessoryAndWigsArrayString: String? = null
    var expressionString: String? = null
}
