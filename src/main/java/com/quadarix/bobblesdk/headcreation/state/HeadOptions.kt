/*
 * Holds parallel arrays of option ids, display names and drawable resource ids, indexed together,
 * for the relationship and age pickers. The factory functions read the string arrays and a typed
 * array of icons from resources, choosing by gender and dark theme, and throw unless all three
 * lengths match. findNameById maps a stored id back to its name.
 */
package com.quadarix.bobblesdk.headcreation.state

import android.content.Context
import com.quadarix.bobblesdk.headcreation.R

internal class HeadOptions(
    private val ids: Array<String>,
    private val names: Array<String>,
    private val icons: IntArray
) {

    companion object HeadOptionsFactory {

        /**
         * No options: count is 0 and findNameById always returns null.
         */
        fun createEmpty() = HeadOptions(emptyArray(), emptyArray(), intArrayOf())

        fun relationshipOptions(context: Context, male: Boolean, dark: Boolean): HeadOptions {
            val ids = context.resources.getStringArray(
                if (male) R.array.relationship_male_id else R.array.relationship_female_id
            )
            val names = context.resources.getStringArray(
                if (male) R.array.relationship_male_text else R.array.relationship_female_text
            )
            val iconsRes = if (male) {
                if (dark) R.array.relationship_male_drawable_dark else R.array.relationship_male_drawable_light
            } else {
                if (dark) R.array.relationship_female_drawable_dark else R.array.relationship_female_drawable_light
            }
            val icons = loadIcons(context, iconsRes)

            // Mismatched lengths would let getIcon, getId or getName index past an array, so this
            // fails early.
            return if (icons.size != ids.size || ids.size != names.size) {
                throw Exception("Invalid relationship details found, please check relationship_details.xml")
            } else {
                HeadOptions(ids, names, icons)
            }
        }

        /**
         * getResourceId falls back to 0 for entries that are not resources; recycle frees the
         * TypedArray after copying.
         */
        private fun loadIcons(context: Context, id: Int) =
            context.resources.obtainTypedArray(id).let {
                val size = it.length()

                IntArray(size) { index -> it.getResourceId(index, 0) }.also { _ ->
                    it.recycle()
                }
            }

        fun ageOptions(context: Context, male: Boolean, dark: Boolean): HeadOptions {
            // Age ids and names are shared by both genders; only the icons differ.
            val ids = context.resources.getStringArray(R.array.age_id)
            val names = context.resources.getStringArray(R.array.age_name)
            val iconsRes = if (male) {
                if (dark) R.array.age_drawable_male_dark else R.array.age_drawable_male_light
            } else {
                if (dark) R.array.age_drawable_female_dark else R.array.age_drawable_female_light
            }
            val icons = loadIcons(context, iconsRes)

            return if (icons.size != ids.size || ids.size != names.size) {
                throw Exception("Invalid relationship details found, please check age_details.xml")
            } else {
                HeadOptions(ids, names, icons)
            }
        }
    }

    val count get() = ids.size

    /**
     * index must be below count, otherwise the array access throws.
     */
    fun getIcon(index: Int) = icons[index]

    fun getId(index: Int) = ids[index]

    fun getName(index: Int) = names[index]

    fun findNameById(id: String?): String? {
        // A null or unknown id gives -1 and so null; with duplicate ids the first match wins.
        val index = ids.indexOf(id)

        return if (index == -1) null else getName(index)
    }
}
