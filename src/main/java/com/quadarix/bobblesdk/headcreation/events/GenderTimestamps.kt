/*
 * Relays per-gender timestamps in-process: update stores a (gender, timestamp) pair in a replaying
 * subject and signals a separate change stream. observeTimestamps filters the shared stream to one
 * gender and, with emitCurrent, starts from the value in HeadCreationPrefs instead of the replayed
 * pair.
 */
package com.quadarix.bobblesdk.headcreation.events

import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

object GenderTimestamps {

    /**
     * Replays only the latest pair, of any gender, to each new subscriber.
     */
    private val timestamps = BehaviorSubject.create<Pair<Gender?, Long>>()
    private val changes = PublishSubject.create<Any>()

    fun observeChanges(): Observable<Any> {
        return changes
    }

    @JvmStatic
    fun observeTimestamps(gender: Gender, emitCurrent: Boolean = true): Observable<Long> {
        // Unisex entries are published without a gender
        val source: Observable<Pair<Gender?, Long>> = if (emitCurrent) {
            // Checked per subscription: an existing pair is the replay and is skipped; with none
            // yet, nothing needs skipping.
            Observable.defer { if (timestamps.hasValue()) timestamps.skip(1) else timestamps }
        } else {
            timestamps
        }
        val observable = if (gender == Gender.UNISEX) {
            source.filter { it.first == null }.map { it.second }
        } else {
            source.filter { it.first == gender }.map { it.second }
        }

        // The stored value is emitted to this subscriber only, in place of the replayed pair.
        if (emitCurrent) {
            if (gender == Gender.UNISEX) {
                // The preference is read when observeTimestamps is called, not when the result is
                // subscribed.
                return observable.startWith(HeadCreationPrefs.lastSelectedHead)
            } else {
                return observable.startWith(HeadCreationPrefs.getDefaultHeadCharacterId(gender))
            }
        }

        return observable
    }

    fun update(gender: Gender? = null, timestamp: Long) {
        timestamps.onNext(gender to timestamp)
        changes.onNext(Any())
    }
}
