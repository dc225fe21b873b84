/*
 * Ad entry data; toString returns appId, or clickURL when appId is null.
 */
package com.android.inputmethod.keyboard.veve

data class DummyAdData(
    val appId : String?,
    val clickURL : String,
    val iconURL : String,
    val name : HashMap<String,String>
) {
    override fun toString(): String {
        return appId ?: clickURL
    }
}
