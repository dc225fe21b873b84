/*
 * Callback contract with two no-argument hooks, loginClick and cancelLogin.
 */
package com.quadarix.bobbleapp.callbacks

interface LoginListener {
    fun loginClick()
    fun cancelLogin()
}
