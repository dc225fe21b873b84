/*
 * Holds one head-creation session's inputs (image, person, relation, age, gender) and the server
 * response, shared through a process-wide current instance in the companion. Each input setter
 * bumps lastModified, and a session untouched for 24 hours counts as expired, so getOrRenew swaps
 * in a fresh one. submit saves the response as a new head once relation, age and, for "me", the
 * person id are present, updates the head preferences, then replaces the current session. reset
 * discards any unsaved response before replacing the instance.
 */
package com.quadarix.bobblesdk.headcreation.state

import android.net.Uri
import android.os.SystemClock
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.headcreation.crop.HeadSaver
import com.quadarix.bobblesdk.headcreation.exceptions.FaceException
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs
import io.reactivex.Completable
import java.util.UUID
import java.util.concurrent.TimeUnit

class HeadCreationState {

    companion object StateAccess {

        /**
         * Volatile so reads outside the synchronized companion methods see the newest session.
         */
        @Volatile
        var instance = HeadCreationState()

        @Synchronized
        fun getOrRenew(): HeadCreationState {
            if (instance.isExpired()) {
                instance = HeadCreationState()
            }
            return instance
        }

        @Synchronized
        fun reset(): HeadCreationState {
            // Locks the session too, so this waits for a running submit and reads saved after it
            // finishes.
            synchronized(instance) {
                // An unsaved server response is thrown away
                if (instance.response != null && !instance.saved) {
                    instance.response!!.discard()
                }
            }

            instance = HeadCreationState()
            return instance
        }

        @Synchronized
        private fun resetIfCurrent(state: HeadCreationState) {
            if (instance === state) {
                reset()
            }
        }
    }

    /**
     * Setting error, response or saved does not refresh lastModified.
     */
    var error: FaceException? = null

    /**
     * Uses elapsedRealtime, so expiry counts time since boot and ignores wall-clock changes.
     */
    private var lastModified = SystemClock.elapsedRealtime()

    val sessionId: String = UUID.randomUUID().toString()

    var imageUri: Uri? = null
        set(value) {
            lastModified = SystemClock.elapsedRealtime()
            field = value
        }

    var personId: String? = null
        set(value) {
            lastModified = SystemClock.elapsedRealtime()
            field = value
        }

    var relation: String? = null
        set(value) {
            lastModified = SystemClock.elapsedRealtime()
            field = value
        }

    var thumbnailUri: Uri? = null
        set(value) {
            lastModified = SystemClock.elapsedRealtime()
            field = value
        }

    var ageId: String? = null
        set(value) {
            lastModified = SystemClock.elapsedRealtime()
            field = value
        }

    var genderId: String? = null
        set(value) {
            lastModified = SystemClock.elapsedRealtime()
            field = value
        }

    var finalized = false
        private set

    var response: HeadResponse? = null

    var saved = false

    /**
     * Example: last input set at 1000 ms; from 1000 + 86,400,000 ms on, the session is expired.
     */
    fun isExpired() = SystemClock.elapsedRealtime() - lastModified >= TimeUnit.HOURS.toMillis(24)

    fun markFinalized() {
        finalized = true
    }

    // A head for "me" also needs the person id
    private fun isComplete() =
        (relation != "me" || personId != null) && ageId != null && relation != null

    fun submit(): Completable {
        // An incomplete session yields an already completed Completable and saves nothing.
        return if (isComplete()) {
            Completable.fromRunnable {
                synchronized(this) {
                    // A repeated submit finds saved true and returns without saving a second head.
                    if (saved) {
                        return@fromRunnable
                    }

                    val response = response ?: return@fromRunnable
                    // A missing response or relation, or a null from saveNewHead, returns from the
                    // whole runnable, so saved stays false and the session is not reset.
                    val head = HeadSaver.saveNewHead(
                        response,
                        personId,
                        ageId,
                        relation ?: return@fromRunnable,
                        HeadSource.USER_CREATED
                    ) ?: return@fromRunnable
                    val gender = Gender.from(head.gender)
                    HeadCreationPrefs.setDefaultHeadCharacterId(gender, head.id)
                    HeadCreationPrefs.lastSelectedHead = head.id
                    HeadCreationPrefs.lastSelectedGender = gender
                    saved = true
                    HeadCreationPrefs.anyHeadCreated = true
                }

                // saved is already true, so reset keeps the response and starts a fresh state,
                // unless a newer session has already replaced this one.
                StateAccess.resetIfCurrent(this)
            }
        } else Completable.complete()
    }
}
