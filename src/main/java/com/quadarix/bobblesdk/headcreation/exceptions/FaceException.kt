package com.quadarix.bobblesdk.headcreation.exceptions

import com.androidnetworking.error.ANError

/**
 * A failed head creation. [message] is the short code the screens and the logger report; the
 * cause, when there is one, gives the raw message and, for a failed request, the HTTP status.
 */
open class FaceException(cause: Throwable? = null, private val msg: String = "face_exception") :
    Exception(msg, cause) {

    /**
     * The HTTP status of the failed request; 0 when no request failed.
     */
    var errorCode: Int = (cause as? ANError)?.errorCode ?: 0

    val httpStatus: Int
        get() = errorCode

    val rawErrorMessage: String?
        get() = cause?.message

    override val message: String
        get() = msg
}
