/*
 * Fills the inherited relationsData from HeadOptions, choosing relationship or age options by
 * headOptionType and passing the gender flag and the dark-mode flag that the parent was built
 * with.
 */
package com.quadarix.bobblesdk.headcreation.sdk.adapters

import android.content.Context

import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.headcreation.adapter.RelationsAdapter
import com.quadarix.bobblesdk.headcreation.state.HeadOptions

class HeadOptionsAdapter(context: Context, isItemsPacked: Boolean, headOptionType: Int, isMale: Boolean) :
    RelationsAdapter(context, ContextUtils.isDarkMode(context), isItemsPacked) {

    companion object {
        const val HEAD_OPTION_TYPE_RELATION = 0
        const val HEAD_OPTION_TYPE_AGE = 1
    }

    init {
        // Any headOptionType other than 0 or 1 leaves relationsData as the parent set it.
        when (headOptionType) {
            HEAD_OPTION_TYPE_RELATION -> relationsData = (
                HeadOptions.relationshipOptions(
                    context, isMale, isDark
                )
            )

            HEAD_OPTION_TYPE_AGE -> relationsData = (HeadOptions.ageOptions(context, isMale, isDark))
        }
    }

    override var listener: ((key: String, value: String) -> Any)? = null

}
