/*
 * Base FrameLayout for promotional offer views. Callers fill a BobbleOffersViewConfig and pass it
 * to load, which subclasses implement to render.
 */
package com.quadarix.bobblesdk.core.interfaces.promotional_offers

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class BobblePromotionalOffersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    abstract fun load(config: BobbleOffersViewConfig )

    /**
     * Nullable callback with no arguments. Subclasses decide when to invoke it and may override
     * the property.
     */
    open var keyboardOpenListener: (() -> Unit)? = null
}
