/*
 * A result that is either Empty, with no value, or Success carrying one.
 */
package com.quadarix.bobbleapp.util

sealed class Outcome<out T> {
    object Empty : Outcome<Nothing>()
    class Success<T>(val value: T): Outcome<T>()
}
