/*
 * Face-issue error whose message key depends on server or client detection.
 */
package com.quadarix.bobblesdk.headcreation.exceptions

class FaceNotDetectedException(isServer: Boolean) :
    FaceIssueException(msg = if (isServer) "face_not_detected_server" else "face_not_detected_client")
