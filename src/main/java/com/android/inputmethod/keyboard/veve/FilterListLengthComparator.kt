package com.android.inputmethod.keyboard.veve

import java.util.Comparator

/**
 * Compares two strings by their length, longest first.
 */
class FilterListLengthComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Arguments are swapped for descending order; non-String items throw ClassCastException.
        return compareValues((o2 as String).length, (o1 as String).length)
    }
}
