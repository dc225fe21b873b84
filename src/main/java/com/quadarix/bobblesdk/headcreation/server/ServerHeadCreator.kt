/*
 * Turns a picture URI into a head made by the server. It loads a small bitmap, finds faces, crops
 * the main face to a PNG in cache and uploads it with the head type. It then decodes the head
 * image the server returns and saves it next to the crop. createHead only wraps a HeadCreationTask
 * in a Single, so nothing runs until something subscribes, and every step then blocks the
 * subscribing thread. The task logs the start, success or failure of each of its five steps
 * through one BackgroundProcessLogger, and it shares the crop File with its own cleanup through a
 * Ref holder. When a HeadCreationState is given, the result is published to it only if that state
 * is still the current instance.
 */
package com.quadarix.bobblesdk.headcreation.server

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.FaceDetector
import android.net.Uri
import android.util.Base64
import android.util.Pair
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.google.gson.Gson
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.crop.BitmapSaver
import com.quadarix.bobblesdk.headcreation.crop.FaceCropper
import com.quadarix.bobblesdk.headcreation.crop.FileUtils2
import com.quadarix.bobblesdk.headcreation.crop.HeadFileUtils
import com.quadarix.bobblesdk.headcreation.custom.FaceDetectionHelper
import com.quadarix.bobblesdk.headcreation.logger.HeadCreationLogger.BackgroundProcessLogger
import com.quadarix.bobblesdk.headcreation.logger.HeadCreationLogger.BackgroundProcessLogger.ProcessState
import com.quadarix.bobblesdk.headcreation.logger.HeadCreationLogger.BackgroundProcessLogger.ProcessStep
import com.quadarix.bobblesdk.headcreation.exceptions.CustomFaceException
import com.quadarix.bobblesdk.headcreation.exceptions.FaceException
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotDetectedException
import com.quadarix.bobblesdk.headcreation.exceptions.RotatedFaceException
import com.quadarix.bobblesdk.headcreation.exceptions.TimerExpiredException
import com.quadarix.bobblesdk.headcreation.state.HeadCreationState
import com.quadarix.bobblesdk.headcreation.model.api.HeadCreationErrorResponse
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import io.reactivex.Single
import java.io.File
import java.util.UUID
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref
import org.json.JSONObject

object ServerHeadCreator {

    /**
     * The returned Single is cold and holds one task instance, so every subscription reruns the
     * whole pipeline on that same task and reuses its single localFile holder.
     */
    fun createHead(
        imageUri: Uri,
        bobbleType: Int,
        imageSource: String,
        headState: HeadCreationState? = null,
        isFromKeyboard: Boolean? = null,
        correspondingHeads: List<HeadData>? = null
    ): Single<HeadResponse> {
        // The holder lets the catch block in runPipeline see a crop file that was assigned partway
        // through the try block.
        val localFile = Ref.ObjectRef<File?>()

        return Single.fromCallable(
            HeadCreationTask(
                imageSource,
                bobbleType,
                isFromKeyboard,
                correspondingHeads,
                headState,
                imageUri,
                localFile
            )
        )
    }

    /**
     * The Callable that the Single invokes; it carries all of createHead's inputs unchanged and
     * keeps no other state between calls.
     */
    class HeadCreationTask(
        private val imageSource: String,
        private val bobbleType: Int,
        private val isFromKeyboard: Boolean?,
        private val correspondingHeads: List<HeadData>?,
        private val headState: HeadCreationState?,
        private val imageUri: Uri,
        private val localFile: Ref.ObjectRef<File?>
    ) : Callable<HeadResponse> {

        override fun call(): HeadResponse {
            return runPipeline()
        }

        /**
         * Any exception is logged, the cropped file (if written) is deleted, the error goes to
         * headState (a FaceException as it is, any other wrapped in one) unless it is a timer expiry,
         * and the exception is rethrown.
         */
        private fun runPipeline(): HeadResponse {
            // The logger is built before the try so that every step, and a failure in any of them,
            // is reported under the session id of headState, which is null when no state was
            // given.
            val logger = BackgroundProcessLogger(
                imageSource = imageSource,
                headType = bobbleType,
                isFromKeyboard = isFromKeyboard,
                correspondingBobbleHead = correspondingHeads,
                headCreationUniqueIdentifier = headState?.sessionId
            )

            try {
                // This runs before any step, so it takes effect even when the very first step
                // fails.
                headState?.markFinalized()

                // Step 1: Compression (Glide fetch)
                val bitmap: Bitmap
                logger.logProcessEvent(ProcessStep.STEP_COMPRESSION, ProcessState.STATE_START)
                // This pattern repeats in every step: a FaceException is logged as it is, and any
                // other exception is wrapped in a FaceException only for the log while the
                // original is rethrown.
                try {
                    bitmap = fetchBitmapWithGlide(imageUri)
                } catch (e: FaceException) {
                    logger.logProcessEvent(ProcessStep.STEP_COMPRESSION, ProcessState.STATE_FAILED, e)
                    throw e
                } catch (e: Exception) {
                    logger.logProcessEvent(ProcessStep.STEP_COMPRESSION, ProcessState.STATE_FAILED, FaceException(e))
                    throw e
                }
                logger.logProcessEvent(ProcessStep.STEP_COMPRESSION, ProcessState.STATE_SUCCESS)

                // Step 2: Face Detection (FaceDetectionHelper)
                val facesPair: Pair<Array<FaceDetector.Face>, Float>
                logger.logProcessEvent(ProcessStep.STEP_FACE_DETECTION, ProcessState.STATE_START)
                try {
                    // blockingGet waits on this thread for the detector's Single, and an error
                    // that Single emits is thrown here.
                    facesPair = FaceDetectionHelper.detectFaces(bitmap, 2, false).blockingGet()
                } catch (e: FaceException) {
                    logger.logProcessEvent(ProcessStep.STEP_FACE_DETECTION, ProcessState.STATE_FAILED, e)
                    throw e
                } catch (e: Exception) {
                    logger.logProcessEvent(ProcessStep.STEP_FACE_DETECTION, ProcessState.STATE_FAILED, FaceException(e))
                    throw e
                }
                logger.logProcessEvent(ProcessStep.STEP_FACE_DETECTION, ProcessState.STATE_SUCCESS)

                // Step 3: Crop Image (FaceCropper)
                val croppedFile: File
                logger.logProcessEvent(ProcessStep.STEP_CROP_IMAGE, ProcessState.STATE_START)
                try {
                    // Only the face array in first is used; the Float in second is never read.
                    val cropBitmap = FaceCropper.cropMainFace(bitmap, facesPair.first)
                    croppedFile = saveBitmapToCache(cropBitmap)
                } catch (e: FaceException) {
                    logger.logProcessEvent(ProcessStep.STEP_CROP_IMAGE, ProcessState.STATE_FAILED, e)
                    throw e
                } catch (e: Exception) {
                    logger.logProcessEvent(ProcessStep.STEP_CROP_IMAGE, ProcessState.STATE_FAILED, FaceException(e))
                    throw e
                }
                logger.logProcessEvent(ProcessStep.STEP_CROP_IMAGE, ProcessState.STATE_SUCCESS)

                // Remember the cropped file so it can be deleted if a later step fails
                localFile.element = croppedFile

                // Step 4: API Call
                val headResponse: HeadResponse
                logger.logProcessEvent(ProcessStep.STEP_API_CALL, ProcessState.STATE_START)
                try {
                    headResponse = postImageForHead(croppedFile, bobbleType)
                } catch (e: FaceException) {
                    logger.logProcessEvent(ProcessStep.STEP_API_CALL, ProcessState.STATE_FAILED, e)
                    throw e
                } catch (e: Exception) {
                    logger.logProcessEvent(ProcessStep.STEP_API_CALL, ProcessState.STATE_FAILED, FaceException(e))
                    throw e
                }
                logger.logProcessEvent(ProcessStep.STEP_API_CALL, ProcessState.STATE_SUCCESS)

                // Step 5: Decode & Store
                val finalHeadResponse: HeadResponse
                logger.logProcessEvent(ProcessStep.STEP_DECODE_SERVER_RESPONSE, ProcessState.STATE_START)
                try {
                    // A state that is no longer HeadCreationState.instance means this run has been
                    // superseded. The crop is deleted, and TimerExpiredException makes the outer
                    // catch leave that stale state's error alone.
                    if (headState != null) {
                        if (headState != HeadCreationState.instance) {
                            HeadFileUtils.deleteFileIfExists(croppedFile)
                            throw TimerExpiredException()
                        }

                        // The response is stored and the head id and type are logged before
                        // submit. The type falls back to 0 when head or type is null. Awaiting
                        // submit's Completable means a failure there fails the decode step.
                        finalHeadResponse = attachLocalPaths(croppedFile, headResponse)
                        headState.response = finalHeadResponse
                        logger.setHeadId(finalHeadResponse.head?.id)
                        logger.setHeadType(finalHeadResponse.head?.type ?: 0)
                        headState.submit().blockingAwait()
                    } else {
                        finalHeadResponse = attachLocalPaths(croppedFile, headResponse)
                    }
                } catch (e: FaceException) {
                    logger.logProcessEvent(ProcessStep.STEP_DECODE_SERVER_RESPONSE, ProcessState.STATE_FAILED, e)
                    throw e
                } catch (e: Exception) {
                    logger.logProcessEvent(ProcessStep.STEP_DECODE_SERVER_RESPONSE, ProcessState.STATE_FAILED, FaceException(e))
                    throw e
                }
                logger.logProcessEvent(ProcessStep.STEP_DECODE_SERVER_RESPONSE, ProcessState.STATE_SUCCESS)

                return finalHeadResponse
            } catch (e: Exception) {

                // Failures reach this catch after their step has already logged them, so each one
                // is reported both as a step event and here.
                BobbleCoreSDK.logException("ServerHeadCreator", e)
                BLog.d("S2APIHelper", "Error in creating head", e)
                // The holder is set only after cropping succeeds, so a failure in the first three
                // steps has no file to delete at this point.
                val cachedLocalFile = localFile.element
                if (cachedLocalFile != null) {
                    FileUtils2.deleteRecursively(cachedLocalFile)
                }
                if (e !is TimerExpiredException) {
                    headState?.error = e as? FaceException ?: FaceException(e)
                }
                throw e
            }
        }
    }

    /**
     * skipMemoryCache forces a fresh decode on every call. submit(224, 224) asks for a bitmap of
     * about that size, preferably in RGB_565, and get() blocks the calling thread until Glide
     * finishes or throws.
     */
    @Throws(Exception::class)
    private fun fetchBitmapWithGlide(imageUri: Uri): Bitmap {
        return Glide.with(BobbleHeadSDK.applicationContext).asBitmap()
            .load(imageUri)
            .skipMemoryCache(true)
            .format(DecodeFormat.PREFER_RGB_565)
            .submit(224, 224)
            .get()
    }

    /**
     * A random UUID name keeps separate runs from overwriting each other's crops. The !! throws if
     * the saver yields null.
     */
    private fun saveBitmapToCache(bitmap: Bitmap): File {
        val fileName = UUID.randomUUID().toString()
        return BitmapSaver.savePng(bitmap, fileName, "heads_raw").blockingGet()!!
    }

    private fun postImageForHead(croppedFile: File, bobbleType: Int): HeadResponse {
        // executeForJSONObject performs the multipart upload synchronously: the crop under
        // "image", the shared API parameters and bobbleType as text.
        val anResponse = AndroidNetworking.upload(ApiUrls.headUrl)
            .addMultipartFile("image", croppedFile)
            .addMultipartParameter(BobbleCoreSDK.getApiParamsBuilder().withDeviceId("instanceId").withClientId("appId").withVersion().build())
            .addMultipartParameter("bobbleType", bobbleType.toString())
            .setPriority(Priority.IMMEDIATE)
            .setOkHttpClient(BobbleHeadSDK.okHttpClient)
            .build()
            .executeForJSONObject()

        // On failure the error body is parsed as a HeadCreationErrorResponse and mapped to an
        // exception. For example, {"errorCode":"rotatedFaceDetected"} gives a
        // RotatedFaceException, "faceNotDetected" gives FaceNotDetectedException(true), and any
        // other code becomes a CustomFaceException carrying that code.
        if (!anResponse.isSuccess()) {
            val error = anResponse.getError()
            BLog.d("S2APIHelper", "Failed: ${buildErrorMessage(error)}", anResponse.getError())
            val faceException = runCatching {
                val errorResponse = BobbleCoreSDK.getGson().fromJson(
                    anResponse.getError().getErrorBody(),
                    HeadCreationErrorResponse::class.java
                )
                val exception = when (errorResponse.errorCode) {
                    "faceNotDetected" -> FaceNotDetectedException(true)
                    "rotatedFaceDetected" -> RotatedFaceException()
                    else -> CustomFaceException(errorResponse.errorCode)
                }
                // The server's text code has already chosen the exception type; this copies the
                // numeric code of the ANError onto it.
                exception.errorCode = anResponse.error.errorCode
                exception
            }.getOrDefault(anResponse.getError())
            throw faceException
        }

        return parseHeadResponse(anResponse.getResult() as JSONObject)
    }

    private fun parseHeadResponse(response: JSONObject): HeadResponse {
        // getJSONObject throws a JSONException when "head" is missing or is not an object, and the
        // API step logs that as a failure.
        val headJson = response.getJSONObject("head")
        if (headJson.has("faceFeaturePoints")) {
            // The nested faceFeaturePoints object is replaced by its JSON text before Gson maps
            // the whole response.
            headJson.put(
                "faceFeaturePoints",
                headJson.getJSONObject("faceFeaturePoints").toString()
            )
        }
        return Gson().fromJson(response.toString(), HeadResponse::class.java)
    }

    /**
     * The same response object is changed in place and returned. validate() must pass before any
     * of the !! accesses run, otherwise an IllegalArgumentException is thrown.
     */
    private fun attachLocalPaths(croppedFile: File, headResponse: HeadResponse): HeadResponse = headResponse.apply {
        if (!validate()) {
            throw IllegalArgumentException("Corrupt data received from server")
        }
        // The head image arrives as Base64 text and is decoded with flags 0 (DEFAULT).
        // decodeByteArray gives null for bytes it cannot read as an image.
        val rawData = Base64.decode(head!!.image!!.data, 0)
        val decodedBitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.size)
        // The PNG is named after the server's head id, so a second save of the same head reuses
        // that name.
        localHeadPath = BitmapSaver.savePng(decodedBitmap, head!!.id!!, "heads").blockingGet()
        localRawImagePath = croppedFile
    }

    /**
     * A null detail or body prints as an empty string, so the message keeps all three labels.
     */
    private fun buildErrorMessage(error: ANError): String = "errorDetail: ${error.errorDetail ?: ""}, errorBody: ${error.errorBody ?: ""}, errorCode: ${error.getErrorCode()}"
}
