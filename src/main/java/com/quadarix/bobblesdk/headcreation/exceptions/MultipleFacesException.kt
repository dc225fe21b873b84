/*
 * Face-issue error whose fixed message key is multiple_face_detected.
 */
package com.quadarix.bobblesdk.headcreation.exceptions

class MultipleFacesException : FaceIssueException(msg = "multiple_face_detected")
