/*
 * Pulls the user's head characters from the server once and stores them locally. doWork needs
 * login credentials and skips the call when a preference says the download already happened.
 * Otherwise it fetches the characters endpoint with a bearer token, the common client, device and
 * version params, and the user id. Network or response errors trigger retry. After a good response
 * the characters are converted and inserted one by one, and the preference is set so later runs
 * return at once.
 */
package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.rx2androidnetworking.Rx2AndroidNetworking
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.crop.HeadCharacterUtils
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.api.sync.ApiSyncDownstreamResponse
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.server.ApiUrls

class HeadSyncDownstreamWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {

        BLog.d("HeadSyncDownstreamWorker", "Syncing heads from server")
        // Missing credentials return failure rather than retry, so this request is not rescheduled
        // by WorkManager.
        val loginCredentials = BobbleCoreSDK.crossAppInterface.getLoginCredentials() ?: return Result.failure()
        if (HeadCreationPrefs.isLastSyncedFromServer()) {
            BLog.d("HeadSyncDownstreamWorker", "Heads already synced")
            return Result.success()
        }

        val response = runCatching {
            Rx2AndroidNetworking.get(ApiUrls.charactersUrl)
                .addHeaders("Authorization", "Bearer " + loginCredentials.accessToken)
                .addQueryParameter(
                    BobbleCoreSDK.getApiParamsBuilder().withClientId().withDeviceId()
                        .withVersion().build()
                )
                .addQueryParameter("userId", loginCredentials.userId)
                .build()
                .executeForObject(ApiSyncDownstreamResponse::class.java)
        }

        // Transport or parsing exceptions from the blocking call return retry; that return exits
        // doWork, so getOrThrow below runs only on success.
        response.onFailure {
            BLog.w("HeadSyncDownstreamWorker", "error, retrying", it)
            return Result.retry()
        }

        val responseObj = response.getOrThrow()
        // A response flagged unsuccessful, or one whose result is not the expected type, goes to
        // the shared error handler and is then retried.
        if (!responseObj.isSuccess || responseObj.result !is ApiSyncDownstreamResponse) {
            BobbleCoreSDK.crossAppInterface.handleGeneralANErrorResponse(
                responseObj.error,
                "headSync"
            )
            BLog.w("HeadSyncDownstreamWorker", "error in parsing response", responseObj.error)
            return Result.retry()
        }

        val serverResponse = responseObj.result as ApiSyncDownstreamResponse

        // Conversion and per-item insert failures are only logged and do not change the result, so
        // one bad character does not block the others and the sync flag is still set.
        val headCharacter = runCatching {
            HeadCharacterUtils.convertApiResponse(serverResponse.userCharacters)
        }
        headCharacter.onFailure {
            BLog.w("HeadSyncDownstreamWorker", "error in parsing response", it)
        }
        val newHeadCharacters = headCharacter.getOrNull()
        BLog.d("HeadSyncDownstreamWorker", "No of head characters synced from server: ${newHeadCharacters?.size ?: 0}")
        newHeadCharacters?.forEach {
            runCatching {
                HeadDB.getInstance().headDao().insertCombinedHead(it)
            }.onFailure { ex ->
                BLog.w("HeadSyncDownstreamWorker", "error in saving in database", ex)
            }
        }
        HeadCreationPrefs.setLastSyncedFromServer(true)
        return Result.success()
    }
}
