/*
 * Base for face-problem errors; the message defaults to the key face_issue.
 */
package com.quadarix.bobblesdk.headcreation.exceptions

abstract class FaceIssueException(cause: Throwable? = null, msg: String = "face_issue") :
    FaceException(cause, msg)
