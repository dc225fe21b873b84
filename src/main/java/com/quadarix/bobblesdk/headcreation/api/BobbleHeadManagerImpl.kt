/*
 * Serves stored heads by reading head characters through the HeadDB DAO and turning them into
 * BobbleHead values with HeadCharacterUtils extension functions, which are brought into scope with
 * with(). The "current" head is kept in HeadCreationPrefs as a default character id per gender
 * plus lastSelectedHead. setCurrentHead writes these values, and getCurrentHead,
 * getCurrentHeadAllVariants and isCurrentHead read them. Change notifications come from
 * GenderTimestamps. The write methods subscribe on the io scheduler and return nothing, so a
 * caller cannot wait for them to finish.
 */
package com.quadarix.bobblesdk.headcreation.api

import android.content.Context
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager.Config
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.headcreation.crop.HeadCharacterUtils
import com.quadarix.bobblesdk.headcreation.crop.HeadPathResolver
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.events.GenderTimestamps
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.sort.HeadPriorityComparator
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

object BobbleHeadManagerImpl : BobbleHeadManager {
    override fun getHeadById(id: Long, headType: Int?): Single<BobbleHead> {
        // The row lookup is the same as in getCurrentHead, and headType is passed to
        // findBobbleHead to pick which variant of the character is returned.
        return HeadDB.getInstance().headDao().getHeadByIdSingle(id)
            .map { with(HeadCharacterUtils) { it!!.findBobbleHead(headType) } }
    }

    override fun getCurrentHead(gender: String?, headType: Int?): Single<BobbleHead> {
        // A null gender, or one that Gender.from resolves to UNISEX, uses lastSelectedHead. Any
        // other resolved gender uses that gender's stored default id.
        val charId = if (gender == null) HeadCreationPrefs.lastSelectedHead else
            when (Gender.from(gender)) {
                Gender.UNISEX -> HeadCreationPrefs.lastSelectedHead
                else -> HeadCreationPrefs.getDefaultHeadCharacterId(Gender.from(gender))
            }
        return HeadDB.getInstance().headDao().getHeadByIdSingle(charId)
            .map { with(HeadCharacterUtils) { it!!.findBobbleHead(headType) } }
    }

    override fun getHeadsByGenderCount(gender: String): Single<Int> {
        // fromCallable runs the DAO query only on subscription. The count comes from loading the
        // whole list for the gender and taking its size.
        return Single.fromCallable {
            HeadDB.getInstance().headDao().getHeadsByGender(gender)
        }.map {
            it.size
        }
    }

    override fun getCurrentHeadAllVariants(gender: String?): Single<List<BobbleHead>> {
        // This uses the same selection rule as getCurrentHead, but the UNISEX test compares the
        // raw string with Gender.UNISEX.value and ignores case, without going through Gender.from.
        val charId = if (gender == null || gender.equals(Gender.UNISEX.value, ignoreCase = true))
            HeadCreationPrefs.lastSelectedHead else
            HeadCreationPrefs.getDefaultHeadCharacterId(Gender.from(gender))
        return HeadDB.getInstance().headDao().getHeadByIdSingle(charId)
            .map { with(HeadCharacterUtils) { it!!.toBobbleHeads() } }
    }

    override fun getCurrentHeadChangeListener(gender: String): Observable<Long> {
        return GenderTimestamps.observeTimestamps(Gender.from(gender))
    }

    override fun getAnyHeadChangeListener(): Observable<Any> {
        return GenderTimestamps.observeChanges()
    }

    override fun getBobbleHeads(config: Config): Observable<List<BobbleHead>> {
        // The DAO returns an Observable, so each emission of the query is sorted and converted
        // again. The prefs are read inside map, so each emission uses the defaults and last
        // selected gender stored at that moment.
        return HeadDB.getInstance().headDao().getHeadsByCategories(config.headCategories)
            .map { headList ->
                val maleDefault =
                    HeadCreationPrefs.getDefaultHeadCharacterId(Gender.MALE)
                val femaleDefault =
                    HeadCreationPrefs.getDefaultHeadCharacterId(Gender.FEMALE)
                val preferredGender =
                    HeadCreationPrefs.lastSelectedGender

                // HeadPriorityComparator receives both gender defaults and the preferred gender,
                // and the resulting order comes from that comparator.
                headList.sortedWith(
                    HeadPriorityComparator(
                        maleDefault,
                        femaleDefault,
                        preferredGender
                    )
                )
            }
            .map { headList ->
                headList.map {
                    // Unlike the single-head getters, requireBobbleHead takes no headType.
                    with(HeadCharacterUtils) { it.requireBobbleHead() }
                }
            }
    }

    override fun getBobbleHeadsCount(config: Config): Observable<Int> {
        // distinctUntilChanged drops repeated equal counts, so subscribers are notified only when
        // the count actually changes.
        return HeadDB.getInstance().headDao().getHeadsCountByCategories(config.headCategories)
            .distinctUntilChanged()
    }

    override fun getDefaultHeadType(): Int {
        return HeadCreationPrefs.defaultHeadType
    }

    override fun updateName(characterId: Long, name: String) {
        // The update runs on the io scheduler and nothing is returned to observe.
        HeadDB.getInstance().headDao().updateName(characterId, name)
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    override fun updateRelation(characterId: Long, relationId: String) {
        HeadDB.getInstance().headDao().updateRelation(characterId, relationId)
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    override fun delete(characterId: Long)  {
        // The row is loaded first so that deleteHead can work on the full character. Loading and
        // deletion both run on the io scheduler.
        HeadDB.getInstance().headDao().getHeadByIdSingle(characterId)
            .doOnSuccess {
                with(HeadCharacterUtils) { it!!.deleteHead() }
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    override fun setCurrentHead(characterId: Long) {
        // If the id is not found, neither pref changes. For example, once setCurrentHead(42) has
        // run for a head whose gender resolves to FEMALE, isCurrentHead(42) is true, and
        // getCurrentHead(null) and getCurrentHead with that gender both look up 42. These results
        // hold only after the background work completes.
        Completable.fromRunnable {
            val model = HeadDB.getInstance().headDao().getHeadById(characterId)
            if (model != null) {
                HeadCreationPrefs.setDefaultHeadCharacterId(
                    Gender.from(model.headCharacter.gender),
                    characterId
                )
                HeadCreationPrefs.lastSelectedHead = characterId
            }
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    override fun isCurrentHead(characterId: Long): Boolean {
        // Only the FEMALE and MALE defaults are compared, so an id held only in lastSelectedHead
        // gives false.
        return HeadCreationPrefs.getDefaultHeadCharacterId(Gender.FEMALE) == characterId || HeadCreationPrefs.getDefaultHeadCharacterId(
            Gender.MALE) == characterId
    }

    override fun resolveRelation(relationId: String, context: Context): String {
        // A new HeadPathResolver is built with the given context on every call.
        return HeadPathResolver(context).findPath(relationId)
    }
}
