/*
 * Reads a required string attribute from a TypedArray, failing when it is absent or cannot be
 * coerced.
 */
@file:JvmName("g")

package androidx.core.content.typedarray

import android.content.res.TypedArray

private fun TypedArray.b(index: Int) {
    require(hasValue(index)) {
        "Attribute not defined in set."
    }
}

fun TypedArray.a(index: Int) : String {
    b(index)
    return getString(index) ?: error("Attribute value could not be coerced to String.")
}
