/*
 * Callback the injectors call when one of their login views is tapped.
 */
package com.quadarix.bobbleapp.injectors

interface LoginListener {
    fun login()
}
