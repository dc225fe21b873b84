package com.quadarix.bobblesdk.headcreation.events

import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

object GenderTimestamps {

    /**
     * Keeps only the latest pair, so a new subscriber gets it only if it matches its gender.
     */
    private val timestamps = BehaviorSubject.create<Pair<Gender?, Long>>()
    private val changes = PublishSubject.create<Any>()

    fun observeChanges(): Observable<Any> {
        return changes
    }

    @JvmStatic
    fun observeTimestamps(gender: Gender, emitCurrent: Boolean = true): Observable<Long> {
        // Unisex entries are published without a gender
        val observable = if (gender == Gender.UNISEX) {
            timestamps.filter { it.first == null }.map { it.second }
        } else {
            timestamps.filter { it.first == gender }.map { it.second }
        }

        // The stored value goes through the shared subject, so every current subscriber of that
        // gender receives it again.
        if (emitCurrent) {
            if (gender == Gender.UNISEX) {
                timestamps.onNext(null to HeadCreationPrefs.lastSelectedHead)
            } else {
                timestamps.onNext(gender to HeadCreationPrefs.getDefaultHeadCharacterId(gender))
            }
        }

        return observable
    }

    fun update(gender: Gender? = null, timestamp: Long) {
        timestamps.onNext(gender to timestamp)
        changes.onNext(Any())
    }
}
