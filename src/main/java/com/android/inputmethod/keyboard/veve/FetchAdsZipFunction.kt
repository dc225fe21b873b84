package com.android.inputmethod.keyboard.veve

import io.reactivex.functions.BiFunction

/**
 * Zips two ad sources and passes on only the result of the second one.
 */
object FetchAdsZipFunction :
    BiFunction<ArrayList<Any>, Pair<String, List<Any>>, Pair<String,
        List<Any>>> {
    /**
     * Contents of list never affect the output, though zip still waits for both sources.
     */
    override fun apply(list: ArrayList<Any>,
                       t2: Pair<String, List<Any>>): Pair<String,
        List<Any>> {
        return t2
    }
}
