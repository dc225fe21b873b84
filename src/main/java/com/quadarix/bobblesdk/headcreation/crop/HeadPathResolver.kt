/*
 * Looks up a name for an id, first in the option set built with the first flag true, then in the
 * one built with it false, and returns an empty string when neither has it.
 */
package com.quadarix.bobblesdk.headcreation.crop

import android.content.Context
import com.quadarix.bobblesdk.headcreation.state.HeadOptions

class HeadPathResolver(private val context: Context) {
    private val serverHeadStore = HeadOptions.relationshipOptions(context, true, false)
    private val localHeadStore = HeadOptions.relationshipOptions(context, false, false)

    fun findPath(id: String): String {
        return serverHeadStore.findNameById(id)
            ?: localHeadStore.findNameById(id)
            ?:""
    }
}
