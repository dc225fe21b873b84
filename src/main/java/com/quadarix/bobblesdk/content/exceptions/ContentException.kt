/*
 * Declares an exception type that carries no message or cause.
 */
package com.quadarix.bobblesdk.content.exceptions

class ContentException : Exception()
