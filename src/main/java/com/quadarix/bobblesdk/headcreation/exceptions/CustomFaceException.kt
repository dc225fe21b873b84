/*
 * Face error carrying a caller-supplied message instead of a fixed key.
 */
package com.quadarix.bobblesdk.headcreation.exceptions

class CustomFaceException(msg: String) : FaceException(msg = msg)
