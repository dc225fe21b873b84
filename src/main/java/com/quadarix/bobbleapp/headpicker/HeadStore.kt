/*
 * Caches the current head of each gender and the head counts, all read from the head SDK. The
 * three gender lists are loaded with blocking calls when the object is first used. After that, the
 * init subscriptions reload each list on an IO thread whenever the SDK reports a change for that
 * gender. The counts stay 0 until their streams emit. findHead, getGenderFilter and getHeadTag
 * read only these cached values, and FeatureFlags exposes some of them as static calls.
 */
package com.quadarix.bobbleapp.headpicker

import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import io.reactivex.schedulers.Schedulers

object HeadStore {

    fun getTotalHeadCount(): Int{
        return totalHeadCount
    }

    fun hasSelfFnfHeads() = selfFnfCount != 0

    fun hasNoHeads() = getTotalHeadCount() == 0

    /**
     * blockingGet waits on the calling thread, and any exception becomes an empty list, which
     * callers then treat as having no head.
     */
    fun loadHeads(gender: String? = null): List<BobbleHead> {
        return try {
            BobbleHeadSDK
                .getHeadManager()
                .getCurrentHeadAllVariants(
                    gender
                ).blockingGet()
        } catch (e: Exception) {
            listOf()
        }
    }

    /**
     * Returns the first head whose bobbleType matches the requested or default type, or else the
     * first head in the list, or null if the list is empty. Any gender other than the male and
     * female values, null included, uses the unisex list.
     */
    fun findHead(gender: String?, type: Int? = null): BobbleHead? {
        val tempType = type ?: BobbleHeadSDK.getHeadManager().getDefaultHeadType()
        return when(gender){
            Gender.MALE.value ->  maleHeads.find { it.bobbleType == tempType } ?: maleHeads.getOrNull(0)
            Gender.FEMALE.value -> femaleHeads.find { it.bobbleType == tempType } ?: femaleHeads.getOrNull(0)
            else -> unisexHeads.find { it.bobbleType == tempType } ?: unisexHeads.getOrNull(0)
        }
    }

    /**
     * Non-mascot heads win first, checked in the order unisex, male, female. After that any head
     * wins in the same order, and "all" is returned when there are none. Example: no unisex head,
     * a mascot male head and a non-mascot female head give "female".
     */
    fun getGenderFilter(): String{
        val maleHead = findHead("male")
        val femaleHead = findHead("female")
        val unisexHead = findHead("unisex")
        return when {
            unisexHead?.isMascotHead == false -> {
                "all"
            }
            maleHead?.isMascotHead == false -> {
                "male"
            }
            femaleHead?.isMascotHead == false -> {
                "female"
            }
            unisexHead != null -> {
                "all"
            }
            maleHead != null -> {
                "male"
            }
            femaleHead != null -> {
                "female"
            }
            else -> "all"
        }
    }

    /**
     * Builds "[[::category::relation]]" from the unisex head. A SELF head with null relation gives
     * "[[::myhead::]]", and no unisex head gives "[[::::]]".
     */
    fun getHeadTag(): String{
        val unisexHead = findHead("unisex")
        return if(unisexHead!=null) {"[[" + "::" + when(unisexHead.getHeadCategory()) { HeadCategory.SELF -> "myhead"
            HeadCategory.FNF -> "fnf"
            HeadCategory.MASCOT -> "mascot" }+"::" + (if(unisexHead.relation!=null) (unisexHead.relation) else ("")) +
            "]]"} else{"[[" + "::" + "::" +"]]"}
    }


    private var totalHeadCount = 0
    private var selfFnfCount = 0

    /**
     * Initializers run in declaration order when the object is first accessed, so each of these
     * three lines blocks that first caller on an SDK load.
     */
    private var maleHeads: List<BobbleHead> = loadHeads(Gender.MALE.value)
    private var femaleHeads: List<BobbleHead> = loadHeads(Gender.FEMALE.value)
    private var unisexHeads: List<BobbleHead> = loadHeads(Gender.UNISEX.value)

    init {
        // map is used only to assign the reloaded list. The returned Disposable is discarded, so
        // these subscriptions are never disposed here.
        BobbleHeadSDK.getHeadManager()
            .getCurrentHeadChangeListener(Gender.MALE.value)
            .observeOn(Schedulers.io())
            .map { maleHeads = loadHeads(Gender.MALE.value) }
            .subscribe()

        BobbleHeadSDK.getHeadManager()
            .getCurrentHeadChangeListener(Gender.FEMALE.value)
            .observeOn(Schedulers.io())
            .map { femaleHeads = loadHeads(Gender.FEMALE.value) }
            .subscribe()

        BobbleHeadSDK.getHeadManager()
            .getCurrentHeadChangeListener(Gender.UNISEX.value)
            .observeOn(Schedulers.io())
            .map { unisexHeads = loadHeads(Gender.UNISEX.value) }
            .subscribe()

        // Counts only SELF and FNF heads, while the bare Config below counts all heads.
        BobbleHeadSDK
            .getHeadManager()
            .getBobbleHeadsCount(BobbleHeadManager.Config().withHeadCategories(HeadCategory.SELF,HeadCategory.FNF))
            .observeOn(Schedulers.io())
            .map { selfFnfCount = it }
            .subscribe()

        BobbleHeadSDK.getHeadManager()
            .getBobbleHeadsCount(BobbleHeadManager.Config())
            .observeOn(Schedulers.io())
            .map { totalHeadCount = it }
            .subscribe()

    }


    /** The head-related switches and values that the share, ad and stats code read. */
    object FeatureFlags {
        /** Head content is on once the user has at least one head. */
        @JvmStatic
        fun isEnabled(): Boolean = !hasNoHeads()

        @JvmStatic
        fun getGenderFilter(): String = HeadStore.getGenderFilter()

        /** The id of the head shown by default, or "" with no head. */
        @JvmStatic
        fun getHeadId(): String = findHead(null)?.headId ?: ""
    }
}
