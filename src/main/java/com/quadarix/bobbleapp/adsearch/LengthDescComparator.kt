/*
 * Orders strings longest first, so search words are tried in descending length.
 */
package com.quadarix.bobbleapp.adsearch

import java.util.Comparator

class LengthDescComparator: Comparator<String>{
    override fun compare(a: String, b: String): Int = compareValues(b.length, a.length)
}
