package com.quadarix.bobblesdk.headcreation.sort

import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel

/**
 * Comparator used to sort bobble heads
 *
 * @property currentSelectedHeadMale Id of the currently selected male head
 * @property currentSelectedHeadFemale Id of the currently selected female head
 * @property preferredGender User gender
 */
class HeadPriorityComparator(
    private val currentSelectedHeadMale: Long, private val currentSelectedHeadFemale: Long, private val preferredGender: Gender
) : Comparator<CombinedHeadModel> {

    /**
     * The !! calls mean a null head throws NullPointerException; nulls are never ordered.
     */
    override fun compare(o1: CombinedHeadModel?, o2: CombinedHeadModel?): Int =
        compareModels(o1!!, o2!!)

    /**
     * This functions is used to compare two Bobble Heads, and decides how to place the first one against the second one.
     * @param model1 The first head
     * @param model2 The second head
     * @return The placement of model1 in respect to model2
     */
    fun compareModels(model1: CombinedHeadModel, model2: CombinedHeadModel): Int {
        // Being a selected head outranks every other rule. The mascot, type and time rules only
        // decide when neither head is selected.
        return compareByPreferredGender(model1, model2) ?: compareByMascot(model1, model2)
    }

    /**
     * Check if one of the two heads is a currently selected head, through HeadId check.
     * If both are selected, the one matching the preferred gender is placed first.
     * @return null if neither of the models is a selected head, 1 if only the second model is selected,
     * -1 if only the first one is selected.
     *
     * @param model1 The first head
     * @param model2 The second head
     * @return The placement of model1 in respect to model2.
     */
    private fun compareByPreferredGender(model1: CombinedHeadModel, model2: CombinedHeadModel): Int? {
        return when {
            // When both heads are selected, the one whose gender equals preferredGender.value goes
            // first. If both or neither match, they rank equal.
            isSelectedHead(model1) && isSelectedHead(model2) -> return (if (model2.headCharacter.gender == preferredGender.value) 1 else 0) - (if (model1.headCharacter.gender == preferredGender.value) 1 else 0)
            isSelectedHead(model1) -> -1
            isSelectedHead(model2) -> 1
            else -> null
        }
    }

    /**
     * Compares the mascot value:
     * Non mascot given priority
     * @param model1 The first head
     * @param model2 The second head
     * @return The placement of model1 in respect to model2.
     */
    private fun compareByMascot(model1: CombinedHeadModel, model2: CombinedHeadModel): Int {
        return when {
            // Two mascots are ordered by creation time alone; bobble type is never looked at for
            // them.
            isMascot(model1) && (isMascot(model1) == isMascot(model2)) -> return compareByCreationTime(model1, model2)
            !isMascot(model1) && (isMascot(model1) == isMascot(model2)) -> return compareByBobbleType(model1, model2)
            // In a mixed pair the mascot goes after the non-mascot.
            isMascot(model1) -> 1
            else -> -1
        }
    }

    /**
     * Compares the bobble type.
     * Bobbles with a type of 1000 or more are placed before standard ones (type below 1000)
     *
     * @param model1 The first head
     * @param model2 The second head
     * @return The placement of model1 in respect to model2.
     */
    private fun compareByBobbleType(model1: CombinedHeadModel, model2: CombinedHeadModel): Int {
        return when {
            (isStandardBobble(model1) == isStandardBobble(model2)) -> return compareByCreationTime(model1, model2)
            // Between a standard and a non-standard bobble, the standard one goes last.
            isStandardBobble(model1) -> 1
            else -> -1
        }
    }

    /**
     * Compares creation time (the most recent created bobble is on top of the comparison)
     * @return The placement of model1 in respect to model2.
     * @param model1 The first head
     * @param model2 The second head
     */
    private fun compareByCreationTime(model1: CombinedHeadModel, model2: CombinedHeadModel): Int {
        // The larger (more recent) timestamp goes first.
        return model2.headCharacter.creationTimestamp.compareTo(model1.headCharacter.creationTimestamp)
    }

    /**
     * Checks if a bobble is standard bobble or not
     * @return true if a bobble is standard, false otherwise.
     * @param model CombinedHeadModel model
     */
    private fun isStandardBobble(model: CombinedHeadModel): Boolean {
        // Only the first headData entry decides. For example, type 999 is standard and 1000 is
        // not. An empty list or a null bobbleType counts as not standard, so such heads go ahead
        // of standard ones.
        return model.headData.getOrNull(0)?.bobbleType?.let {
            it < 1000
        } ?: false
    }

    /**
     * Checks if a bobble id is a selected id
     * @return true if a bobble is selected, false otherwise.
     * @param model CombinedHeadModel model
     */
    private fun isSelectedHead(model: CombinedHeadModel): Boolean {
        // A head matching either selected id counts as selected, whatever its own gender.
        return (model.headCharacter.id == currentSelectedHeadFemale || model.headCharacter.id == currentSelectedHeadMale)
    }

    /**
     * Checks if a bobble is a mascot or not
     * @return true if a bobble is mascot, false otherwise.
     * @param model CombinedHeadModel model
     */
    private fun isMascot(model: CombinedHeadModel): Boolean {
        return model.headCharacter.headSource == HeadSource.MASCOT
    }
}
