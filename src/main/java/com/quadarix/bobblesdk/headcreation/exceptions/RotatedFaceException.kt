/*
 * Face-issue error whose fixed message key is rotatedFaceDetected.
 */
package com.quadarix.bobblesdk.headcreation.exceptions

class RotatedFaceException : FaceIssueException(msg = "rotatedFaceDetected")
