/*
 * Zip combiner that keeps the category lookup result and discards the name-filtered ad list passed
 * alongside it.
 */
package com.quadarix.bobbleapp.adsearch

import io.reactivex.functions.BiFunction

object CategoryResultCombiner : BiFunction<ArrayList<Any>, Pair<String, List<Any>?>, Pair<String, List<Any>?>> {

    override fun apply(
        ads: ArrayList<Any>,
        categoryResult: Pair<String, List<Any>?>
    ): Pair<String, List<Any>?> {
        return categoryResult
    }
}
