package com.quadarix.bobblesdk.headcreation.screens.view

/**
 * Receives the two buttons of a ScreenErrorView.
 */
interface ErrorActionListener {
    fun onLaterClicked()

    fun onTryNowClicked()
}
