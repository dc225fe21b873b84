/*
 * Declares head lookup, selection, change notification and edits, returning reads as RxJava Single
 * or Observable. Config holds the query options for getBobbleHeads and getBobbleHeadsCount and is
 * built by chaining its with-methods.
 */
package com.quadarix.bobblesdk.core.interfaces.head

import android.content.Context
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadCategory
import io.reactivex.Observable
import io.reactivex.Single

interface BobbleHeadManager {
    /**
     * Both filters default to null, so callers may omit them.
     */
    fun getCurrentHead(gender: String? = null, headType: Int? = null): Single<BobbleHead>
    fun getCurrentHeadAllVariants(gender: String? = null): Single<List<BobbleHead>>

    fun getDefaultHeadType(): Int

    class Config {
        /**
         * The getter turns an empty list into SELF, MASCOT and FNF. So if withHeadCategories is
         * never called, or is called with no arguments, queries get those three, while the stored
         * field stays empty.
         */
        var headCategories: List<HeadCategory> = mutableListOf()
            get() = if (field.isEmpty()) listOf(
                HeadCategory.SELF,
                HeadCategory.MASCOT,
                HeadCategory.FNF
            ) else field
        /**
         * Defaults to 0 until withBobbleType sets it.
         */
        var bobbleType = 0
        var doNotFallbackToDefaultHeadType: Boolean = false
        /**
         * The vararg is copied into a new list that replaces any earlier categories.
         */
        fun withHeadCategories(vararg headCategories: HeadCategory): Config {
            this.headCategories = headCategories.toList()
            return this
        }

        fun withBobbleType(bobbleType: Int): Config {
            this.bobbleType = bobbleType
            return this
        }

        /**
         * Sets the flag to true only; it can be cleared only by assigning the property directly.
         */
        fun doNotFallbackToDefaultHeadType(): Config {
            doNotFallbackToDefaultHeadType = true
            return this
        }
    }

    fun getBobbleHeads(config: Config): Observable<List<BobbleHead>>
    fun getBobbleHeadsCount(config: Config): Observable<Int>
    fun getHeadById(
        id: Long,
        headType: Int? = null
    ): Single<BobbleHead>

    /**
     * Emits Long values for the given gender, while getAnyHeadChangeListener emits untyped values
     * with no gender filter.
     */
    fun getCurrentHeadChangeListener(gender: String): Observable<Long>
    fun getAnyHeadChangeListener(): Observable<Any>
    fun setCurrentHead(characterId: Long)
    fun getHeadsByGenderCount(gender: String): Single<Int>
    fun updateRelation(characterId: Long, relationId: String)
    fun updateName(characterId: Long, name: String)
    fun delete(characterId: Long)
    fun isCurrentHead(characterId: Long): Boolean
    fun resolveRelation(
        relationId: String,
        context: Context
    ): String?
}
